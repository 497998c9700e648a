/*
 * Activity that shows a paged shop list under a location title, a search and user-centre bar and
 * an auto-scrolling banner, and keeps the last banner and shop data in a local cache. onCreate
 * registers a receiver for GpsService broadcasts, starts that service, builds the list and its
 * headers, then shows any cached banner and shop JSON from DBCacheManager at once. After that it
 * asks the server whether the cached banner is stale and reloads shop page 1. A usable location
 * fix from the receiver is written to App's static coordinates, stops the service and reloads page
 * 1. mCacheBean gathers the newest banner and shop pages, and onDestroy writes it back to the
 * cache on a background thread.
 */
package com.evdazo.f3.android.module.ecc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.service.GpsService;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.module.ecc.adapter.BannerAdapter;
import com.evdazo.f3.android.module.ecc.adapter.EccHomeAdapter;
import com.evdazo.f3.android.module.ecc.bean.BaseResponseBean;
import com.evdazo.f3.android.module.ecc.bean.HomeBannerBean;
import com.evdazo.f3.android.module.ecc.bean.HomeBannerDataBean;
import com.evdazo.f3.android.module.ecc.bean.HomeIsExpireBean;
import com.evdazo.f3.android.module.ecc.bean.HomeShopBean;
import com.evdazo.f3.android.module.ecc.bean.HomeShopDataCacheBean;
import com.evdazo.f3.android.module.ecc.bean.LocalAddressBean;
import com.evdazo.f3.android.module.ecc.bean.ResponseBean;
import com.evdazo.f3.android.util.DBCacheManager;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.AutoScrollViewPager;
import com.evdazo.f3.android.util.udview.CirclePageIndicator;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;

