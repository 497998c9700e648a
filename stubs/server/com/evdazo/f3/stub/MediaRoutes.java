/*
 * Part of the backend stand-in (test code only): the videob and push-centre paths (videos, messages, PushB).
 */
package com.evdazo.f3.stub;

class MediaRoutes {
    static void register(StubServer s) {
    }
}
