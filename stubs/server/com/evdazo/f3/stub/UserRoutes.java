/*
 * Part of the backend stand-in (test code only): the personal centre's paths (login, register, captcha, profile, binding, sign-in).
 */
package com.evdazo.f3.stub;

class UserRoutes {
    static void register(StubServer s) {
    }
}
