package com.evdazo.f3.android.module.ecb;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.PreferencesManager;

import org.robolectric.RuntimeEnvironment;

/** A logged-in user as LoginUI leaves it (test helper). */
final class EcbUser {
	static final String ID = "u9";
	static final String PHONE = "13800009999";

	private EcbUser() {
	}

	static void login() {
		login(ID);
	}

	static void login(String id) {
		PreferencesManager manager = new PreferencesManager(RuntimeEnvironment.getApplication());
		manager.setUserNewId(id);
		manager.setUserNewPhone(PHONE);
		Constants.userId = PHONE;
	}
}
