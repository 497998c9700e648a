package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.module.pushcentre.SettingUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings tab and the screens its items open: feedback, about, terms, SMS registration. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** As the legacy home's settings tab (plugId -3) starts it. */
	private SettingListUI openSettings() {
		Screens.startApp(); // the start unpacks the shell's home config that the list reads
		return Screens.open(new Intent(app, SettingListUI.class));
	}

	private static Intent clickItem(ListView list, int position) {
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		return Screens.nextStarted();
	}

	@After
	public void shippedConfig() {
		ClientConfig.Setting_ExtraUrlItems = "";
	}

	@Test
	public void eachSettingsItemDoesItsJob() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		ClientConfig.Setting_ExtraUrlItems = "会员须知:http://web.service.example/app/notice.html";
		SettingListUI ui = openSettings();
		ListView list = (ListView) ui.findViewById(R.id.list);
		assertEquals(6, list.getAdapter().getCount()); // the guide was just seen: no help item
		new PreferencesManager(app).savePreference("SHELL_SHOWHELP_VERSIONCODE", 24); // upgraded from version 24
		ui = Screens.open(new Intent(app, SettingListUI.class));
		list = (ListView) ui.findViewById(R.id.list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((SettingItem) list.getAdapter().getItem(i)).getName());
		}
		assertEquals(Arrays.asList("推荐好友", "问题建议", "检查更新", "查看帮助", "会员须知", "pushcentre", "关        于"), names);

		Intent sms = clickItem(list, 0);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(ui.getString(R.string.Setting_SMSRecommendMessage), sms.getStringExtra("sms_body"));
		assertEquals(SettingAdviceUI.class.getName(), clickItem(list, 1).getComponent().getClassName());
		assertEquals(SettingHelpUI.class.getName(), clickItem(list, 3).getComponent().getClassName());
		Intent extra = clickItem(list, 4);
		assertEquals(WebViewUI.class.getName(), extra.getComponent().getClassName());
		assertEquals("http://web.service.example/app/notice.html", extra.getStringExtra("url"));
		assertEquals("会员须知", extra.getStringExtra("title"));
		assertEquals(SettingUI.class.getName(), clickItem(list, 5).getComponent().getClassName());
		Intent about = clickItem(list, 6);
		assertEquals(SettingAboutUI.class.getName(), about.getComponent().getClassName());
		assertEquals(ui.getString(R.string.setting_about), about.getStringExtra("aboutUrl"));

		list.performItemClick(null, 2, 30);
		Screens.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("25", StubServer.start().received("/FrameworkA/CheckClientVersion").get(0).param("Version"));
	}

	@Test
	public void feedbackReachesTheServerWithTheUsersPhone() {
		Screens.logIn("13800000000", "123456");
		SettingAdviceUI ui = Screens.open(new Intent(app, SettingAdviceUI.class));

		((EditText) ui.findViewById(R.id.setting_advice)).setText("希望增加夜间模式");
		ui.findViewById(R.id.btn_top_right).performClick();
		Screens.waitFor(ui::isFinishing);

		assertEquals("提交成功，感谢您的参与！", ShadowToast.getTextOfLatestToast());
		List<StubServer.Req> sent = StubServer.start().received("/FrameworkA/SubmitAdviceToECECC");
		StubServer.Req req = sent.get(sent.size() - 1);
		assertEquals("希望增加夜间模式", req.param("Content"));
		assertEquals("13800000000", req.param("LoginMsisdn"));
	}

	@Test
	public void emptyOrEmojiOnlyFeedbackIsRefused() {
		StubServer server = StubServer.start();
		int before = server.received("/FrameworkA/SubmitAdviceToECECC").size();
		SettingAdviceUI ui = Screens.open(new Intent(app, SettingAdviceUI.class));
		EditText text = (EditText) ui.findViewById(R.id.setting_advice);

		text.setText("   ");
		ui.findViewById(R.id.btn_top_right).performClick();
		assertEquals("内容为空,请输入...", ShadowToast.getTextOfLatestToast());

		assertEquals(before, server.received("/FrameworkA/SubmitAdviceToECECC").size());

		// the server refuses emoji; the screen stays with the text
		text.setText("\uD83D\uDE00\uD83D\uDE00");
		ui.findViewById(R.id.btn_top_right).performClick();
		Screens.waitFor(() -> server.received("/FrameworkA/SubmitAdviceToECECC").size() > before);
		Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ui.isFinishing());
		assertEquals("\uD83D\uDE00\uD83D\uDE00", text.getText().toString());
		assertEquals("内容为空,请输入...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsTheVersionAndTheCompanyNameFromTheServer() {
		StubServer server = StubServer.start();
		Intent i = new Intent(app, SettingAboutUI.class);
		i.putExtra("aboutUrl", app.getString(R.string.setting_about));
		SettingAboutUI ui = Screens.open(i);
		TextView company = (TextView) ui.findViewById(R.id.setting_about_support);

		Screens.waitFor(() -> "易达商城".equals(company.getText().toString()));
		assertEquals("690528", server.received("/frameworka/getecinfo").get(0).param("ecid"));
		assertEquals("v2.5", ((TextView) ui.findViewById(R.id.setting_about_version_name)).getText().toString());
		assertEquals("http://mod.example/about", ((TextView) ui.findViewById(R.id.tv_wapurl)).getText().toString());

		ui.findViewById(R.id.setting_about_icon).performLongClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogAboutSetting);
		assertEquals("690528", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ecid_tv)).getText().toString());

		ui.findViewById(R.id.technical_support_tv).performClick();
		CompanySupportUI support = Screens.open(Screens.nextStarted());
		assertEquals("http://www.support.example",
				shadowOf((WebView) support.findViewById(R.id.company_support_info_wb)).getLastLoadedUrl());
	}

	@Test
	public void tickingAgreeOnTheTermsIsRemembered() {
		SettingAboutUI about = Screens.open(new Intent(app, SettingAboutUI.class).putExtra("aboutUrl", app.getString(R.string.setting_about)));
		about.findViewById(R.id.protocol).performClick();

		Activity terms = Screens.finishForResult(about, t -> ((CheckBox) t.findViewById(R.id.protocolChoice)).setChecked(true));

		assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
		assertTrue(new PreferencesManager(app).isShowProtocol());
	}

	@Test
	public void registrationNeedsAMobileNumber() {
		StubServer server = StubServer.start();
		int before = server.received("/FrameworkA/GetRegVerificationCode").size();
		SettingRegisterUI reg = Screens.open(new Intent(app, SettingRegisterUI.class));
		EditText number = (EditText) reg.findViewById(R.id.setting_regist_et_uid);

		number.setText("");
		reg.findViewById(R.id.btn_next).performClick();
		assertEquals("手机号为空，请输入手机号！", ShadowToast.getTextOfLatestToast());
		number.setText("12345");
		reg.findViewById(R.id.btn_next).performClick();
		assertEquals("手机号有误，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, reg.findViewById(R.id.setting_regist_pre).getVisibility());
		assertEquals(before, server.received("/FrameworkA/GetRegVerificationCode").size());
	}

	@Test
	public void smsRegistrationSendsACodeThenStoresTheUser() {
		StubServer server = StubServer.start();
		SettingListUI settings = openSettings();
		settings.findViewById(R.id.setting_register_item).performClick();
		SettingRegisterUI reg = Screens.open(Screens.nextStarted());

		((EditText) reg.findViewById(R.id.setting_regist_et_uid)).setText("13900000009");
		((CheckBox) reg.findViewById(R.id.nextCheck)).setChecked(true);
		reg.findViewById(R.id.btn_next).performClick();
		View codeStep = reg.findViewById(R.id.setting_regist_next);
		Screens.waitFor(() -> codeStep.getVisibility() == View.VISIBLE);
		List<StubServer.Req> codeRequests = server.received("/FrameworkA/GetRegVerificationCode");
		assertEquals("13900000009", codeRequests.get(codeRequests.size() - 1).param("LoginMsisdn"));

		String smsCode = (String) server.store.map("regCodes").get("13900000009");
		((EditText) reg.findViewById(R.id.setting_regist_et_code)).setText(smsCode);
		((CheckBox) reg.findViewById(R.id.bindCheck)).setChecked(true);
		reg.findViewById(R.id.btn_regist).performClick();
		Screens.waitFor(() -> "注册成功！".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("13900000009", new PreferencesManager(app).getUserId(""));
		assertTrue(server.store.map("registeredUsers").containsKey("13900000009"));
		assertTrue(reg.isFinishing());
	}
}
