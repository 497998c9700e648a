/*
 * Serves as the abstract base for the app's activities. Each screen that extends UI is pushed onto
 * ScreenManager and ActivityManager in onCreate and popped in onDestroy. Its title bar is styled
 * as a first-level or second-level page, depending on the ACTIVITYLEVEL extra that every outgoing
 * intent receives through putDefaultParamInIntent. Creating an activity can also start a daily
 * automatic sign-in chain, getUserInfo then tryAutoSignIn then singInGetPointNew then singInPoint,
 * which a static counter and a static flag throttle across all instances. The class also supplies
 * loading indicators, toasts, message dialogs, broadcast helpers and callbacks that award share
 * points after sharing.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.iimedia.analytics.MobileClickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evdazo.f3.android.corea.manager.ActivityManager;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.manager.MenuManager;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTModule;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.CentreUI;
import com.evdazo.f3.android.corea.personalcentre.InCheckPassword;
import com.evdazo.f3.android.corea.personalcentre.InGetUserInfo;
import com.evdazo.f3.android.corea.personalcentre.InUpdatePoint;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.personalcentre.OutGetUserInfo;
import com.evdazo.f3.android.corea.personalcentre.OutUpdatePoint;
import com.evdazo.f3.android.corea.personalcentre.SignPointBean;
import com.evdazo.f3.android.corea.personalcentre.SigninPointBean;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.GetPointUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ScreenManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.android.util.udview.LoadingDialogOld;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.ec690528.android.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public abstract class UI extends Activity implements View.OnClickListener, RefreshActivity {
    /**
     * Intent extra key for page depth: 0 marks a first-level page, and putDefaultParamInIntent
     * writes 2 into any launched intent that lacks the key.
     */
    public static final String ACTIVITYLEVEL = "activity_level";

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Reused by changeToUI, goToUI and onOptionsItemSelected, which overwrite it before launching;
     * it holds no state between calls.
     */
    protected Intent intent = new Intent();
    private UIReceiver uiReceiver = null;
    /**
     * True only while uiReceiver is registered, so unregisterUIReceiver, which also runs from
     * onDestroy, unregisters at most once per registration.
     */
    private boolean regUIReceiver = false;
    /**
     * Decided in initUIResource from the ACTIVITYLEVEL extra; it drives title bar layout,
     * changeToUI and back-key handling.
     */
    private boolean isFirstLevel = false;
    /**
     * Read from the "module_type" extra in onCreate (default 0) and copied into every launched
     * intent that has no value of its own, so child pages inherit it.
     */
    protected int moduleType = 0;

    /**
     * Holds the latest message dialog from showMsg; the delayed dismiss reads this field when it
     * fires, so it closes whichever dialog is current at that moment.
     */
    public Dialog dialog;
    PopupWindow popupView;
    /**
     * 底部导航栏高度
     */
    public int bottomBarHeight = 0;
    public int screenWidth, screenHeight;
    /**
     * Created lazily by the sign-in methods and by initPersonalCentreEntre, and shared by them;
     * other methods build their own local PreferencesManager instead.
     */
    private PreferencesManager manager;
    private LoadingDialogOld loadingDialog;
    protected ScreenManager screenManager = ScreenManager.getScreenManager();
    // 等待提示框
    protected LoadingDialog mLoadingDialog;// 加载dialog

    private ImageView entre_personal_centre;
    /**
     * Cached lookup of R.id.top_progressbar, filled on the first showLoading or hideLoading call.
     */
    View loadingView;
    ViewGroup rootView;

    /**
     * Empty hook from RefreshActivity; subclasses override it when they can reload their content.
     */
    @Override
    public void refreshActivity() {
    }

    /**
     * Reports resume and pause to the analytics agent before the framework callbacks, so every
     * subclass is tracked without extra code.
     */
    @Override
    protected void onResume() {
        MobileClickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobileClickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Resolves a module entry activity from the module table, using a key built from the shell id
     * and moduleId, then starts it and closes this page.
     */
    protected void goModuleEntre(Context mContext, int moduleId) {
        Intent intent = new Intent();
        String className = "";
        String shellID = ShellController
                .getShellIDByShellConfig(mContext);
        // When no module matches the key, className stays empty.
        if (ModuleController.getModule(getApplicationContext()).containsKey(
                StringUtil.convertToInt(shellID, moduleId))) {
            TTModule module = ModuleController
                    .getModule(getApplicationContext()).get(
                            StringUtil.convertToInt(shellID, moduleId));
            className = module.getModuleEnter();
        }
        intent.setClassName(getApplicationContext(), className);
        startActivity(intent);
        // Finishing after the launch replaces this page with the module entry instead of stacking
        // on top of it.
        finish();
    }

    // 查询用户是否设置了密码
    public void hasPassword(PreferencesManager manager, Context context,
                            AsyncHttpResponseHandler handler) {
        // Sends the stored phone and user id plus the device IMEI to the hasPwd endpoint; the
        // caller's handler receives the raw response.
        InCheckPassword inCheckPassword = new InCheckPassword();
        inCheckPassword.setECID("690528");
        inCheckPassword.setIMEI(Engine.getIMEI(context));
        inCheckPassword.setMsisdn(manager.getUserNewPhone());
        inCheckPassword.setUserId(manager.getUserNewId());
        APIClient.post("app/app_terminal_login!hasPwd.action", inCheckPassword, handler);
    }


    // 获取用户信息，并尝试自动签到。
    private void getUserInfo(PreferencesManager manager, final ImageView entre_personal_centre) {
        // The user id is captured before the async post so that tryAutoSignIn later receives the
        // id that was current at request time.
        final String userId = manager.getUserNewId();
        InGetUserInfo inGetUserInfo = new InGetUserInfo();
        inGetUserInfo.setECID("690528");
        inGetUserInfo.setMsisdn(manager.getUserNewPhone());
        inGetUserInfo.setPlatform(5);
        inGetUserInfo.setUserId(manager.getUserNewId());
        APIClient.post("app/app_terminal_user!getUserInfo.action", inGetUserInfo, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    // Parse errors and unexpected payloads are swallowed by the empty catch, so a
                    // bad response ends the chain without a message.
                    final OutGetUserInfo outGetUserInfo = JSON.parseObject(content, OutGetUserInfo.class);
                    if (outGetUserInfo.isSuccess()) {
                        // A successful profile response is the only path into tryAutoSignIn, which
                        // decides whether to sign in or just record today's date.
                        tryAutoSignIn(outGetUserInfo, userId);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A toast appears only when the network is down; other failures end silently.
                if (!NetUtils.isNetworkAvailable(UI.this)) {
                    EasyToast.showShort(R.string.global_failed_network);
                    return;
                }
            }
        });
    }


    /**
     * 防止多个页面同时执行自动签到。<br>
     * 此值为0或小于0时才检测签到。
     */
    private static int SignIningIgnoreCount = 1;

    /**
     * 检测上次签到时间，自动签到。
     */
    private void checkLastSignInTime() {
        //解决多个页面并且满足条件时分别同时签到的问题。
        if (SignIningIgnoreCount <= 0 && !isTodayHadSignin()) {
            // Reached only when the throttle counter has dropped to zero or below and no local
            // record shows a sign-in today.
            LogManager.d(TAG, "today no sign in, get user info from server..");
            PreferencesManager manager = new PreferencesManager(this);
            getUserInfo(manager, null);
        }
        // SignIningIgnoreCount is static and starts at 1, so the first UI created skips the check
        // (1 <= 0 is false) and leaves the counter at 0. The second UI checks (0 <= 0) and leaves
        // -1, and every later one keeps checking.
        SignIningIgnoreCount--;
    }

    /**
     * 检测今天是否签到，用于自动签到。
     *
     * @return true-今天已经签到，不需要检测。false-需要检测。
     */
    private boolean isTodayHadSignin() {
        // Reads only local preferences and makes no network call; a true result stops
        // checkLastSignInTime from contacting the server.
        LogManager.d(TAG, "Check is today had signin locally.");
        PreferencesManager manager = new PreferencesManager(this);
        // Day-of-year stored by the sign-in callbacks or by tryAutoSignIn when the server reports
        // an existing sign-in.
        int lastSignInDay = manager.getLastSignInTime();
        int curDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Returns true also when no user id is stored, so users who are not logged in are never
        // sent through the sign-in flow.
        return lastSignInDay == curDay || TextUtils.isEmpty(manager.getUserNewId());
    }

    /**
     * 签到标志，防止多个页面同时执行自动签到。
     */
    private static boolean SignIning = false;

    /**
     * 签到积分弹窗
     */
    private DialogSignPoint mSignPointDialog;

    /**
     * Branches on the server's signIn flag. Any value other than 1 starts the new sign-in flow,
     * except on the two listed classes, where nothing happens. A value of 1 only records today
     * locally so that later pages skip the check.
     */
    private void tryAutoSignIn(final OutGetUserInfo outGetUserInfo, final String userId) {
        // 如果是今天未签到
        if (outGetUserInfo.getBean().getSignIn() != 1
                && !"com.evdazo.f3.android.module.covera.CoverAHomePager".equals(getClass().getName())
                && !"com.evdazo.f3.android.corea.ui.WelcomeUINew".equals(getClass().getName())) {
            //新签到逻辑
            singInGetPointNew(userId, Integer.toString(outGetUserInfo.getBean().getSignPointNum()));
        } else if (outGetUserInfo.getBean().getSignIn() == 1) {
            // Uses the shared field so the lazily built PreferencesManager can be reused by the
            // other sign-in methods.
            if (manager == null) {
                manager = new PreferencesManager(this);
            }
            // Storing today's day-of-year makes isTodayHadSignin return true for the rest of the
            // day.
            int curDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            manager.setLastSignInTime(curDay);
        }
    }


    /**
     * 签到
     *
     * @param userId   用户Id
     * @param pointNun 签到积分
     */
    private void singInGetPoint(final String userId, final String pointNun) {
        LogManager.d(TAG, "Sign in get point..");
        // The static SignIning flag is shared by every UI instance, so a sign-in already running
        // from any page blocks this one.
        if (SignIning) {
            LogManager.d(TAG, "Sign in get point is already running.");
            return;
        }
        if (manager == null) {
            manager = new PreferencesManager(this);
        }
        // Set before the request is posted; onFinish, onSuccess and onFailure each clear it again.
        SignIning = true;
        InUpdatePoint inUpdatePoint = new InUpdatePoint();
        inUpdatePoint.setECID("690528");
        inUpdatePoint.setMsisdn(manager.getUserNewPhone());
        inUpdatePoint.setPlatform(5);
        inUpdatePoint.setPointNum(pointNun);
        inUpdatePoint.setPointType(0);
        inUpdatePoint.setUserId(userId);
        // Posts pointType 0 with the given point count; on success the awarded points come back in
        // the response bean.
        APIClient.post("app/point!updatePoint.action", inUpdatePoint, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                SignIning = false;
                hideLoading();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    OutUpdatePoint outUpdatePoint = JSON.parseObject(content, OutUpdatePoint.class);
                    if (outUpdatePoint.isSuccess()) {
                        // The toast shows the server's pointNum, not the value that was sent.
                        showToastLengthLong("恭喜你获得" + outUpdatePoint.getBean().getPointNum() + "积分，明天继续哦！");
                        /*记住最后签到时间*/
                        PreferencesManager manager = new PreferencesManager(UI.this);
                        int curDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                        manager.setLastSignInTime(curDay);
                    }
                } catch (Exception e) {
                    LogManager.d(e.getMessage());
                }
                SignIning = false;
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Cleared before calling super so that later callbacks see the flag already
                // released.
                SignIning = false;
                super.onFailure(error, content);
                LogManager.d(TAG, "Sign in get point fail.");
            }
        });
    }

    /**
     * Sends the actual sign-in request and, on code "1", records today and opens the
     * DialogSignPoint popup. All the numbers shown in the popup are computed by singInGetPointNew
     * and passed in unchanged.
     */
    private void singInPoint(String userId, final int continueSignedInTotalDayCount, final int continueSignInPoint,
                             final int alreadyDay, final int todayPoint,
                             final boolean isShowContinueDay, final boolean isTodayGetContinuePoint) {
        if (manager == null) {
            manager = new PreferencesManager(this);
        }
        // The body is a JSON object with ecid and userId, serialized by Gson.
        Map<String, String> params = new HashMap<>();
        params.put("ecid", "690528");
        params.put("userId", userId);
        Gson gson = new Gson();
        String paramsStr = gson.toJson(params);
        // The empty onBefore, onError and onAfter mean a failed sign-in shows nothing and leaves
        // the local date unchanged.
        HttpManager.postAsync("http://wechat.service.example/app/mc_member!signIn", paramsStr, new HttpManager.ResultCallback<SigninPointBean>() {
            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(SigninPointBean response) {
                try {
                    // Only code "1" counts as success; any other code leaves no local record, so a
                    // later page will try again.
                    if ("1".equals(response.getCode())) {
                        /*记住最后签到时间*/
                        PreferencesManager manager = new PreferencesManager(UI.this);
                        int curDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                        manager.setLastSignInTime(curDay);

                        // A new dialog is built on each success and stored in mSignPointDialog,
                        // replacing the earlier one.
                        mSignPointDialog = new DialogSignPoint(UI.this);

                        if (mSignPointDialog != null) {
                            //累计签到天数，每日签到积分，已经点积连续签到天数，当前总积分。
                            mSignPointDialog.setContinueDayAndPoint(continueSignedInTotalDayCount, continueSignInPoint, isShowContinueDay, isTodayGetContinuePoint);
                            mSignPointDialog.setContinueDay(alreadyDay);
                            mSignPointDialog.setTodayPoint(todayPoint);
                            mSignPointDialog.showDialog();
                        }
                    }
                } catch (Exception e) {
                    LogManager.d(e.getMessage());
                }
            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * Queries whether the user already signed in today, derives the cycle figures and the points
     * for the popup, and then hands off to singInPoint. Nothing is posted when the server reports
     * an existing sign-in.
     */
    private void singInGetPointNew(final String userId, final String pointNun) {
        // Returns early while another page's sign-in is running, because SignIning is static.
        if (SignIning) {
            return;
        }
        if (manager == null) {
            manager = new PreferencesManager(this);
        }
        // Cleared in onError and at the end of onResponse, so the flag covers only this query and
        // not the later singInPoint request.
        SignIning = true;
        Map<String, String> params = new HashMap<>();
        params.put("ecid", "690528");
        params.put("userId", userId);
        Gson gson = new Gson();
        String paramsStr = gson.toJson(params);
        // Uses the same ecid and userId JSON body as singInPoint.
        HttpManager.postAsync("http://wxwap.service.example/app/app_terminal_user!isSignInToday", paramsStr, new HttpManager.ResultCallback<SignPointBean>() {
            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onError(Request request, Exception e) {
                // Releasing the flag on error lets another page retry.
                SignIning = false;
            }

            @Override
            public void onResponse(SignPointBean response) {
                try {
                    if ("1".equals(response.getCode())) {
                        SignPointBean.SignPointTodayBean signPointTodayBean = response.getSignPointTodayBean();
                        // When the server says today is already signed in, nothing is posted and
                        // no local date is stored here.
                        if (!signPointTodayBean.isSignInToday()) {
                            //累计签到天数，每日签到积分，已经点积连续签到天数，当前总积分。
                            boolean isShowContinueDay = true;
                            boolean isTodayGetContinuePoint = false;
                            // Days shown as already signed in include today; for example, a server
                            // total of 4 gives alreadyDay 5.
                            final int alreadyDay = signPointTodayBean.getContinueSignedInTotalDayCount() + 1;
                            final int continueSignInPoint = signPointTodayBean.getContinueSignInPoint();
                            int continueSignInDayCount = signPointTodayBean.getContinueSignInDayCount();
                            int signInPoint = signPointTodayBean.getSignInPoint();
                            final int continueSignedInTotalDayCount;
                            // A cycle length of 0 means there is no consecutive-day reward, so
                            // that part of the popup is hidden.
                            if (continueSignInDayCount == 0) {
                                isShowContinueDay = false;
                            }
                            if (isShowContinueDay) {
                                //计算距离走完当前连续签到周期还剩的天数，为0表示今天正好走完一个周期。
                                continueSignInDayCount -= signPointTodayBean.getContinueSignedInDayCount();
                                // For example, a cycle length of 7 with 6 days done gives 7 − 6 −
                                // 1 = 0, so today completes the cycle.
                                continueSignInDayCount -= 1;
                                continueSignedInTotalDayCount = continueSignInDayCount;
                                if (continueSignInDayCount == 0) {
                                    //正好走完一个连续签到周期，今天额外获得连续签到积分。
                                    isTodayGetContinuePoint = true;
                                    // For example, a daily 5 plus a cycle bonus of 20 gives
                                    // todayPoint 25.
                                    signInPoint += continueSignInPoint;
                                }
                            } else {
                                // With no cycle, this passes the cycle length (0 here) as the
                                // remaining-day value.
                                continueSignedInTotalDayCount = signPointTodayBean.getContinueSignInDayCount();

                            }
                            final int todayPoint = signInPoint;
                            singInPoint(userId, continueSignedInTotalDayCount, continueSignInPoint, alreadyDay, todayPoint,
                                    isShowContinueDay, isTodayGetContinuePoint);
                        }
                    }
                } catch (Exception e) {
                    LogManager.d(e.getMessage());
                }
                // Also reached after a caught exception, so the flag is always released once a
                // response arrives.
                SignIning = false;
            }

            @Override
            public void onAfter() {

            }
        });
    }

    // 个人中心入口
    public void initPersonalCentreEntre(final Context context) {
        // Replaces the shared manager field with one built from the given context.
        manager = new PreferencesManager(context);
        entre_personal_centre = (ImageView) findViewById(R.id.headPhoto_entre);
        if (entre_personal_centre != null) {
            entre_personal_centre.setVisibility(View.VISIBLE);
            // 获取用户信息
            entre_personal_centre.setImageResource(R.drawable.framework_usercentre_main_default_head);
            // Profile and sign-in processing runs only for a logged-in user; the head image stays
            // the default one either way.
            if (!TextUtils.isEmpty(manager.getUserNewId())) {
                getUserInfo(manager, entre_personal_centre);
            }
            // The listener captures the context passed in, not necessarily this activity.
            entre_personal_centre.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    CentreUI.goCentreUI(context);
                }
            });
        }
    }


    /**
     * Order matters here. setTopBarAndAction runs before super.onCreate. Registration with the
     * managers comes next. Then initUIResource reads the level extra, subclasses fill data in
     * initUIData, and the sign-in check runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setTopBarAndAction();
        super.onCreate(savedInstanceState);
        // Paired with popActivity and removeActivity in onDestroy.
        ScreenManager.getScreenManager().pushActivity(this);
        ActivityManager.getActivityManager(this).putActivity(this);
        mLoadingDialog = new LoadingDialog();
        // 获取手机屏幕的高和宽
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // Must be read before any launch, because putDefaultParamInIntent forwards this value.
        moduleType = getIntent().getIntExtra("module_type", 0);
        initUIResource();
        initUIData();

        // Runs on every creation; SignIningIgnoreCount and isTodayHadSignin decide whether a
        // network call is made.
        checkLastSignInTime();
    }

    // 该页面是否需要用户登陆，如需要，则跳转到登陆页面
    public boolean isLogin(Context context) {
        PreferencesManager manager = new PreferencesManager(context);
        // A missing user id counts as logged out and opens the login page; the caller gets false
        // and should stop.
        if (TextUtils.isEmpty(manager.getUserNewId())) {
            LoginUI.goToLogin(context);
            return false;
        } else {
            return true;
        }
    }

    // 该module需要用户登陆，如需要，跳转到登陆页面
    public boolean isLogin(Context context, int moduleId, String className) {
        // Only module ids 22, 2, 8, 4, 6 and 55 require login; every other id returns true without
        // looking at the stored user.
        if (moduleId == 22 || moduleId == 2
                || moduleId == 8 || moduleId == 4
                || moduleId == 6
                || moduleId == 55) {// 这些module需要登录后才能进入
            PreferencesManager manager = new PreferencesManager(context);
            if (TextUtils.isEmpty(manager.getUserNewId())) {
                LoginUI.goToLoginWithClassName(context, className);
                return false;
            }
        }
        return true;
    }

    /**
     * 设置内容布局
     *
     * @param layoutResID
     */
    public void setFrameContentView(int layoutResID) {
        // Wraps the given layout inside framework_baselayout, so every page built this way shares
        // the framework frame around its body.
        LayoutInflater inflaterFrameWork = LayoutInflater.from(this);
        View mainView = inflaterFrameWork.inflate(R.layout.framework_baselayout, null);
        LinearLayout bodyView = (LinearLayout) mainView.findViewById(R.id.framework_body);
        View view = inflaterFrameWork.inflate(layoutResID, null);
        // The content fills framework_body in both directions.
        bodyView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.setContentView(mainView);
    }

    /**
     * Every launch through this activity passes through putDefaultParamInIntent, so children
     * always receive a level and a module type.
     */
    @Override
    public void startActivity(Intent intent) {
        putDefaultParamInIntent(intent);
        super.startActivity(intent);
    }

    /**
     * The same default extras are added for result launches, including the cover launch in
     * showCover.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        putDefaultParamInIntent(intent);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * 给启动的activity添加默认参数
     *
     * @param intent
     */
    private void putDefaultParamInIntent(Intent intent) {
        // Extras already present win; only missing keys are filled. For example, an intent that
        // already carries ACTIVITYLEVEL 0 keeps it, while module_type is still added.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putInt(ACTIVITYLEVEL, 2);
            bundle.putInt("module_type", moduleType);
            intent.putExtras(bundle);
        } else {
            // putExtras merges the changed copy back into the intent, so the defaults only add
            // keys that were missing.
            if (!bundle.containsKey(ACTIVITYLEVEL)) {
                bundle.putInt(ACTIVITYLEVEL, 2);
            }
            if (!bundle.containsKey("module_type")) {
                bundle.putInt("module_type", moduleType);
            }
            intent.putExtras(bundle);
        }
    }

    /**
     * 跳转到制定的activity 如果此activity是一级页面则替换掉该栈中所有的activity 以达到切换界面的效果
     *
     * @param clz
     */
    protected void changeToUI(Class<?> clz) {
        // Reuses this activity's own intent, so the new page receives all of this page's extras
        // with the class swapped.
        intent = this.getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(getApplicationContext(), clz);
        // A first-level page hands the launch to Engine.startTopActivity with level 0. Any other
        // page starts the target through the overridden startActivity and finishes itself.
        if (isFirstLevel) {
            intent.putExtra(ACTIVITYLEVEL, 0);
            Engine.startTopActivity(clz, intent);
        } else {
            startActivity(intent);
            finish();
        }
    }

    /**
     * Reuses this activity's intent and its extras with CLEAR_TOP, and this page stays open.
     */
    protected void goToUI(Class<?> clz) {
        intent = this.getIntent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(getApplicationContext(), clz);
        startActivity(intent);
    }

    /**
     * Same as the previous overload but with the caller's intent; CLEAR_TOP replaces any flags
     * already set on it.
     */
    protected void goToUI(Class<?> clz, Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(getApplicationContext(), clz);
        startActivity(intent);
    }

    /**
     * The given flag replaces every existing flag on the intent.
     */
    protected void goToUI(Class<?> clz, Intent intent, int flag) {
        intent.setFlags(flag);
        intent.setClass(getApplicationContext(), clz);
        startActivity(intent);
    }

    public boolean isFirstLevel() {
        return isFirstLevel;
    }

    /**
     * StateListDrawable uses the first state that matches, so pressed, focused and selected are
     * listed before enabled; otherwise an enabled button would never show the print image.
     */
    public StateListDrawable getSelector(int nomorl, int print) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(print));
        bg.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(print));
        bg.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(print));
        bg.addState(new int[]{android.R.attr.state_enabled}, getResources().getDrawable(nomorl));
        return bg;
    }

    /**
     * Shows the toast through the application context, so it does not depend on this activity's
     * lifecycle.
     */
    public void showToast(String text) {
        EasyToast.showShort(App.CONTEXT, text);
    }

    // 延长Toast
    public void showToastLengthLong(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    public void showToast(int resId) {
        String text = getResources().getString(resId);
        showToast(text);
    }

    /**
     * Null or empty text shows nothing.
     */
    public void showMsg(String text) {
        if (text == null || "".equals(text)) {
            return;
        }
        try {
            dialog = new MessageDesDialog(this, text);
            dialog.show();
            // The handler is bound to the calling thread's looper, and the dialog closes itself
            // after 2000 ms if it is still showing.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }, 2000);
        } catch (Exception e) {
            // When the dialog cannot be shown, the same text appears as a short toast instead.
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Borderless message dialog with the MsgDialog style; the text is set in onCreate, so it
     * appears only once the dialog is shown.
     */
    class MessageDesDialog extends Dialog {
        String msg = "";
        Context context;

        public MessageDesDialog(Context context, String msg) {
            super(context, R.style.MsgDialog);
            this.context = context;
            this.msg = msg;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            setContentView(R.layout.framework_message);
            // With an empty message the layout's default text stays.
            if (!StringUtil.isNullOrEmpty(msg)) {
                TextView tvMsg = (TextView) findViewById(R.id.framework_message_tv);
                tvMsg.setText(msg);
            }
        }

        // 为了让Log输出更方便看到TAG
        @Override
        public String toString() {
            return "EditTitDesDialog";
        }
    }

    /**
     * dismiss loading dialog
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * show loading dialog
     */
    protected void showLoadingDialog() {
        // The old-style loading dialog is created once and reused; show is skipped while it is
        // already visible.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogOld(this, R.style.LoadingDialog);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Toggles the top progress bar in the page layout rather than a dialog; on layouts without
     * that view it does nothing.
     */
    public void showLoading() {
        try {
            if (loadingView == null) {
                loadingView = findViewById(R.id.top_progressbar);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks up the parents from v's parent and returns the highest ancestor cast to ViewGroup; a
     * null v returns null.
     */
    public ViewGroup getRootView(View v) {
        if (v != null) {
            ViewGroup vg = (ViewGroup) v.getParent();
            while (vg.getParent() != null) {
                vg = (ViewGroup) vg.getParent();
            }
            return vg;
        }
        return null;

    }

    /**
     * Mirror of showLoading; both network handlers call it from onFinish.
     */
    public void hideLoading() {
        try {
            if (loadingView == null) {
                loadingView = findViewById(R.id.top_progressbar);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据资源Id设置中间的标题(文字)<br>
     * 注意：此方法必须在 setContentView(); 之后调用
     *
     * @param txtResId = 标题文字Id
     */
    public boolean tbSetBarTitleText(int txtResId) {
        // Resolves the string and delegates, so the return value means the same as in the text
        // overload.
        String strText = getString(txtResId);
        return tbSetBarTitleText(strText);
    }

    /**
     * 根据文字设置中间的标题<br>
     * 注意：此方法必须在 setContentView(); 之后调用
     *
     * @param strText
     */
    public boolean tbSetBarTitleText(String strText) {
        // Returns true only when content_tv_title exists. The title image is hidden whenever it
        // exists, even when the text view does not.
        boolean bRet = false;

        View v = findViewById(R.id.content_title_img);
        if (v != null)
            v.setVisibility(View.GONE);

        TextView tv = (TextView) findViewById(R.id.content_tv_title);
        if (tv != null) {
            tv.setText(strText);
            bRet = true;
        }
        return bRet;
    }

    /**
     * 获取Bar左边的按钮，如果没有预先定义此按钮，则会得到空值。<br>
     * 注意：此方法必须在 setContentView(); 之后调用
     */
    public View tbGetButtonLeft() {
        return this.findViewById(R.id.btn_exit);
    }

    /**
     * 设定Bar的标题等。<br>
     * 此方法在 onCreate() 中、super.onCreate() 之前被调用，子类可重写。
     */
    public void setTopBarAndAction() {
    }

    /**
     * 显示或隐藏Bar的左边按钮。<br>
     * 注意：此方法必须在 setContentView(); 之后调用
     */
    public void tbShowButtonLeft(boolean bShowLeft) {
        // INVISIBLE rather than GONE, so the bar keeps its layout when the button is hidden.
        View v = tbGetButtonLeft();
        if (v != null) {
            if (bShowLeft == false)
                v.setVisibility(View.INVISIBLE);
            else
                v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示或隐藏Bar的右边按钮。<br>
     * 注意：此方法必须在 setContentView(); 之后调用
     */
    public void tbShowButtonRight(boolean bShowRight) {
        // tbGetButtonRight makes the button visible first, so false hides it again and true leaves
        // it shown.
        Button bt = tbGetButtonRight();
        if (bt != null) {
            if (bShowRight == false)
                bt.setVisibility(View.INVISIBLE);
            else
                bt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 清除Bar右边按钮的背景。<br>
     * 注意：此方法必须在 setContentView(); 之后调用
     */
    public void tbSetButtonRightBackground(Button buttonRight) {
        buttonRight.setBackgroundDrawable(null);
    }

    /**
     * 获取Bar右边按钮。<br>
     * 每次都可返回按钮，方便直接使用。
     * <p/>
     * 注意：此方法必须在 setContentView(); 之后调用
     */
    public Button tbGetButtonRight() {
        // Each call also forces the right button visible, so merely reading it shows it on screen.
        findViewById(R.id.btn_top_right).setVisibility(View.VISIBLE);
        Button bt = (Button) findViewById(R.id.btn_top_right);
        return (bt);
    }

    /**
     * 设定Bar中间的右边按钮使用文字。<br>
     * 注意：此方法必须在 setContentView(); 之后调用
     */
    public void tbSetButtonRightText(String str) {
        Button buttonRight = tbGetButtonRight();
        buttonRight.setVisibility(View.VISIBLE);

        // 按钮使用文字，按钮宽度需要根据文字进行改变
        if (str.length() > 3) {
            // Text longer than 3 characters switches to wrap_content width with a fixed height
            // from top_button_right_height; shorter text keeps the layout's own size.
            LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) buttonRight.getLayoutParams();
            par.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            par.height = (int) this.getResources().getDimension(R.dimen.top_button_right_height);
            buttonRight.setLayoutParams(par);
        }

        // Fetches the button again, which also sets it visible again, before setting the text.
        tbGetButtonRight().setText(str);
    }

    /**
     * 设定Bar中间的右边按钮使用图标。<br>
     * 注意：此方法必须在 setContentView(); 之后调用
     */
    public void tbSetButtonRightImg(int nResNomalId, int nResPressId) {
        Button buttonRight = tbGetButtonRight();
        buttonRight.setVisibility(View.VISIBLE);

        // 根据默认值定义
        if (nResNomalId < 1) {
            // Any normal id below 1 replaces both ids with the default menu icon pair, so the
            // pressed id passed in is ignored then.
            nResNomalId = R.drawable.framework_ic_menu_n;
            nResPressId = R.drawable.framework_ic_menu_p;
        }
        // The normal and pressed images are combined through getSelector.
        buttonRight.setBackgroundDrawable(getSelector(nResNomalId, nResPressId));

        // 按钮使用图标时，按钮大小需要根据图标进行改变
        LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) buttonRight.getLayoutParams();
        // Both dimensions follow the icon, and the text is cleared so only the image shows.
        par.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        par.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        buttonRight.setLayoutParams(par);

        buttonRight.setText("");
    }

    /**
     * 加载内容
     */
    public void initUIResource() {
        // Errors are caught and only printed, so a layout without the expected title views still
        // opens.
        try {
            Bundle bundle;
            if (getIntent() == null) {
                bundle = null;
            } else {
                bundle = getIntent().getExtras();
            }
            // First level only when the level extra is exactly 0; a missing intent, missing extras
            // or any other value means a second-level page.
            if (bundle != null && bundle.containsKey(ACTIVITYLEVEL) && bundle.getInt(ACTIVITYLEVEL) == 0) {
                isFirstLevel = true;
            } else {
                isFirstLevel = false;
            }
            View vRoot = findViewById(R.id.title_bar);
            if (vRoot != null) {
                PreferencesManager manager = new PreferencesManager(this);
                vRoot.setBackgroundColor(manager.getTitleBgColor());
                // First-level pages hide the back button and reserve the bottom bar height that
                // HomeUI reports.
                if (isFirstLevel) {
                    if (findViewById(R.id.btn_exit) != null) {
                        findViewById(R.id.btn_exit).setVisibility(View.GONE);
                    }

                    // bottomBarHeight is the only value that differs between levels here;
                    // subclasses can read it for layout.
                    bottomBarHeight = HomeUI.getBottomeBarHeight();
                } else {// 二级页面显示标题栏和返回按钮
                    // Second-level pages get no bottom bar, a visible title bar and a back button
                    // wired to backClick.
                    bottomBarHeight = 0;
                    vRoot.setVisibility(View.VISIBLE);

                    View btnBack = vRoot.findViewById(R.id.btn_exit);
                    if (btnBack != null) {
                        btnBack.setOnClickListener(backClick);
                    }

                    // A "title" extra replaces the title image with that text.
                    if (bundle != null && bundle.containsKey("title")) {
                        findViewById(R.id.content_title_img).setVisibility(View.GONE);
                        TextView tvTitle = (TextView) findViewById(R.id.content_tv_title);
                        tvTitle.setText(bundle.getString("title"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared back handler that just closes this activity.
     */
    View.OnClickListener backClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * 初始化数据
     */
    public void initUIData() {
    }

    /**
     * Returns null when the current layout has no title_bar.
     */
    public View getTitleBar() {
        return findViewById(R.id.title_bar);
    }

    private static final String TAG = "UI";

    /**
     * mLoadingDialog was created in onCreate, so it is closed here before the framework teardown.
     */
    @Override
    protected void onDestroy() {
        mLoadingDialog.close();
        super.onDestroy();
        unregisterUIReceiver();
        // Resets the static sign-in flag, so a request from another page that is still running no
        // longer blocks new sign-ins.
        SignIning = false;
        ScreenManager.getScreenManager().popActivity(this);
        ActivityManager.getActivityManager(this).removeActivity(this);
    }

    /**
     * Each call replaces uiReceiver; the handler is wrapped by UIReceiver, so matching broadcasts
     * become messages on it.
     */
    protected void registerUIReceiver(Handler handler, IntentFilter intentFilter) {
        regUIReceiver = true;
        uiReceiver = new UIReceiver(handler);
        this.registerReceiver(uiReceiver, intentFilter);
    }

    /**
     * 取消注册的广播
     */
    protected void unregisterUIReceiver() {
        try {
            // Does nothing unless a receiver was registered and not yet removed; errors are logged
            // and printed rather than thrown.
            if (uiReceiver != null && regUIReceiver) {
                this.unregisterReceiver(uiReceiver);
                regUIReceiver = false;
            }
        } catch (Exception e) {
            LogManager.logEx(e);
            e.printStackTrace();
        }
    }

    /**
     * Default click handler: btn_exit closes the page and every other id is ignored, so subclasses
     * override this for their own buttons.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_exit:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On first-level pages the back key is delegated to the Engine activity manager's
            // goBack instead of finishing; a null manager leaves the key consumed with no effect.
            if (isFirstLevel) {
                IActivtyManager activityManager = Engine.getInstance()
                        .getActivityManager();
                if (activityManager != null) {
                    activityManager.goBack();
                }
            } else {
                this.finish();
            }
            // The back key is always consumed here, so the framework's default back behaviour
            // never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds an indeterminate progress dialog but does not show it; the caller decides when.
     */
    protected ProgressDialog onCreateDialogByResId(int resId, boolean isCancel) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getText(resId));
        dialog.setIndeterminate(true);
        dialog.setCancelable(isCancel);
        return dialog;
    }

    /**
     * Returns true for every item, including ones that are not handled, so no item falls through
     * to the framework.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MenuManager.MENU_ABOUT:
                intent = new Intent();
                intent.setClass(UI.this, SettingAboutUI.class);
                startActivity(intent);
                break;
            case MenuManager.MENU_EXIT:
                finish();
                break;
        }
        return true;
    }

    /**
     * Turns a broadcast into a Handler message: extras become the message data, and when there are
     * none an empty message is sent. what stays 0 in both cases.
     */
    public class UIReceiver extends BroadcastReceiver {
        private Handler handler;

        public UIReceiver(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Message msg = new Message();
            // A new Message is used when there is data; the no-extra branch uses
            // handler.obtainMessage instead.
            if (intent.getExtras() != null) {
                msg.setData(intent.getExtras());
                handler.sendMessage(msg);
            } else {
                handler.sendMessage(handler.obtainMessage());
            }
        }
    }

    protected void showNetErrorDialog(String message) {
        // Skipped while finishing, since a dialog cannot be shown on a window that is going away;
        // confirming closes the page.
        if (!isFinishing()) {
            AlertDialog dialog = new AlertDialog.Builder(UI.this)
                    .setIcon(R.drawable.icon)
                    .setTitle("提示").setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            // 点击"确认"按钮之后的操作
                            finish();
                        }
                    }).create();
            dialog.show();
        }
    }

    /**
     * Resolves the string resource and delegates.
     */
    protected void showNetErrorDialog(int resourceid) {
        showNetErrorDialog(getString(resourceid));
    }

    public int dip2px(int dip) {
        try {
            // Rounds by adding 0.5 before truncating: dip 10 at density 1.5 gives 15.5, then 15.
            // If resources fail, the dip value comes back unchanged.
            return (int) (dip * getResources().getDisplayMetrics().density + .5);
        } catch (Exception e) {
            return dip;
        }
    }

    // 将px值转换为dip或dp值，保证尺寸大小不变
    public int px2dip(int px) {
        float scale = this.getResources().getDisplayMetrics().density;
        // Rounds half away from zero: px 45 at density 1.5 gives 30.5, then 30, and px −45 gives
        // −30.5, then −30, because the cast truncates toward zero.
        return (int) (px / scale + (px >= 0 ? 0.5f : -0.5f));
    }

    public String getHtmlLocalPath() {
        String content;
        if (Build.VERSION.SDK_INT >= 7) {
            content = "file://";
        } else {
            content = "content://com.android.htmlfileprovider";
        }

        return content;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Sent before super.onPostCreate, once each time any subclass finishes creating.
        sendBroadcast(new Intent(
                "com.evdazo.tt.ec690528.BROADCAST_CREATED_ACTIVITY"));
        super.onPostCreate(savedInstanceState);
    }

    // 进入封面
    public boolean showCover() {
        String shellID = ShellController
                .getCoverIDByShellConfig(getApplicationContext());
        // A cover id that does not parse falls back to 0, which means there is no cover.
        int intShellID = 0;
        try {
            intShellID = Integer.parseInt(shellID);
        } catch (Exception e) {
            intShellID = 0;
        }
        // Returns false without launching when there is no cover id or no module registered for
        // it.
        if (intShellID == 0 || !ModuleController.getModule(getApplicationContext()).containsKey(intShellID)) {
            return false;
        }
        // 跳转到封面
        try {
            Intent intent = new Intent();
            intent.setClassName(
                    getApplicationContext(),
                    ModuleController.getModule(getApplicationContext()).get(
                            intShellID).getModuleEnter());
            // Request code 1 passes through the overridden startActivityForResult, so the cover
            // gets the default level and module extras.
            startActivityForResult(intent, 1);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 隐藏输入法/软键盘
     *
     * @param ed
     */
    public void hideSoftKeyBoard(EditText ed) {
        // Hides the keyboard that is attached to the given field's window.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
    }

    /**
     * 显示输入法
     */
    public void showSoftKeyBoard() {
        // The toggle is delayed 500 ms, giving the window time to gain focus before the keyboard
        // is requested.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
    }

    /**
     * 注册微信分享后广播接收者
     */
    public void registerWeixinShareReceiver() {
        // Registers weiXinShareReceiver for ACTION_NAME.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NAME);
        registerReceiver(weiXinShareReceiver, intentFilter);
    }

    /**
     * Action name shared by registerWeixinShareReceiver and the check inside weiXinShareReceiver.
     */
    private String ACTION_NAME = "weixin_share";
    // 微信分享
    public BroadcastReceiver weiXinShareReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_NAME)) {
                // Removes the sticky copy so that later registrations do not receive the same
                // share again.
                removeStickyBroadcast(intent);
                PreferencesManager manager = new PreferencesManager(UI.this);
                String userId = manager.getUserNewId();
                // 是否微信分享添加积分事件
                if (manager.getIsTodayShareWeiXin(userId) == 0 && manager.getWeiXinShareStatue()) {
                    // The two checks are independent, so one broadcast can award both the chat
                    // share points and the circle share points when both of today's counters are 0
                    // and both status flags are set.
                    GetPointUtils.updateSharePoint(context, ShareCommonDialog.SHARE_WEIXIN_TYPE);
                }
                // 是否微信朋友圈分享添加积分事件
                if (manager.getIsTodayShareWeiXinFriends(userId) == 0 && manager.getWeiXinCircleShareStatue()) {
                    GetPointUtils.updateSharePoint(context, ShareCommonDialog.SHARE_WEIXIN_FRIEND_TYPE);
                }
            }

        }
    };

    /**
     * Tencent share callback; only onCancel has an effect, and it awards the QQ share points once
     * per day when today's counter is 0.
     */
    public class QQBaseUiListener
            implements IUiListener {
        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onError(UiError uiError) {
        }

        /**
         * Reads the user id and today's QQ counter from preferences when the callback fires.
         */
        @Override
        public void onCancel() {
            PreferencesManager manager = new PreferencesManager(UI.this);
            String userId = manager.getUserNewId();
            if (manager.getIsTodayShareQq(userId) == 0) {
                GetPointUtils.updateSharePoint(App.CONTEXT, ShareCommonDialog.SHARE_QQ_TYPE);
            }
        }
    }

    //定义QQBack成员变量,复用时参数不要修改,
    public QQBaseUiListener mQQBaseUiListener;

    /**
     * 此函数中设置tencent的监听,qq回调成员变量,复用时参数不要修改
     *
     * @param requestCode Activity重写的方法的参数
     * @param resultCode  Activity重写的方法的参数
     * @param data        Activity重写的方法的参数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs the framework handling first, then routes share results.
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10103 passes the result to Tencent with mQQBaseUiListener; that field must
        // be assigned before the share starts for the callback to reach this class.
        if (requestCode == 10103) {// QQ分享
            Tencent.handleResultData(data, mQQBaseUiListener);
        }
        // Only RESULT_OK results are examined. The REQUEST_SHARE_SINA case toasts and awards the
        // weibo share points once per day when today's counter is 0.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ShareCommonDialog.REQUEST_SHARE_SINA://微博分享
                    EasyToast.showShort("分享成功");
                    PreferencesManager manager = new PreferencesManager(this);
                    String userId = manager.getUserNewId();
                    if (manager.getIsTodayShareWeiBo(userId) == 0) {
                        GetPointUtils.updateSharePoint(App.CONTEXT, ShareCommonDialog.SHARE_SINA_TYPE);
                    }
                    break;
            }
        }
    }

}
