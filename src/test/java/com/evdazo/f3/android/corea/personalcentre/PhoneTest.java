package com.evdazo.f3.android.corea.personalcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Phones: complete a missing phone, bind a real phone to a third-party account, change the bound phone. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

	@Before
	public void server() {
		StubServer.start();
	}

	static Activity accountManager(int haveBindPhone) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountManagerUI.class);
		intent.putExtra("have_bind_phone", haveBindPhone);
		return Screens.open(intent);
	}

	static void getCode(Activity a, int phoneId, String phone) {
		((EditText) a.findViewById(phoneId)).setText(phone);
		a.findViewById(R.id.getCodeBtn).performClick();
	}

	@Test
	public void completeAPhoneWithAPassword() {
		Map<String, Object> me = Pc.thirdPartyUser("t1", "40000000101");
		Activity account = accountManager(1);
		assertEquals(View.VISIBLE, account.findViewById(R.id.complete_user_info_ll).getVisibility());
		account.findViewById(R.id.complete_user_info_two_Rl).performClick();
		Activity bind = Screens.open(Screens.nextStarted());
		assertEquals("完善手机号", ((TextView) bind.findViewById(R.id.content_tv_title)).getText().toString());

		getCode(bind, R.id.phoneEdt, "13800000000");
		Screens.waitFor(() -> "该号码已被其他账号绑定".equals(ShadowToast.getTextOfLatestToast()));
		RegisterTest.captchaStep(bind, "13900000101");
		assertEquals("6", Pc.last("/app/app_terminal_login!getCaptcha.action").param("OperType"));
		Activity confirm = Screens.open(Screens.nextStarted());
		RegisterTest.passwords(confirm, "pw0101", "pw0101");
		confirm.findViewById(R.id.registBtn).performClick();

		Screens.waitFor(() -> confirm.isFinishing() && bind.isFinishing());
		assertEquals("13900000101", new PreferencesManager(account).getUserNewPhone());
		assertEquals("13900000101", me.get("Msisdn"));
		assertEquals("pw0101", me.get("Password"));
		// the account screen hears "bind_phone", reloads and now offers changing the phone
		Screens.waitFor(() -> account.findViewById(R.id.already_complete_user_info_ll).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, account.findViewById(R.id.complete_user_info_ll).getVisibility());
		assertEquals("13900000101", ((TextView) account.findViewById(R.id.phone)).getText().toString());
	}

	@Test
	public void bindARealPhoneFromThePersonalCentre() {
		Map<String, Object> me = Pc.thirdPartyUser("t2", "40000000102");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindUserPhoneUI.class);
		intent.putExtra("title_extrs", "绑定手机号码");
		intent.putExtra("opertype_extras", "1");
		intent.putExtra("isFromWebView", false);
		intent.putExtra("isScanBindPhone", false);
		intent.putExtra("isFromCenterUI", true);
		Activity bind = Screens.open(intent);

		getCode(bind, R.id.phoneEdt, "13900000102");
		Screens.waitFor(() -> Pc.captcha("13900000102") != null);
		assertEquals("1", Pc.last("/app/app_terminal_login!getCaptcha.action").param("OperType"));
		((EditText) bind.findViewById(R.id.verifyCodeEdt)).setText("0000");
		bind.findViewById(R.id.confirmBtn).performClick();
		Screens.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bind.isFinishing());

		((EditText) bind.findViewById(R.id.verifyCodeEdt)).setText(Pc.captcha("13900000102"));
		bind.findViewById(R.id.confirmBtn).performClick();
		Screens.waitFor(bind::isFinishing);
		assertEquals("绑定手机号码成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		assertEquals("13900000102", new PreferencesManager(bind).getUserNewPhone());
		assertEquals("13900000102", me.get("Msisdn"));
	}

	@Test
	public void changeTheBoundPhone() {
		Map<String, Object> me = Pc.thirdPartyUser("t3", "13900000103");
		me.put("HasPhone", 0);
		Activity account = accountManager(0);
		account.findViewById(R.id.changePhoneLayout).performClick();
		Intent toChange = Screens.nextStarted();
		Activity change = Screens.open(toChange);

		getCode(change, R.id.phoneEdt, "13900000103");
		assertEquals("当前手机号码已绑定,不能重复绑定", ShadowToast.getTextOfLatestToast());
		getCode(change, R.id.phoneEdt, "13900000104");
		Screens.waitFor(() -> Pc.captcha("13900000104") != null);
		((EditText) change.findViewById(R.id.verifyEdt)).setText(Pc.captcha("13900000104"));
		((CheckBox) change.findViewById(R.id.nextCheck)).setChecked(false);
		change.findViewById(R.id.submit).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请先阅读并同意"));
		((CheckBox) change.findViewById(R.id.nextCheck)).setChecked(true);
		change.findViewById(R.id.submit).performClick();

		Screens.waitFor(change::isFinishing);
		assertEquals("13900000104", me.get("Msisdn"));
		shadowOf(account).receiveResult(toChange, shadowOf(change).getResultCode(), null);
		assertEquals("13900000104", ((TextView) account.findViewById(R.id.phone)).getText().toString());
	}
}
