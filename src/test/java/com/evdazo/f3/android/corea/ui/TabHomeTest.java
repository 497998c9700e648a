package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The legacy tab home (module 14): cover, guide, tabs from module_shellb_config.xml and each tab's stack. */
@RunWith(RobolectricTestRunner.class)
public class TabHomeTest {

	/** Opens corea's HomeUI as module 14 is opened and goes past its cover and guide. */
	public static HomeUI openHome() {
		StubServer.start();
		HomeUI home = Robolectric.buildActivity(HomeUI.class).setup().get();
		Screens.finishForResult(home, cover -> cover.findViewById(R.id.cover_enter).performClick());
		Screens.finishForResult(home, help -> ((ViewPager) help.findViewById(R.id.home_viewpager)).setCurrentItem(3));
		Screens.waitFor(() -> Screens.current(home) != null);
		return home;
	}

	@Test
	public void tabsOpenTheirModuleCompanyAppsAndSettings() {
		HomeUI home = openHome();
		ViewGroup bar = (ViewGroup) home.findViewById(R.id.home_bottom_layout);
		assertEquals(Arrays.asList("商城", "应用", "设置"), Screens.texts(bar));
		assertTrue(Screens.current(home) instanceof com.evdazo.f3.android.module.ecb.HomeUI);
		assertTrue(bar.getChildAt(0).isSelected());

		bar.getChildAt(1).performClick();
		Screens.waitFor(() -> Screens.current(home) instanceof CompanyAppUI);
		bar.getChildAt(2).performClick();
		Screens.waitFor(() -> Screens.current(home) instanceof SettingListUI);
		assertTrue(bar.getChildAt(2).isSelected());
		assertFalse(bar.getChildAt(1).isSelected());

	}

	@Test
	public void backPopsTheTabStackThenLeavesTheHome() {
		HomeUI home = openHome();
		Activity root = Screens.current(home);
		Engine.getInstance().getActivityManager().startNewActivity(SettingAboutUI.class, null);
		Activity about = Screens.current(home);
		assertTrue(about instanceof SettingAboutUI);
		assertEquals(View.GONE, root.getWindow().getDecorView().getVisibility());

		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(about.isDestroyed());
		assertEquals(View.VISIBLE, root.getWindow().getDecorView().getVisibility());
		assertFalse(home.isFinishing());

		root.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}
}
