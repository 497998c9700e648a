/*
 * Shows the shopping category screen: top-level categories in a list under a swiping image
 * carousel. Tapping a category either expands a grid of its second-level categories below its row
 * or, when it has none, opens the product screen. onCreate first fills the carousel and list from
 * locally stored data, then starts two server tasks whose callbacks post Messages to mHandler,
 * which swaps in the fresh data. Expanding and collapsing share currentOpenId, currentOpenll,
 * selectIcon, scrollHeight and isAnimation, and one inflated popupView grid is reused for
 * whichever category is open.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.android.util.udview.viewflow.CircleFlowIndicator;
import com.evdazo.f3.android.util.udview.viewflow.ScrollCallBack;
import com.evdazo.f3.android.util.udview.viewflow.ViewFlow;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 购物分类
 */
public class EcaCategoryUI extends UI {
    private static final int HANDLER_ECA_CAROUSEL_MESSAGE = 1;
    private static final int HANDLER_ECA_CATEGORY_MESSAGE = 2;
    private PreferencesManager manager = null;
    /**
     * Read from the "module_type" intent extra in onCreate, with 1 as the default, then passed to
     * the table setup, the local and server loaders, and every screen opened from here.
     */
    private int moduleType = 0;// 模块类型
    private Button headBtn = null;
    private TTListView mListView = null;
    private EcaCategoryCarouselAdapter carouselAdapter;
    private View headerView;
    private ViewFlow viewFlow;
    private View frameFlow;
    private List<EcaCarouselBean> carouselList;
    private List<EcaCategoryBean> categoryList;

