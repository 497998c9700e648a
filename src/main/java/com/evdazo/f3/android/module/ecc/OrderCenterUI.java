/*
 * Shows the user's orders as two swipeable pages, one per OrderListFragment type, with a
 * two-button radio group above them acting as tabs. Tapping a button moves the pager to the
 * matching page and shows only that page's indicator view. Swiping the pager checks the matching
 * button, which runs the same handler, so buttons, indicators and pages stay in step. Array
 * position is the shared key: index 0 is the unused-orders page and index 1 the used-orders page.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.module.ecc.fragment.OrderListFragment;
import com.evdazo.f3.ec690528.android.R;

public class OrderCenterUI extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener {
	private View[] mIndicatorView;
	RadioGroup mRadioGroup;
	/**
	 * Index i of this array must match page i of FragmentAdapter and indicator i of
	 * mIndicatorView; both listeners translate between button ids and page positions through it.
	 */
	private int [] RADIO_BUTTON_ID = new int[] {R.id.order_sit_rb,R.id.order_shop_rb};

	private ViewPager mPager;
	private FragmentAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_ecc_shop_center);
		mAdapter = new FragmentAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.viewPager);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);

		mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
		mRadioGroup.setOnCheckedChangeListener(this);
		mIndicatorView = new View[2];

		mIndicatorView[0]=findViewById(R.id.indicator_1);
		mIndicatorView[1]=findViewById(R.id.indicator_2);
		RadioButton leftRb=(RadioButton) this.findViewById(R.id.order_sit_rb);
		RadioButton rigthRb=(RadioButton) this.findViewById(R.id.order_shop_rb);
		leftRb.setText(getString(R.string.module_ecc_order_unused));
		rigthRb.setText(getString(R.string.module_ecc_order_used));
		initUIResource();
		setTitle();
	}
	
	private void setTitle() {
		findViewById(R.id.content_title_img).setVisibility(View.GONE);
		TextView tvTitle = (TextView) findViewById(R.id.content_tv_title);
		tvTitle.setText("订单列表");
		
	}

	@Override
	public void initUIResource() {
		
		super.initUIResource();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		
		// Finds the position of the checked button, moves the pager there, hides every indicator
		// and then shows only the one at that position; an id not in the array changes nothing.
		for(int i = 0; i<RADIO_BUTTON_ID.length;i++){
			if(RADIO_BUTTON_ID[i] == checkedId){
				mPager.setCurrentItem(i);
				for(int j = 0; j<mIndicatorView.length;j++){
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
		// Reverse mapping: position 1 checks order_shop_rb, which fires onCheckedChanged so the
		// indicators follow the swipe.
		mRadioGroup.check(RADIO_BUTTON_ID[position]);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	

	private static class FragmentAdapter extends FragmentPagerAdapter {

		/**
		 * Both fragments are built once per adapter and getItem hands back those same instances,
		 * so the page count is fixed at two.
		 */
		private Fragment[] fragments = new Fragment[] {
				OrderListFragment.newInstance(OrderListFragment.ORDER_TYPE_UNUSED),		// 未使用
				OrderListFragment.newInstance(OrderListFragment.ORDER_TYPE_USED) };		// 已使用

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.length;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

	}
	
	public static void show(Context context) {
		Intent intent = new Intent(context, OrderCenterUI.class);
		context.startActivity(intent);
	}
}
