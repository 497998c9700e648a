/*
 * Part of the backend stand-in (test code only): the framework paths the start and the core screens call.
 */
package com.evdazo.f3.stub;

import java.util.LinkedHashMap;
import java.util.Map;

class CoreRoutes {
    static void register(StubServer s) {
        // cloud config (GetClientParamsNew)
        s.route("/FrameworkA/GetAppConfig", req -> {
            Map<String, Object> c = s.store.map("appConfig");
            return StubServer.xml(true, "", "MCRegistType", String.valueOf(c.get("MCRegistType")),
                    "HTTPPollTimeRule", String.valueOf(c.get("HTTPPollTimeRule")),
                    "StartUpCheckUpdate", String.valueOf(c.get("StartUpCheckUpdate")),
                    "UpdateClientCache", String.valueOf(c.get("UpdateClientCache")));
        });
        // cover pages (module covera)
        s.route("/Covera/GetCoverMessage", req -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("result", true);
            reply.put("notice", "");
            reply.put("info", s.store.list("covers"));
            return Store.json(reply);
        });
        // Xiaomi push registration id of a phone number (XMPushP)
        s.route("/FrameworkA/UpdateXiaoMiParams", req -> {
            s.store.map("xiaomiRegIds").put(String.valueOf(req.param("msisdn")), req.param("xiaomi_regid"));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", "1");
            reply.put("message", "");
            return Store.json(reply);
        });
        // client version check (CheckVersionTask): the latest version published for the platform
        s.route("/FrameworkA/CheckClientVersion", req -> {
            Object v = s.store.map("clientVersion").get(req.param("Platform"));
            if (!(v instanceof Map)) return StubServer.xml(false, "no version for this platform");
            Map<?, ?> latest = (Map<?, ?>) v;
            return StubServer.xml(true, "", "VersionCode", String.valueOf(latest.get("VersionCode")),
                    "DownloadUrl", String.valueOf(latest.get("DownloadUrl")),
                    "ForceUpdate", String.valueOf(latest.get("ForceUpdate")));
        });
        // the published installers (UpdateManager downloads them)
        for (String name : s.store.map("apkFiles").keySet()) {
            s.route("/apk/" + name, req -> {
                Object file = s.store.map("apkFiles").get(name);
                return file == null ? null : String.valueOf(file).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            });
        }
        // shellh home carousel: the ads of the module asked for
        s.route("/shellh/GetShellHInfo", req -> {
            Object ads = s.store.map("shellhAds").get(req.param("moduleid"));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("info", ads == null ? new java.util.ArrayList<Object>() : ads);
            return Store.json(reply);
        });
    }
}
