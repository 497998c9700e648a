package com.evdazo.f3.android.corea.personalcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Third-party sign-in and binding through OathLoginManager (the QQ stand-in answers through its listeners). */
@RunWith(RobolectricTestRunner.class)
public class OathLoginTest {

	@Before
	public void server() {
		StubServer.start();
	}

	/** QQ login on LoginUI: the server's account for that open id becomes the logged-in user. */
	static Activity qqLogin() {
		// the QQ app key is the one the start's cloud config (GetClientParams) stores
		Screens.startApp();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginUI.class);
		intent.putExtra(LoginUI.NOTLOGINFLAG, LoginUI.LOGIN);
		Activity login = Screens.open(intent);
		login.findViewById(R.id.login_qq_iv).performClick();
		Screens.waitFor(login::isFinishing);
		return login;
	}

	@Test
	public void qqLoginLogsInTheAccountOfThatOpenId() {
		Activity login = qqLogin();

		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		StubServer.Req sent = Pc.last("/app/app_terminal_login!thirdPartLogin");
		assertEquals("7", sent.param("PlatformType"));
		Map<String, Object> account = Pc.byQq(sent.param("OpenId"));
		PreferencesManager p = new PreferencesManager(login);
		assertEquals(account.get("UserId"), p.getUserNewId());
		assertEquals(account.get("Msisdn"), p.getUserNewPhone());
	}

	/** The account's name is kept under the id of the account that logged in. */
	@Test
	public void qqLoginKeepsTheNameUnderTheNewAccount() {
		Activity login = qqLogin();

		Map<String, Object> account = Pc.byQq(Pc.last("/app/app_terminal_login!thirdPartLogin").param("OpenId"));
		PreferencesManager p = new PreferencesManager(login);
		assertEquals(account.get("Name"), p.getUserCentreName(p.getUserNewId()));
	}

	@Test
	public void bindingAQqIdBoundElsewhereAsksFirstThenMovesIt() {
		qqLogin();
		String openId = Pc.last("/app/app_terminal_login!thirdPartLogin").param("OpenId");
		Map<String, Object> other = Pc.byQq(openId);
		// then the phone user logs in on LoginUI
		Map<String, Object> me = Pc.user("u1");
		me.put("qq_openid", "");
		Screens.logIn("13800000000", "123456");
		PreferencesManager p = new PreferencesManager(RuntimeEnvironment.getApplication());
		p.setLastSignInTime(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_YEAR)); // signed in today already

		Activity account = tapQqOnTheAccountScreen();

		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("false", Pc.last("/app/app_terminal_login!thirdPartBind").param("isConfirmBindOpenId"));
		assertEquals("", me.get("qq_openid"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		String bound = account.getString(R.string.qq_login_success);
		Screens.waitFor(() -> bound.equals(ShadowToast.getTextOfLatestToast()));
		Screens.waitFor(() -> bound.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("true", Pc.last("/app/app_terminal_login!thirdPartBind").param("isConfirmBindOpenId"));
		assertEquals(openId, me.get("qq_openid"));
		assertEquals("", other.get("qq_openid"));
		assertEquals(account.getString(R.string.aaccount_is_bind),
				((TextView) account.findViewById(R.id.user_centre_qq_bind_tv)).getText().toString());
		assertNotNull(p.getUserNewId());
		assertTrue(!account.isFinishing());
	}

	/** Opens the account screen as the personal centre does and taps its QQ row once it holds its sign-in keys. */
	private static Activity tapQqOnTheAccountScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountManagerUI.class);
		intent.putExtra("have_bind_phone", 0);
		Activity account = Screens.open(intent);
		Screens.waitFor(() -> ReflectionHelpers.getField(account, "oathBean") != null); // a tap before its LoginAuthorize reply does nothing
		account.findViewById(R.id.qq_ll).performClick();
		return account;
	}

	/** A confirmed move is for that bind only: a later bind of an id bound elsewhere asks again. */
	@Test
	public void aLaterBindOfAnIdBoundElsewhereAsksAgain() {
		qqLogin();
		String openId = Pc.last("/app/app_terminal_login!thirdPartLogin").param("OpenId");
		// the id is bound to another account, not to the user
		Map<String, Object> me = Pc.user("u1");
		Map<String, Object> other = Pc.user("u1001");
		Pc.byQq(openId).put("qq_openid", "");
		other.put("qq_openid", openId);
		Object signIn = me.put("SignIn", 1); // signed in today already
		try {
			Screens.logIn("13800000000", "123456");
			Activity account = tapQqOnTheAccountScreen();
			Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Screens.waitFor(() -> openId.equals(me.get("qq_openid")));

			// the id is bound to the other account again, and the user binds it once more
			me.put("qq_openid", "");
			other.put("qq_openid", openId);
			int binds = StubServer.start().received("/app/app_terminal_login!thirdPartBind").size();
			account.findViewById(R.id.qq_ll).performClick();
			Screens.waitFor(() -> StubServer.start().received("/app/app_terminal_login!thirdPartBind").size() > binds);

			assertEquals("false", Pc.last("/app/app_terminal_login!thirdPartBind").param("isConfirmBindOpenId"));
			assertEquals(openId, other.get("qq_openid"));
			assertEquals("", me.get("qq_openid"));
		} finally {
			me.put("SignIn", signIn);
		}
	}

	/** Weibo's stand-in signs in, the Weibo platform gives the profile, and that account is logged in. */
	@Test
	public void weiboLoginLogsInTheAccountOfItsProfile() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginUI.class);
		intent.putExtra(LoginUI.NOTLOGINFLAG, LoginUI.LOGIN);
		Activity login = Screens.open(intent);
		login.findViewById(R.id.login_weibo_iv).performClick();
		Screens.waitFor(login::isFinishing);

		StubServer.Req sent = Pc.last("/app/app_terminal_login!thirdPartLogin");
		assertEquals("8", sent.param("PlatformType"));
		assertEquals("微博用户" + sent.param("OpenId"), sent.param("NickName"));
		assertTrue(new PreferencesManager(login).getUserNewId().length() > 0);
	}

	/** WeChat's stand-in answers through the app's WXEntryActivity; the code buys a token and the profile logs in. */
	@Test
	public void weChatLoginLogsInTheAccountOfItsProfile() {
		Screens.startApp();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginUI.class);
		intent.putExtra(LoginUI.NOTLOGINFLAG, LoginUI.LOGIN);
		Activity login = Screens.open(intent);
		login.findViewById(R.id.login_wechat_iv).performClick();
		Screens.open(Screens.nextStarted());
		Screens.waitFor(login::isFinishing);

		StubServer.Req sent = Pc.last("/app/app_terminal_login!thirdPartLogin");
		assertEquals("6", sent.param("PlatformType"));
		// the token is asked with the app id of the cloud config
		String account = String.valueOf(StubServer.start().store.map("appConfig").get("WeiXinDeveloperAccount"));
		assertEquals(account.split("\\|")[0], Pc.last("/sns/oauth2/access_token").param("appid"));
		assertTrue(sent.param("NickName").startsWith("微信用户"));
		assertTrue(new PreferencesManager(login).getUserNewId().length() > 0);
	}
}
