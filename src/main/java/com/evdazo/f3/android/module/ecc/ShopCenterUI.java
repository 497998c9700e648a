/*
 * Shows a shop's center as two tabs, reservation and shop info, in a ViewPager kept in sync with a
 * RadioGroup and two indicator views. showShopCenterUI launches it with the shop name, id and
 * address as extras. The whole extras bundle becomes the arguments of both fragments, and the name
 * becomes the title. A radio change moves the pager and updates the indicators, and a swipe checks
 * the matching radio button, which runs the same path.
 */
package com.evdazo.f3.android.module.ecc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.module.ecc.fragment.ReserveFragment;
import com.evdazo.f3.android.module.ecc.fragment.ShopInfoFragment;
import com.evdazo.f3.ec690528.android.R;

/**
 * 商家中心
 */
public class ShopCenterUI extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	private FragmentAdapter mAdapter;
	/**
	 * Extra keys shared by showShopCenterUI and initData, and seen by the fragments through the
	 * copied extras.
	 */
	private static final String SHOP_NAME = "shop_name";
	private static final String SHOP_ADDRESS = "shop_address";
	private static final String SHOP_ID = "shop_id";
	private String mShopName;
	private String mShopId;

	/**
	 * Index i here is both page i and indicator i, so this order must match initFragments.
	 */
	private int[] RADIO_BUTTON_ID = { R.id.order_sit_rb, R.id.order_shop_rb };
	private View[] mIndicatorView;

	private ViewPager mPager;
	RadioGroup mRadioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.module_ecc_shop_center);
		// Must run before setTitle, which reads mShopName.
		initData();

		// Both fragments are created once here and then served by index.
		mAdapter = new FragmentAdapter(getSupportFragmentManager(), initFragments());

		mPager = (ViewPager) findViewById(R.id.viewPager);

		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);

		mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);

		mRadioGroup.setOnCheckedChangeListener(this);

		// Sized to the two pages and two radio buttons.
		mIndicatorView = new View[2];
		mIndicatorView[0] = findViewById(R.id.indicator_1);
		mIndicatorView[1] = findViewById(R.id.indicator_2);

		initUIResource();
		setTitle();
	}

	private Fragment[] initFragments() {

		Fragment[] fragments = new Fragment[2];

		ReserveFragment order = new ReserveFragment();
		// Both fragments get the same extras bundle. The address is read only through it, since
		// this activity does not read it.
		order.setArguments(getIntent().getExtras());

		ShopInfoFragment shopInfo = new ShopInfoFragment();
		shopInfo.setArguments(getIntent().getExtras());

		fragments[0] = order;
		fragments[1] = shopInfo;

		return fragments;
	}

	private void initData() {
		mShopName = getIntent().getStringExtra(SHOP_NAME);
		mShopId = getIntent().getStringExtra(SHOP_ID);
	}

	private void setTitle() {
		findViewById(R.id.content_title_img).setVisibility(View.GONE);
		TextView tvTitle = (TextView) findViewById(R.id.content_tv_title);
		tvTitle.setText(mShopName);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked id to its position. An id not in the array changes nothing.
		for (int i = 0; i < RADIO_BUTTON_ID.length; i++) {
			if (RADIO_BUTTON_ID[i] == checkedId) {

				mPager.setCurrentItem(i);

				// Hides every indicator before showing the selected one, so exactly one stays
				// visible.
				for (int j = 0; j < mIndicatorView.length; j++) {
					mIndicatorView[j].setVisibility(View.INVISIBLE);
				}

				mIndicatorView[i].setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Checking the button fires onCheckedChanged, which sets the already-current page and
		// refreshes the indicators.
		mRadioGroup.check(RADIO_BUTTON_ID[position]);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	private static class FragmentAdapter extends FragmentPagerAdapter {

		private Fragment[] mFragments;

		public FragmentAdapter(FragmentManager fm, Fragment[] fragments) {
			super(fm);
			mFragments = fragments;
		}

		@Override
		public int getCount() {
			// A null array yields no pages.
			return mFragments == null ? 0 : mFragments.length;
		}

		@Override
		public Fragment getItem(int index) {
			return mFragments[index];
		}
	}

	/**
	 * Entry point that builds the intent with the three extras read by initData and the fragments.
	 */
	public static void showShopCenterUI(Context context, String shopName, String shopId, String address) {
		Intent i = new Intent(context, ShopCenterUI.class);
		i.putExtra(SHOP_NAME, shopName);
		i.putExtra(SHOP_ADDRESS, address);
		i.putExtra(SHOP_ID, shopId);
		context.startActivity(i);
	}
}
