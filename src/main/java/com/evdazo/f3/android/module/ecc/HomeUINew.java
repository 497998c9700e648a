/*
 * Runs the shop home screen: a list of nearby shops under a banner carousel, with keyword search
 * and a saved search history on the same screen. onCreate registers a receiver for location
 * broadcasts and starts the location service, builds the views, then shows the cached banners and
 * first shop pages from the DB cache before asking the server for fresh data. mCacheBean collects
 * banner and shop-page results during the session and is written back to the DB cache in
 * onDestroy. mHomeShopBean holds the last page received and drives paging on pull-up. isHaveHeader
 * tells whether the banner header is attached, which marks home mode (header on) versus
 * search-result mode (header removed).
 */
package com.evdazo.f3.android.module.ecc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.evdazo.f3.android.module.ecc.widget.IconCenterEditText;
import com.evdazo.f3.android.util.DBCacheManager;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.SearchHistoryUtil;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.AutoScrollViewPager;
import com.evdazo.f3.android.util.udview.CirclePageIndicator;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Pull-up on the shop list calls onPullUpToRefresh, and banner taps call onPageClick; all other
 * clicks are routed to the onClick switch by passing this as the listener.
 */
public class HomeUINew extends UI implements PullToRefreshBaseNew.OnRefreshListener2,
        AutoScrollViewPager.OnPageClickListener {
    /**
     * Request code for the login screen opened from the user centre icon; onActivityResult opens
     * the order centre only when that login returns RESULT_OK.
     */
    private static final int REQUEST_LOGIN_FOR_USER_ORDER = 101;
    private PreferencesManager mPreferencesManager;
    private ImageView mSearchIv;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private GpsReceiver gpsReceiver;
    /**
     * Row inside the banner header that updateOpenGpsHint shows while GPSTracker cannot get a
     * location.
     */
    private RelativeLayout mOpenGpsRl;
    // 列表刷新
    private PullToRefreshListView mShopListView;
    /**
     * First list header, added in initView; the banner view is added as a second header in
     * initBanner.
     */
    private View headView;
    private EccHomeAdapter mAdapter;

    private ImageView mLocationIv;
    private TextView mLocationTv, mLocationdTv;
    private DBCacheManager mDbCacheMgr;
    /**
     * Restored from the DB cache, updated by the home list and banner callbacks, and serialized
     * back in onDestroy; replaced with an empty bean when the cached copy cannot be used.
     */
    private HomeShopDataCacheBean mCacheBean;
    /**
     * Last page returned by either list request, home or search; onPullUpToRefresh reads its
     * curPage and totalPage to pick the next page.
     */
    private HomeShopBean mHomeShopBean;
    // 首页轮播
    private ListView mListView;

    private AutoScrollViewPager mAsViewPager;
    private CirclePageIndicator mPageIndicator;
    /**
     * Built anew each time setBannerData gets a non-empty banner list; onPageClick reads items
     * from it.
     */
    private BannerAdapter<HomeBannerBean> mBannerAdapter;
    private GPSTracker gps;
    // 搜索相关控件
    private TextView mClearHistoryTv;
    private ListView mSearchHistoryLv;
    private RelativeLayout mNoSearchResultRl;
    private SearchHistoryAdapter mSearchAdapter;
    private IconCenterEditText searchEdt;
    private RelativeLayout mSearchDelRl;

    private LinearLayout mSearchHistoryLl;
    /**
     * Keyword sent only by the one-argument search request; the home request always sends an empty
     * shopName.
     */
    private String mShopName = "";
    /**
     * Set false when a search result removes the banner header and back to true in
     * showHomeShoplist; checkHasNextPage uses it to page through search results or the home list.
     */
    private boolean isHaveHeader = true;
    /**
     * Banner header inflated in initBanner; removed and re-added as the screen switches between
     * search and home mode.
     */
    View viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.module_ecc_home_new);
        super.onCreate(savedInstanceState);
        // One receiver handles both the success action, which carries lat and lon extras, and the
        // failure action.
        gpsReceiver = new GpsReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evdazo.f3.android.corea.service.GpsService");
        filter.addAction("com.evdazo.f3.android.corea.service.GpsService.Failed");
        registerReceiver(gpsReceiver, filter);
        // Location is requested in onResume and released in onPause.
        gps = new GPSTracker(HomeUINew.this);
        mPreferencesManager = new PreferencesManager(this);
        // Order matters: initData creates mAdapter, initView sets mListView, and initBanner then
        // adds the banner header and sets the adapter on that list; initLocalDataIfExits needs the
        // banner views from initBanner.
        initData();
        initView();
        initBanner();
        initLocalDataIfExits();
        // 搜索相关的配置
        initSearchView();
        // Needs mSearchHistoryLv from initSearchView.
        initSearchAdapter();
        // Needs mSearchAdapter, so it runs after initSearchAdapter.
        getHistoryDataFromLocal();
        // searchEdt is only assigned in initView, so this must come after it.
        initEditText();// 初始化编辑框属性
    }

    private void initSearchView() {
        mSearchHistoryLl = (LinearLayout) findViewById(R.id.module_ecc_search_history_ll);
        mSearchHistoryLv = (ListView) findViewById(R.id.ecc_search_history_lv);
        mSearchDelRl = (RelativeLayout) findViewById(R.id.ecc_search_delete_rl);
        mNoSearchResultRl = (RelativeLayout) findViewById(R.id.ecc_no_search_result_rl);
        // The clear-history footer is added here, before initSearchAdapter sets the adapter, the
        // order older ListView versions require.
        View footView = LayoutInflater.from(this).inflate(R.layout.module_ecc_search_history_footer_view, null);
        mClearHistoryTv = (TextView) footView.findViewById(R.id.search_history_footer_tv);
        mSearchHistoryLv.addFooterView(footView);
        // Hidden until text is typed; setViewVisible shows it for any non-empty text.
        mSearchDelRl.setVisibility(View.GONE);
        mClearHistoryTv.setOnClickListener(HomeUINew.this);
        mSearchDelRl.setOnClickListener(HomeUINew.this);
    }

    private void initSearchAdapter() {
        mSearchAdapter = new SearchHistoryAdapter(this);
        mSearchAdapter.setOnclick(HomeUINew.this);
        mSearchHistoryLv.setAdapter(mSearchAdapter);
    }

    private void getHistoryDataFromLocal() {
        // History is one comma-terminated string, oldest first, e.g. "pizza,noodles,".
        String currentHistory = SearchHistoryUtil.getCurrentHistory(this);
        if (currentHistory.equals("")) {
            // An empty history becomes the placeholder text plus a comma, so the list shows one
            // placeholder row instead of none.
            currentHistory = getString(R.string.no_history) + ",";
        }
        // split drops the trailing empty field, so "pizza,noodles," gives ["pizza","noodles"].
        String[] array = currentHistory.split(",");//有序
        List<String> list = Arrays.asList(array);
        // 逆序
        Collections.reverse(list);
        mSearchAdapter.setList(list);
    }

    private void initEditText() {
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so typing or clearing the box switches views at once.
                setViewVisible(s.length());
            }
        });
    }

    private void setViewVisible(int length) {
        // Empty text returns to home mode, which also reloads the home data; any text shows the
        // history and hides the list and the no-result view.
        if (length == 0) {
            showHomeShoplist();
        } else {
            mSearchDelRl.setVisibility(View.VISIBLE);
            mSearchHistoryLl.setVisibility(View.VISIBLE);
            mShopListView.setVisibility(View.GONE);
            mNoSearchResultRl.setVisibility(View.GONE);
        }
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        mShopListView = (PullToRefreshListView) findViewById(R.id.ecc_pullToRefreshListView);
        // Only pull-up is enabled, so onPullDownToRefresh is left empty and pull-up loads the next
        // page.
        mShopListView.setMode(PullToRefreshBaseNew.Mode.PULL_UP_TO_REFRESH);
        headView = inflater.inflate(R.layout.module_ecc_home_head, null);
        mSearchIv = (ImageView) findViewById(R.id.ecc_search_iv);
        mLocationTv = (TextView) findViewById(R.id.ecc_lacation_address_tv); // district+street
        mLocationIv = (ImageView) findViewById(R.id.ecc_location_iv);
        mLocationdTv = (TextView) findViewById(R.id.ecc_location_tv);
        mListView = mShopListView.getRefreshableView();
        // Added before initBanner calls setAdapter.
        mListView.addHeaderView(headView);
        mSearchIv.setOnClickListener(HomeUINew.this);
        findViewById(R.id.user_center_iv).setOnClickListener(HomeUINew.this);
        mShopListView.setOnRefreshListener(this);
        searchEdt = (IconCenterEditText) findViewById(R.id.ecc_search_nameEdt);
        searchEdt.setOnClickListener(HomeUINew.this);
        // The IME search action and the Enter key both start a search: the trimmed keyword is
        // saved, the history list is reloaded, and page 1 of the results is requested.
        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                String searchStr = searchEdt.getText().toString().trim();
                // event is null when the action comes from the soft keyboard button, hence the
                // null check before reading the key code.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (TextUtils.isEmpty(searchStr)) {
                        // Empty or blank input only shows a prompt; the event is still reported as
                        // handled.
                        showToast("请输入关键字");
                    } else {
                        searchEdt.setSelection(searchEdt.length());// 将光标置于最后一位
                        saveHistory(searchStr);
                        getHistoryDataFromLocal();
                        mShopName = searchStr;
                        loadShopListData(1);// 根据关键字搜索数据
                    }
                    // Returning true for search or Enter, even with no keyword, keeps the editor
                    // from running its default action.
                    handled = true;
                }
                return handled;
            }
        });
        findViewById(R.id.title_ll).setOnClickListener(HomeUINew.this);
        // An optional "title" extra is written into the same address text view that
        // setDefaultAddress and getLocalAddress fill.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                TextView tvTitle = (TextView) findViewById(R.id.ecc_lacation_address_tv);
                tvTitle.setText(bundle.getString("title"));
            }
        }
        // isFirstLevel comes from the UI base class; when it is true the exit button is hidden,
        // otherwise it acts as back.
        if (isFirstLevel()) {
            findViewById(R.id.btn_exit).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_exit).setOnClickListener(this);
        }
    }

    /**
     * Appends the keyword and a comma to the stored string, but saves only if the keyword is not
     * already an entry; a repeated keyword keeps its old place.
     */
    private void saveHistory(String content) {
        String currentHistory = SearchHistoryUtil.getCurrentHistory(this);
        StringBuilder bf = new StringBuilder(currentHistory);
        bf.append(content).append(",");
        // The leading comma makes the first entry match too: with "pizza,noodles,", "pizza" is
        // found as ",pizza," and not saved, while "piz" is not found and is stored as
        // "pizza,noodles,piz,".
        if (!("," + currentHistory).contains("," + content + ",")) {
            SearchHistoryUtil.saveHistory(this, bf.toString());
        }
    }

    /**
     * The first click on the search box makes it focusable; this flag keeps that from running
     * again.
     */
    private boolean isEdtOnFocus = false;// 搜索框一开始是不可输入的

    private void initData() {
        // Starts the location service whose broadcasts GpsReceiver handles; it is stopped after
        // the first valid fix or in onDestroy.
        startService(new Intent(HomeUINew.this, GpsService.class));
        mAdapter = new EccHomeAdapter(HomeUINew.this);
    }

    /**
     * Shows cached data first, then refreshes from the server; if reading, parsing or showing the
     * cache throws, it starts an empty cache and requests both the shop list and the banners.
     */
    private void initLocalDataIfExits() {
        mDbCacheMgr = DBCacheManager.getInstance(getApplication());
        String data = mDbCacheMgr.getCacheData(DBCacheManager.CacheDataIdConstant.ECC_HOME_DATA_ID_NEW);
        try {
            mCacheBean = JSON.parseObject(data, HomeShopDataCacheBean.class);
            // 读取广告
            setBannerData(mCacheBean.homeBannerDataBean);
            // 加载商店列表数据
            setShopData(true, mCacheBean.shopHomeBean);
            // 检查数据的时效性并根据不同情况更新数据
            checkIsExpire(mCacheBean.carouselCacheTime, mCacheBean.shopListCacheTime);
            // 请求第一页数据
            loadShopListData(true, 1);
        } catch (Exception e) {
            LogManager.e(HomeUINew.class, e.toString());
            // A fresh bean lets the request callbacks store their results and cache times.
            mCacheBean = new HomeShopDataCacheBean();
            loadShopListData(true, 1);
            getBanners();
        }
    }

    private void initBanner() {
        viewpager = LayoutInflater.from(this).inflate(R.layout.module_ecc_home_banner, null);
        // ViewPage 动态设置宽高
        mAsViewPager = (AutoScrollViewPager) viewpager.findViewById(R.id.view_pager);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAsViewPager.getLayoutParams();
        // Height is screen width times 0.4666, e.g. 1080 px wide gives 503 px after the int cast;
        // setBannerData gives the banner adapter the same ratio.
        lp.height = (int) (ScreenUtils.getScreenWidth(this) * 0.4666F);
        mAsViewPager.setLayoutParams(lp);

        mPageIndicator = (CirclePageIndicator) viewpager.findViewById(R.id.indicator);

        // Added after headView, so the banner sits below the first header.
        mListView.addHeaderView(viewpager);

        // The adapter is set only after both headers are added.
        mListView.setAdapter(mAdapter);

        mOpenGpsRl = (RelativeLayout) viewpager.findViewById(R.id.open_gps_rl);
        findViewById(R.id.go_to_setting_btn).setOnClickListener(this);
    }

    /**
     * Posts the user id and current coordinates, then reads data.result.addressComponent and shows
     * district, street and street number when any of them is non-empty; a false result, parse
     * error or network failure shows the app name instead.
     */
    private void getLocalAddress() {
        JsonRequestParams params = new JsonRequestParams();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("userId", mPreferencesManager.getUserNewId());
        params.put("lat", App.latitude);
        params.put("lng", App.longitude);
        APIClient.post("mealshopclient/meal_shopclient!getAddressInfo", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                LogManager.d("UI--->getLocalAddress onSuccess: " + content);
                try {
                    BaseResponseBean responseBean = JSON.parseObject(content, BaseResponseBean.class);
                    if (responseBean.result) {
                        // Each nested level is parsed in turn; a missing "result" or
                        // "addressComponent" throws and is caught below, which sets the default
                        // address.
                        JSONObject obj = JSON.parseObject(responseBean.data.toString());
                        LocalAddressBean localAddressBean = JSON.parseObject(JSON.parseObject(obj.get("result").toString()).get("addressComponent").toString(),
                                LocalAddressBean.class);
                        // When all three parts are empty, neither branch runs and the current text
                        // stays as it is.
                        if (!StringUtil.isNullOrEmpty(localAddressBean.district) || !StringUtil.isNullOrEmpty(localAddressBean.street)
                                || !StringUtil.isNullOrEmpty(localAddressBean.street_number)) {
                            mLocationIv.setVisibility(View.VISIBLE);
                            mLocationdTv.setVisibility(View.VISIBLE);
                            mLocationTv.setText(localAddressBean.district + localAddressBean.street + localAddressBean.street_number);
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
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogManager.d("UI--->getLocalAddress onFailure: " + error.getMessage());
                setDefaultAddress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Hides the location icon and label and puts the app name in the address text.
     */
    private void setDefaultAddress() {
        mLocationIv.setVisibility(View.GONE);
        mLocationdTv.setVisibility(View.GONE);
        mLocationTv.setText(getString(R.string.Global_AppName));
    }

    /**
     * 实现搜索
     *
     * @param curPage
     */
    private void loadShopListData(int curPage) {
        JsonRequestParams params = new JsonRequestParams();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("lat", App.latitude);
        params.put("lng", App.longitude);
        // Pages are 10 shops; curPage starts at 1.
        params.put("curPage", String.valueOf(curPage));
        params.put("pageSize", "10");
        // The keyword saved in mShopName, so later pages repeat the same search.
        params.put("shopName", mShopName);
        APIClient.post("mealshopclient/meal_shopclient!listShop", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // Dismissed in onFinish, which runs after both success and failure.
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                LogManager.d("UI--->searchShopListData onSuccess: " + content);
                try {
                    ResponseBean responseBean = JSON.parseObject(content, ResponseBean.class);
                    if (responseBean.result) {
                        LogManager.d("UI--->searchShopListData onSuccess data: " + responseBean.data);
                        mHomeShopBean = JSON.parseObject(responseBean.data.toString(), HomeShopBean.class);
                        if (mHomeShopBean != null) {
                            LogManager.d("UI--->searchShopListData onSuccess dataSize: " + mHomeShopBean.getDataList().size());
                            // Page 1 clears the list so a new search replaces old rows; later
                            // pages are appended.
                            if (mHomeShopBean.getCurPage() == 1) {
                                mAdapter.clear();
                            }
                            if (mHomeShopBean.getDataList().size() > 0) {
                                mSearchHistoryLl.setVisibility(View.GONE);
                                // Removing the banner header and clearing isHaveHeader puts the
                                // screen in search mode, so the next pull-up pages through this
                                // search.
                                mListView.removeHeaderView(viewpager);
                                isHaveHeader = false;
                                mShopListView.setVisibility(View.VISIBLE);
                                mNoSearchResultRl.setVisibility(View.GONE);
                                mAdapter.addAll(mHomeShopBean.getDataList());
                            } else {
                                mSearchHistoryLl.setVisibility(View.GONE);
                                mShopListView.setVisibility(View.GONE);
                                mNoSearchResultRl.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogManager.e(SearchUI.class, e.toString());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogManager.d("UI--->searchShopListData onFailure: " + error.getMessage());
                showToast(getString(R.string.module_ecc_network_error));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
                // Ends the pull-up indicator whatever the outcome.
                mShopListView.onRefreshComplete();
            }
        });
    }

    /**
     * 获取商店列表数据，如果curPage 为1则刷新数据， 缓存列表第一页数据，当其他页请求完成后拼到第一页的后面
     *
     * @param curPage
     */
    private void loadShopListData(final boolean isRefresh, int curPage) {
        JsonRequestParams params = new JsonRequestParams();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("lat", App.latitude);
        params.put("lng", App.longitude);
        params.put("curPage", String.valueOf(curPage));
        params.put("pageSize", "10");
        // Always empty, unlike the search request, so this returns the unfiltered list.
        params.put("shopName", "");
        APIClient.post("mealshopclient/meal_shopclient!listShop", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                try {
                    ResponseBean responseBean = JSON.parseObject(content, ResponseBean.class);
                    if (Integer.valueOf(responseBean.messageCode) == 1) {
                        mHomeShopBean = JSON.parseObject(responseBean.data.toString(), HomeShopBean.class);
                        // A later page is appended to the cached page list, e.g. pages 1 and 2 of
                        // 10 leave 20 shops in the cache; the cached bean keeps page 1's paging
                        // fields.
                        if (!isRefresh && mCacheBean.shopHomeBean != null) {
                            mCacheBean.shopHomeBean.getDataList().addAll(mHomeShopBean.getDataList());
                        } else {
                            // A refresh, or an append with no cached bean, replaces the cached
                            // page and stamps a new cache time for the expiry check.
                            mCacheBean.shopListCacheTime = HomeShopDataCacheBean.genarateCacheTime();
                            mCacheBean.shopHomeBean = mHomeShopBean;
                        }
                        // mHomeShopBean now holds this page, so the next pull-up asks for the page
                        // after it.
                        setShopData(isRefresh, mHomeShopBean);
                    } else {
                        showToast(responseBean.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_format_error));
                }
                // Here the pull-up indicator is ended in onSuccess and onFailure rather than
                // onFinish.
                mShopListView.onRefreshComplete();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogManager.d("UI--->loadShopListData onFailure: " + error.getMessage());
                mShopListView.onRefreshComplete();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Sends both stored cache times; when messageCode is 1 and the carousel flag is set, banners
     * are fetched again; the shop-list flag is not read here.
     */
    private void checkIsExpire(String carouselCacheTime, String shopListCacheTime) {
        JsonRequestParams params = new JsonRequestParams();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("carouselCacheTime", carouselCacheTime);
        params.put("shopListCacheTime", shopListCacheTime);
        APIClient.post("mealresourcemodifytimeclient/meal_resource_modify_time_client!indexIsExpire", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                try {
                    HomeIsExpireBean response = JSON.parseObject(content, HomeIsExpireBean.class);
                    if (Integer.valueOf(response.getMessageCode()) == 1) {
                        if (response.isCarousel()) {
                            LogManager.d(HomeUINew.class, "banner data is expired, reload");
                            getBanners();
                        }
                    }
                } catch (Exception e) {
                    LogManager.e(HomeUINew.class, "check data is expired fail:" + e.toString());
                    // A reply that cannot be parsed, or a non-numeric code, ends here.
                    showToast(getString(R.string.data_format_error));
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                showToast (R.string.module_ecc_network_error);
                LogManager.d("UI--->indexIsExpire onFailure: " + error.getMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * A null bean is ignored; a refresh clears the adapter before adding, otherwise rows are
     * appended.
     */
    private void setShopData(boolean isRefresh, HomeShopBean bean) {
        if (bean != null) {
            if (isRefresh) {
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
                // With no stored user id, login opens for a result; otherwise the order centre
                // opens straight away.
                if (TextUtils.isEmpty(mPreferencesManager.getUserNewId())) {
                    gotoLogin();
                } else {
                    OrderCenterUI.show(HomeUINew.this);
                }
                break;
            case R.id.ecc_search_iv: // 进入搜索界面
                Intent intent = new Intent(HomeUINew.this, SearchUI.class);
                startActivity(intent);
                break;
            case R.id.title_ll:
                // Tapping the title reloads page 1 of the home list and replaces the rows.
                loadShopListData(true, 1);
                break;
            case R.id.go_to_setting_btn: // 当GPS没打开时
                gotoGpsSetting();
                break;
            case R.id.ecc_search_nameEdt: // 编辑框获得输入焦点
                // The box starts unfocusable; the first click enables typing and sets the flag.
                if (!isEdtOnFocus) {// 第一次获得焦点时置为可输入状态
                    searchEdt.setFocusable(true);
                    isEdtOnFocus = true;
                }
                break;
            case R.id.ecc_search_delete_rl:// 清除编辑框的文本
                searchEdt.setText("");
                showHomeShoplist();
                break;
            case R.id.search_history_footer_tv: // 清除所有历史记录
                SearchHistoryUtil.clearHistory(this);
                getHistoryDataFromLocal();
                break;
            case R.id.ecc_search_history_tv:// 根据搜索历史进行搜索
                // History rows carry their keyword in the view tag; setting it as text fires the
                // watcher, which shows the history view until results arrive.
                String searchName = (String) v.getTag();
                searchEdt.setText(searchName);
                searchEdt.setSelection(searchEdt.length());// 将光标置于最后一位
                // An empty tag fills the box but starts no search.
                if (!TextUtils.isEmpty(searchName)) {
                    saveHistory(searchName);
                    getHistoryDataFromLocal();
                    mShopName = searchName;
                    loadShopListData(1);// 根据关键字搜索数据
                }
                break;
        }
    }

    /**
     * Re-adds the banner header if search removed it, shows the list, hides every search view, and
     * reloads home data through initLocalDataIfExits.
     */
    public void showHomeShoplist() {
        if (!isHaveHeader) {
            mListView.addHeaderView(viewpager);
            isHaveHeader = true;
        }
        mShopListView.setVisibility(View.VISIBLE);
        mSearchHistoryLl.setVisibility(View.GONE);
        mNoSearchResultRl.setVisibility(View.GONE);
        mSearchDelRl.setVisibility(View.GONE);
        initLocalDataIfExits();
    }

    private void gotoGpsSetting() {
        // Opens the system location settings; onResume checks the GPS state again on return.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    private void gotoLogin() {
        Intent intent = new Intent(HomeUINew.this, LoginUI.class);
        // The "notloginfalg" extra is passed to the login screen; its result is handled in
        // onActivityResult.
        intent.putExtra("notloginfalg", "login");
        startActivityForResult(intent, REQUEST_LOGIN_FOR_USER_ORDER);
    }

    private void updateOpenGpsHint() {
        // When GPSTracker cannot get a location, the setting button gets underlined link text and
        // the hint row is shown; otherwise the row is hidden.
        if (!gps.canGetLocation()) {
            Button button = (Button) findViewById(R.id.go_to_setting_btn);
            button.setText(Html.fromHtml("<u>去设置</u>"
                    + ">>"));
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
        // Before any page has loaded there is nothing to page through, so the indicator is just
        // ended.
        if (mHomeShopBean != null) {
            checkHasNextPage(mHomeShopBean);
        } else {
            mShopListView.onRefreshComplete();
        }
    }

    private void checkHasNextPage(HomeShopBean bean) {
        if (bean != null) {
            // Next page is curPage + 1: with curPage 3 and totalPage 3, 4 is past the end and only
            // the indicator ends; with curPage 2, page 3 is requested.
            int currentPage = bean.getCurPage() + 1;
            if (currentPage > bean.getTotalPage()) {
                mShopListView.onRefreshComplete();
            } else if (!isHaveHeader) { // 搜索结果的下一页
                loadShopListData(currentPage);
            } else {
                // isRefresh false makes the home request append to the cached list.
                loadShopListData(false, currentPage);
            }
        }
    }

    // 广告相关实现
    private void getBanners() {
        JsonRequestParams params = new JsonRequestParams();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("userId", mPreferencesManager.getUserNewId());
        params.put("pageSize", "10");
        APIClient.post("/mealshopclient/meal_shopclient!getMealAdvertCompany", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    LogManager.d(HomeUINew.class, "getBanners:" + content);
                    HomeBannerDataBean bean = JSON.parseObject(content, HomeBannerDataBean.class);
                    mCacheBean.homeBannerDataBean = bean;
                    mCacheBean.carouselCacheTime = HomeShopDataCacheBean.genarateCacheTime();
                    setBannerData(bean);
                } catch (Exception e) {
                    // Parse or display errors go through this handler's own onFailure, which logs
                    // them.
                    onFailure(e, "Exception on dealing result data.");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogManager.e(HomeUINew.class, error.toString());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Needs a true result and a non-empty list; otherwise the placeholder drawable is shown. A
     * null bean throws, which each caller catches.
     */
    private void setBannerData(HomeBannerDataBean bean) throws Exception {
        if (bean.result && bean.data != null && bean.data.dataList.size() > 0) {
            mAsViewPager.setBackgroundColor(getResources().getColor(R.color.white));
            mBannerAdapter = new BannerAdapter<HomeBannerBean>(HomeUINew.this, bean.data.dataList);
            mBannerAdapter.setImageRatio(0.4666F);
            mAsViewPager.setAdapter(mBannerAdapter);
            mAsViewPager.setOnPageClickListener(this);
            // One banner hides the page indicator; two or more show it, starting at the first dot.
            if (mBannerAdapter.getCount() > 1) {
                mPageIndicator.setVisibility(View.VISIBLE);
                mPageIndicator.setViewPager(mAsViewPager);
                mPageIndicator.setItemCount(mBannerAdapter.getCount());
                mPageIndicator.setCurrentItem(0);
            } else {
                mPageIndicator.setVisibility(View.GONE);
            }
        } else {
            mAsViewPager.setBackgroundResource(R.drawable.framework_img_loading_640_212);
        }
    }

    @Override
    public void onPageClick(AutoScrollViewPager pager, int position) {
        Intent intent = new Intent(HomeUINew.this, WebViewUI.class);
        intent.putExtra("url", mBannerAdapter.getItem(position).getLinkUrl());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request is handled; a cancelled login does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_LOGIN_FOR_USER_ORDER:
                    OrderCenterUI.show(HomeUINew.this);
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
        // Stops location use while paused; onResume requests location again.
        gps.stopUsingGPS();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver and stops the service before the cache is saved.
        unregisterReceiver(gpsReceiver);
        stopService(new Intent(HomeUINew.this, GpsService.class));
        // Serializing and writing the cache run on a new thread, off the main thread, and can
        // finish after the activity is gone.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mCacheBean != null) {
                    mDbCacheMgr.saveCacheData(DBCacheManager.CacheDataIdConstant.ECC_HOME_DATA_ID_NEW, JSON.toJSONString(mCacheBean));
                }
            }
        }).start();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The location is requested before updateOpenGpsHint, so the hint reflects the current GPS
        // state.
        gps.getLocation();
        updateOpenGpsHint();
    }

    /**
     * Handles the two location actions: failure shows a toast; success with non-empty lat and lon
     * stops the service, stores the coordinates in App and reloads the home list.
     */
    private class GpsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.evdazo.f3.android.corea.service.GpsService.Failed")) {
                showToast("获取位置失败");
            } else {
                Bundle bundle = intent.getExtras();
                String lon = bundle.getString("lon");
                String lat = bundle.getString("lat");
                if (lon != null && !"".equals(lon) && lat != null && !"".equals(lat)) {
                    // Stopping the service after the first valid fix means each start yields one
                    // location update.
                    stopService(new Intent(HomeUINew.this, GpsService.class));
                    App.longitude = lon;
                    App.latitude = lat;
                    // 重新加载门店
                    loadShopListData(true, 1);
                } else {
                    // Empty coordinates are only logged; the service keeps running.
                    Log.d("motherfuck", "目前经纬度else==\n" + "经度：" + lon
                            + "\n" + "纬度：" + lat);
                }
            }
        }
    }
}
