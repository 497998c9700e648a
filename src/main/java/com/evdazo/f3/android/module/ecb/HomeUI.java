/*
 * Shows the shop home screen: a header with an auto-scrolling banner and four shortcut buttons
 * sits above a paged product list. When the intent carries tag_type 0, onCreate first forwards to
 * GoodsCategory and finishes, and then builds the list with its header and footer and requests the
 * banner. The banner request's onFinish runs after success or failure and starts the first product
 * page, so the two requests always run in that order. Later pages come from the footer, tapped by
 * hand or clicked by onScrollStateChanged when the footer row comes into view. pageIndex, hasMore
 * and isLoading carry the paging state between these callbacks.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.GoodsActivityManager;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecb.ecbn.ShoppingCardUINew;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.AutoScrollViewPager;
import com.evdazo.f3.android.util.udview.CirclePageIndicator;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城界面
 */
public class HomeUI extends UI implements AbsListView.OnScrollListener {
    private static int pageSize = 10;
    private int tag_type;
    private LayoutInflater mLayoutInflater;
    private List<ShopBean> shopList = new ArrayList<ShopBean>();
    private ListView shopListView;
    private ShopAdapter adapter;
    private View loadProgressBar;
    private View footerLayout;
    private TextView tvNoContent;
    /**
     * Next page to request. It starts at 1, and setDateToList raises it after each accepted page;
     * a request for page 1 is the one that clears shopList before adding shops.
     */
    private int pageIndex = 1;
    /**
     * Set only from the server's hasmore flag; while it is false, the scroll listener never loads
     * another page.
     */
    private boolean hasMore = false;
    /**
     * True from a list request's onStart until its onFinish or onFailure, so scrolling can't start
     * a second request in the meantime.
     */
    private boolean isLoading;
    private int lastItemIndex;//当前ListView中最后一个Item的索引
    MyPageAdapter imageAdapter;
    private AutoScrollViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private View headView;

