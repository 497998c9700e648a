package com.evdazo.f3.android.corea.ui.msginput;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** A screen that embeds the comment bar as the SNS detail screens do, keeping what it is handed. */
public class MsgHost extends FragmentActivity implements OnMsgListener {

	final List<String> sent = new ArrayList<String>();
	int pictureRequests;
	MsgInputFragment bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setId(0x7f7f0001);
		setContentView(root);
		bar = new MsgInputFragment();
		getSupportFragmentManager().beginTransaction().add(0x7f7f0001, bar).commitNow();
	}

	@Override
	public void onSend(String msg) {
		sent.add(msg);
	}

	@Override
	public void onSend(String msg, String[] imagePaths) {
		pictureRequests++;
	}
}
