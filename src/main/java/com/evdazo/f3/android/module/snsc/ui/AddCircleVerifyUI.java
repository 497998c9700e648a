/*
 * Screen where the user enters a verification message to join a circle. onCreate reads the circle
 * and user identifiers from the launching Intent before initUIResource builds the views. The text
 * field is prefilled with "我是" plus the stored user centre name when one exists. Tapping the
 * top-bar finish button sends the trimmed text through SnsTopicManager.requestJoinCircle.
 * mCallBack receives the reply; a "true" Result shows the server notice, returns RESULT_OK and
 * closes the screen.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.snsc.manager.SnsTopicManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.utils_new.ToastUtils;
import com.evdazo.f3.ec690528.android.R;

import org.json.JSONObject;

/**
 * @Description:加入圈子时添加验证信息
 */
public class AddCircleVerifyUI extends UI {


	private TextView tv_circle_verify_tip;
	private EditText et_circle_verify;
	private String mEcid;
	private String mUid;
	private String mCircleName;
	private String mVerifyStr;
	private String mCid;
	private String mKnowFlag;
	private String mMsisdn;
	private int mModuleType;

	private PreferencesManager preferencesManager;
	private TextView tvFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_snsc_add_circle_verify);
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		mEcid = intent.getStringExtra("ECID");
		mUid = intent.getStringExtra("UID");
		mCid = intent.getStringExtra("CID");
		mKnowFlag = intent.getStringExtra("knowflag");
		mMsisdn = intent.getStringExtra("Msisdn");
		mCircleName = intent.getStringExtra("circleName");
		// -100000 is the value when the extra is absent, and it is passed unchanged to
		// requestJoinCircle.
		mModuleType = intent.getIntExtra("moduleType", -100000);

		initUIResource();
	}

	@Override
	public void initUIResource() {
		super.initUIResource();
		preferencesManager = new PreferencesManager(AddCircleVerifyUI.this);
		tbSetBarTitleText("验证信息");
		tvFinish = (TextView) findViewById(R.id.tv_top_bar_right);
		tv_circle_verify_tip = (TextView) findViewById(R.id.tv_circle_verify_tip);
		et_circle_verify = (EditText) findViewById(R.id.et_circle_verify);
		String userNewId = preferencesManager.getUserNewId();
		// The field is prefilled only when both the user id and the centre name are non-empty;
		// otherwise it starts blank.
		if (!StringUtil.isNullOrEmpty(userNewId)) {
			String userCentreName = preferencesManager
					.getUserCentreName(userNewId);
			if (!StringUtil.isNullOrEmpty(userCentreName)) {
				et_circle_verify.setText("我是" + userCentreName);
				String verifyTip = et_circle_verify.getText().toString().trim();
				if (!StringUtil.isNullOrEmpty(verifyTip)) {
					// The trimmed length is never longer than the text, so the cursor lands within
					// range, at the end of the prefilled line.
					et_circle_verify.setSelection(verifyTip.length());
				}
			}
		}
		String verifyTip = "";
		if (!StringUtil.isNullOrEmpty(mCircleName)) {
			// A circle named "X" gives "加入X需要您填写验证信息"; a null or empty name falls back to the
			// generic prompt.
			verifyTip = "加入" + mCircleName + "需要您填写验证信息";
		} else {
			verifyTip = "加入该圈子需要您填写验证信息";
		}
		tv_circle_verify_tip.setText(verifyTip);
		tvFinish.setText("完成");
		tvFinish.setVisibility(View.VISIBLE);
		tvFinish.setOnClickListener(mOnClickListener);
	}


	@Override
	public void initUIData() {
		super.initUIData();
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_top_bar_right:
				String verifyStr = et_circle_verify.getText().toString()
						.trim();
				// Empty or whitespace-only input shows a toast and sends no request.
				if (StringUtil.isNullOrEmpty(verifyStr)) {
					ToastUtils.showToast("请输入验证信息");
					return;
				}
				// The server reply arrives in mCallBack, not here.
				SnsTopicManager.requestJoinCircle(mUid, mCid, mKnowFlag,
						mMsisdn, mModuleType, verifyStr, mCallBack);
				break;

			default:
				break;
			}
		}
	};

	AsyncHttpResponseHandler mCallBack = new AsyncHttpResponseHandler() {

		// 开始
		@Override
		public void onStart() {
			super.onStart();
		}

		// 结束
		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			// Any JSON error, such as a missing Notice key, ends handling with no message, and the
			// screen stays open.
			try {
				JSONObject json = new JSONObject(content);
				if (json != null) {
					// Result is compared as text, so only a value that reads exactly "true" counts
					// as success.
					if (json.getString("Result").equals("true")) {
						showToast(json.getString("Notice"));
						setResult(RESULT_OK);
						finish();
					} else if (!"1".equals(mKnowFlag)) {
						showToast(json.getString("Notice"));
					}
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// A transport failure runs only the base handler, so the user sees nothing and the
			// screen stays open.
			super.onFailure(error, content);
		}
	};

}
