/*
 * A generic one-field editor for personal details. onCreate reads the current value and a field
 * code from the launching intent. initViews uses that code to choose the title, hint and length
 * cap, and it prefills the box. The toolbar's right-hand save button hands the trimmed text back
 * to the caller as the activity result and closes the screen. A separate path builds an
 * InUpdateUserInfo request from stored account data and posts it through APIClient, with the
 * loading indicator shown for the length of the call.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.ec690528.android.R;

/**
 * @ClassName: ChangeUserInfoUI.java
 * @Description: 用户信息修改通用页面
 */
public class ChangeUserInfoUI extends UI {
    private EditText updateEdt;
    /**
     * initViews calls equals on this value directly, so the launching intent must supply
     * "extra_string".
     */
    private String extra_string;// 个人信息里面的字段内容
    /**
     * Read from "request_code", with 100 as the default. No case in initViews matches 100, so a
     * missing extra leaves the editor without a title change, a hint or a length cap.
     */
    private int requestCode;// 请求码
    private int request_code;
    /**
     * Supplies the stored phone number and user id for outgoing requests. It is created in
     * onCreate, so initUpdateUserInfo cannot run before that.
     */
    private PreferencesManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.framework_usercentre_userinfo_change_userinfo);
        super.onCreate(savedInstanceState);
        tbSetButtonRightText(getString(R.string.save));
        // Clicks on the toolbar's right button reach this activity's onClick, which recognises it
        // by the id btn_top_right.
        tbGetButtonRight().setOnClickListener(this);
        manager = new PreferencesManager(this);
        extra_string = getIntent().getStringExtra("extra_string");
        requestCode = getIntent().getIntExtra("request_code", 100);
        // Runs last because it depends on both extra_string and requestCode having been read.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus returns to the edit box on every resume, not only on first creation.
        updateEdt.requestFocus();
    }

    /**
     * 方法说明：初始化界面
     */
    @SuppressWarnings("deprecation")
    private void initViews() {
        updateEdt = (EditText) findViewById(R.id.updateEdt);
        // The placeholder "未填写" becomes an empty box, so the user starts from blank instead of
        // editing the placeholder. Any other value is prefilled unchanged.
        updateEdt.setText(extra_string.equals("未填写") ? "" : extra_string);
        // Each known code sets a title, a hint and a cap. For example, code 3 (nickname) allows 10
        // characters, so an 11th typed character is rejected. Codes 4 to 6 and any unknown value
        // set none of these.
        switch (requestCode) {
            case 1:
                tbSetBarTitleText(R.string.usercenre_userinfo_signature);
                updateEdt.setHint("请在此填入您的签名(限66个字以内)");
                // setFilters replaces any filters declared in the layout with this single length
                // cap.
                updateEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(66)});
                if ("未填写".equals(extra_string)) {
                    updateEdt.setText("");
                }
                break;
            case 2:
                tbSetBarTitleText(R.string.usercenre_userinfo_address);
                updateEdt.setHint("请在此填入您的所在地(限16个字以内)");
                updateEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                if ("未填写".equals(extra_string)) {
                    updateEdt.setText("");
                }
                break;
            case 3:
                tbSetBarTitleText(R.string.usercenre_userinfo_nickname);
                updateEdt.setHint("请在此填入您的昵称(限10个字以内)");
                updateEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                break;
            case 7:
                tbSetBarTitleText("公司");
                updateEdt.setHint("请在此填入您所在的公司(限16个字以内)");
                updateEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                break;
            case 8:
                tbSetBarTitleText("职业");
                updateEdt.setHint("请在此填入您的职业(限16个字以内)");
                updateEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                break;
            case 9:
                tbSetBarTitleText("学校");
                updateEdt.setHint("请在此填入您所在的学校(限16个字以内)");
                updateEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                break;
            case 10:
                tbSetBarTitleText("家乡");
                updateEdt.setHint("请在此填入您的家乡(限16个字以内)");
                updateEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                break;

        }
        // Puts the cursor after the prefilled text. When the placeholder was cleared, the length
        // is 0 and the cursor sits at the start.
        updateEdt.setSelection(updateEdt.getText().toString().length());
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own buttons first; only the save button is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_top_right:// 保存
                // Whitespace-only input counts as empty: "  " trims to "", so the user gets a
                // toast and no result is returned.
                if (TextUtils.isEmpty(updateEdt.getText().toString().trim())) {
                    showToast("内容不能为空!");
                } else {
                    setResult(updateEdt.getText().toString().trim());
                }
                break;
        }
    }

    /**
     * 方法说明：设置返回的intent
     */
    private void setResult(String content) {
        // Overloads Activity.setResult. The text goes back under "extra_string", the same key
        // onCreate read, with RESULT_OK, and finish() then returns control to the caller's
        // onActivityResult.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("extra_string", content);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * 上传个人资料/保存
     *
     * @Title: upDateUserInfo
     * @return void
     */
    private void upDateUserInfo(String updateInfo) {
        // Starts from the shared fields and then fills in only the field chosen by request_code.
        // Only code 1 (signature) is handled; any other code builds the request but sends nothing.
        InUpdateUserInfo in = initUpdateUserInfo();

        switch (request_code) {
            // 签名
            case 1:
                in.setSignature(updateInfo);
                updateUserInfo(in);
                break;
        }
    }

    /**
     * 保存用户信息请求实体的初始化
     *
     * @Title: initUpdateUserInfo
     * @return InUpdateUserInfo
     */
    protected InUpdateUserInfo initUpdateUserInfo() {
        InUpdateUserInfo in = new InUpdateUserInfo();
        // The ECID is a fixed string here. The phone number and user id come from stored
        // preferences, so the request reflects whichever account was saved last.
        in.setECID("690528");
        in.setMsisdn(manager.getUserNewPhone());
        in.setUserId(manager.getUserNewId());
        // The Platform comments in InGetUserInfo and InGetPoint list 5 as Android.
        in.setPlatform(5);
        return in;
    }

    /**
     * 上传保存用户信息
     * 在此暂且不调用该方法
     *
     * @param in
     * @Title: updateUserInfo
     * @return void
     */
    protected void updateUserInfo(InUpdateUserInfo in) {
        // The post is asynchronous. The loading indicator appears in onStart and is hidden in
        // onFinish, which runs after both success and failure.
        APIClient.post("app/app_terminal_user!updateUserInfo.action", in, new AsyncHttpResponseHandler() {

            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                BaseResponse response;
                try {
                    // A parse error, or a null response causing an exception, falls into the catch
                    // and shows a generic failure toast. Otherwise the server's notice text
                    // becomes the toast.
                    response = JSON.parseObject(content, BaseResponse.class);
                    showToast(response.getNotice());
                    response.isSuccess();
                } catch (Exception e) {
                    showToast("修改资料失败");
                }
            }

            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A toast appears only when the device has no network; other failures get no
                // message from this handler.
                if (!NetUtils.isNetworkAvailable(ChangeUserInfoUI.this)) {
                    EasyToast.showShort(R.string.global_failed_network);
                }
            }

        });
    }

}
