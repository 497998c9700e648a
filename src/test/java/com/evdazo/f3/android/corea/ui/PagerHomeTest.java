package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.eca.EcaCategoryUI;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The pager home: one page per tab of assets/config.xml, each holding its module's entry. */
@RunWith(RobolectricTestRunner.class)
public class PagerHomeTest {

	@Test
	public void tabsAndSwipesMoveBetweenTheModulePages() {
		StubServer.start();
		HomeUIPager home = Robolectric.buildActivity(HomeUIPager.class).setup().get();
		ViewGroup bar = (ViewGroup) home.findViewById(R.id.home_bottom_layout);
		ViewPager pager = (ViewPager) home.findViewById(R.id.home_viewpager);
		assertEquals(Arrays.asList("商城", "分类"), Screens.texts(bar));
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertTrue(bar.getChildAt(0).isSelected());
		// every tab's module was started up front, the last one being the category tab's
		Activity last = home.getLocalActivityManager().getActivity(
				home.getLocalActivityManager().getCurrentId());
		assertTrue(last instanceof EcaCategoryUI);

		// a swipe ends on the second page and selects its tab
		pager.setCurrentItem(1, false);
		assertTrue(bar.getChildAt(1).isSelected());
		assertFalse(bar.getChildAt(0).isSelected());

		// a tab click brings its page back
		bar.getChildAt(0).performClick();
		Screens.waitFor(() -> pager.getCurrentItem() == 0);
		assertFalse(home.isFinishing());
	}
}
