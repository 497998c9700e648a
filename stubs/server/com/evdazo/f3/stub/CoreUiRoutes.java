/*
 * Part of the backend stand-in (test code only): the core screens' paths (short links, authority, company apps, advice, upload).
 */
package com.evdazo.f3.stub;

class CoreUiRoutes {
    static void register(StubServer s) {
    }
}