    @Override
    public void setTopBarAndAction() {
        headBtn = (Button) findViewById(R.id.btn_top_right);
        headBtn.setVisibility(View.VISIBLE);
        headBtn.setText("我的");
        headBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EcaCategoryUI.this, EcaFavoritesUI.class);   //收藏界面
                intent.putExtra("module_type", moduleType);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.module_eca_category);
        moduleType = getIntent().getIntExtra("module_type", 1);

        //初始化列表数据库信息
        DataBaseHelper db = new DataBaseHelper(getApplicationContext());
        db.createEcaTable(moduleType);

        manager = new PreferencesManager(getApplicationContext());
        mListView = (TTListView) findViewById(R.id.category_lv);
        findViewById(R.id.edittext_bg_relative).setOnClickListener(this);
        // headview设置
        headerView = LayoutInflater.from(this).inflate(R.layout.module_eca_category_carousel, null);
        // Passing false for isSelectable keeps the carousel header from acting as a clickable list
        // row; the header is added before any setAdapter call below.
        mListView.addHeaderView(headerView, null, false);

        frameFlow = headerView.findViewById(R.id.rl_ecaviewflow);
        WindowManager wManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int width = wManager.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = frameFlow.getLayoutParams();
        // The carousel frame is sized from the screen width: a 720 px wide screen gives 720 / 3 +
        // 10 = 250 px, while the adapter below gets 720 / 3 - 1 = 239 px as its image height.
        params.height = width / 3 + 10;
        frameFlow.setLayoutParams(params);
        viewFlow = (ViewFlow) headerView.findViewById(R.id.ecaviewflow);
        viewFlow.setScollCallBack(new ScrollCallBack() {

            @Override
            public void doScollCallBack() {
                mListView.setHeaderScolling(true);
            }
        });
        CircleFlowIndicator indic = (CircleFlowIndicator) headerView.findViewById(R.id.viewflowindic);
        viewFlow.setFlowIndicator(indic);

        carouselAdapter = new EcaCategoryCarouselAdapter(this, width, width / 3 - 1, moduleType);
        categoryAdapter = new EcaCategoryAdapter(this, ItemClickCallBack);

        // Locally stored lists are shown first, so the screen is not empty while the server
        // requests are pending; an empty local category list leaves the list without an adapter
        // until a server answer arrives.
        categoryList = EcaCategoryManager.getCategoryList(getApplicationContext(), moduleType + "", 0);
        carouselList = EcaCarouselManager.getCarouselFromLocal(getApplicationContext(), moduleType);
        initTopEcaList(carouselList);
        if (categoryList != null && categoryList.size() > 0) {
            setEcaCategoryList(categoryList);
            categoryAdapter.setCategoryList(categoryList);
            mListView.setAdapter(categoryAdapter);
        }

        // Both requests start after the local data is shown, and their results reach mHandler; the
        // category list is replaced only when the server returns at least one entry.
        getCategoryListFromServer();
        getCarouselListFromServer();

        // popupView is inflated once and reused as the content of whichever category row is
        // expanded; openOrCloseCategory looks up its grid on each open.
        popupView = (ViewGroup) getLayoutInflater().inflate(R.layout.module_eca_open_gridview, null);
        poputContentView = findViewById(R.id.category_popup_cotent);
        tvTitle = (TextView) findViewById(R.id.category_tv_title);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edittext_bg_relative) {// 搜索全部商品
            Intent intent = new Intent(this, EcaSearchUI.class);
            intent.putExtra("module_type", moduleType);
            startActivity(intent);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Taps during an animation are ignored. If any category is open it is closed; otherwise the
     * second-level list for id is loaded and shown as a grid beneath the row, or, when it is null
     * or empty, EcaProductUI is opened for that id. Exceptions, such as a row that cannot be found
     * by its tag, are caught and printed.
     */
    private void openOrCloseCategory(final String id, String title) {
        try {
            if (isAnimation) {
                return;
            }
            // This branch does not compare ids, so tapping a second category while one is open
            // only closes the first; another tap is needed to open the second.
            if (!"".equalsIgnoreCase(currentOpenId)) {//关闭已展开分类
                Animation an = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.popup_close);
                an.setFillAfter(true);// 保持动画结束状态
                an.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Scrolls the list back by the amount it was scrolled when the grid
                        // opened, then resets that amount so it is not undone twice.
                        mListView.smoothScrollBy(-scrollHeight, 300);
                        scrollHeight = 0;
                        isAnimation = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // These fields are reset only when the animation ends, so isAnimation
                        // blocks taps until then, and the next tap finds currentOpenId empty and
                        // looks up its row afresh.
                        currentOpenll.setVisibility(View.GONE);
                        currentOpenll.removeAllViews();
                        currentOpenll = null;
                        currentOpenId = "";
                        isAnimation = false;
                        selectIcon.setVisibility(View.GONE);
                        selectIcon = null;
                    }
                });
                currentOpenll.startAnimation(an);
            } else {
                // A non-numeric id is converted to 0 before the lookup.
                List<EcaCategoryBean> secondCategoryList = EcaCategoryManager.getSecondCategoryList(getApplicationContext(),
                        moduleType + "", StringUtil.convertToInt(id, 0));
                if (secondCategoryList != null && secondCategoryList.size() > 0) {
                    menuGrid = (GridView) popupView.findViewById(R.id.gridview);
                    PopupWindowAdapter adapter = new PopupWindowAdapter(this, secondCategoryList, moduleType);
                    menuGrid.setAdapter(adapter);
                    // The row is found by the tag "eca_category_secondview_" plus the id, so that
                    // row must be attached to the list; otherwise the resulting exception is
                    // caught at the end of the method.
                    if (currentOpenll == null) {
                        currentOpenRoot = (ViewGroup) mListView.findViewWithTag("eca_category_secondview_" + id);
                        currentOpenll = (ViewGroup) currentOpenRoot.findViewById(R.id.module_eca_category_second_ll_c);
                    }
                    // Rows are the ceiling of size / 4, with four items per row: 4 items give 3 /
                    // 4 + 1 = 1 row, and 5 items give 4 / 4 + 1 = 2 rows, so the height is 2 times
                    // dip2px(90).
                    int rows = (secondCategoryList.size() - 1) / 4 + 1;
                    int height = rows * dip2px(90);
                    if (currentOpenId.equalsIgnoreCase("")) { //打开下级分类

                        currentOpenId = id;
                        ViewGroup.LayoutParams lp = currentOpenll.getLayoutParams();
                        lp.height = height;

                        currentOpenll.setLayoutParams(lp);
                        currentOpenll.addView(popupView, -1, -1);
                        selectIcon = mListView.findViewWithTag("eca_category_selecticon_" + id);
                        lp = menuGrid.getLayoutParams();
                        lp.height = height;

                        menuGrid.setLayoutParams(lp);

                        Animation an = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.popup_open);
                        an.setFillAfter(true);// 保持动画结束状态
                        an.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                isAnimation = true;
                                selectIcon.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                isAnimation = false;
                            }
                        });

                        currentOpenll.startAnimation(an);
                        currentOpenll.setVisibility(View.VISIBLE);
                        int[] location = new int[2];
                        currentOpenll.getLocationOnScreen(location);
                        // If the bottom of the opened grid plus the bottom bar reaches the screen
                        // height, the list scrolls up by the overflow. For example, a top of 900
                        // px, a height of 540, a bar of 100 and a screen of 1280 give 260 px,
                        // which is kept in scrollHeight so it can be undone on close.
                        if (location[1] + height + bottomBarHeight >= screenHeight) {

                            scrollHeight = location[1] + height + bottomBarHeight - screenHeight;
                            mListView.smoothScrollBy(scrollHeight, 400);
                        }
                    }
                } else {
                    // A category without second-level entries goes straight to its product list,
                    // with the id passed as "categoryId".
                    Intent intent = new Intent(getApplicationContext(), EcaProductUI.class);
                    intent.putExtra("categoryId", id);
                    intent.putExtra("module_type", moduleType);
                    Engine.startSecondActivity(this, intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private GridView menuGrid;
    TextView tvTitle;

    /**
     * EcaCategoryAdapter calls this with the tapped category; its toString() is used as the id,
     * and an empty title is passed on.
     */
    CallBack ItemClickCallBack = new CallBack() {

        @Override
        public void doCallBack(Object result) {
            String id = result.toString();
            openOrCloseCategory(id, "");
        }
    };

    private EcaCategoryAdapter categoryAdapter;

    ViewGroup currentOpenRoot;
    ViewGroup currentOpenll;
    ViewGroup popupView;
    View poputContentView;
    View selectIcon;
    private boolean isShowPopup;
    /**
     * An empty string means no category is expanded; openOrCloseCategory checks this to choose
     * between closing and opening.
     */
    String currentOpenId = "";
    int scrollHeight = 0;
    /**
     * True from the start to the end of an open or close animation; openOrCloseCategory ignores
     * taps while it is set.
     */
    boolean isAnimation = false;

    /**
     * Sends the fixed ECID and the stored user id (empty string when none). A non-null result is
     * posted to mHandler so the views are updated on the handler's thread; a null result shows the
     * no-data toast instead.
     */
    private void getCarouselListFromServer() {
        try {
            JSONObject request = new JSONObject();
            request.put("ECID", "690528");
            request.put("Msisdn", manager.getUserId(""));
            new GetEcaCarouselFromServerTask().execute(new CallBack() {
                @Override
                public void doCallBack(Object result) {
                    if (result != null) {// 如果轮播不为空
                        Message m = new Message();
                        m.obj = result;
                        m.what = HANDLER_ECA_CAROUSEL_MESSAGE;
                        mHandler.sendMessage(m);
                    } else {
                        Toast.makeText(EcaCategoryUI.this, getString(R.string.global_request_nodata), Toast.LENGTH_SHORT).show();
                    }
                }
            }, this, request, moduleType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading indicator, then requests the category list. The callback hides the
     * indicator and posts the result with a "count" equal to the list size, or -2 when the result
     * is null; mHandler uses that count to choose a message and to decide whether to replace the
     * list.
     */
    private void getCategoryListFromServer() {
        try {
            final Message m = new Message();
            showLoading();
            JSONObject request = new JSONObject();
            request.put("ECID", "690528");
            request.put("Msisdn", manager.getUserId(""));
            new GetEcaCategoryFromServerTask().execute(new CallBack() {

                @Override
                public void doCallBack(Object result) {
                    hideLoading();
                    Bundle data = new Bundle();
                    if (result != null) {
                        data.putInt("count", ((List<EcaCategoryBean>) result).size());
                        Constants.setUpdateStats(EcaCategoryUI.this, moduleType + "");
                    } else {
                        data.putInt("count", -2);
                    }
                    m.obj = result;
                    m.what = HANDLER_ECA_CATEGORY_MESSAGE;
                    m.setData(data);
                    mHandler.sendMessage(m);
                }
            }, this, request, moduleType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created in a field initializer while the activity is built on the UI thread, so
     * handleMessage runs there and may touch views; message codes other than the two known ones
     * are ignored.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
            case HANDLER_ECA_CAROUSEL_MESSAGE:
                carouselList = (List<EcaCarouselBean>) msg.obj;
                initTopEcaList(carouselList);
                if (carouselList.isEmpty()) {
                    Toast.makeText(EcaCategoryUI.this, getString(R.string.global_request_nodata), Toast.LENGTH_SHORT).show();
                }
                break;
            case HANDLER_ECA_CATEGORY_MESSAGE:
                // Counts map to messages: -2 (null result) shows the no-data toast, -1 shows
                // "服务器错误", and 0 or a positive count shows nothing.
                int count = msg.getData().getInt("count");
                String strMsg = "";
                switch (count) {
                case -2:
                    strMsg = getString(R.string.global_request_nodata);
                    break;
                case -1:
                    strMsg = "服务器错误";
                    break;
                case 0:
                    strMsg = "";
                    break;
                }
                // Only a positive count replaces the list, so after a null or empty answer the
                // locally loaded categories stay on screen.
                if (count > 0) {
                    categoryList.clear();
                    categoryList = (List<EcaCategoryBean>) msg.obj;
                    if (categoryList != null && categoryList.size() > 0) {
                        setEcaCategoryList(categoryList);
                        categoryAdapter.setCategoryList(categoryList);
                        mListView.setAdapter(categoryAdapter);
                    }
                }
                if (!strMsg.equals("")) {
                    Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
            }
        };
    };

    /**
     * A non-empty list is shown in the carousel and auto-advance is restarted; a null or empty
     * list hides the carousel frame. Runs once with local data and again with each server result.
     */
    private void initTopEcaList(List<EcaCarouselBean> carouselEcaList) {

        try {
            if (carouselEcaList != null && carouselEcaList.size() > 0) {
                int listSize = carouselEcaList.size();
                frameFlow.setVisibility(View.VISIBLE);
                carouselAdapter.setCarouselList(carouselEcaList);
                List<String> listTitle = new ArrayList<String>();
                if (carouselEcaList != null && carouselEcaList.size() > 0) {
                    for (int i = 0; i < carouselEcaList.size(); i++) {
                        listTitle.add("");
                    }
                }
                viewFlow.setAdapter(carouselAdapter);

                viewFlow.stopAutoFlowTimer();

                viewFlow.setmSideBuffer(listSize);
                viewFlow.setTimeSpan(4500L);
                // The first position is set far from 0, e.g. 5000 for 5 images, and the carousel
                // advances every 4500 ms.
                viewFlow.setSelection(listSize * 1000); // 设置初始位置
                viewFlow.startAutoFlowTimer(); // 开始自动轮播
                Log.d("ii", "加载轮播图完毕  " + listSize);
            } else {
                frameFlow.setVisibility(View.GONE);
                Toast.makeText(this, getString(R.string.global_request_nodata), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts a non-empty list into the existing adapter, or creates an adapter when there is none,
     * then notifies it; returns the list it was given. Callers in onCreate and mHandler also call
     * setCategoryList and setAdapter right after.
     */
    private List<EcaCategoryBean> setEcaCategoryList(List<EcaCategoryBean> categoryList) {
        try {
            if (categoryList != null && categoryList.size() > 0) {
                if (categoryAdapter == null) {
                    categoryAdapter = new EcaCategoryAdapter(this, ItemClickCallBack);
                } else {
                    categoryAdapter.setCategoryList(categoryList);
                }
            }
            categoryAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categoryList;
    }

    /**
     * Plays popup_exit on poputContentView, clears isShowPopup at once, and hides popupView 300 ms
     * later through mHandler.
     */
    private void dismissPopwindow() {
        try {
            // 动画关闭popupWindow
            Animation an = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.popup_exit);
            poputContentView.clearAnimation();
            poputContentView.startAnimation(an);
            isShowPopup = false;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupView.setVisibility(View.GONE);
                }
            }, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back key is consumed to close the popup while isShowPopup is true; otherwise it goes to
     * UI.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // 首先判断PopupWindow是否显示
            if (isShowPopup) {
                dismissPopwindow();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
