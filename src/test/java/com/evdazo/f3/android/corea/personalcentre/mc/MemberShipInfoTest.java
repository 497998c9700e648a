package com.evdazo.f3.android.corea.personalcentre.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.personalcentre.CentreUI;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Member info, opened from the card home's info tile: name change and the pay password in two steps. */
@RunWith(RobolectricTestRunner.class)
public class MemberShipInfoTest {

	private static MemberShipInfoUI openInfo(String userId, String phone, String cardNo) {
		CentreUI centre = McUser.openCentre(userId, phone);
		centre.findViewById(R.id.membership_card_rl).performClick();
		MemberShipCardUI card = Screens.open(Screens.nextStarted());
		Screens.waitFor(() -> text(card, R.id.card_NO_tv).equals("NO." + cardNo));
		card.findViewById(R.id.membership_card_info_rl).performClick();
		Intent intent = Screens.nextStarted();
		assertEquals(MemberShipInfoUI.class.getName(), intent.getComponent().getClassName());
		return Screens.open(intent);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void memberInfoChangesTheNameAndSetsThePayPasswordInTwoSteps() {
		MemberShipInfoUI info = openInfo("u1002", "13800002222", "6905280002");
		Screens.waitFor(() -> text(info, R.id.card_NO_tv).equals("6905280002"));
		assertEquals("李丽", text(info, R.id.name_et));
		assertEquals("13800002222", text(info, R.id.phone_et));
		assertEquals("修改支付密码", text(info, R.id.pwd_security_hint_tv));

		info.findViewById(R.id.name_rl).performClick();
		Screens.finishForResult(info, name -> {
			EditText field = (EditText) name.findViewById(R.id.updateEdt);
			assertEquals("李丽", field.getText().toString());
			field.setText("李丽华");
			name.findViewById(R.id.btn_top_right).performClick();
		});
		assertEquals("李丽华", text(info, R.id.name_et));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("李丽华", McUser.member("u1002").get("memberName"));

		info.findViewById(R.id.pwd_rl).performClick();
		Screens.finishForResult(info, step1 -> {
			assertEquals("13800002222", text(step1, R.id.phone_tv));
			step1.findViewById(R.id.get_captcha_btn).performClick();
			Screens.waitFor(() -> McUser.captchaSent("13800002222", 5) != null);
			((EditText) step1.findViewById(R.id.captcha_et)).setText(McUser.captchaSent("13800002222", 5));
			step1.findViewById(R.id.bottom_btn).performClick();
			Screens.finishForResult(step1, step2 -> {
				((EditText) step2.findViewById(R.id.pwd_et)).setText("246810");
				((EditText) step2.findViewById(R.id.pwd_confirm_et)).setText("246810");
				step2.findViewById(R.id.bottom_btn).performClick();
			});
		});
		// the info reloads: the pay password is now set
		Screens.waitFor(() -> text(info, R.id.pwd_security_hint_tv).isEmpty());
		String body = McUser.last("/app/mc_member!savePayPassword").body;
		assertFalse(body.contains("246810"));
		assertEquals(body, McUser.member("u1002").get("payPassword"));
	}

	@Test
	public void anEmptyNameIsRefusedAndAPayPasswordWithoutACaptchaAskedIsRefused() {
		MemberShipInfoUI info = openInfo("u1001", "13800001111", "6905280001");
		Screens.waitFor(() -> text(info, R.id.card_NO_tv).equals("6905280001"));
		assertEquals("", text(info, R.id.pwd_security_hint_tv));

		info.findViewById(R.id.name_rl).performClick();
		MemberShipSetNameUI name = Screens.open(Screens.nextStarted());
		int saves = StubServer.start().received("/app/mc_member!saveMemberName").size();
		((EditText) name.findViewById(R.id.updateEdt)).setText("");
		name.findViewById(R.id.btn_top_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		assertFalse(name.isFinishing());
		assertEquals(saves, StubServer.start().received("/app/mc_member!saveMemberName").size());

		info.findViewById(R.id.pwd_rl).performClick();
		MemberShipSetPayPwdUI step1 = Screens.open(Screens.nextStarted());
		step1.findViewById(R.id.bottom_btn).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// a code typed without asking one: the server refuses the password
		((EditText) step1.findViewById(R.id.captcha_et)).setText("123456");
		step1.findViewById(R.id.bottom_btn).performClick();
		MemberShipSetPayPwd2UI step2 = Screens.open(Screens.nextStarted());
		((EditText) step2.findViewById(R.id.pwd_et)).setText("111111");
		((EditText) step2.findViewById(R.id.pwd_confirm_et)).setText("111111");
		step2.findViewById(R.id.bottom_btn).performClick();
		Screens.waitFor(() -> "请先获取验证码".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(step2.isFinishing());
	}
}