public class HomeUI extends UI implements PullToRefreshBaseNew.OnRefreshListener2,
		AutoScrollViewPager.OnPageClickListener {

	/**
	 * Request code for the login screen started from the user-centre button; onActivityResult
	 * matches it so that a successful login opens the order centre.
	 */
	private static final int REQUEST_LOGIN_FOR_USER_ORDER = 101;

	private GPSTracker gps;

	private GpsReceiver gpsReceiver;

	private PreferencesManager mPreferencesManager;

	private PullToRefreshListView mShopListView;

	private ListView mListView;

	private AutoScrollViewPager mAsViewPager;

	private CirclePageIndicator mPageIndicator;

	private ImageView mSearchIv;

	private TextView mLocationTv;

	private TextView mLocationdTv;

	private ImageView mLocationIv;

	private RelativeLayout mOpenGpsRl;

	private View headView;

	private DBCacheManager mDbCacheMgr;

	private EccHomeAdapter mAdapter;

	/**
	 * Last shop page received from the network; its curPage and totalPage drive paging. It stays
	 * null until the first network page arrives, so pulling up before then only ends the refresh.
	 */
	private HomeShopBean mHomeShopBean;

	/**
	 * Snapshot that is serialised to the DB cache in onDestroy: banner data, the cached shop list
	 * and the times each was stored. It is created from the cache, or empty if that fails, before
	 * any network callback writes to it.
	 */
	private HomeShopDataCacheBean mCacheBean;
	
	private BannerAdapter<HomeBannerBean> mBannerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecc_home);
		super.onCreate(savedInstanceState);
		gpsReceiver = new GpsReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.evdazo.f3.android.corea.service.GpsService");
		intentFilter
				.addAction("com.evdazo.f3.android.corea.service.GpsService.Failed");
		// Both actions go to one receiver, which tells them apart by action string.
		registerReceiver(gpsReceiver, intentFilter);
		gps = new GPSTracker(this);
		mPreferencesManager = new PreferencesManager(this);
		// Order matters: initData creates mAdapter and initView sets mListView, and initBanner
		// uses both. The cache restore comes last because it fills the adapter and banner views.
		initData();
		initView();
		initBanner();
		initLocalDataIfExits();
	}

	private void initView() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		mShopListView = (PullToRefreshListView) findViewById(R.id.ecc_pullToRefreshListView);
		// Only pull-up is enabled, which loads the next page. A full reload comes from the title
		// tap or a new location fix.
		mShopListView.setMode(PullToRefreshBaseNew.Mode.PULL_UP_TO_REFRESH);
		headView = mInflater.inflate(R.layout.module_ecc_home_head, null);
		mSearchIv = (ImageView) findViewById(R.id.ecc_search_iv);

		mLocationTv = (TextView) findViewById(R.id.ecc_lacation_address_tv);
		mLocationIv = (ImageView) findViewById(R.id.ecc_location_iv);
		mLocationdTv = (TextView) findViewById(R.id.ecc_location_tv);

		mListView = mShopListView.getRefreshableView();
		mListView.addHeaderView(headView);
		mSearchIv.setOnClickListener(this);
		findViewById(R.id.user_center_iv).setOnClickListener(this);
		mShopListView.setOnRefreshListener(this);
		
		
        RelativeLayout vRoot = (RelativeLayout) findViewById(R.id.rl_title);
        if (vRoot != null) {
            PreferencesManager mPreferencesManager = new PreferencesManager(this);
            vRoot.setBackgroundColor(mPreferencesManager.getTitleBgColor());
        }
		
        findViewById(R.id.title_ll).setOnClickListener(this);
        
        // An optional "title" extra replaces the location text in the title bar.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
			if(extras.containsKey("title")){
				TextView titleView = (TextView) findViewById(R.id.ecc_lacation_address_tv);
				titleView.setText(extras.getString("title") );
			}
		}
		if(isFirstLevel()){
	    	findViewById(R.id.btn_exit).setVisibility(View.GONE);
	    }else{
	    	findViewById(R.id.btn_exit).setOnClickListener(this);
	    }
	}

	private void initData() {
		startService(new Intent(this, GpsService.class));
		mAdapter = new EccHomeAdapter(this);
	}

	private void initLocalDataIfExits() {
		mDbCacheMgr = DBCacheManager.getInstance(getApplication());
		// Cache lookup by a fixed id; the stored value is the JSON that onDestroy writes from
		// mCacheBean.
		String json = mDbCacheMgr.getCacheData(DBCacheManager.CacheDataIdConstant.ECC_HOME_DATA_ID_NEW);
		try {
			// If the cached text is missing or unreadable, a failure anywhere in this block, such
			// as a null parse result being dereferenced or setBannerData throwing, drops to the
			// catch branch.
			mCacheBean = JSON.parseObject(json, HomeShopDataCacheBean.class);
			setBannerData(mCacheBean.homeBannerDataBean);
			setShopData(true, mCacheBean.shopHomeBean);
			checkIsExpire(mCacheBean.carouselCacheTime,
					mCacheBean.shopListCacheTime);
			// The cached list is shown first, then page 1 is still fetched with refresh=true, so
			// fresh data replaces the cached rows.
			loadShopListData(true, 1);
		} catch (Exception e) {
			LogManager.e(HomeUI.class, e.toString());
			// Starts with an empty cache snapshot so that the network callbacks can fill it, then
			// fetches both the shop list and the banners directly instead of checking expiry.
			mCacheBean = new HomeShopDataCacheBean();
			loadShopListData(true, 1);
			getBanners();
		}
	}

	private void initBanner() {
		View viewpager = LayoutInflater.from(this).inflate(
				R.layout.module_ecc_home_banner, null);
		mAsViewPager = (AutoScrollViewPager) viewpager
				.findViewById(R.id.view_pager);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAsViewPager
				.getLayoutParams();
		// Banner height is half the screen width, for example 720 px wide gives a 360 px pager,
		// which matches the 0.5 image ratio set on the adapter.
		layoutParams.height = (int) (ScreenUtils.getScreenWidth(this) * 0.5f);
		mAsViewPager.setLayoutParams(layoutParams);
		mPageIndicator = (CirclePageIndicator) viewpager
				.findViewById(R.id.indicator);
		// The banner header is added after headView, so it sits below it. Headers are added before
		// setAdapter, which older ListView versions require.
		mListView.addHeaderView(viewpager);
		mListView.setAdapter(mAdapter);
		mOpenGpsRl = (RelativeLayout) viewpager.findViewById(R.id.open_gps_rl);
		findViewById(R.id.go_to_setting_btn).setOnClickListener(this);

	}

	/**
	 * Sends the current coordinates and reads the address from the nested JSON path data →
	 * "result" → "addressComponent".
	 */
	private void getLocalAddress() {
		// 组织请求数据
		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		params.put("ecid", "690528");
		params.put("userId", mPreferencesManager.getUserNewId());
		params.put("lat", App.latitude);
		params.put("lng", App.longitude);
		APIClient
				.post("mealshopclient/meal_shopclient!getAddressInfo",
						params, new AsyncHttpResponseHandler() {

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								LogManager.d("UI--->getLocalAddress onSuccess: "
										+ content);
								try {
									// 返回java bean
									BaseResponseBean responseBean = JSON
											.parseObject(content,
													BaseResponseBean.class);
									if (responseBean.result) {
										LocalAddressBean localAddressBean = JSON.parseObject(
												JSON.parseObject(
														JSON.parseObject(responseBean.data
																.toString()).get("result")
																.toString()).get("addressComponent")
														.toString(),
												LocalAddressBean.class);
										// The location icons are shown and the text set only if at
										// least one of district, street or street number is
										// non-empty. The three are joined with no separator.
										if (!StringUtil
												.isNullOrEmpty(localAddressBean.district)
												|| !StringUtil
														.isNullOrEmpty(localAddressBean.street)
												|| !StringUtil
														.isNullOrEmpty(localAddressBean.street_number)) {
											mLocationIv
													.setVisibility(View.VISIBLE);
											mLocationdTv
													.setVisibility(View.VISIBLE);
											mLocationTv
													.setText(localAddressBean.district
															+ localAddressBean.street
															+ localAddressBean.street_number);
										}
									} else {
										setDefaultAddress();
									}
								} catch (Exception e) {
									e.printStackTrace();
									setDefaultAddress();
								}

							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								super.onFailure(error, content);
								LogManager
										.d("UI--->getLocalAddress onFailure: "
												+ error.getMessage());
								setDefaultAddress();
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						});
	}

	/**
	 * Fallback when the address cannot be resolved: hides the location icon and label and puts the
	 * app name into the label.
	 */
	private void setDefaultAddress() {
		mLocationIv.setVisibility(View.GONE);
		mLocationdTv.setVisibility(View.GONE);
		mLocationdTv
				.setText(getString(R.string.Global_AppName));
	}

	/**
	 * Fetches one page of 10 shops near App's coordinates. With refresh=true the list and the
	 * cached shop data are replaced; otherwise the page is appended to both.
	 */
	private void loadShopListData(final boolean refresh, int page) {
		// 组织请求数据
		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		params.put("ecid", "690528");
		params.put("lat", App.latitude);
		params.put("lng", App.longitude);
		params.put("curPage", String.valueOf(page));
		params.put("pageSize", "10");
		params.put("shopName", "");
		APIClient.post("mealshopclient/meal_shopclient!listShop", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(String content) {
						try {
							// 返回java bean
							ResponseBean responseBean = JSON.parseObject(
									content, ResponseBean.class);
							// messageCode "1" means success. A non-numeric code throws and ends in
							// the data-format toast.
							if (Integer.valueOf(responseBean.messageCode) == 1) {
								mHomeShopBean = JSON.parseObject(
										responseBean.data.toString(),
										HomeShopBean.class);
								// A refresh, or a cache with no shop list yet, stores this page as
								// the whole cached list and stamps a new cache time. Later pages
								// are appended so the cache matches what the adapter shows.
								if (refresh
										|| mCacheBean.shopHomeBean == null) {
									mCacheBean.shopListCacheTime = HomeShopDataCacheBean
											.genarateCacheTime();
									mCacheBean.shopHomeBean = mHomeShopBean;
								} else {
									mCacheBean.shopHomeBean.getDataList()
											.addAll(mHomeShopBean.getDataList());
								}
								setShopData(refresh, mHomeShopBean);
							} else {
								showToast(responseBean.message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast(getString(R.string.data_format_error));
						}
						// Ends the pull-up state on every success path, whether data was parsed or
						// not. onFailure does the same, and onFinish closes the loading dialog.
						mShopListView.onRefreshComplete();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LogManager.d("UI--->loadShopListData onFailure: "
								+ error.getMessage());
						mShopListView.onRefreshComplete();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissLoadingDialog();
					}
				});
	}

	/**
	 * Sends the stored cache times to the server. Only a carousel-expired answer has an effect, a
	 * banner reload, because the shop list is reloaded by the caller in any case.
	 */
	private void checkIsExpire(String carouselCacheTime,
			String shopListCacheTime) {
		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		params.put("ecid", "690528");
		params.put("carouselCacheTime", carouselCacheTime);
		params.put("shopListCacheTime", shopListCacheTime);
		APIClient.post(
				"mealresourcemodifytimeclient/meal_resource_modify_time_client!indexIsExpire",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						try {
							HomeIsExpireBean response = JSON.parseObject(
									content, HomeIsExpireBean.class);
							if (Integer.valueOf(response.getMessageCode()) == 1) {
								if (response.isCarousel()) {
									LogManager.d(HomeUI.class,
											"banner data is expired, reload");
									getBanners();
								}
							}
						} catch (Exception e) {
							LogManager.e(HomeUI.class,
									"check data is expired fail:"
											+ e.toString());
							showToast(getString(R.string.data_format_error));
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast(R.string.module_ecc_network_error);
						LogManager.d("UI--->indexIsExpire onFailure: "
								+ error.getMessage());
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * A null bean leaves the list unchanged. A refresh clears the adapter before adding, and a
	 * page load appends.
	 */
	private void setShopData(boolean refresh, HomeShopBean bean) {
		if (bean != null) {
			if (refresh) {
				mAdapter.clear();
			}
			mAdapter.addAll(bean.getDataList());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			onBackPressed();
			break;
		case R.id.user_center_iv:
			// 未登录状态下，先进登录
			if (TextUtils.isEmpty(mPreferencesManager.getUserNewId())) {
				gotoLogin();
			} else {
				OrderCenterUI.show(this);
			}
			break;
		case R.id.ecc_search_iv:
			Intent intent = new Intent(this, SearchUI.class);
			startActivity(intent);
			break;
		case R.id.title_ll:
			loadShopListData(true, 1);
			break;
		case R.id.go_to_setting_btn:
			gotoGpsSetting();
			break;
		default:
			break;
		}
	}

	private void gotoGpsSetting() {
		Intent intent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(intent);

	}

	private void gotoLogin() {
		Intent intent = new Intent(this, LoginUI.class);
		intent.putExtra("notloginfalg", "login");
		startActivityForResult(intent, REQUEST_LOGIN_FOR_USER_ORDER);
	}

	/**
	 * Shows the hint row with a settings link when GPSTracker reports that location is
	 * unavailable. It runs in onResume, so coming back from the settings screen re-checks it.
	 */
	private void updateOpenGpsHint() {
		if (!gps.canGetLocation()) {
			Button gotoSettingBtn = (Button) findViewById(R.id.go_to_setting_btn);
			gotoSettingBtn.setText(Html.fromHtml("<u>去设置</u>>>"));
			mOpenGpsRl.setVisibility(View.VISIBLE);
		} else {
			mOpenGpsRl.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPullDownToRefresh() {

	}

	@Override
	public void onPullUpToRefresh() {
		if (mHomeShopBean != null) {
			checkHasNextPage(mHomeShopBean);
		} else {
			mShopListView.onRefreshComplete();
		}
	}

	private void checkHasNextPage(HomeShopBean bean) {
		if (bean != null) {
			// Example: curPage 3 and totalPage 3 give nextPage 4, which is more than 3, so the
			// refresh just ends. curPage 2 would load page 3.
			int nextPage = bean.getCurPage() + 1;
			if (nextPage > bean.getTotalPage()) {
				mShopListView.onRefreshComplete();
			} else {
				loadShopListData(false, nextPage);
			}
		}
	}

	/**
	 * Fetches up to 10 banner entries for the current user. A parse failure is routed to onFailure
	 * so it is logged the same way.
	 */
	private void getBanners() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		params.put("ecid", "690528");
		params.put("userId", mPreferencesManager.getUserNewId());
		params.put("pageSize", "10");
		APIClient.post("/mealshopclient/meal_shopclient!getMealAdvertCompany",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						try {
							LogManager.d(HomeUI.class, "getBanners:" + content);
							HomeBannerDataBean bean = JSON.parseObject(content,
									HomeBannerDataBean.class);
							// The banner and its time are cached before display, so a later
							// display error still leaves fresh data to save.
							mCacheBean.homeBannerDataBean = bean;
							mCacheBean.carouselCacheTime = HomeShopDataCacheBean
									.genarateCacheTime();
							setBannerData(bean);
						} catch (Exception e) {
							onFailure(e, "Exception on dealing result data.");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LogManager.e(HomeUI.class, error.toString());
					}

					@Override
					public void onFinish() {
						super.onFinish();

					}
				});
	}

	/**
	 * A null bean throws here, and callers catch it. When there is no usable banner data, a
	 * placeholder drawable is shown instead.
	 */
	private void setBannerData(HomeBannerDataBean bean) throws Exception {
		if (bean.result && bean.data != null && bean.data.dataList.size() > 0) {
			mAsViewPager.setBackgroundColor(getResources().getColor(
					R.color.white));
			mBannerAdapter = new BannerAdapter<HomeBannerBean>(
					this, bean.data.dataList);
			mBannerAdapter.setImageRatio(0.5f);
			mAsViewPager.setAdapter(mBannerAdapter);
			mAsViewPager.setOnPageClickListener(this);
			// The dot indicator is shown only when more than one banner exists.
			if (mBannerAdapter.getCount() > 1) {
				mPageIndicator.setVisibility(View.VISIBLE);
				mPageIndicator.setViewPager(mAsViewPager);
				mPageIndicator.setItemCount(mBannerAdapter.getCount());
				mPageIndicator.setCurrentItem(0);
			} else {
				mPageIndicator.setVisibility(View.GONE);
			}
		} else {
			mAsViewPager
					.setBackgroundResource(R.drawable.framework_img_loading_640_212);
		}
	}

	@Override
	public void onPageClick(AutoScrollViewPager pager, int position) {
		Intent intent = new Intent(this, WebViewUI.class);
		// position indexes the adapter's banner list, and the entry's link opens in WebViewUI.
		intent.putExtra("url", mBannerAdapter.getItem(position).getLinkUrl());
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login from the user-centre path opens the order centre; a cancelled
		// login does nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_LOGIN_FOR_USER_ORDER:
				OrderCenterUI.show(this);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		// GPS is released on pause and requested again in onResume.
		gps.stopUsingGPS();
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(gpsReceiver);
		stopService(new Intent(this, GpsService.class));
		// The cache write runs off the main thread after the activity is torn down, and is skipped
		// when no snapshot exists.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if(mCacheBean != null){
					mDbCacheMgr.saveCacheData(DBCacheManager.CacheDataIdConstant.ECC_HOME_DATA_ID_NEW,
							JSON.toJSONString(mCacheBean));
				}
			}
		}).start();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests a location before updateOpenGpsHint reads canGetLocation.
		gps.getLocation();
		updateOpenGpsHint();
	}

	private class GpsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The failure action only shows a toast. Any other action is treated as a location
			// broadcast carrying string extras "lon" and "lat".
			if (intent.getAction().equals(
					"com.evdazo.f3.android.corea.service.GpsService.Failed")) {
				showToast("获取位置失败");
			} else {
				Bundle bundle = intent.getExtras();
				String lon = bundle.getString("lon");
				String lat = bundle.getString("lat");
				// A fix with either coordinate null or empty is only logged, and the service keeps
				// running.
				if (lon == null || "".equals(lon) || lat == null
						|| "".equals(lat)) {
					Log.d("motherfuck", "目前经纬度else==\n经度：" + lon + "\n纬度："
							+ lat);
				} else {
					// The first usable fix stops the service, stores the coordinates in App's
					// static fields that the request methods read, and reloads page 1.
					stopService(new Intent(HomeUI.this, GpsService.class));
					App.longitude = lon;
					App.latitude = lat;
					loadShopListData(true, 1);
				}

			}
		}
	}
}
