/*
 * Part of the backend stand-in (test code only): the util helpers' paths (scan binding, short links, HTTP helper checks).
 */
package com.evdazo.f3.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class UtilRoutes {
    static void register(StubServer s) {
        // a shop-binding QR code's page (CommonScanActivity GETs <scanned url>&userId=): binds the user to the shop
        s.route("/shopuserrelation/shop_user_relation", req -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            @SuppressWarnings("unchecked")
            Map<String, Object> shop = (Map<String, Object>) s.store.map("scanShops").get(String.valueOf(req.param("shopId")));
            String userId = req.param("userId");
            if (shop == null || userId == null || userId.isEmpty()) {
                reply.put("code", 0);
                reply.put("message", shop == null ? "店铺不存在" : "请先登录");
                return Store.json(reply);
            }
            synchronized (s.store) {
                @SuppressWarnings("unchecked")
                Map<String, Object> members = (Map<String, Object>) shop.computeIfAbsent("members", k -> new LinkedHashMap<String, Object>());
                members.putIfAbsent(userId, "m-" + req.param("shopId") + "-" + userId);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("cardsetId", shop.get("cardsetId"));
                data.put("memberId", members.get(userId));
                data.put("shopName", shop.get("shopName"));
                reply.put("code", 1);
                reply.put("message", "绑定成功");
                reply.put("data", data);
            }
            return Store.json(reply);
        });
        // short links (the share of ScanWebView, WebViewUI, CustomWebView...): signature = md5("longurl=<long url>")
        s.route("/shorturl/create", req -> {
            String longUrl = req.param("longurl");
            Map<String, Object> reply = new LinkedHashMap<>();
            if (longUrl == null || longUrl.isEmpty() || !md5("longurl=" + longUrl).equals(req.param("signature"))) {
                reply.put("result", false);
                reply.put("data", "");
                return Store.json(reply);
            }
            List<Object> links = s.store.list("shortLinks");
            int i;
            synchronized (s.store) {
                i = links.indexOf(longUrl);
                if (i < 0) {
                    links.add(longUrl);
                    i = links.size() - 1;
                }
            }
            reply.put("result", true);
            reply.put("data", "http://s.example/" + Integer.toString(i + 1000, 36));
            return Store.json(reply);
        });
        // HTTP helper check: answers the method and the values the request carried
        s.route("/util/echo", req -> {
            Map<String, Object> values = new LinkedHashMap<>(req.query);
            if (req.body != null && req.body.trim().startsWith("{")) {
                values.putAll(new Gson().fromJson(req.body, new TypeToken<LinkedHashMap<String, Object>>() { }.getType()));
            } else if (req.body != null && !req.body.isEmpty()) {
                values.putAll(StubServer.parseForm(req.body));
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("result", true);
            reply.put("method", req.method);
            reply.put("received", values);
            return Store.json(reply);
        });
    }

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
