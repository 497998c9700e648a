/*
 * Part of the backend stand-in (test code only): the core screens' paths (short links, authority, company apps, advice, upload).
 */
package com.evdazo.f3.stub;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CoreUiRoutes {
    static void register(StubServer s) {
        // the company's names (SettingAboutUI), by ecid
        s.route("/frameworka/getecinfo", req -> {
            Object ec = s.store.map("ecInfo").get(req.param("ecid"));
            return Store.json(reply(ec != null, ec));
        });
        // company apps (SynComAppThread): the apps of the ECID as <App> elements
        s.route("/PushB/SyncCompanyApp", req -> {
            Map<?, ?> apps = s.store.map("companyApps");
            Object list = apps.get(req.param("ECID"));
            if (list == null) {
                return StubServer.xml(false, "未知企业");
            }
            StringBuilder sb = new StringBuilder();
            for (Object o : (List<?>) list) {
                sb.append("<App>");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    sb.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
                }
                sb.append("</App>");
            }
            return StubServer.xml(true, "", "Apps", sb.toString());
        });
        // feedback (SettingAdviceUI): kept in the store
        s.route("/FrameworkA/SubmitAdviceToECECC", req -> {
            String content = req.param("Content");
            if (content == null || content.trim().isEmpty()) {
                return StubServer.xml(false, "内容为空");
            }
            // emoji (sent as surrogate pairs or as character references above U+FFFF) are refused
            java.util.regex.Matcher ref = Pattern.compile("&#(\\d+);").matcher(content);
            while (ref.find()) {
                if (Long.parseLong(ref.group(1)) > 0xFFFF) {
                    return StubServer.xml(false, "请勿输入表情");
                }
            }
            if (content.codePoints().anyMatch(c -> c > 0xFFFF)) {
                return StubServer.xml(false, "请勿输入表情");
            }
            Map<String, Object> advice = new LinkedHashMap<>();
            advice.put("LoginMsisdn", req.param("LoginMsisdn"));
            advice.put("Content", content);
            s.store.list("advice").add(advice);
            return StubServer.xml(true, "感谢您的参与");
        });
        // SMS registration (SettingRegisterUI): a code per number, then the register sync (AsyncUserThread)
        s.route("/FrameworkA/GetRegVerificationCode", req -> {
            String msisdn = req.param("LoginMsisdn");
            if (msisdn == null || !msisdn.matches("1\\d{10}")) {
                return StubServer.xml(false, "手机号有误");
            }
            String code = String.valueOf(100000 + Math.abs(msisdn.hashCode() % 900000));
            s.store.map("regCodes").put(msisdn, code);
            return StubServer.xml(true, "验证码已发送");
        });
        s.route("/FrameworkA/RegistMobileClient", req -> {
            String msisdn = req.param("Msisdn");
            Object code = s.store.map("regCodes").get(msisdn);
            if (code == null || !code.equals(req.param("VerificationCode"))) {
                return StubServer.xml(false, "验证码有误");
            }
            Map<String, Object> users = s.store.map("registeredUsers");
            String password = "p" + Integer.toHexString(msisdn.hashCode());
            users.put(msisdn, password);
            return StubServer.xml(true, "", "RegStatus", "9", "LoginMsisdn", msisdn, "LoginPassword", password);
        });
        // a page's picture upload (F3JSBridge uploadLocalFile): multipart {token, file_name, file_data}
        s.route("/app/upload!localFile.action", req -> {
            String token = part(req.body, "token");
            String name = part(req.body, "file_name");
            if (token == null || name == null || !req.body.contains("name=\"file_data\"")) {
                return "{\"result\":false}";
            }
            Map<String, Object> up = new LinkedHashMap<>();
            up.put("token", token);
            up.put("file_name", name);
            s.store.list("pageUploads").add(up);
            return "{\"result\":true,\"url\":\"http://res.vendor.example/upload/" + name + "\"}";
        });
    }

    private static Map<String, Object> reply(boolean result, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", result);
        m.put("data", data);
        return m;
    }

    /** A plain field of a multipart body. */
    private static String part(String body, String name) {
        Matcher m = Pattern.compile("name=\"" + Pattern.quote(name) + "\"[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n([^\\r\\n]*)").matcher(body);
        return m.find() ? m.group(1) : null;
    }
}
