package com.evdazo.f3.android.corea.personalcentre.mc;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.personalcentre.CentreUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Test side: a logged-in member (the preferences LoginUI sets) and the personal centre opened for them. */
final class McUser {

	private static final String USER_INFO = "/app/app_terminal_user!getUserInfo.action";

	private McUser() {
	}

	/** Logs the user in as LoginUI does and opens the personal centre, waiting until it shows the user's info. */
	static CentreUI openCentre(String userId, String phone) {
		// the card home's background zooms forever: frames come only as the clock moves on (Screens.waitFor)
		ShadowChoreographer.setPaused(true);
		StubServer server = StubServer.start();
		PreferencesManager pm = new PreferencesManager(RuntimeEnvironment.getApplication());
		pm.setUserNewId(userId);
		pm.saveUserCentreName(userId, phone);
		pm.setUserNewPhone(phone);
		int asked = server.received(USER_INFO).size();
		CentreUI centre = Screens.open(new Intent(RuntimeEnvironment.getApplication(), CentreUI.class));
		// the user info shown: the member card's level
		TextView level = (TextView) centre.findViewById(R.id.membership_card_privilege_tv);
		Screens.waitFor(() -> server.received(USER_INFO).size() > asked && level.getText().length() > 0);
		return centre;
	}

	/** Each history row as the list's adapter draws it: its shown texts. */
	static List<List<String>> rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listView);
		List<List<String>> out = new ArrayList<List<String>>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			out.add(Screens.texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	/** The user scrolls a list down to its end. */
	static void scrollToEnd(ListView list) {
		for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight());
		}
	}

	/** The last request the stand-in received on a path. */
	static StubServer.Req last(String path) {
		java.util.List<StubServer.Req> all = StubServer.start().received(path);
		return all.get(all.size() - 1);
	}

	/** The stand-in's member record of a user. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> member(String userId) {
		return (Map<String, Object>) StubServer.start().store.map("mcMembers").get(userId);
	}

	/** The captcha the stand-in sent to a phone, as the user reads it. */
	static String captchaSent(String phone, int operType) {
		return (String) StubServer.start().store.map("mcCaptchas").get(phone + "/" + operType);
	}
}
