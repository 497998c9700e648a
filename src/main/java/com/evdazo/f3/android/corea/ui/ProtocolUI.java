/*
 * Terms-of-service screen that, once the agree box is ticked, stores that in PreferencesManager
 * and finishes with RESULT_OK. When opened with the fromsnsb extra equal to fromsnsb, the left
 * title button also finishes with RESULT_OK and the back key is taken over, its behavior set by
 * the tabbarFlag extra.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;

public class ProtocolUI extends com.evdazo.f3.android.corea.ui.UI implements CompoundButton.OnCheckedChangeListener {
	private PreferencesManager preferences = null;

	/** 是否为SnsBUI跳转进来 */
	private boolean isFromSnsbFlag = false;

	public static final String ICONFLAG = "iconflag";
	/** 是否有tabbar 标志 */
	public static final String TABBARFLAG = "tabbarFlag";

	/** Protocol界面同意checkBox */
	private CheckBox protocolChoice;

	/** 是否有tababr */
	private boolean tabbarFlag = false;

	public static final String FROMSNSB = "fromsnsb";
	public static final String FROMSNSC = "fromsnsc";

	/**
	 * 启动服务条款界面
	 */
	public static void goProtocolUI(Context context) {
		Intent i = new Intent(context, ProtocolUI.class);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.framework_protocol);
		super.onCreate(savedInstanceState);

		initView();

	}

	private void initView() {
		tbSetBarTitleText("服务条款");
		tbShowButtonLeft(true);
		protocolChoice = (CheckBox) findViewById(R.id.protocolChoice);
		protocolChoice.setOnCheckedChangeListener(this);
		preferences = new PreferencesManager(this);
		try {
			Intent i = getIntent();
			// The extra must be present and equal to the string fromsnsb; only then are the flags,
			// the checkbox visibility and the left-button handler set.
			if (i.hasExtra(FROMSNSB)
					&& i.getStringExtra(FROMSNSB).equals(FROMSNSB)) {
				isFromSnsbFlag = true;
				tabbarFlag = i.getBooleanExtra(TABBARFLAG, false);
				protocolChoice
						.setVisibility(View.VISIBLE);
				tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ProtocolUI.this.setResult(RESULT_OK);
						ProtocolUI.this.finish();
					}
				});

			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Unticking does nothing; ticking saves the preference and closes the screen.
		if (isChecked) {
			preferences.setShowProtocol(true);
			setResult();
		}
	}

	private void setResult() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;
		// Only the back key in snsb mode is handled here and consumed; every other key goes to the
		// base class.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isFromSnsbFlag
				 && tabbarFlag) {
			onBackProcess();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& isFromSnsbFlag && !tabbarFlag) {
			setResult();
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	private long exitTime = 0;

	private void onBackProcess() {
		// The first press shows a hint and records the time; a second press within 2000 ms
		// finishes with RESULT_OK, while a later one restarts the window.
		if (System.currentTimeMillis() - exitTime > 2000) {
			Toast.makeText(ProtocolUI.this, getString(R.string.quit_tips),
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			setResult();
		}
	}
}
