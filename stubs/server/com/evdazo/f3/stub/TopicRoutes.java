/*
 * Part of the backend stand-in (test code only): the snsc topic paths (topics, comments, likes, shares, messages).
 */
package com.evdazo.f3.stub;

class TopicRoutes {
    static void register(StubServer s) {
    }
}
