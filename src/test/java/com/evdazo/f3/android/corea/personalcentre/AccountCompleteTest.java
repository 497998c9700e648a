package com.evdazo.f3.android.corea.personalcentre;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.personalcentre.accountcomplete.AccountCompleteUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

/** An old user without a password (OldUserTipsToSetPassword -> AccountCompleteUI and its four pages). */
@RunWith(RobolectricTestRunner.class)
public class AccountCompleteTest {

	@Before
	public void server() {
		StubServer.start();
	}

	/** The tips screen of an old user, then "立即设置" opens the account completion. */
	static Activity complete(String id, String phone) {
		Pc.thirdPartyUser(id, phone).put("HasPhone", 0);
		Activity tips = Screens.open(new Intent(RuntimeEnvironment.getApplication(), OldUserTipsToSetPassword.class));
		assertEquals(phone, CentreUITest.text(tips, R.id.phoneTv));
		UserInfoUITest.find(tips.getWindow().getDecorView(), "立即设置").performClick();
		Intent next = Screens.nextStarted();
		assertEquals(AccountCompleteUI.class.getName(), next.getComponent().getClassName());
		Activity ui = Screens.open(next);
		Screens.waitFor(() -> ui.findViewById(R.id.account_complete_bind_submit_Btn) != null);
		return ui;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void bindAnExistingAccount() {
		Activity ui = complete("o1", "13900000191");
		type(ui, R.id.account_complete_phone_et, "13800000000");
		type(ui, R.id.account_complete_psd_et, "wrong");
		ui.findViewById(R.id.account_complete_bind_submit_Btn).performClick();
		Screens.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(ui, R.id.account_complete_psd_et, "123456");
		ui.findViewById(R.id.account_complete_bind_submit_Btn).performClick();
		Screens.waitFor(ui::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());
		assertEquals("o1", Pc.last("/app/app_terminal_login!login.action").param("UserId"));
		PreferencesManager p = new PreferencesManager(ui);
		assertEquals("u1", p.getUserNewId());
		assertEquals("13800000000", p.getUserNewPhone());
	}

	@Test
	public void leavingBeforeTheBindAnswerKeepsTheAccountAndDoesNotCrash() {
		Pc.thirdPartyUser("o4", "13900000195");
		ActivityController<AccountCompleteUI> c = Robolectric.buildActivity(AccountCompleteUI.class).setup();
		Activity ui = c.get();
		type(ui, R.id.account_complete_phone_et, "13800000000");
		type(ui, R.id.account_complete_psd_et, "123456");
		ui.findViewById(R.id.account_complete_bind_submit_Btn).performClick();
		c.pause().stop().destroy(); // back pressed before the answer
		Screens.waitFor(() -> "u1".equals(new PreferencesManager(ui).getUserNewId()));
	}

	@Test
	public void registerANewPhoneByVerificationCode() {
		Activity ui = complete("o2", "13900000193");
		ui.findViewById(R.id.account_complete_register_tv).performClick();
		Screens.waitFor(() -> ui.findViewById(R.id.account_complete_getvertify_bt) != null);

		type(ui, R.id.account_complete_input_phone_et, "13800000000");
		ui.findViewById(R.id.account_complete_getvertify_bt).performClick();
		Screens.waitFor(() -> ui.findViewById(R.id.account_complete_goto_register_tv).getVisibility() == View.VISIBLE);
		assertEquals("该号码已注册", ShadowToast.getTextOfLatestToast());

		type(ui, R.id.account_complete_input_phone_et, "13900000194");
		ui.findViewById(R.id.account_complete_getvertify_bt).performClick();
		Screens.waitFor(() -> ui.findViewById(R.id.account_complete_submit_code_bt) != null);
		assertEquals("13900000194", CentreUITest.text(ui, R.id.account_complete_register_phone_tv));
		type(ui, R.id.register_code_inputEt, Pc.captcha("13900000194"));
		ui.findViewById(R.id.account_complete_submit_code_bt).performClick();
		Screens.waitFor(() -> ui.findViewById(R.id.account_complete_register_bt) != null);

		type(ui, R.id.acount_complete_register_psdEdt, "oldpw2");
		ui.findViewById(R.id.account_complete_register_bt).performClick();
		Screens.waitFor(ui::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());
		Map<String, Object> me = Pc.user("o2");
		assertEquals("13900000194", me.get("Msisdn"));
		assertEquals("oldpw2", me.get("Password"));
		assertEquals("o2", new PreferencesManager(ui).getUserNewId());
	}
}
