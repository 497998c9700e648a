/*
 * Edits the user's nickname inside a circle. The screen is prefilled from intent extras, and the
 * save button posts a bean with uid, cid and the trimmed name to the server. The activity only
 * finishes with RESULT_OK and the new name once the server answers with result true.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.snsc.entity.YYNickNameBean;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

public class ChangeUserNickNameUI extends UI {
	
	private int uid, cid;
	private String userName;
	private PreferencesManager manager;
	private YYNickNameBean bean;

	private EditText updateEdt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_snsc_change_nickname);
		super.onCreate(savedInstanceState);
		tbSetButtonRightText(getString(R.string.save));
		// The right title-bar button is routed to this activity's onClick, which handles the save.
		tbGetButtonRight().setOnClickListener(this);
		manager = new PreferencesManager(this);
		userName = getIntent().getStringExtra("userName");
		// A null extra becomes "" so that setText and setSelection below always get a string.
		if (StringUtil.isNullOrEmpty(userName)) {
			userName ="";
		}
		// A missing "cid" or "uid" extra falls back to 0.
		cid = getIntent().getIntExtra("cid", 0);
		uid = getIntent().getIntExtra("uid", 0);
		bean = new YYNickNameBean();
		bean.setUserName(userName);
		bean.setUid(uid);
		bean.setCid(cid);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateEdt.requestFocus();	
	}
	
	private void initViews() {
		updateEdt = (EditText) this.findViewById(R.id.updateEdt);
		updateEdt.setText(userName);
		
		tbSetBarTitleText("修改昵称");
		updateEdt.setHint("请在此填入您的昵称(限10个字以内)");
		// 昵称设置长度限制
		updateEdt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});  
		// Places the cursor after the prefilled name.
		updateEdt.setSelection(updateEdt.getText().toString().length());
		
	}
	
	@Override
	public void onClick(View v) {
	    super.onClick(v);
	    switch (v.getId()) {
	    case R.id.btn_top_right:
	    	// Trimming means a name made only of spaces is rejected with a toast instead of being
	    	// sent.
	    	if (TextUtils.isEmpty(updateEdt.getText().toString().trim())) {
				showToast("请输入昵称");
			}else{
				bean.setUserName(updateEdt.getText().toString().trim());
				updateUserInfo(bean);
			}
	        break;

	    default:
	        break;
	    }
	}
	
	/**
	 * Overload that returns the name to the caller in the "userName" extra and closes the screen.
	 */
	private void setResult(String content){
		Intent returnIntent = new Intent();
		returnIntent.putExtra("userName", content);
		setResult(RESULT_OK, returnIntent);
		finish();
	}
	
	
	protected void updateUserInfo(YYNickNameBean in) {

		APIClient.postNet("/api/UpdateUserInCircleByUID", in, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    if (!StringUtil.isNullOrEmpty(content)) {
                        // getBooleanValue yields false when "result" is missing. In that case, or
                        // when content is empty, the screen stays open and no toast is shown.
                        boolean result = JSON.parseObject(content).getBooleanValue("result");
                        if (result) {
                        	setResult(updateEdt.getText().toString().trim());
						}
                    } 
                } catch (Exception e) {
                	// Only a failure to parse the response shows this failure toast.
                	showToast("修改昵称失败");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failure toast is shown only when the device has no network; other failures
                // show nothing.
                if (!NetUtils.isNetworkAvailable(ChangeUserNickNameUI.this)) {
                    EasyToast.showShort(R.string.global_failed_network);
                }
            }
        });
	
	}
}
