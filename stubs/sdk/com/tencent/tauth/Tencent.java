/*
 * Stand-in for the Tencent QQ SDK (not served by any registry): no QQ app and no Tencent server.
 * login answers the listener with an openid / access_token made up locally from the app id, and
 * shareToQQ answers the listener as a completed share. Answers are posted to the main thread, as
 * they would come back from the QQ app.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Tencent {

    /** Seconds a made-up login stays valid. */
    private static final long EXPIRES_IN = 7776000L;

    private final String appId;
    private final Context context;
    private QQToken token;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        String openId = hex(appId + "/" + context.getPackageName()).substring(0, 32).toUpperCase();
        String accessToken = hex(openId + "/" + System.currentTimeMillis()).substring(0, 32).toUpperCase();
        token = new QQToken(appId, openId, accessToken);
        final JSONObject values = new JSONObject();
        try {
            values.put("ret", 0);
            values.put("openid", openId);
            values.put("access_token", accessToken);
            values.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    public boolean isSessionValid() {
        return token != null;
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new JSONObject());
            }
        });
    }

    /**
     * The stand-in answers every call directly, so an activity result carries nothing to hand on.
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    public void releaseResource() {
        token = null;
    }

    static String hex(String seed) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
