/*
 * Edits a member card's nickname. createIntent passes in the member id and the current name, and
 * the field is prefilled with that name. The save button submits a non-empty name through
 * McNetController. On success the activity returns RESULT_OK with the name in a newName extra and
 * finishes.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response4Java;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.ec690528.android.R;

/**
 * 会员卡设置昵称
 */
public class MemberShipSetNameUI extends UI {

    private static final String MEMBER_ID = "member_id";
    private static final String OLD_NAME_OBJ = "old_name";
    private EditText mNameEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.framework_usercentre_userinfo_change_userinfo);
        super.onCreate(savedInstanceState);
        mNameEt = (EditText) findViewById(R.id.updateEdt);
        mNameEt.setText(getOldName());

        tbSetButtonRightText(getString(R.string.save));
        tbGetButtonRight().setOnClickListener(this);
        tbSetBarTitleText(R.string.membership_card_name_setting);
    }

    public static Intent createIntent(Context context, String memberId,String oldName) {
        Intent intent = new Intent(context, MemberShipSetNameUI.class);
        intent.putExtra(MEMBER_ID, memberId);
        intent.putExtra(OLD_NAME_OBJ,oldName);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests started with this activity.
        McNetController.destroyAllTask(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_top_right:
                submitProfile();
                break;
        }
    }
    private String getMemberId() {
        return getIntent().getStringExtra(MEMBER_ID);
    }
    private String getOldName() {
        return getIntent().getStringExtra(OLD_NAME_OBJ);
    }
    private void submitProfile() {
        String newName = mNameEt.getText().toString();
        // Only an empty string is rejected; a name made only of spaces is sent as typed.
        if (TextUtils.isEmpty(newName)) {
            showToast(R.string.please_input_name_msg);
        } else {
            McNetController.saveUserName(newName, getMemberId(),mSubmitCallback,this);
        }
    }
    private HttpManager.ResultCallback<Response4Java<String>> mSubmitCallback = new HttpManager.ResultCallback<Response4Java<String>>() {
        @Override
        public void onError(Request request, Exception e) {
            if (!NetUtils.isNetworkAvailable(MemberShipSetNameUI.this)) {
                EasyToast.showShort(R.string.global_failed_network);
            }
        }

        @Override
        public void onResponse(Response4Java<String> response) {
            // The server message is shown as a toast on success and on failure alike.
            EasyToast.showShort(MemberShipSetNameUI.this, response.getMessage());
            if (response.success()) {
                Intent intent = new Intent();
                // The caller reads the result from the newName extra, which holds the field's
                // current text.
                intent.putExtra("newName",mNameEt.getText().toString());
                setResult(RESULT_OK,intent);
                finish();
                LogManager.d("UI--->submitProfile success.");
            } else {
                LogManager.d("UI--->submitProfile fail");
            }
        }
    };
}
