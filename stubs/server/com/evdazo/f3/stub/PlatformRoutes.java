/*
 * Part of the backend stand-in (test code only): the third-party sign-in platforms' open APIs that the app calls
 * after the SDK stand-ins' sign-in (WeChat's access token and user info, Weibo's user info), over https.
 */
package com.evdazo.f3.stub;

import java.util.LinkedHashMap;
import java.util.Map;

class PlatformRoutes {
    static void register(StubServer s) {
        // WeChat: the code of a sign-in for a token and the user's openid
        s.route("/sns/oauth2/access_token", req -> {
            String code = req.param("code");
            if (code == null || code.isEmpty() || req.param("appid") == null) {
                return "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
            }
            String openid = "o" + Integer.toHexString(code.hashCode());
            String token = "wxat" + Integer.toHexString((openid + req.param("appid")).hashCode());
            s.store.map("platformTokens").put(token, openid);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("access_token", token);
            reply.put("openid", openid);
            return Store.json(reply);
        });
        s.route("/sns/userinfo", req -> {
            String openid = req.param("openid");
            if (openid == null || !openid.equals(s.store.map("platformTokens").get(req.param("access_token")))) {
                return "{\"errcode\":40001,\"errmsg\":\"invalid credential\"}";
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("openid", openid);
            reply.put("nickname", "微信用户" + openid.substring(Math.max(1, openid.length() - 4)));
            reply.put("headimgurl", "http://res.vendor.example/wx/" + openid + ".png");
            return Store.json(reply);
        });
        // Weibo: the signed-in user's profile
        s.route("/2/users/show.json", req -> {
            String uid = req.param("uid");
            if (uid == null || uid.isEmpty() || req.param("access_token") == null || req.param("access_token").isEmpty()) {
                return "{\"error\":\"invalid_access_token\",\"error_code\":21332}";
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("id", uid);
            reply.put("name", "微博用户" + uid);
            reply.put("profile_image_url", "http://res.vendor.example/wb/" + uid + ".png");
            return Store.json(reply);
        });
    }
}
