package com.evdazo.f3.android.corea.personalcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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

/** Logging in with phone and password on LoginUI. */
@RunWith(RobolectricTestRunner.class)
public class LoginUITest {

	@Before
	public void server() {
		StubServer.start();
	}

	@Test
	public void loginStoresTheUserAndReturnsToTheCaller() {
		Activity login = Screens.logIn("13800000000", "123456");

		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		PreferencesManager p = new PreferencesManager(login);
		assertEquals("u1", p.getUserNewId());
		assertEquals("13800000000", p.getUserNewPhone());
		assertEquals("小明", p.getUserCentreName("u1"));
		assertEquals("123456", Pc.last("/app/app_terminal_login!login.action").param("Password"));
	}

	@Test
	public void wrongOrEmptyFieldsAreRefusedWithTheirToasts() {
		Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginUI.class));

		type(login, "", "");
		login.findViewById(R.id.loginBtn).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(login, "12345", "");
		login.findViewById(R.id.loginBtn).performClick();
		assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
		type(login, "13800000000", "");
		login.findViewById(R.id.loginBtn).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		type(login, "13800000000", "wrong");
		login.findViewById(R.id.loginBtn).performClick();
		Screens.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!login.isFinishing());
		assertEquals("", new PreferencesManager(login).getUserNewId());
	}

	@Test
	public void loginWithoutACallerGoesToTheShell() {
		Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginUI.class));
		type(login, "13800000000", "123456");
		login.findViewById(R.id.loginBtn).performClick();
		Intent next = Screens.nextStarted();
		assertEquals("com.evdazo.f3.android.module.shelln.HomeUITest", next.getComponent().getClassName());
	}

	static void type(Activity a, String phone, String password) {
		((EditText) a.findViewById(R.id.nameEdt)).setText(phone);
		((EditText) a.findViewById(R.id.psdEdt)).setText(password);
	}
}
