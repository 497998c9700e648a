package com.evdazo.f3.android.corea.personalcentre;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipCardUI;
import com.evdazo.f3.android.corea.ui.SettingAboutUI;
import com.evdazo.f3.android.corea.ui.SettingAdviceUI;
import com.evdazo.f3.android.module.pushcentre.InboxIconUI;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The personal centre (CentreUI): logged out, logging in from it, the logged-in header and each row's screen. */
@RunWith(RobolectricTestRunner.class)
public class CentreUITest {

	@Before
	public void server() {
		StubServer.start();
		// the seeded user as the checks below expect it, whatever an earlier test's daily sign-in did
		Pc.user("u1").put("SignIn", 0);
		Pc.user("u1").put("PointNum", "120");
	}

	static Activity centre() {
		return Screens.open(new Intent(RuntimeEnvironment.getApplication(), CentreUI.class));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The centre of a logged-in user once its user info and points came back. */
	static Activity loggedInCentre() {
		Activity centre = centre();
		Screens.waitFor(() -> "120".equals(text(centre, R.id.point_tv)) && !text(centre, R.id.userName).isEmpty());
		return centre;
	}

	@Test
	public void loggedOutCentreLogsInAndShowsTheUser() {
		Activity centre = centre();
		assertEquals(View.VISIBLE, centre.findViewById(R.id.regis_login_layout).getVisibility());
		assertEquals(View.GONE, centre.findViewById(R.id.loginedLayout).getVisibility());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.registTv).getVisibility());
		assertEquals("0.00", text(centre, R.id.balance_tv));

		centre.findViewById(R.id.loginBtn).performClick();
		Screens.finishForResult(centre, login -> {
			assertEquals("login", login.getIntent().getStringExtra(LoginUI.NOTLOGINFLAG));
			LoginUITest.type(login, "13800000000", "123456");
			login.findViewById(R.id.loginBtn).performClick();
		});

		Screens.waitFor(() -> "小明".equals(text(centre, R.id.userName)) && "120".equals(text(centre, R.id.point_tv)));
		assertEquals(View.GONE, centre.findViewById(R.id.regis_login_layout).getVisibility());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.loginedLayout).getVisibility());
		assertEquals("8.50", text(centre, R.id.balance_tv));
		assertEquals("天天向上", text(centre, R.id.tv_signature));
		assertEquals("VIP1", text(centre, R.id.membership_card_privilege_tv));
		// not signed in today: the sign-in button shows
		assertEquals(View.VISIBLE, centre.findViewById(R.id.signInBtn).getVisibility());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.singnInBtnLayout).getVisibility());
	}

	@Test
	public void signedInTodayShowsSignedAndTheVersion() {
		Pc.user("u1").put("SignIn", 1);
		try {
			Pc.login("u1", "13800000000");
			Activity centre = loggedInCentre();
			Screens.waitFor(() -> centre.findViewById(R.id.already_sign_tv).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, centre.findViewById(R.id.signInBtn).getVisibility());
			assertEquals(centre.getString(R.string.usercenre_login_signed), text(centre, R.id.already_sign_tv));
			assertEquals(true, text(centre, R.id.version_count_tv).startsWith("v"));
		} finally {
			Pc.user("u1").put("SignIn", 0);
		}
	}

	@Test
	public void eachRowOpensItsScreen() {
		Pc.login("u1", "13800000000");
		Activity centre = loggedInCentre();

		centre.findViewById(R.id.headPhoto).performClick();
		assertEquals(UserInfoUI.class.getName(), Screens.nextStarted().getComponent().getClassName());
		centre.findViewById(R.id.accountManager).performClick();
		Intent account = Screens.nextStarted();
		assertEquals(AccountManagerUI.class.getName(), account.getComponent().getClassName());
		assertEquals(0, account.getIntExtra("have_bind_phone", -1));
		centre.findViewById(R.id.notificationLayout).performClick();
		Intent settings = Screens.nextStarted();
		assertEquals(NotifySettingUI.class.getName(), settings.getComponent().getClassName());
		assertEquals(0, settings.getIntExtra("phonePublic", -1));
		centre.findViewById(R.id.membership_card_rl).performClick();
		Intent card = Screens.nextStarted();
		assertEquals(MemberShipCardUI.class.getName(), card.getComponent().getClassName());
		assertEquals("120", card.getStringExtra("point"));
		centre.findViewById(R.id.messageNotify).performClick();
		assertEquals(InboxIconUI.class.getName(), Screens.nextStarted().getComponent().getClassName());
		centre.findViewById(R.id.feedbackLayout).performClick();
		assertEquals(SettingAdviceUI.class.getName(), Screens.nextStarted().getComponent().getClassName());
		centre.findViewById(R.id.aboutUsLayout).performClick();
		Intent about = Screens.nextStarted();
		assertEquals(SettingAboutUI.class.getName(), about.getComponent().getClassName());
		assertEquals(centre.getString(R.string.setting_about), about.getStringExtra("aboutUrl"));
		centre.findViewById(R.id.centre_btn_exit).performClick();
		assertEquals(true, centre.isFinishing());
	}

	@Test
	public void aThirdPartyAccountBindsAPhoneBeforeItsMemberCard() {
		Pc.thirdPartyUser("t5", "40000000105");
		Activity centre = centre();
		Screens.waitFor(() -> "QQ用户".equals(text(centre, R.id.userName)));
		centre.findViewById(R.id.membership_card_rl).performClick();
		Intent bind = Screens.nextStarted();
		assertEquals(BindUserPhoneUI.class.getName(), bind.getComponent().getClassName());
		assertEquals(true, bind.getBooleanExtra("isFromCenterUI", false));
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theUnreadDotFollowsTheInboxUnreadCount() {
		Pc.thirdPartyUser("t51", "13900000151").put("HasPhone", 0);
		Activity centre = loggedInCentre();
		Screens.waitFor(() -> centre.findViewById(R.id.iv_messageNotifyDot).getVisibility() == View.VISIBLE);
		assertEquals("13900000151", Pc.last("/sys/notice/message/unread").param("msisdn"));

		java.util.List<Object> read = StubServer.start().store.list("read:13900000151");
		for (Object m : StubServer.start().store.list("messages")) {
			read.add(((java.util.Map<String, Object>) m).get("msgId"));
		}
		Activity again = loggedInCentre();
		Screens.waitFor(() -> again.findViewById(R.id.iv_messageNotifyDot).getVisibility() == View.GONE);
	}

	@Test
	public void theHeadIconOnTheHomeTitleBarOpensTheCentre() {
		Activity home = Screens.current(Screens.startApp());
		home.findViewById(R.id.headPhoto_entre).performClick();
		Intent next = Screens.nextStarted();
		assertEquals(CentreUI.class.getName(), next.getComponent().getClassName());
		Activity centre = Screens.open(next);
		assertEquals(View.VISIBLE, centre.findViewById(R.id.regis_login_layout).getVisibility());
	}
}
