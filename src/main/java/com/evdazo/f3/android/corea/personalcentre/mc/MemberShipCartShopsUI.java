/*
 * Shows how many shops belong to a membership card. It reuses the manual screen's layout and its
 * info_tv. onCreate reads member_id from the launching intent and requests page 1 of shops with
 * this activity as tag. The callback toasts the server message and, on success, writes the total
 * count into the text view. onDestroy cancels pending requests under that tag.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response4Java;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.ShopBean;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;

public class MemberShipCartShopsUI extends UI {
    private TextView mInfoTv;
    private PreferencesManager mPreferencesManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // As in the manual screen, the layout is set before super.onCreate runs.
        setContentView(R.layout.framework_usercentre_membership_manual);
        super.onCreate(savedInstanceState);

        mPreferencesManager = new PreferencesManager(this);
        mInfoTv = (TextView) findViewById(R.id.info_tv);
        getShopsFromServer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        McNetController.destroyAllTask(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }

    private String getMemberId() {
        // Returns null if the intent has no member_id extra. The value is sent unchanged as
        // memberId.
        return getIntent().getStringExtra("member_id");
    }

    private void getShopsFromServer() {
        McNetController.getShops(getMemberId(), mGetShopsCallback, this);
    }

    /**
     * A field initializer, so it is ready before onCreate calls getShopsFromServer.
     */
    private HttpManager.ResultCallback<Response4Java<ShopBean>> mGetShopsCallback = new HttpManager.ResultCallback<Response4Java<ShopBean>>() {
        @Override
        public void onError(Request request, Exception e) {
            // Only a missing network produces a toast. Other request errors are ignored silently.
            if (!NetUtils.isNetworkAvailable(MemberShipCartShopsUI.this))
                EasyToast.showShort(R.string.global_failed_network);
        }

        @Override
        public void onResponse(Response4Java<ShopBean> response) {
            // The server message is toasted whether or not the call succeeded.
            EasyToast.showShort(MemberShipCartShopsUI.this, response.getMessage());
            if (response.success()) {
                // Assumes getData() is non-null when the call succeeds. Only the total count is
                // shown, not the shop list; a count of 3 gives "店铺数量为:3".
                mInfoTv.setText("店铺数量为:" + Integer.toString(response.getData().getTotalCount()));
                LogManager.d("UI--->getShopsFromServer success.");
            } else {
                LogManager.d("UI--->getShopsFromServer fail");
            }
        }
    };
}
