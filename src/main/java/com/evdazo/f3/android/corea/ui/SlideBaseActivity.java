/*
 * Activity base whose left title-bar button, after the superclass setup, gets a fixed background,
 * is made visible and broadcasts an "ACTION_SLIDER" intent when clicked.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Intent;
import android.view.View;

import com.evdazo.f3.ec690528.android.R;

public class SlideBaseActivity extends UI {

	@Override
	public void initUIResource() {
		super.initUIResource();
		tbShowButtonLeft(false);
		View btnleft = tbGetButtonLeft();
		btnleft.setBackgroundResource(R.drawable.framework_btn_commen_bg);
		btnleft.setVisibility(View.VISIBLE);
		btnleft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent("ACTION_SLIDER");
				sendBroadcast(intent);
			}
		});
	}
}
