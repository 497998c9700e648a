/*
 * Part of the backend stand-in (test code only): the member card's paths (mc-api: cards, balance, points, orders, pay password).
 */
package com.evdazo.f3.stub;

class McRoutes {
    static void register(StubServer s) {
    }
}
