/*
 * Stand-in for the WeChat SDK (not served by any registry): creates the IWXAPI. There is no WeChat app: sendReq
 * answers at once by starting the app's own {@code <package>.wxapi.WXEntryActivity} with the
 * answer in the intent (a sign-in answer carries an authorization code made up locally from the
 * app id), and handleIntent turns that intent back into a SendAuth.Resp / SendMessageToWX.Resp
 * for the handler.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WXAPIFactory {

    private static final String EXTRA_TYPE = "wx_stand_in_type";
    private static final String EXTRA_ERR_CODE = "wx_stand_in_err_code";
    private static final String EXTRA_TRANSACTION = "wx_stand_in_transaction";
    private static final String EXTRA_CODE = "wx_stand_in_code";
    private static final String EXTRA_STATE = "wx_stand_in_state";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context, appId);
    }

    private static class StandInApi implements IWXAPI {

        private final Context context;
        private String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
            intent.putExtra(EXTRA_TYPE, req.getType());
            intent.putExtra(EXTRA_ERR_CODE, 0);
            intent.putExtra(EXTRA_TRANSACTION, req.transaction);
            if (req instanceof SendAuth.Req) {
                intent.putExtra(EXTRA_CODE, makeCode(appId + "/" + System.nanoTime()));
                intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            BaseResp resp;
            if (intent.getIntExtra(EXTRA_TYPE, 0) == SendAuth.TYPE) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.token = intent.getStringExtra(EXTRA_CODE);
                auth.state = intent.getStringExtra(EXTRA_STATE);
                resp = auth;
            } else {
                resp = new SendMessageToWX.Resp();
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }

    private static String makeCode(String seed) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                sb.append(String.format("%02x", digest[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
