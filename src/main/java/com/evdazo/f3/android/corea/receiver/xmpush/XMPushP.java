/*
 * Sends the push registration id to the server. It builds a JSON object from a fixed ecid value,
 * the phone number stored in PreferencesManager and the given id, serialises it with Gson, and
 * posts it asynchronously through HttpManager.
 */
package com.evdazo.f3.android.corea.receiver.xmpush;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.util.PreferencesManager;

import java.util.HashMap;
import java.util.Map;

public class XMPushP {

    public static void postXMRegIdToServer(String regId) {
        PreferencesManager pm = new PreferencesManager(App.CONTEXT);
        // Read fresh on each call, so the posted msisdn is whatever phone number is stored at that
        // moment.
        String phoneNum = pm.getUserNewPhone();

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("ecid", "690528");
        requestMap.put("msisdn", phoneNum);
        requestMap.put("xiaomi_regid", regId);
        Gson gson = new Gson();
        String jsonString = gson.toJson(requestMap);
        // All three callbacks are empty, so the response body and any error are dropped and a
        // failed upload is not retried here.
        HttpManager.postAsync("https://mod.example/FrameworkA/UpdateXiaoMiParams", jsonString, new HttpManager.ResultCallback<UpdateRegIdBean>() {
            @Override
            public void onError(Request request, Exception e) {


            }

            @Override
            public void onResponse(UpdateRegIdBean response) {



            }

            @Override
            public void onAfter() {


            }
        });
    }

}
