/*
 * Part of the backend stand-in (test code only): the ecc food ordering paths (shops, reservations, orders, evaluations).
 */
package com.evdazo.f3.stub;

class EccRoutes {
    static void register(StubServer s) {
    }
}
