package com.evdazo.f3.android.module.ecd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.module.eca.MallDriver;
import com.evdazo.f3.android.module.infoa.NewsListUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.List;

/** The web mall (module ecd, id 8): login first, the store page for the user, its bridge to modules, share. */
@RunWith(RobolectricTestRunner.class)
public class HomeUITest {

	@Test
	public void guestsLogInFirst() {
		Intent login = MallDriver.linkFromHome("8", "1", "商城");
		assertEquals(LoginUI.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void theStorePageIsTheUsersAndItsBridgeOpensModulesAndItShares() throws Exception {
		// logged in as LoginUI leaves it
		PreferencesManager prefs = new PreferencesManager(RuntimeEnvironment.getApplication());
		prefs.setUserNewId("u1001");
		prefs.setUserNewPhone("13800138000");
		Intent intent = MallDriver.linkFromHome("8", "1", "商城");
		assertEquals(HomeUI.class.getName(), intent.getComponent().getClassName());
		Activity ui = Screens.open(intent);

		WebView web = (WebView) ui.findViewById(R.id.webView);
		String page = shadowOf(web).getLastLoadedUrl();
		// the start (Constants.InitValue) takes the logged-in user's phone
		assertEquals("http://mall.example/mall/mobile/index.php?act=store&op=f3_store&ecid=690528"
				+ "&msisdn=13800138000&userId=u1001&platformType=3", page);

		// the page's script calls the bridge to open a module
		Object bridge = shadowOf(web).getJavascriptInterface("JSBridge");
		Method gotoModule = bridge.getClass().getMethod("gotoModule", String.class, String.class, String.class,
				String.class);
		gotoModule.setAccessible(true);
		gotoModule.invoke(bridge, "", "1", "1", "资讯");
		Intent news = Screens.nextStarted();
		assertEquals(NewsListUI.class.getName(), news.getComponent().getClassName());
		assertEquals("资讯", news.getStringExtra("title"));

		// once the page is shown, the three dots ask for its short link to share
		shadowOf(web).getWebViewClient().onPageFinished(web, page);
		int before = StubServer.start().received("/shorturl/create").size();
		ui.findViewById(R.id.iv_title_bar_right).performClick();
		Screens.waitFor(() -> StubServer.start().received("/shorturl/create").size() > before);
		List<StubServer.Req> sent = StubServer.start().received("/shorturl/create");
		StubServer.Req shortLink = sent.get(sent.size() - 1);
		assertEquals(page, shortLink.param("longurl"));
		assertTrue(shortLink.param("signature").length() > 0);
	}

	@Test
	public void openInBrowserOpensTheShownPage() {
		Screens.logIn("13800001111", "123456");
		Activity ui = Screens.open(MallDriver.linkFromHome("8", "1", "商城"));
		WebView web = (WebView) ui.findViewById(R.id.webView);
		String goods = "http://mall.example/mall/mobile/index.php?act=goods&goods_id=1";
		shadowOf(web).getWebViewClient().onPageFinished(web, goods);
		ui.findViewById(R.id.iv_title_bar_right).performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.rl_share_open_ie) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_share_open_ie).performClick();
		Intent view = Screens.nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(goods, view.getDataString());
	}
}
