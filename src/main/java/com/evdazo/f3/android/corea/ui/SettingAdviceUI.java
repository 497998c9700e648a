/*
 * Feedback form where the user types text and a submit button in the title bar sends it. The text
 * goes through an AdiviceSettingTask together with the stored user id, the device IMEI, and fixed
 * ECID and MD5Verify values.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.AdiviceSettingTask;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;

public class SettingAdviceUI extends UI{
	private EditText advice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Sets up the layout, title and right-hand submit button before calling the base
	 * initUIResource.
	 */
	@Override
	public void initUIResource() {
		setContentView(R.layout.module_setting_advice);
		advice=(EditText) findViewById(R.id.setting_advice);
		tbSetBarTitleText(getString(R.string.submit_advice));
		tbShowButtonRight(true);
		Button btnSubmit=tbGetButtonRight();
		btnSubmit.setText("提交");
		btnSubmit.setTextSize(14);
		tbSetButtonRightBackground(btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitAdvice();
			}
		});
		super.initUIResource();
	}
	
	@Override
	public void initUIData() {
		super.initUIData();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	/**
	 * The content is trimmed, so whitespace-only input counts as empty and shows a toast instead
	 * of starting the task.
	 */
	private void submitAdvice(){
		ContentValues cv = new ContentValues();

		String msg_advice=advice.getText().toString().trim();
		cv.put("LoginMsisdn", new PreferencesManager(this).getUserId(""));
		cv.put("IMEI", Constants.imei);
		cv.put("ECID", "690528");
		cv.put("MD5Verify", "123");
		cv.put("Content", msg_advice);
		if(!(msg_advice==null||"".equals(msg_advice))){
			AdiviceSettingTask task = new AdiviceSettingTask(this, cv);
			// The same ContentValues goes to both the task constructor and execute.
			task.execute(cv);
		}else{
			Toast.makeText(this, "内容为空,请输入...", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back closes the form and consumes the key; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
