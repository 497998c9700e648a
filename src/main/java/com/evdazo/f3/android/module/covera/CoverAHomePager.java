/*
 * Shows a full-screen cover screen that pages through server-supplied entries, auto-advancing each
 * page once a timed progress bar fills and closing itself after the last page, on a tap-through,
 * on back, or when loading fails. initUIResource wires the pager, the touch handling and a Timer,
 * then calls getData. getData renders any cached response first and posts a fresh request whose
 * result also goes through setData, which refills the adapter. The Timer thread only posts
 * mChangeProgressRunnable to the UI thread, gated by mPauseTimer. exitCover sets that flag and
 * finishes, and onDestroy cancels the timer.
 */
package com.evdazo.f3.android.module.covera;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Scroller;

import com.google.gson.Gson;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.ec690528.android.R;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CoverAHomePager extends UI {

    /**
     * Message code that mHandler answers by closing the cover.
     */
    private final int ENTER_MAIN_ACT = 1;
    /**
     * While true, timer ticks post nothing: set during a drag and by exitCover, cleared whenever a
     * page is selected.
     */
    private boolean mPauseTimer;
    private ViewPager viewPager;
    private CoverImgPagerAdapter coverImgPagerAdapter;
    private ProgressBar mProgressBar;

    /**
     * Entry of the selected page, read by the tap handler to open its link; set to the current
     * page when data arrives and on every page-selected event.
     */
    private CoverDataBean.InfoEntity coverInfoEntity;
    /**
     * Milliseconds a page stays up before auto-advancing; also the progress bar maximum, so
     * progress is measured in milliseconds.
     */
    private static final int PAGE_CHANGE_PERIOD = 3000;
    /**
     * Timer period in milliseconds and the progress added per tick, so a page takes 3000 / 30 =
     * 100 ticks.
     */
    private static final int PAGE_UPDATE_TIME = 30;

    private ImageView defaultCoverIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // API 19+ hides the status and navigation bars with immersive sticky flags; older versions
        // use no-title plus fullscreen window flags, and requestWindowFeature must come before any
        // content is set, hence its place ahead of super.onCreate.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initUIResource() {
        setContentView(R.layout.module_covera_home);
        super.initUIResource();
        findViewById(R.id.cover_enter).setOnClickListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.cover_probar);
        // With the max equal to the page period, each 30 ms tick moves the bar by 1% (30 / 3000).
        mProgressBar.setMax(PAGE_CHANGE_PERIOD);

        initArrowAnimation();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        try {
            // Swaps ViewPager's private mScroller through reflection for a FixedSpeedScroller so
            // every page change animates over 1000 ms; if the lookup or assignment throws, the
            // trace is printed and the pager keeps its own scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        coverImgPagerAdapter = new CoverImgPagerAdapter(this);

        viewPager.setAdapter(coverImgPagerAdapter);
        viewPager.setPageTransformer(true,new AlphaPageTransformer());
        // The listener only watches gestures and always returns false, so the pager still receives
        // and handles every swipe.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            float down_x;
            float down_y;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        down_x = event.getX();
                        down_y = event.getY();
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        // Finger now left of its down point while on the last page closes the
                        // cover, e.g. with 3 pages and currentItem 2, swiping further left exits
                        // instead of bouncing.
                        if (down_x > event.getX()) {
                            int currentItem = viewPager.getCurrentItem();
                            int count = coverImgPagerAdapter.getCount();
                            if (currentItem == count - 1) {
                                exitCover();
                            }
                        }
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        // Treated as a tap only when the finger moved under 4 px on both axes; the
                        // link opens only if the current entry has both a non-empty URL and a
                        // non-empty title.
                        float move_x = Math.abs(down_x - event.getX());
                        float move_y = Math.abs(down_y - event.getY());
                        if (move_x < 4 && move_y < 4 && coverInfoEntity != null
                                && !TextUtils.isEmpty(coverInfoEntity.getLinkUrl())
                                && !TextUtils.isEmpty(coverInfoEntity.getTitle())) {
                            Engine.viewUrl(getApplicationContext(), coverInfoEntity.getLinkUrl(), coverInfoEntity.getTitle());
                        }
                        break;
                    }

                }

                return false;
            }
        });

        // First tick after 30 ms, then every 30 ms, on the Timer's own background thread.
        mTimer = new Timer();
        mTimer.schedule(mProgressTask, PAGE_UPDATE_TIME, PAGE_UPDATE_TIME);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page, by swipe or auto-advance, records its entry, restarts progress
                // at zero and lifts any drag pause.
                coverInfoEntity = coverImgPagerAdapter.getItem(position);
                mProgressBar.setProgress(0);
                mPauseTimer = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Progress freezes only while the finger drags; settling or idle lets ticks
                // resume.
                mPauseTimer = state == ViewPager.SCROLL_STATE_DRAGGING;
            }
        });

        mProgressBar = (ProgressBar) findViewById(R.id.cover_probar);

        // Fallback image, shown whenever there is no usable cover data; tapping it closes the
        // cover.
        defaultCoverIv = (ImageView) findViewById(R.id.iv_default);
        defaultCoverIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击：结束启动页
                exitCover();
            }
        });

        getData();
    }

    /**
     * Each arrow's drawable must be an AnimationDrawable resource or the casts throw
     * ClassCastException; all three frame animations start together.
     */
    private void initArrowAnimation() {

        ImageView arrow_one = (ImageView) findViewById(R.id.iv_arrow_one);
        ImageView arrow_two = (ImageView) findViewById(R.id.iv_arrow_two);
        ImageView arrow_three = (ImageView) findViewById(R.id.iv_arrow_three);

        arrow_one.setImageResource(R.drawable.module_covera_arrow_gif1);
        arrow_two.setImageResource(R.drawable.module_covera_arrow_gif2);
        arrow_three.setImageResource(R.drawable.module_covera_arrow_gif3);

        AnimationDrawable animationDrawable1 = (AnimationDrawable) arrow_one.getDrawable();
        AnimationDrawable animationDrawable2 = (AnimationDrawable) arrow_two.getDrawable();
        AnimationDrawable animationDrawable3 = (AnimationDrawable) arrow_three.getDrawable();

        animationDrawable1.start();
        animationDrawable2.start();
        animationDrawable3.start();
    }

    @Override
    protected void onPause() {
        LogManager.d("onPause");
        // Applies a fade-in transition as the cover leaves the foreground.
        overridePendingTransition(R.anim.alpha_enter, R.anim.anim_null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Immersive flags are applied again on each resume so the bars stay hidden when the user
        // comes back to this screen.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        super.onResume();
    }

    /**
     * Cached data is shown at once while a fresh request runs; with an empty cache, or if anything
     * throws, the fallback image is shown and the progress bar hidden.
     */
    private void getData() {
        ContentValues cv = new ContentValues();
        cv.put("ECID", "690528");
        cv.put("Msisdn", Constants.userId);
        cv.put("IMEI", Constants.imei);

        String url = Constants.getModuleInterfaceServer(this) + Constants.COVERA_INTERFACE_GETCOVERMESSAGE;
        LogManager.logSysConnect(url, true, "cover response");
        try {
            String cache = ResponseJsonClient.getCache(url, cv);
            PreferencesManager preferencesManager = new PreferencesManager(this);
            boolean isFirstUseApp = preferencesManager.getIsFirstUseApp();
            // The request goes out whether or not a cache existed, and its response replaces the
            // adapter contents through setData.
            cacheCoverResponse(cv, url);
            // On the very first app use, the flag is cleared and the cover closes immediately,
            // after the request has already been started.
            if (isFirstUseApp) {
                preferencesManager.setIsFirstUseApp(false);
                exitCover();
            }
            if(!TextUtils.isEmpty(cache)){
                setData(cache);
            }else{
                defaultCoverIv.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            defaultCoverIv.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * A successful response is parsed through setData, with any parse exception logged so the
     * superclass callback still runs; a failed request closes the cover; the other overrides only
     * delegate.
     */
    private void cacheCoverResponse(ContentValues cv, String url) {
        ResponseJsonClient.post(url, cv, true, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    setData(response.toString());
                } catch (Exception e) {
                    LogManager.logEx(e);
                }
                super.onSuccess(response);
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                exitCover();
                super.onFailure(e, errorResponse);
            }

            @Override
            public void onStart() {
                super.onStart();
            }


            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onCache(String response) {
                super.onCache(response);
            }

        });
    }

    /**
     * A non-empty list refills the adapter; an empty list or a false result shows the fallback and
     * closes the cover; an empty response string only shows the fallback. Malformed JSON makes
     * Gson throw, which both callers catch.
     */
    private void setData(String response) {

        if (!TextUtils.isEmpty(response)) {
            Gson gson = new Gson();
            CoverDataBean bean = gson.fromJson(response, CoverDataBean.class);
            if (bean != null && bean.isResult()) {

                if (bean.getInfo() != null && bean.getInfo().size() > 0) {
                    coverImgPagerAdapter.clear();
                    coverImgPagerAdapter.addAll(bean.getInfo());
                    coverInfoEntity = coverImgPagerAdapter.getItem(viewPager.getCurrentItem());
                    // The bar is hidden for a single page, but ticks still count, so one page
                    // closes the cover after 3000 ms.
                    if (coverImgPagerAdapter.getCount() < 2) {
                        mProgressBar.setVisibility(View.GONE);
                    } else {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    defaultCoverIv.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    exitCover();
                }

            } else {
                defaultCoverIv.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                exitCover();
            }
        }else{
            defaultCoverIv.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cover_enter:
                exitCover();
                break;

            default:
                break;
        }
    }

    /**
     * The pause flag stops pending ticks from posting updates while the activity finishes; the
     * Timer itself is cancelled only in onDestroy.
     */
    private void exitCover() {
        mPauseTimer = true;
        finish();
    }

    /**
     * Runs on the thread that created the activity, so an ENTER_MAIN_ACT message closes the cover
     * on the UI thread.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case ENTER_MAIN_ACT:
                    exitCover();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Forces every scroll to last mDuration (1000 ms) whatever duration the caller asks for, since
     * both startScroll overloads pass mDuration.
     */
    public static class FixedSpeedScroller extends Scroller {
        private int mDuration = 1000;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    private Timer mTimer;
    /**
     * Runs on the Timer thread and never touches views directly, only posting the runnable to the
     * pager's UI thread.
     */
    private TimerTask mProgressTask=new TimerTask() {
        @Override
        public void run() {

            if (!mPauseTimer) {
                viewPager.post(mChangeProgressRunnable);
            }
        }
    };


    /**
     * Adds 30 ms per tick; reaching 3000 with pages present advances or exits, e.g. 2970 + 30 on
     * page 0 of 3 moves to page 1 and resets, while on page 2 nextItem 3 is not below 3, so the
     * cover closes. With no pages the bar clamps at its max and nothing advances.
     */
    private Runnable mChangeProgressRunnable=new Runnable() {
        @Override
        public void run() {
            int currentProgress = mProgressBar.getProgress() + PAGE_UPDATE_TIME;

            if (currentProgress >= PAGE_CHANGE_PERIOD && coverImgPagerAdapter.getCount() > 0) {
                int nextItem = viewPager.getCurrentItem() + 1;
                if (nextItem < coverImgPagerAdapter.getCount()) {
                    viewPager.setCurrentItem(nextItem, nextItem != 0);
                    mProgressBar.setProgress(0);
                } else {
                    exitCover();
                }
            } else {
                mProgressBar.setProgress(currentProgress);
            }
        }
    };

    /**
     * Back closes the cover and consumes the key so the default back handling does not also run.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitCover();
                return true;

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shifting each page back by its own offset cancels the pager's slide, so pages stay stacked
     * and cross-fade: at position 0.25 a page is moved left a quarter width and drawn at alpha
     * 0.75, and at ±1 or beyond it is fully transparent.
     */
    private static class AlphaPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            view.setTranslationX(view.getWidth() * -position);

            if(position <= -1.0F || position >= 1.0F) {
                view.setAlpha(0.0F);
            } else if( position == 0.0F ) {
                view.setAlpha(1.0F);
            } else {
                // position is between -1.0F & 0.0F OR 0.0F & 1.0F
                view.setAlpha(1.0F - Math.abs(position));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so no more updates are posted after the views are gone.
        mTimer.cancel();
        super.onDestroy();
    }
}
