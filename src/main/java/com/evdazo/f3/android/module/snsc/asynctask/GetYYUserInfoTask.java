/*
 * Fetches a user record from the social server's GetUserByUID endpoint by sending a JSON body with
 * a fixed ECID and the requested UID.
 */
package com.evdazo.f3.android.module.snsc.asynctask;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.async_http.BaseTask;

import org.json.JSONObject;

public class GetYYUserInfoTask extends BaseTask {

    @Override
    public Object doWork(Object... params) throws Exception {
        Response response = new Response();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ECID", "690528");
        // The UID comes from the second argument, so callers must pass at least two params with a
        // non-null params[1].
        jsonObject.put("UID", params[1].toString());
        return response.execute(Constants.SNSC_SERVER_DOMAIN
                + "GetUserByUID", jsonObject);
    }

}
