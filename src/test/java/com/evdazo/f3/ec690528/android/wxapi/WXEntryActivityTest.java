package com.evdazo.f3.ec690528.android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.ui.SettingAboutUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat's answers come back through WXEntryActivity, which hands them on as broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	/** Sends a request to WeChat from a screen and opens the answer WeChat starts. */
	private static WXEntryActivity answer(com.tencent.mm.sdk.openapi.BaseReq req) {
		Activity screen = Robolectric.buildActivity(SettingAboutUI.class).setup().get();
		IWXAPI api = WXAPIFactory.createWXAPI(screen, new PreferencesManager(screen).getWeixinKey(), true);
		api.sendReq(req);
		Intent back = Screens.nextStarted();
		assertEquals(WXEntryActivity.class.getName(), back.getComponent().getClassName());
		return Screens.open(back);
	}

	@Test
	public void loginAnswerSendsTheCode() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		WXEntryActivity entry = answer(req);
		assertTrue(entry.isFinishing());
		Intent login = RuntimeEnvironment.getApplication().registerReceiver(null, new IntentFilter("weixin_oathLogin"));
		assertTrue(login.getBooleanExtra("WeChatLogin", false));
		assertFalse(login.getStringExtra("WeChatCode").isEmpty());
	}

	@Test
	public void shareAnswerSendsShareAndMarksTheTarget() {
		Application app = RuntimeEnvironment.getApplication();
		PreferencesManager prefs = new PreferencesManager(app);
		prefs.setCurWeChatType(-1); // shared to the moments
		WXEntryActivity entry = answer(new SendMessageToWX.Req());
		assertTrue(entry.isFinishing());
		assertTrue(app.registerReceiver(null, new IntentFilter("weixin_share")) != null);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(prefs.getWeiXinCircleShareStatue());
		assertFalse(prefs.getWeiXinShareStatue());
	}
}
