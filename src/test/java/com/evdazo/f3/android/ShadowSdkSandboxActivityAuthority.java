package com.evdazo.f3.android;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host gap: under Robolectric SDK 35, LocalActivityManager.startActivity (the tab shells are ActivityGroups)
 * fails inside this sandbox check; no intent of this app is an SDK-sandbox activity intent.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false, minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
