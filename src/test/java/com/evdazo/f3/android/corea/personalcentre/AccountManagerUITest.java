package com.evdazo.f3.android.corea.personalcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Account management (AccountManagerUI) from the personal centre: bound states and logging out. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerUITest {

	@Before
	public void server() {
		StubServer.start();
	}

	@Test
	public void boundStatesComeFromTheCentreAndLogOutShowsTheCentreLoggedOut() {
		java.util.Map<String, Object> me = Pc.thirdPartyUser("t7", "13900000107");
		me.put("HasPhone", 0);
		me.put("sina_openid", "wb-7");
		Activity centre = CentreUITest.loggedInCentre();
		centre.findViewById(R.id.accountManager).performClick();
		Screens.finishForResult(centre, account -> {
			assertEquals(account.getString(R.string.aaccount_is_bind), CentreUITest.text(account, R.id.user_centre_qq_bind_tv));
			assertEquals(account.getString(R.string.aaccount_is_bind), CentreUITest.text(account, R.id.user_centre_sina_bind_tv));
			assertEquals(account.getString(R.string.aaccount_not_bind), CentreUITest.text(account, R.id.user_centre_wechat_bind_tv));
			assertEquals("13900000107", CentreUITest.text(account, R.id.phone));
			assertEquals(View.VISIBLE, account.findViewById(R.id.already_complete_user_info_ll).getVisibility());
			account.findViewById(R.id.account_logout_btn).performClick();
		});

		assertEquals("已退出", ShadowToast.getTextOfLatestToast());
		assertEquals("t7", Pc.last("/app/app_terminal_login!logout.action").param("UserId"));
		PreferencesManager p = new PreferencesManager(centre);
		assertEquals("", p.getUserNewId());
		assertEquals("", p.getUserNewPhone());
		Screens.waitFor(() -> centre.findViewById(R.id.regis_login_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, centre.findViewById(R.id.loginedLayout).getVisibility());
		assertTrue(!centre.isFinishing());
	}
}
