/*
 * Shows the home screen: a list of module icons in rows of seven, headed by an auto-scrolling
 * banner pager whose pages come from a server request. onCreate builds the list from
 * ShellController's item list. initHome then creates the pager adapter, requests banner data and
 * starts a background thread that posts a page advance to the main-thread handler every ten
 * seconds. Banner replies, from cache or network, are also posted to that handler before they
 * touch views. The same handler receives icon taps from HomePageListAdapter as Messages carrying a
 * TTShellItem and opens the matching module screen.
 */
package com.evdazo.f3.android.module.shellh;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTModule;
import com.evdazo.f3.android.corea.manager.TTShellItem;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.CirclePageIndicator;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @类描述：首页
 */
public class HomePage extends UI {

	/**
	 * Holds the inherited moduleType as a string, set in each onCreate; being static, it reflects
	 * the most recently created instance.
	 */
	public static String ECB_MODULETYPE;
	private static int pageSize = 6;
	private List<TTShellItem> shellItemList;

	private View headerView;
	private View layoutView;
	private View headView;
	private ListView listView;
	private HomePageListAdapter listAdapter;
	private int pageIndex = 1;

	private PreferencesManager manager;

	/**
	 * 轮换图
	 */
	private ViewPager mViewPager;
	MyPageAdapter imageAdapter;
	private CirclePageIndicator mIndicator;
	int currentIndex = 0;

	/**
	 * Sleeps ten seconds, then posts one page advance; the interrupt from onDestroy makes sleep
	 * throw, the catch prints it, and the thread ends.
	 */
	Thread threadAutoRun = new Thread(new Runnable() {

		@Override
		public void run() {
			try {
				while (true) {

					Thread.sleep(10 * 1000);
					handler.post(scrollViewpagerRunnalbe);
				}

			} catch (Exception e) {
				e.printStackTrace();

			}

		}
	});

