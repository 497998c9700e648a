package com.evdazo.f3.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.module.ecb.HomeUI;
import com.evdazo.f3.android.module.eca.EcaCategoryUI;
import com.evdazo.f3.android.module.shelln.HomePage;
import com.evdazo.f3.android.module.shelln.HomeUITest;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Arrays;

/** The program's start: launcher, shell with its tab bar, the home page's module links and the tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsTheShellWithItsTabsAndTheGuideOnlyOnce() {
		Activity shell = Screens.startApp();

		assertTrue(shell instanceof HomeUITest);
		assertEquals(Arrays.asList("首页", "商城", "圈子", "消息"),
				Screens.texts(shell.findViewById(R.id.home_bottom_layout)));
		assertTrue(Screens.current(shell) instanceof HomePage);
		assertFalse(StubServer.start().received("/FrameworkA/GetAppConfig").isEmpty());

		// a second start shows the cover, then goes to the home without the guide
		Activity again = Robolectric.buildActivity(HomeUITest.class).setup().get();
		Screens.finishForResult(again, cover -> cover.findViewById(R.id.cover_enter).performClick());
		Screens.waitFor(() -> Screens.current(again) != null);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void homePageLinksOpenTheirModuleOrLoginFirst() throws Exception {
		Activity home = Screens.current(Screens.startApp());
		Object bridge = shadowOf((WebView) ((ViewGroup) home.findViewById(R.id.ll_webview_container)).getChildAt(0))
				.getJavascriptInterface("JSBridge");
		Method gotoModule = bridge.getClass().getMethod("gotoModule", String.class, String.class, String.class, String.class);
		gotoModule.setAccessible(true);

		gotoModule.invoke(bridge, "", "7", "1", "商城");
		Intent module = Screens.nextStarted();
		assertEquals(EcaCategoryUI.class.getName(), module.getComponent().getClassName());
		assertEquals(1, module.getIntExtra("module_type", 0));
		assertEquals("商城", module.getStringExtra("title"));

		gotoModule.invoke(bridge, "", "6", "1", "消息");
		Intent login = Screens.nextStarted();
		assertEquals(LoginUI.class.getName(), login.getComponent().getClassName());
		assertEquals("login", login.getStringExtra("notloginfalg"));
	}

	@Test
	public void tappingATabEmbedsItsModule() {
		Activity shell = Screens.startApp();
		ViewGroup bar = (ViewGroup) shell.findViewById(R.id.home_bottom_layout);

		bar.getChildAt(1).performClick();
		Screens.waitFor(() -> Screens.current(shell) instanceof HomeUI);

		FrameLayout panel = (FrameLayout) shell.findViewById(R.id.home_panel);
		assertEquals(Screens.current(shell).getWindow().getDecorView().getParent(), panel.getChildAt(1));
		assertTrue(bar.getChildAt(1).isSelected());
		assertFalse(bar.getChildAt(0).isSelected());
	}
}
