/*
 * A navigation contract: it exposes a Context and starts Activity classes with a supplied Intent,
 * in plain, typed, top-of-stack and forwarder-routed forms, and also offers home and back moves.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Context;
import android.content.Intent;

/**
 * 用于实现Activity间的调用
 */
public interface IActivtyManager{
	public Context getContext();
	public void startNewActivity(final Class<?> clazz, Intent intent);
	public void startNewActivity(final Class<?> clazz, Intent intent, int type);
	public void startTopActivity(final Class<?> clazz, Intent intent);
	public void startForwardActivity(IActivityForwarder forwarder, Intent intent, int type);
	public void goHome();
	public void goBack();
}
