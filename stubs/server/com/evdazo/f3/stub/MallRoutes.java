/*
 * Part of the backend stand-in (test code only): the eca, ecd, infoa and articled paths (mall, news, articles).
 */
package com.evdazo.f3.stub;

class MallRoutes {
    static void register(StubServer s) {
    }
}
