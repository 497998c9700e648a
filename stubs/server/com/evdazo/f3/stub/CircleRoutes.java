/*
 * Part of the backend stand-in (test code only): the snsc circle paths (circles, members, join requests, nicknames).
 */
package com.evdazo.f3.stub;

class CircleRoutes {
    static void register(StubServer s) {
    }
}
