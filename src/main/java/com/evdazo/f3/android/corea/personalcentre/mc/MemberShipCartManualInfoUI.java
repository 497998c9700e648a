/*
 * Shows a membership card's usage explanation as plain text. onCreate sets the layout, reads
 * card_set_id from the launching intent and requests the explanation with this activity as tag.
 * The callback toasts the server message and, on success, puts the returned string into info_tv.
 * onDestroy cancels whatever is still pending under that tag.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.os.Bundle;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response4Java;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;

public class MemberShipCartManualInfoUI extends UI {
    private TextView mInfoTv;
    private PreferencesManager mPreferencesManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The content view is set before super.onCreate, so the base UI's onCreate runs with this
        // layout already in place.
        setContentView(R.layout.framework_usercentre_membership_manual);
        super.onCreate(savedInstanceState);

        mPreferencesManager = new PreferencesManager(this);
        mInfoTv = (TextView) findViewById(R.id.info_tv);
        getManual();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        McNetController.destroyAllTask(this);
    }

    private String getCardSetId() {
        // Returns null if the intent has no card_set_id extra. The value is passed to getManual
        // unchanged.
        return getIntent().getStringExtra("card_set_id");
    }

    private void getManual() {
        McNetController.getManual(getCardSetId(), mGetManualCallback, this);
    }

    /**
     * Created as a field initializer, so it exists before onCreate calls getManual.
     */
    private HttpManager.ResultCallback<Response4Java<String>> mGetManualCallback = new HttpManager.ResultCallback<Response4Java<String>>() {
        @Override
        public void onError(Request request, Exception e) {
            // A toast appears only when the network is down. Any other error is ignored silently.
            if (!NetUtils.isNetworkAvailable(MemberShipCartManualInfoUI.this))
                EasyToast.showShort(R.string.global_failed_network);
        }

        @Override
        public void onResponse(Response4Java<String> response) {
            // The server message is toasted on both success and failure, before the result is
            // checked.
            EasyToast.showShort(MemberShipCartManualInfoUI.this, response.getMessage());
            if (response.success()) {
                mInfoTv.setText(response.getData());
                LogManager.d("UI--->getManual success.");
            } else {
                LogManager.d("UI--->getManual fail");
            }
        }
    };
}