	/**
	 * Runs on the main thread via handler; with zero or one page it does nothing, otherwise it
	 * moves the pager one page forward.
	 */
	Runnable scrollViewpagerRunnalbe = new Runnable() {

		@Override
		public void run() {
			if (imageAdapter.getCount() > 1) {
				int index = mViewPager.getCurrentItem() + 1;
				mViewPager.setCurrentItem(index);
			}
		}
	};
	/**
	 * 主线程的handler，处理模块跳转和轮换图刷新
	 */
	public Handler handler = new Handler() {

		// Only sendMessage calls arrive here; Runnables given to handler.post run directly and
		// skip this method. Any exception, such as a failed module lookup, is swallowed, so the
		// tap simply does nothing.
		@Override
		public void handleMessage(Message msg) {
			try {
				TTShellItem itemL = (TTShellItem) msg.obj;
				int plugid = itemL.getPlugId();

				// isLogin receives the module's entry class name; the screen opens only when it
				// returns true and the module map also contains the id.
				if (isLogin(HomePage.this,
						plugid,
						ModuleController.getModule(getApplicationContext()).get(
								Integer.valueOf(plugid)).getModuleEnter())) {

					if (ModuleController.getModule(HomePage.this).containsKey(
							plugid)) {
						Intent intent = new Intent();

						// The module's entry string is used as the target class name within this
						// app's package.
						intent.setClassName(
								HomePage.this,
								ModuleController
										.getModule(HomePage.this).get(plugid)
										.getModuleEnter());
						intent.putExtra("title", itemL.getTabbarName());
						intent.putExtra("module_type", itemL.getModuleType());
						// Only entries whose class name contains WebViewUI, in any letter case,
						// also receive the item's interface URL.
						if (ModuleController.getModule(HomePage.this)
								.get(plugid).getModuleEnter().toLowerCase()
								.contains("WebViewUI".toLowerCase())) {
							intent.putExtra("url", itemL.getInterfaceUrl());
						}

				
						Engine.startSecondActivity(HomePage.this, intent);
					}

				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_shellh_home);
		super.onCreate(savedInstanceState);

		ECB_MODULETYPE = moduleType + "";

		manager = new PreferencesManager(this);

		// initLayout must run first because setAdItemRun, reached from initHome, writes to
		// layoutView.
		initLayout();
		initHome();

		/*
		 * 个人中心
		 */
		initPersonalCentreEntre(this);
	}

	private void initLayout() {

		// The adapter keeps this same list object, so it shows whatever ShellController returns at
		// creation.
		shellItemList = ShellController
				.getShellItemList(getApplicationContext());
		// Inflated without a parent, then given to the ListView as a header so it scrolls together
		// with the icon rows.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.module_shellh_home_header, null);
		layoutView = headerView.findViewById(R.id.layout);
		// The cast requires layoutView's parent in the header layout to be a LinearLayout; the
		// banner area is made half as tall as it is wide, e.g. 1080 wide gives 540 high.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutView
				.getLayoutParams();
		lp.width = screenWidth;
		lp.height = screenWidth / 2;
		layoutView.setLayoutParams(lp);

		listView = (ListView) findViewById(R.id.lv_home);
		listView.addHeaderView(headerView);

		listAdapter = new HomePageListAdapter(this, screenWidth);
		listAdapter.setShellList(shellItemList);

		listView.setAdapter(listAdapter);
	}

	private void initHome() {
		getDefaultCoverImage();
		initViewPager();
		setAd();
		// Started last so that the first scroll, ten seconds later, finds imageAdapter already
		// created.
		threadAutoRun.start();

	}

	private void getDefaultCoverImage() {
		BitmapFactory.Options o = new BitmapFactory.Options(); // 生成位图的选项
		o.inJustDecodeBounds = true; // 只解码尺寸，不分配位图内存
		BitmapFactory.decodeResource(getResources(),
				R.drawable.module_ecb_home_default_img, o);
	}

	private void initViewPager() {
		// The pager starts empty; setAdItemRun fills the adapter when banner data arrives.
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		imageAdapter = new MyPageAdapter(this, new ArrayList<JSONObject>());
		mViewPager.setAdapter(imageAdapter);

		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
	}

	private void setAd() {

		ContentValues cv = new ContentValues();
		cv.put("ecid", "690528");
		cv.put("moduleid", manager.getModuleId("38"));

		// Cached content can come through onCache and fresh content through onSuccess, so
		// setAdItem may run more than once; each run with entries replaces the pages.
		ResponseJsonClient.post(ClientConfig.ModuleServer
				+ "/shellh/GetShellHInfo", cv, true,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {

						setAdItem(response);
						super.onSuccess(response);
					}

					@Override
					public void onStart() {
						showLoading();
						super.onStart();
					}

					@Override
					public void onFinish() {
						hideLoading();
						super.onFinish();
					}

					// An empty cache shows the default cover by passing null; malformed JSON is
					// printed and leaves the banner as it was.
					@Override
					public void onCache(String content) {
						try {
							if (!StringUtil.isNullOrEmpty(content)) {

								JSONObject json = new JSONObject(content);
								setAdItem(json);
							} else {
								setAdItem(null);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						super.onCache(content);
					}

				});

	}

	private void setAdItem(final JSONObject json) {
		// Posting moves the view updates onto the main thread, whichever thread the HTTP callback
		// used.
		handler.post(new Runnable() {

			@Override
			public void run() {
				setAdItemRun(json);
			}
		});
	}

	private void setAdItemRun(JSONObject json) {
		try {

			// A reply without info, or with an empty info array, only sets the default cover
			// background; pages already in the adapter stay in place.
			if (json != null && json.has("info")) {
				JSONArray jsonData = json.getJSONArray("info");
				Log.d("ii", "轮播图：" + json.toString());
				if (jsonData.length() > 0) {
					imageAdapter.clear();
					for (int i = 0; i < jsonData.length(); i++) {
						imageAdapter.add(jsonData.getJSONObject(i));
					}
					imageAdapter.notifyDataSetChanged();
					// With real pages, the area's background becomes transparent so the cover no
					// longer shows behind them.
					layoutView.setBackgroundColor(getResources().getColor(
							R.color.transparent));
				} else {
					layoutView.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.module_ecb_home_default_img));
				}
			} else {
				layoutView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.module_ecb_home_default_img));
			}
			// The dots are hidden for zero or one page, the same case in which the scroll runnable
			// does nothing; the indicator is reset to the first page each time.
			if (imageAdapter.getCount() <= 1) {
				mIndicator.setVisibility(View.GONE);
			} else {
				mIndicator.setVisibility(View.VISIBLE);
			}
			mIndicator.setItemCount(imageAdapter.getCount());
			mIndicator.setCurrentItem(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void loadData() {

	}

	protected void setDateToList(JSONObject response) {

	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void onDestroy() {
		// Interrupting ends the auto-scroll thread; removing callbacks drops a scroll it may have
		// posted just before, which would otherwise still run.
		threadAutoRun.interrupt();
		handler.removeCallbacks(scrollViewpagerRunnalbe);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}

}
