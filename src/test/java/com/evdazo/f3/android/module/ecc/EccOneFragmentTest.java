package com.evdazo.f3.android.module.ecc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.ecc.fragment.ShopInfoFragment;
import com.evdazo.f3.ec690528.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the fragment host (OneFragmentUI.showFragment) shows the fragment it is given. */
@RunWith(RobolectricTestRunner.class)
public class EccOneFragmentTest {

	@Before
	public void setUp() {
		Ecc.server();
	}

	@Test
	public void showFragmentHostsTheGivenFragmentWithItsArguments() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle args = new Bundle();
		args.putString("shop_id", "1");
		OneFragmentUI.showFragment(caller, ShopInfoFragment.class, args);
		OneFragmentUI host = Screens.open(Screens.nextStarted());

		Fragment shown = host.getSupportFragmentManager().findFragmentByTag("fragment");
		assertTrue(shown instanceof ShopInfoFragment);
		assertEquals(((ViewGroup) host.findViewById(R.id.content_rl)).getChildAt(0), shown.getView());
		Screens.waitFor(() -> Ecc.count("/mealshopclient/meal_shopclient!listComment") > 0
				&& "1".equals(Ecc.last("/mealshopclient/meal_shopclient!listComment").param("shopId")));
	}
}
