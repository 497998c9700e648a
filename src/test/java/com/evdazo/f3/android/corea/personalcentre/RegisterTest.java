package com.evdazo.f3.android.corea.personalcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

/** Register in two steps (ResigerUI, ResigerUI_Confirm), then log in; reset and change the password the same way. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void server() {
		StubServer.start();
	}

	/** Step 1: the phone gets a captcha, which is typed in and checked. */
	static void captchaStep(Activity step1, String phone) {
		((EditText) step1.findViewById(R.id.phoneEdt)).setText(phone);
		step1.findViewById(R.id.getCodeBtn).performClick();
		Screens.waitFor(() -> Pc.captcha(phone) != null);
		((EditText) step1.findViewById(R.id.verifyCodeEdt)).setText(Pc.captcha(phone));
		step1.findViewById(R.id.confirmBtn).performClick();
	}

	static void passwords(Activity step2, String password, String again) {
		((EditText) step2.findViewById(R.id.psd)).setText(password);
		((EditText) step2.findViewById(R.id.psd_again)).setText(again);
	}

	static Activity openLogin() {
		return Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginUI.class));
	}

	@Test
	public void registerThenLogInWithTheNewAccount() {
		Activity login = openLogin();
		login.findViewById(R.id.newUser).performClick();
		Activity step1 = Screens.open(Screens.nextStarted());
		captchaStep(step1, "13900000001");
		Activity step2 = Screens.open(Screens.nextStarted());
		assertEquals("注册", ((android.widget.TextView) step2.findViewById(R.id.content_tv_title)).getText().toString());
		passwords(step2, "abc123", "abc123");
		((EditText) step2.findViewById(R.id.et_nick_name)).setText("阿新");
		step2.findViewById(R.id.registBtn).performClick();

		assertEquals("com.evdazo.f3.android.module.shelln.HomeUITest", Screens.nextStarted().getComponent().getClassName());
		PreferencesManager p = new PreferencesManager(step2);
		String id = p.getUserNewId();
		assertEquals("13900000001", Pc.user(id).get("Msisdn"));
		assertEquals("阿新", p.getUserCentreName(id));

		p.setUserNewId("");
		Activity again = openLogin();
		LoginUITest.type(again, "13900000001", "abc123");
		again.findViewById(R.id.loginBtn).performClick();
		Screens.nextStarted();
		assertEquals(id, p.getUserNewId());
	}

	@Test
	public void registerRefusesAWrongCaptchaAUsedPhoneUnequalPasswordsAndNoNickname() {
		openLogin().findViewById(R.id.newUser).performClick();
		Activity step1 = Screens.open(Screens.nextStarted());
		((EditText) step1.findViewById(R.id.phoneEdt)).setText("13800000000");
		step1.findViewById(R.id.getCodeBtn).performClick();
		Screens.waitFor(() -> "该号码已注册".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) step1.findViewById(R.id.phoneEdt)).setText("13900000002");
		step1.findViewById(R.id.getCodeBtn).performClick();
		Screens.waitFor(() -> Pc.captcha("13900000002") != null);
		((EditText) step1.findViewById(R.id.verifyCodeEdt)).setText("0000");
		step1.findViewById(R.id.confirmBtn).performClick();
		Screens.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		((EditText) step1.findViewById(R.id.verifyCodeEdt)).setText(Pc.captcha("13900000002"));
		step1.findViewById(R.id.confirmBtn).performClick();
		Activity step2 = Screens.open(Screens.nextStarted());
		passwords(step2, "abc123", "abc124");
		step2.findViewById(R.id.registBtn).performClick();
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		passwords(step2, "abc123", "abc123");
		step2.findViewById(R.id.registBtn).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		assertTrue(Pc.last("/app/app_terminal_login!register.action") == null
				|| !"13900000002".equals(Pc.last("/app/app_terminal_login!register.action").param("Msisdn")));
	}

	/** Without the user agreement ticked there is no registration. */
	@Test
	public void registerNeedsTheAgreement() {
		openLogin().findViewById(R.id.newUser).performClick();
		Activity step1 = Screens.open(Screens.nextStarted());
		captchaStep(step1, "13900000003");
		Activity step2 = Screens.open(Screens.nextStarted());
		passwords(step2, "abc123", "abc123");
		((EditText) step2.findViewById(R.id.et_nick_name)).setText("阿三");
		((android.widget.CheckBox) step2.findViewById(R.id.nextCheck)).setChecked(false);
		step2.findViewById(R.id.registBtn).performClick();

		assertEquals("请阅读并同意《用户协议》", ShadowToast.getTextOfLatestToast());
		assertTrue(Pc.last("/app/app_terminal_login!register.action") == null
				|| !"13900000003".equals(Pc.last("/app/app_terminal_login!register.action").param("Msisdn")));
	}

	@Test
	public void resetPasswordFromLoginThenLogInWithTheNewOne() {
		Activity login = openLogin();
		login.findViewById(R.id.getPassword).performClick();
		Activity step1 = Screens.open(Screens.nextStarted());
		captchaStep(step1, "13800000000");
		Intent toStep2 = Screens.nextStarted();
		Activity step2 = Screens.open(toStep2);
		passwords(step2, "newpass1", "newpass1");
		step2.findViewById(R.id.registBtn).performClick();
		Screens.waitFor(step2::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(step2).getResultCode());
		shadowOf(step1).receiveResult(toStep2, Activity.RESULT_OK, null);
		assertTrue(step1.isFinishing());

		LoginUITest.type(login, "13800000000", "newpass1");
		login.findViewById(R.id.loginBtn).performClick();
		Screens.nextStarted();
		assertEquals("u1", new PreferencesManager(login).getUserNewId());
		Pc.user("u1").put("Password", "123456");
	}

	@Test
	public void changePasswordFromAccountManagementUsesTheBoundPhone() {
		PreferencesManager p = new PreferencesManager(RuntimeEnvironment.getApplication());
		p.setUserNewId("u1");
		p.setUserNewPhone("13800000000");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountManagerUI.class);
		intent.putExtra("have_bind_phone", 0);
		Activity account = Screens.open(intent);
		account.findViewById(R.id.changePSdLayout).performClick();
		Activity step1 = Screens.open(Screens.nextStarted());
		EditText phone = (EditText) step1.findViewById(R.id.phoneEdt);
		assertEquals("13800000000", phone.getText().toString());
		assertFalse(phone.isEnabled());

		captchaStep(step1, "13800000000");
		Activity step2 = Screens.open(Screens.nextStarted());
		passwords(step2, "changed9", "changed9");
		step2.findViewById(R.id.registBtn).performClick();
		Screens.waitFor(step2::isFinishing);
		assertEquals("changed9", Pc.user("u1").get("Password"));
		Pc.user("u1").put("Password", "123456");
	}
}
