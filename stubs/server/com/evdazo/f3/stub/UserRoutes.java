/*
 * Part of the backend stand-in (test code only): the personal centre's paths (login, register, captcha, profile, binding, sign-in).
 * Users live in the store section "pcUsers" (keyed by UserId), the captchas it issued in "pcCaptchas" (keyed by phone):
 * a captcha is the one the stand-in sent last for that phone, and only that one is accepted.
 */
package com.evdazo.f3.stub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class UserRoutes {
    private static final String LOGIN = "/app/app_terminal_login!";
    private static final String USER = "/app/app_terminal_user!";
    private static final AtomicInteger captchaSeq = new AtomicInteger(1234);

    static void register(StubServer s) {
        // role and card-level control switches, and the modules each role may not open (LoginUI)
        s.route("/app/user_auth!isEnableAuthControl", req -> reply(1, "", s.store.map("pcAuthControl")));
        s.route("/app/user_auth!getRoleDisableModule", req -> reply("1", "", s.store.list("pcRoleDisabled")));
        // the third-party sign-in keys of the enterprise (AccountManagerUI)
        s.route("/FrameworkA/LoginAuthorize", req -> reply("1", "", s.store.map("pcLoginAuthorize")));

        // captcha: issued per phone, refused where the phone's state does not fit the operation
        s.route(LOGIN + "getCaptcha.action", req -> {
            String phone = p(req, "Msisdn");
            int op = num(p(req, "OperType"));
            Map<String, Object> u = byPhone(s, phone);
            if (op == 1 && u != null) return reply(0, "该号码已注册", null);
            if (op == 2 && u == null) return reply(0, "该号码未注册", null);
            if ((op == 5 || op == 6) && u != null) return reply(0, "该号码已被其他账号绑定", null);
            s.store.map("pcCaptchas").put(phone, String.valueOf(captchaSeq.getAndIncrement()));
            return reply(1, "验证码已发送", null);
        });
        s.route(LOGIN + "checkCaptcha.action", req -> captchaOk(s, req, "Msisdn", "VerificationCode")
                ? reply(1, "验证成功", null) : reply(0, "验证码错误", null));
        s.route(LOGIN + "checkMsisdnExist.action", req -> byPhone(s, p(req, "Msisdn")) != null
                ? reply(1, "该号码已注册", null) : reply(0, "该号码未注册", null));

        s.route(LOGIN + "register.action", req -> {
            String phone = p(req, "Msisdn");
            if (!captchaOk(s, req, "Msisdn", "VerificationCode")) return reply(0, "验证码错误", null);
            if (byPhone(s, phone) != null) return reply(0, "该号码已注册", null);
            // an old account (UserId sent) gets the phone and password; otherwise a new account
            Map<String, Object> u = byId(s, p(req, "UserId"));
            if (u == null) {
                u = newUser(s, phone);
                u.put("Name", p(req, "NickName") == null ? "" : p(req, "NickName"));
            }
            u.put("Msisdn", phone);
            u.put("Password", p(req, "Password"));
            u.put("HasPhone", 0);
            s.store.map("pcCaptchas").remove(phone);
            return reply(1, "注册成功", userData(u));
        });
        // phone and password login: LoginUI (app-server, code as a string) and AccountCompleteFragment (web.service)
        s.route(LOGIN + "login.action", req -> {
            Map<String, Object> u = byPhone(s, p(req, "Msisdn"));
            if (u == null || !String.valueOf(u.get("Password")).equals(p(req, "Password"))) {
                return reply("0", "手机号或密码错误", null);
            }
            return reply("1", "登录成功", userData(u));
        });
        s.route(LOGIN + "updatePassword.action", req -> {
            Map<String, Object> u = byPhone(s, p(req, "Msisdn"));
            if (u == null) return reply(0, "该号码未注册", null);
            if (!captchaOk(s, req, "Msisdn", "VerificationCode")) return reply(0, "验证码错误", null);
            u.put("Password", p(req, "Password"));
            s.store.map("pcCaptchas").remove(p(req, "Msisdn"));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("UserId", u.get("UserId"));
            return reply(1, "密码修改成功", d);
        });
        // change the bound phone to the one the captcha was sent to
        s.route(LOGIN + "updateMsisdn.action", req -> {
            Map<String, Object> u = byId(s, p(req, "UserId"));
            if (u == null) return reply(0, "用户不存在", null);
            if (byPhone(s, p(req, "Msisdn")) != null) return reply(0, "该号码已被其他账号绑定", null);
            if (!captchaOk(s, req, "Msisdn", "VerificationCode")) return reply(0, "验证码错误", null);
            u.put("Msisdn", p(req, "Msisdn"));
            return reply(1, "手机号码修改成功", null);
        });
        // an account without a phone gets one, with a password
        s.route(LOGIN + "improveAccount", req -> {
            Map<String, Object> u = byId(s, p(req, "UserId"));
            if (u == null) return reply(0, "用户不存在", null);
            if (!captchaOk(s, req, "Msisdn", "VerificationCode")) return reply(0, "验证码错误", null);
            u.put("Msisdn", p(req, "Msisdn"));
            u.put("Password", p(req, "Password"));
            u.put("HasPhone", 0);
            return reply(1, "完善成功", null);
        });
        s.route(LOGIN + "logout.action", req -> reply("1", "已退出", null));

        // third-party sign-in: the account bound to that open id, or a new one (phone "4..." until a real one is bound)
        s.route(LOGIN + "thirdPartLogin", req -> {
            String key = openIdKey(p(req, "PlatformType"));
            String openId = p(req, "OpenId");
            Map<String, Object> u = byField(s, key, openId);
            if (u == null) {
                u = newUser(s, "4" + String.format("%010d", s.store.map("pcUsers").size() + 1));
                u.put("Name", p(req, "NickName") == null ? "" : p(req, "NickName"));
                u.put("Icon", p(req, "Avatar") == null ? "" : p(req, "Avatar"));
                u.put("HasPhone", 1);
                u.put(key, openId);
            }
            return reply(1, "登录成功", userData(u));
        });
        // bind a third-party id to the logged-in account; one bound elsewhere needs isConfirmBindOpenId=true
        s.route(LOGIN + "thirdPartBind", req -> {
            Map<String, Object> u = byId(s, p(req, "UserId"));
            if (u == null) return reply("0", "用户不存在", null);
            String key = openIdKey(p(req, "PlatformType"));
            String openId = p(req, "OpenId");
            Map<String, Object> other = byField(s, key, openId);
            if (other != null && other != u) {
                if (!"true".equals(p(req, "isConfirmBindOpenId"))) return reply("9", "该账号已绑定其他用户，是否继续绑定？", null);
                other.put(key, "");
            }
            u.put(key, openId);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("code", "1");
            out.put("notice", "绑定成功");
            out.put("message", "绑定成功");
            out.put("UserId", u.get("UserId"));
            out.put("UserName", u.get("Name"));
            return Store.json(out);
        });

        // a real phone for a third-party account
        s.route(USER + "bindPhone", req -> {
            Map<String, Object> u = byId(s, p(req, "userId"));
            if (u == null) return reply(0, "用户不存在", null);
            if (byPhone(s, p(req, "mobile")) != null) return reply(0, "该号码已被其他账号绑定", null);
            if (!captchaOk(s, req, "mobile", "captcha")) return reply(0, "验证码错误", null);
            u.put("Msisdn", p(req, "mobile"));
            u.put("HasPhone", 0);
            return reply(1, "绑定成功", null);
        });
        s.route(USER + "getUserInfo.action", req -> {
            Map<String, Object> u = byId(s, p(req, "UserId"));
            if (u == null) u = byPhone(s, p(req, "Msisdn"));
            if (u == null) return reply(0, "用户不存在", null);
            Map<String, Object> d = new LinkedHashMap<>(u);
            d.remove("Password");
            if (!d.containsKey("memberId")) {
                // the member card's state of the user, as the member card's store keeps it
                Map<String, Object> card = McRoutes.cardOfUser(s, String.valueOf(u.get("UserId")));
                d.put("memberId", card.get("memberId"));
                d.put("cardSetId", card.get("cardSetId"));
                d.put("levelName", card.get("mcCardLevelName"));
                d.put("isGetCard", ((Number) card.get("isCard")).intValue() == 1);
                d.put("isEnable", true);
                d.put("isOpenCard", true);
            }
            return reply(1, "", d);
        });
        s.route(USER + "updateUserInfo.action", req -> {
            Map<String, Object> u = byId(s, p(req, "UserId"));
            if (u == null) return reply(0, "用户不存在", null);
            for (String f : new String[] {"Icon", "Name", "Signature", "Address", "Occupation", "Company", "School",
                    "Hometown", "Birthday"}) {
                if (p(req, f) != null) u.put(f, p(req, f));
            }
            for (String f : new String[] {"Sex", "PhonePublic"}) {
                if (p(req, f) != null) u.put(f, num(p(req, f)));
            }
            return reply(1, "修改成功", null);
        });
        points(s);
        upload(s);
        signIn(s);
    }

    /**
     * Daily sign-in (UI base): whether the user signed in today and the run of days, then the sign-in itself, which
     * adds the user's SignPointNum to the points. The cycle length and its bonus are the seed's "pcSignRule".
     */
    static void signIn(StubServer s) {
        s.route(USER + "isSignInToday", req -> {
            Map<String, Object> u = byId(s, p(req, "userId"));
            if (u == null) return reply("0", "用户不存在", null);
            Map<String, Object> rule = s.store.map("pcSignRule");
            int days = num(String.valueOf(u.get("SignDays")));
            int cycle = num(String.valueOf(rule.get("continueSignInDayCount")));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("isSignInToday", num(String.valueOf(u.get("SignIn"))) == 1);
            d.put("continueSignInDayCount", cycle);
            d.put("continueSignedInTotalDayCount", days);
            d.put("continueSignInPoint", num(String.valueOf(rule.get("continueSignInPoint"))));
            d.put("getSignInPoint", 0);
            d.put("signInPoint", num(String.valueOf(u.get("SignPointNum"))));
            d.put("getContinueSignInPoint", 0);
            d.put("continueSignedInDayCount", cycle == 0 ? 0 : days % cycle);
            return reply("1", "", d);
        });
        s.route("/app/mc_member!signIn", req -> {
            Map<String, Object> u = byId(s, p(req, "userId"));
            if (u == null) return reply("0", "用户不存在", null);
            if (num(String.valueOf(u.get("SignIn"))) == 1) return reply("0", "今天已签到", null);
            u.put("SignIn", 1);
            u.put("SignDays", num(String.valueOf(u.get("SignDays"))) + 1);
            u.put("PointNum", String.valueOf(num(String.valueOf(u.get("PointNum"))) + num(String.valueOf(u.get("SignPointNum")))));
            return reply("1", "签到成功", null);
        });
    }

    /**
     * Avatar upload (multipart file_data, UserInfoUI and CentreUI): the picture is kept per user and served back at
     * the Icon address the reply gives. The server hands the body on as text, so the picture comes back byte for byte
     * only where its bytes are valid UTF-8.
     */
    static void upload(StubServer s) {
        s.route("/app/upload!index.action", req -> {
            Map<String, Object> u = byId(s, p(req, "UserId"));
            if (u == null) return reply(0, "用户不存在", null);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile(
                    "name=\"file_data\"[^\r\n]*\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", java.util.regex.Pattern.DOTALL)
                    .matcher(req.body);
            if (!m.find()) return reply(0, "没有上传的图片", null);
            Map<String, Object> pictures = s.store.map("pcPictures");
            String name = u.get("UserId") + "-" + (pictures.size() + 1);
            pictures.put(name, m.group(1));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("Icon", "http://upload.example/app/upload!picture?name=" + name);
            return reply(1, "上传成功", d);
        });
        s.route("/app/upload!picture", req -> {
            Object picture = s.store.map("pcPictures").get(req.param("name"));
            return picture == null ? null : ((String) picture).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        });
    }

    /** The user's points and balance (GetPointUtils) and the points a share earns. */
    static void points(StubServer s) {
        s.route("/app/point!getPoint.action", req -> {
            Map<String, Object> u = byId(s, p(req, "UserId"));
            if (u == null) return reply(0, "用户不存在", null);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("PointNum", String.valueOf(u.get("PointNum")));
            d.put("Banlance", String.valueOf(u.get("Balance")));
            d.put("DeductionAmount", "");
            d.put("SharePoint", "");
            for (String f : new String[] {"ShareWeiBoPointNum", "ShareWeiXinPointNum", "ShareWeiXinFriendsPointNum", "ShareQqPointNum"}) {
                d.put(f, "");
            }
            for (String f : new String[] {"isTodayShareQq", "isTodayShareWeiBo", "isTodayShareWeiXin", "isTodayShareWeiXinFriends"}) {
                d.put(f, 0);
            }
            return reply(1, "", d);
        });
    }

    private static String p(StubServer.Req req, String name) {
        String v = req.param(name);
        if (v != null && req.body != null && req.body.trim().startsWith("{")) {
            v = v.replace("\\/", "/").replace("\\\"", "\"");
        }
        return v == null || "null".equals(v) ? null : v;
    }

    private static int num(String v) {
        try {
            return v == null ? 0 : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean captchaOk(StubServer s, StubServer.Req req, String phoneKey, String codeKey) {
        String code = p(req, codeKey);
        return code != null && code.equals(s.store.map("pcCaptchas").get(p(req, phoneKey)));
    }

    static String openIdKey(String platformType) {
        return "7".equals(platformType) ? "qq_openid" : "6".equals(platformType) ? "weixinopen_openid" : "sina_openid";
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> byField(StubServer s, String field, String value) {
        if (value == null || value.isEmpty()) return null;
        synchronized (s.store) {
            for (Object o : s.store.map("pcUsers").values()) {
                Map<String, Object> u = (Map<String, Object>) o;
                if (value.equals(String.valueOf(u.get(field)))) return u;
            }
        }
        return null;
    }

    static Map<String, Object> byPhone(StubServer s, String phone) {
        return byField(s, "Msisdn", phone);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> byId(StubServer s, String id) {
        return id == null ? null : (Map<String, Object>) s.store.map("pcUsers").get(id);
    }

    /** A new account with the profile fields getUserInfo answers. */
    private static Map<String, Object> newUser(StubServer s, String phone) {
        Map<String, Object> users = s.store.map("pcUsers");
        Map<String, Object> u = new LinkedHashMap<>();
        String id;
        synchronized (s.store) {
            id = "u" + (users.size() + 1);
            users.put(id, u);
        }
        u.put("UserId", id);
        u.put("Msisdn", phone);
        u.put("Password", "");
        u.put("Name", "");
        u.put("Icon", "");
        u.put("PointNum", "0");
        u.put("Birthday", 0);
        u.put("Sex", 1);
        for (String f : new String[] {"Address", "Signature", "Occupation", "Company", "School", "Hometown",
                "weixinopen_openid", "qq_openid", "sina_openid"}) {
            u.put(f, "");
        }
        u.put("PhonePublic", 0);
        u.put("HasPhone", 0);
        u.put("SignIn", 0);
        u.put("SignDays", 0);
        u.put("SignPointNum", 5);
        u.put("memberId", "m" + id);
        u.put("cardSetId", "c1");
        u.put("Balance", 0.0);
        u.put("levelName", "VIP1");
        u.put("isGetCard", true);
        u.put("isEnable", true);
        u.put("isOpenCard", true);
        return u;
    }

    private static Map<String, Object> userData(Map<String, Object> u) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("UserId", u.get("UserId"));
        d.put("UserName", u.get("Name"));
        d.put("Msisdn", u.get("Msisdn"));
        d.put("RoleId", u.get("RoleId") == null ? "" : u.get("RoleId"));
        return d;
    }

    /** The JSON envelope: code (number or string as the client reads it), notice, message, data. */
    static String reply(Object code, String notice, Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("notice", notice);
        out.put("message", notice);
        if (data != null) out.put("data", data);
        return Store.json(out);
    }
}
