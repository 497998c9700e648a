/*
 * Part of the backend stand-in (test code only): the util helpers' paths (scan binding, short links, HTTP helper checks).
 */
package com.evdazo.f3.stub;

class UtilRoutes {
    static void register(StubServer s) {
    }
}
