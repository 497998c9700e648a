/*
 * Part of the backend stand-in (test code only): the ecb shop's paths (products, cart, addresses, orders, consultations).
 */
package com.evdazo.f3.stub;

class EcbRoutes {
    static void register(StubServer s) {
    }
}
