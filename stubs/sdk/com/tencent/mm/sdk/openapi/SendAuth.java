/*
 * Stand-in for the WeChat SDK (not served by any registry): the sign-in request and its answer; the answer carries the
 * authorization code in {@code token}.
 */
package com.tencent.mm.sdk.openapi;

public final class SendAuth {

    static final int TYPE = 1;

    private SendAuth() {
    }

    public static class Req extends BaseReq {

        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {

        /** Authorization code. */
        public String token;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
