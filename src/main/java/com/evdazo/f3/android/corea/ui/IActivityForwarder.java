/*
 * A contract for an object that supplies an Activity and receives onActivityResult calls with the
 * same arguments as Activity's own, so another screen can pass a result on to it.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * 用于实现在Activity之间的消息转发
 */
public interface IActivityForwarder{
	public Activity getActivity();
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
