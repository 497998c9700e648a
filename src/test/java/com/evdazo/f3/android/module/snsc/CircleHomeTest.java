package com.evdazo.f3.android.module.snsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.snsc.ui.YYCircleHomeUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The circle tab of the home: my circles, local then fresh; a blacklisted user. */
@RunWith(RobolectricTestRunner.class)
public class CircleHomeTest {

	// the stand-in server keeps its users across tests: each test logs in with a phone of its own
	private static int users;

	/** Logs in as LoginUI stores a user; a null phone takes a new one. */
	public static String logIn(String phone) {
		users++;
		if (phone == null) {
			phone = "1392222" + String.format("%04d", users);
		}
		PreferencesManager manager = new PreferencesManager(RuntimeEnvironment.getApplication());
		manager.setUserNewId("u" + phone);
		manager.setUserNewPhone(phone);
		return phone;
	}

	/** The circle tab of the started app, its list filled from the server. */
	public static Activity openCircleTab() {
		Activity shell = Screens.startApp();
		((ViewGroup) shell.findViewById(R.id.home_bottom_layout)).getChildAt(2).performClick();
		Screens.waitFor(() -> Screens.current(shell) instanceof YYCircleHomeUI);
		return Screens.current(shell);
	}

	public static ListView circles(Activity home) {
		return ((PullToRefreshListView) home.findViewById(R.id.pullable_scroll)).getRefreshableView();
	}

	static YYCircle circleAt(ListView list, int i) {
		return (YYCircle) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	@Test
	public void circleTabListsMyCirclesFromTheServer() {
		StubServer server = StubServer.start();
		String phone = logIn(null);
		Activity home = openCircleTab();
		ListView list = circles(home);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
				&& !server.received("/SNSC/api/GetUserByUID").isEmpty());
		// only the default circle is mine; the others are offered below
		assertEquals("企业大家庭", circleAt(list, 0).getCname());
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertTrue(Screens.texts(home.getWindow().getDecorView()).contains("企业大家庭"));
		StubServer.Req asked = server.received("/SNSC/api/GetCirclesList").get(server.received("/SNSC/api/GetCirclesList").size() - 1);
		assertEquals(phone, asked.param("Msisdn"));
	}

	@Test
	public void aBlacklistedUserIsToldSoOnOpeningACircle() {
		StubServer server = StubServer.start();
		int asked = server.received("/SNSC/api/GetUserByUID").size();
		logIn("13911119999");
		Activity home = openCircleTab();
		ListView list = circles(home);
		Screens.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
		// the first opening learns the user's id with the circles; a pull down asks for the user's state with it
		((PullToRefreshListView) home.findViewById(R.id.pullable_scroll)).getOnRefreshListener().onRefresh();
		Screens.waitFor(() -> server.received("/SNSC/api/GetUserByUID").size() > asked + 1);
		// the user's state comes on its own call: the user taps the circle until its answer is in
		Screens.waitFor(() -> {
			View row = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.ll);
			row.performClick();
			return ShadowToast.getTextOfLatestToast() != null;
		});
		assertEquals("您已被加入黑名单", ShadowToast.getTextOfLatestToast());
		// a tap before the state was in may have opened the circle; with the state known, a tap opens nothing
		org.robolectric.Shadows.shadowOf(home).clearNextStartedActivities();
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.ll).performClick();
		assertEquals(null, org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity());
	}
}
