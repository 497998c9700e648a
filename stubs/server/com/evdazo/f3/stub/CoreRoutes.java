/*
 * Part of the backend stand-in (test code only): the framework paths the start and the core screens call.
 */
package com.evdazo.f3.stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class CoreRoutes {
    static void register(StubServer s) {
        // cloud config (GetClientParams, GetClientParamsNew): the developer accounts ("key|secret|callback")
        // go out DES-encrypted with the enterprise's key, as GetClientParams decrypts them
        s.route("/FrameworkA/GetAppConfig", req -> {
            List<String> tags = new ArrayList<>();
            for (Map.Entry<String, Object> e : s.store.map("appConfig").entrySet()) {
                String value = String.valueOf(e.getValue());
                tags.add(e.getKey());
                tags.add(e.getKey().endsWith("DeveloperAccount") ? desEncrypt(value, "690528wg") : value);
            }
            return StubServer.xml(true, "", tags.toArray(new String[0]));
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

    /** DES/CBC/PKCS5Padding, key and vector the key's first 8 bytes, Base64: the cloud config's account encoding. */
    static String desEncrypt(String plain, String key) {
        try {
            byte[] k = key.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)),
                    new IvParameterSpec(k, 0, 8));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
