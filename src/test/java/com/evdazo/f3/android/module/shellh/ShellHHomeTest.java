package com.evdazo.f3.android.module.shellh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.entity.RoleDisableResultEntity.UserDisabledAuth;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.module.eca.EcaCategoryUI;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/** The shellh shell (module 39) and its home page (-9): the icon grid and the ad carousel. */
@RunWith(RobolectricTestRunner.class)
public class ShellHHomeTest {

	@After
	public void noRoles() {
		ClientConfig.roleDisabledModles = null;
	}

	/** The home page as the shell's home tab opens it. */
	private static HomePage openHomePage() {
		StubServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePage.class);
		intent.putExtra("module_type", -1);
		intent.putExtra("title", "首页");
		intent.putExtra("activity_level", 0);
		HomePage page = Robolectric.buildActivity(HomePage.class, intent).setup().get();
		Screens.waitFor(() -> ((ViewPager) page.findViewById(R.id.viewPager)).getAdapter().getCount() > 0);
		return page;
	}

	private static HomeItemView grid(HomePage page) {
		ListView list = (ListView) page.findViewById(R.id.lv_home);
		return (HomeItemView) list.getAdapter().getView(1, null, list).findViewById(R.id.item);
	}

	@Test
	public void shellShowsItsTabs() {
		StubServer.start();
		HomeUI shell = Robolectric.buildActivity(HomeUI.class).setup().get();
		Screens.finishForResult(shell, cover -> cover.findViewById(R.id.cover_enter).performClick());
		Screens.finishForResult(shell, help -> ((ViewPager) help.findViewById(R.id.home_viewpager)).setCurrentItem(3));
		Screens.waitFor(() -> Screens.current(shell) != null);
		assertEquals(Arrays.asList("首页", "商城", "圈子", "消息"),
				Screens.texts(shell.findViewById(R.id.home_bottom_layout)));
	}

	@Test
	public void homePageShowsTheAdsAndOpensAnIconsModule() {
		HomePage page = openHomePage();
		assertEquals(2, ((ViewPager) page.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals(View.VISIBLE, page.findViewById(R.id.indicator).getVisibility());
		assertEquals("38", StubServer.start().received("/shellh/GetShellHInfo").get(0).param("moduleid"));

		HomeItemView row = grid(page);
		assertEquals(View.INVISIBLE, row.getImage_five().getVisibility());
		row.getImage_one().performClick();
		Intent module = Screens.nextStarted();
		assertEquals(EcaCategoryUI.class.getName(), module.getComponent().getClassName());
		assertEquals("商城", module.getStringExtra("title"));
		assertEquals(1, module.getIntExtra("module_type", 0));
	}

	@Test
	public void loginGatedIconAsksForLoginAndDisabledIconSaysNoPermission() {
		HomePage page = openHomePage();
		HomeItemView row = grid(page);
		row.getImage_two().performClick();
		Intent login = Screens.nextStarted();
		assertEquals(LoginUI.class.getName(), login.getComponent().getClassName());

		UserDisabledAuth auth = new Gson().fromJson("{\"moduleId\":\"1\",\"moduleType\":\"1\"}", UserDisabledAuth.class);
		ClientConfig.roleDisabledModles = new HashMap<>(Collections.singletonMap(ClientConfig.roleId,
				Collections.singletonList(auth)));
		row = grid(page);
		row.getImage_three().performClick();
		assertEquals("对不起，您没有权限访问该模块", ShadowToast.getTextOfLatestToast());
		Screens.waitFor(() -> true);
		assertEquals(null, org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