    private View layoutView;
    private PreferencesManager manager;
    /**
     * Static text copy of moduleType, set in onCreate and readable without an instance.
     */
    public static String ECB_MODULETYPE;
    private TextView list_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView and initIntent run before super.onCreate. initIntent can call finish(),
        // yet the rest of onCreate still runs and builds the layout.
        setContentView(R.layout.module_ecb_home);
        initIntent();
        super.onCreate(savedInstanceState);
        ECB_MODULETYPE = moduleType+"";
        manager = new PreferencesManager(this);
        initLayout();
        initHome();
    }

    private void initIntent() {
        // tag_type 为 0 时直接跳转到分类界面并关闭本界面
        Intent ecbIntent = getIntent();
        // Defaults to 1 when the extra is absent, so only an explicit 0 triggers the redirect.
        tag_type = ecbIntent.getIntExtra("tag_type", 1);
        // getIntent() itself is retargeted even when tag_type is not 0; when it is 0, that same
        // intent with all its extras is the one started.
        ecbIntent.setClass(this, GoodsCategory.class);
        if (tag_type == 0) {
            GoodsActivityManager.mActivities.add(this);
            ecbIntent.putExtra("tag_type", tag_type);
            startActivity(ecbIntent);
            finish();
        }
    }

    private void initLayout() {
        mLayoutInflater = LayoutInflater.from(this);
        /**
         * 初始化
         * 广告栏以及按钮区域
         */
        headView = mLayoutInflater.inflate(R.layout.module_ecb_home_header, null);

        layoutView = headView.findViewById(R.id.layout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutView
                .getLayoutParams();
        // The banner area is the full screen width and half as tall, e.g. 1080 px wide gives 540
        // px high.
        params.width = screenWidth;
        params.height = screenWidth / 2;
        layoutView.setLayoutParams(params);

        headView.findViewById(R.id.ll_ecb_category).setOnClickListener(this);
        headView.findViewById(R.id.ll_ecb_order).setOnClickListener(this);
        headView.findViewById(R.id.ll_ecb_search).setOnClickListener(this);
        headView.findViewById(R.id.ll_ecb_shoppingcard)
                .setOnClickListener(this);
        shopListView = (ListView) findViewById(R.id.lv_shop_home);
        tvNoContent = (TextView) findViewById(R.id.tv_no_content);

        // Header and footer are added as non-selectable rows. The header takes position 0 and the
        // footer the position after the last shop, which the arithmetic in onScroll relies on.
        shopListView.addHeaderView(headView, null, false);
        View footerView = mLayoutInflater.inflate(
                R.layout.module_ecb_list_footer, null);
        shopListView.addFooterView(footerView, null, false);
        footerLayout = footerView.findViewById(R.id.list_footer_content);
        list_text = (TextView) footerView.findViewById(R.id.list_text);
        // The footer is the single trigger for the next page: both taps and the auto-load in
        // onScrollStateChanged go through onClick.
        footerLayout.setOnClickListener(this);
        loadProgressBar = footerView.findViewById(R.id.list_loading);
        adapter = new ShopAdapter(this, screenWidth);
        shopListView.setAdapter(adapter);
        adapter.setShopList(shopList);
        shopListView.setOnScrollListener(this);

        if (getIntent().hasExtra("title")) {
            String tagTitle = getIntent().getStringExtra("title");
            // A null or empty title falls back to 商城; without the extra, the bar title is left as
            // it is.
            if (StringUtil.isNullOrEmpty(tagTitle)) {
                tagTitle = "商城";
            }
            tbSetBarTitleText(tagTitle);
        }
    }

    private void initHome() {
        getDefaultCoverImage();
        initViewPager();
        setAd();
    }

    private void getDefaultCoverImage() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(),
                R.drawable.module_ecb_home_default_img, options);
    }

    private void initViewPager() {
        mViewPager = (AutoScrollViewPager) headView.findViewById(R.id.viewPager);
        imageAdapter = new MyPageAdapter(this, new ArrayList<JSONObject>());
        mViewPager.setAdapter(imageAdapter);
        mIndicator = (CirclePageIndicator) headView.findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
        // A click opens ShoppingSHowUI for the clicked banner's product id. optInt yields 0 for a
        // missing or non-numeric productid, and 0 means no navigation; any exception from the
        // lookup is printed and ignored.
        mViewPager.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {
            @Override
            public void onPageClick(AutoScrollViewPager viewPager, int position) {
                try {
                    int productId = imageAdapter.getmCoverList().get(position)
                            .optInt("productid");
                    if (productId != 0) {
                        Intent intent = new Intent(HomeUI.this,
                                ShoppingSHowUI.class);
                        intent.putExtra("productid", productId);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void setAd() {
        JsonRequestParams params = new JsonRequestParams();
        params.put("moduletype", moduleType + "");
        params.put("ecid", "690528");
        // Banner request. Its onFinish starts loadData, so the product list waits for the banner
        // call to end, whatever the outcome.
        ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_GET_HOME_BANNERLIST, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                setAdItem(response);
                super.onSuccess(response);
            }

            public void onStart() {
                super.onStart();
                try {
                    // When offline, a toast is shown instead of the loading indicator.
                    if (!Engine.hasInternet(HomeUI.this)) {
                        EasyToast.showShort(R.string.global_failed_network);
                    } else {
                        showLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onFinish() {
                hideLoading();
                super.onFinish();
                loadData();
            }

            // A cached response is rendered just like a fresh one; empty cache text passes null,
            // which shows the default image.
            public void onCache(String json) {
                try {
                    if (!StringUtil.isNullOrEmpty(json)) {
                        setAdItem(new JSONObject(json));
                    } else {
                        setAdItem(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onCache(json);
            }
        });
    }

    public Handler handler = new Handler();

    /**
     * Posts to the handler created with the activity on the main thread, so the banner views are
     * only changed from that thread, whichever thread delivers the response.
     */
    private void setAdItem(final JSONObject json) {
        handler.post(new Runnable() {
            public void run() {
                setAdItemRun(json);

            }
        });
    }

    // 在主线程中更新轮播图
    private void setAdItemRun(JSONObject json) {
        try {

            // Missing or empty info leaves any earlier banner pages in place and only sets the
            // default image as the background.
            if ((json == null) || (!json.has("info"))) {
                layoutView.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.module_ecb_home_default_img));
            } else {
                JSONArray jsonData = json.getJSONArray("info");
                Log.d("ii", "轮播图：" + json.toString());
                if (jsonData.length() <= 0) {
                    layoutView.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.module_ecb_home_default_img));
                } else {
                    // Pages are replaced rather than appended, so a cached render followed by the
                    // network render does not double them.
                    imageAdapter.clear();
                    for (int i = 0; i < jsonData.length(); i++) {
                        imageAdapter.add(jsonData.getJSONObject(i));
                    }
                    // Once real pages exist the background turns transparent, so the default image
                    // no longer shows behind them.
                    layoutView.setBackgroundColor(getResources().getColor(
                            R.color.transparent));
                }
            }
            // One page or none hides the indicator and each page's banner overlay; three pages,
            // for example, show both.
            if (imageAdapter.getCount() <= 1) {
                imageAdapter.setBannerBgShow(false);
                mIndicator.setVisibility(View.GONE);
            } else {
                imageAdapter.setBannerBgShow(true);
                mIndicator.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even after an exception above, so the indicator's count follows whatever the
        // adapter holds and the pager is reset to page 0.
        imageAdapter.notifyDataSetChanged();
        mIndicator.setItemCount(imageAdapter.getCount());
        mIndicator.setCurrentItem(0);
    }

    /**
     * Requests page pageIndex with pageSize products; e.g. after two accepted pages it asks for
     * pageindex=3 and pagesize=10.
     */
    private void loadData() {

        JsonRequestParams params = new JsonRequestParams();
        params.put("ecid", "690528");
        params.put("pageindex", pageIndex + "");
        params.put("pagesize", pageSize + "");
        params.put("moduletype", moduleType + "");

        ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_GET_HOME_SHOPLIST, params,new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        setDateToList(response);
                    }

                    @Override
                    public void onStart() {
                        isLoading = true;
                        try {
                            // When offline, it returns before super.onStart and without showing
                            // the loading view; isLoading stays true until onFinish or onFailure.
                            if (!Engine.hasInternet(HomeUI.this)) {
                                return;
                            }
                            showLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        isLoading = false;
                        hideLoading();
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                        isLoading = false;
                        // A failure shows the empty-list text only when no shops are listed.
                        if (shopList.size() == 0) {
                            tvNoContent.setVisibility(View.VISIBLE);
                        }
                        loadProgressBar.setVisibility(View.GONE);
                        footerLayout.setEnabled(true);
                    }
                });
    }

    /**
     * Only a response whose result is true changes the list: page 1 clears the old shops,
     * pageIndex is raised, new shops are appended, and the footer is updated from hasmore. A null
     * response changes nothing. If info or hasmore is missing or fails to parse, the catch leaves
     * pageIndex as already raised and shows the empty text only when no shops are listed.
     */
    protected void setDateToList(JSONObject response) {
        if (response != null) {
            try {
                boolean result = response.getBoolean("result");
                if (result) {
                    tvNoContent.setVisibility(View.GONE);
                    if (pageIndex == 1) {
                        shopList.clear();
                    }
                    pageIndex++;
                    JSONArray info = response.getJSONArray("info");

                    for (int i = 0; i < info.length(); i++) {
                        shopList.add(new ShopBean(info.getJSONObject(i)));
                    }

                    if (shopList.size() == 0) {
                        tvNoContent.setVisibility(View.VISIBLE);
                    }
                    showHasMore(response.getBoolean("hasmore"));
                    adapter.notifyDataSetChanged();
                } else {
                    if (shopList.size() == 0) {
                        tvNoContent.setVisibility(View.VISIBLE);
                    }
                    loadProgressBar.setVisibility(View.GONE);
                    footerLayout.setEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                isLoading = false;
                if (shopList.size() == 0) {
                    tvNoContent.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The footer stays visible either way. With more pages it is enabled for the next tap;
     * otherwise it is disabled and reads 没有更多了. The progress view is hidden in both cases, which
     * ends the spinner started by a footer tap.
     */
    private void showHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (hasMore) {
            footerLayout.setVisibility(View.VISIBLE);
            footerLayout.setEnabled(true);
        } else {
            footerLayout.setVisibility(View.VISIBLE);
            loadProgressBar.setVisibility(View.GONE);
            footerLayout.setEnabled(false);
            list_text.setText("没有更多了");
        }
        loadProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_ecb_category:
                Intent i = new Intent(this + "");
                i.setClass(this, GoodsCategory.class);
                if (tag_type == 0) {
                    i.putExtra("tag_type", tag_type);
                }
                startActivity(i);
                break;
            case R.id.ll_ecb_order:
                // Orders and the shopping cart need a logged-in user; otherwise LoginUI.goToLogin
                // is called instead.
                if (notLogin()) {
                    LoginUI.goToLogin(this);
                } else {
                    startActivity(new Intent(HomeUI.this, EcbMyOrderList.class));
                }
                break;
            case R.id.ll_ecb_search:
                startActivity(new Intent(HomeUI.this, ShoppingSearchUI.class));
                break;
            case R.id.ll_ecb_shoppingcard:
                if (notLogin()) {
                    LoginUI.goToLogin(this);
                } else {
                    startActivity(new Intent(HomeUI.this, ShoppingCardUINew.class));
                }
                break;
            case R.id.list_footer_content:// ListView底部
                // Disabling the footer blocks further taps until showHasMore enables it again
                // after a page whose hasmore is true.
                loadProgressBar.setVisibility(View.VISIBLE);
                footerLayout.setEnabled(false);
                loadData();
                break;

            default:
                break;
        }
    }

    /**
     * A user counts as logged in only when PreferencesManager returns a non-empty user id; null or
     * empty counts as not logged in.
     */
    private boolean notLogin() {
        return TextUtils.isEmpty(manager.getUserNewId());
    }

    /**
     * Auto-loads when scrolling stops with the footer as the last visible row, more pages exist
     * and no request is running. It clicks the footer, so a tap and the auto-load take the same
     * path.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastItemIndex == adapter.getCount() && hasMore && !isLoading) {
            footerLayout.performClick();
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The last visible position, minus one for the header row. Example: 10 shops fill
        // positions 1 to 10 and the footer sits at 11; with firstVisibleItem 5 and
        // visibleItemCount 7, the last visible position is 11 and this gives 10, which matches
        // adapter.getCount() when the adapter counts one row per shop.
        lastItemIndex = firstVisibleItem + visibleItemCount - 1 - 1;

    }

}
