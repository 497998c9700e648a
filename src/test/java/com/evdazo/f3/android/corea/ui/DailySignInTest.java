package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.personalcentre.ChangePhoneUI;
import com.evdazo.f3.android.corea.personalcentre.ResigerUI;
import com.evdazo.f3.android.module.covera.CoverAHomePager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/** Daily sign-in of the UI base: the second screen a logged-in user opens signs in once a day. */
@RunWith(RobolectricTestRunner.class)
public class DailySignInTest {

	private static final String IS_SIGNED = "/app/app_terminal_user!isSignInToday";
	private static final String USER_INFO = "/app/app_terminal_user!getUserInfo.action";

	/** The UI base's sign-in counters as the program starts them (they are static and outlive a test's program). */
	@Before
	public void programStart() throws Exception {
		StubServer.start();
		setStatic("SignIning", false);
		setStatic("SignIningIgnoreCount", 1);
	}

	private static void setStatic(String name, Object value) throws Exception {
		Field f = UI.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> user(String id, String phone) {
		Map<String, Object> users = StubServer.start().store.map("pcUsers");
		Map<String, Object> u = new LinkedHashMap<String, Object>((Map<String, Object>) users.get("u1"));
		u.put("UserId", id);
		u.put("Msisdn", phone);
		u.put("SignIn", 0);
		u.put("SignDays", 2);
		u.put("PointNum", "50");
		users.put(id, u);
		PreferencesManager p = new PreferencesManager(RuntimeEnvironment.getApplication());
		p.setUserNewId(id);
		p.setUserNewPhone(phone);
		return u;
	}

	private static Activity open(Class<?> c) {
		return Screens.open(new Intent(RuntimeEnvironment.getApplication(), c));
	}

	@Test
	public void theSecondScreenSignsInAndShowsThePointsOnceADay() {
		Map<String, Object> me = user("s10", "13900000110");
		open(ResigerUI.class);
		int asked = StubServer.start().received(IS_SIGNED).size();

		open(ChangePhoneUI.class);
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogSignPoint && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("积分 +5", ((TextView) dialog.findViewById(R.id.tv_sign_point)).getText().toString());
		assertEquals("已经签到3天", ((TextView) dialog.findViewById(R.id.tv_sign_alreday_sign_day)).getText().toString());
		assertEquals("再连续签到4天可获得积分奖励", ((TextView) dialog.findViewById(R.id.tv_sign_continue_day)).getText().toString());
		assertEquals(asked + 1, StubServer.start().received(IS_SIGNED).size());
		assertEquals(1, me.get("SignIn"));
		assertEquals("55", me.get("PointNum"));

		// the same day, later screens do not ask again
		dialog.dismiss();
		open(ResigerUI.class);
		Screens.waitFor(() -> true);
		assertEquals(asked + 1, StubServer.start().received(IS_SIGNED).size());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theCoverLeavesTheDaysSignInToTheNextScreen() {
		user("s11", "13900000111");
		new PreferencesManager(RuntimeEnvironment.getApplication()).setIsFirstUseApp(false);
		open(ResigerUI.class);
		int info = StubServer.start().received(USER_INFO).size();
		open(CoverAHomePager.class);
		Screens.waitFor(() -> StubServer.start().received(USER_INFO).size() > info);
		long answered = System.currentTimeMillis() + 1000;
		Screens.waitFor(() -> System.currentTimeMillis() > answered);
		int asked = StubServer.start().received(IS_SIGNED).size();

		open(ChangePhoneUI.class);
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogSignPoint && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(asked + 1, StubServer.start().received(IS_SIGNED).size());
	}
}
