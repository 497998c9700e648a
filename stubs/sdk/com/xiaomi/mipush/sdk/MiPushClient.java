/*
 * Stand-in for the Xiaomi push SDK (not served by any registry): registerPush makes up a
 * registration id locally (from the app id, kept in the app's preferences so it stays the same
 * between launches) and delivers the "register" result to the app's own PushMessageReceiver
 * subclass (the receiver the manifest declares for com.xiaomi.mipush.RECEIVE_MESSAGE). No server
 * is contacted and no messages are pushed.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    static final String COMMAND_REGISTER = "register";

    private static final String PREFS = "mipush_stand_in";
    private static final String KEY_REG_ID = "reg_id";

    public static void registerPush(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = makeRegId(appId + "/" + app.getPackageName() + "/" + UUID.randomUUID());
            prefs.edit().putString(KEY_REG_ID, regId).apply();
        }
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER,
                Collections.singletonList(regId), 0L);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(app.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND_MESSAGE, result);
        app.sendBroadcast(intent);
    }

    private static String makeRegId(String seed) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 24; i++) {
                sb.append(String.format("%02x", digest[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
