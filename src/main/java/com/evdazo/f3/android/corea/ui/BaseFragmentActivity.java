/*
 * Base activity for fragment screens that gives each subclass shared behaviour: it registers with
 * ScreenManager and ActivityManager across the lifecycle, reports resume and pause to analytics,
 * sets up the title bar, and keeps one pending FragmentTransaction that the fragment helpers build
 * up and commitTransactions flushes. The navigation level and module type travel between screens
 * as intent extras; the startActivity overrides fill them in, and initUIResource reads them back
 * to decide how back behaves. For a logged-in user it runs a daily sign-in chain: a user-info
 * request, then a check of today's sign-in state, then the sign-in request and a points dialog.
 * Share results arrive from a QQ listener, a broadcast and activity results, and each one notifies
 * a listener and can request share points.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.CentreUI;
import com.evdazo.f3.android.corea.personalcentre.InCheckPassword;
import com.evdazo.f3.android.corea.personalcentre.InGetUserInfo;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.personalcentre.OutGetUserInfo;
import com.evdazo.f3.android.corea.personalcentre.SignPointBean;
import com.evdazo.f3.android.corea.personalcentre.SigninPointBean;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.GetPointUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ScreenManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.LoadingDialogOld;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.ec690528.android.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnClickListener with an empty onClick, so a subclass can pass this activity to its
 * views and override the handler.
 */
public abstract class BaseFragmentActivity extends FragmentActivity
        implements View.OnClickListener {

    /**
     * Read from the launching intent's module_type extra (default 1) in initUIResource, and copied
     * into any intent started from here that lacks one.
     */
    protected int moduleType = 0;

    public FragmentManager mFragmentManager;
    /**
     * The single pending transaction that all fragment helpers share. The ensure methods create it
     * only when it is null, and commitTransactions sets it back to null after committing, so steps
     * queued between those calls are committed together.
     */
    public FragmentTransaction fragmentTransaction;

    /**
     * Display size in pixels, captured once in initUIResource.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Set to HomeUI's bottom bar height on first-level screens and to 0 on all others.
     */
    public int bottomBarHeight = 0;

    /**
     * activity 层级
     */
    public static final String ACTIVITYLEVEL = "activity_level";

    /**
     * True only when the launching intent carries activity_level 0; onKeyDown uses it to choose
     * between the activity manager's goBack and a plain finish.
     */
    private boolean isFirstLevel = false;
    /**
     * activity 标题
     */
    protected String mTopBarTitle;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private ImageView entre_personal_centre;

    /**
     * Set by initPersonalCentreEntre, or lazily by the sign-in methods. tryAutoSignIn writes
     * through it directly, so it must be set before a user-info reply arrives.
     */
    private PreferencesManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so both manager stacks hold only live
        // activities.
        ScreenManager.getScreenManager().pushActivity(this);
        ActivityManager.getActivityManager(this).putActivity(this);
        // Runs after super.onCreate. Title-bar lookups find views only if the content view is
        // already set; the method is public, so a subclass can run it again after setContentView.
        initUIResource();
    }

    @Override
    protected void onResume() {
        // Paired with onPause, so the analytics agent records each period this screen is visible.
        MobileClickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobileClickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenManager.getScreenManager().popActivity(this);
        ActivityManager.getActivityManager(this).removeActivity(this);
    }

    /**
     * Must run before any ensure method, because those call beginTransaction on mFragmentManager.
     */
    public void initFragmentManager() {
        mFragmentManager = getSupportFragmentManager();
    }

    /**
     * Starts a fade transaction with no back-stack entry when none is pending. If one is already
     * pending, it is returned unchanged with the setup it already had.
     */
    public FragmentTransaction ensureTransactionFade() {
        if (fragmentTransaction == null) {
            fragmentTransaction = mFragmentManager.beginTransaction();
            fragmentTransaction
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        return fragmentTransaction;
    }

    /**
     * Only queues the hide; nothing changes on screen until commitTransactions runs. Null or
     * detached fragments are ignored.
     */
    protected void hideFragment(Fragment f) {
        if (f != null && !f.isDetached()) {
            ensureTransactionFade();
            fragmentTransaction.hide(f);
        }
    }

    /**
     * popBackStack acts on the manager directly. The commit that follows flushes the pending
     * transaction only if it already holds operations, such as a queued hide.
     */
    public void exitCurrentFragment() {
        ensureTransactionFade();
        mFragmentManager.popBackStack();
        commitTransactions();
    }

    /**
     * Replaces the fragment with a back-stack entry and no custom animation, then commits at once.
     */
    public void setFragmentNoAnimation(int frame, Fragment fragment) {
        ensureTransactionWithNoAnimation();
        replaceFragment(frame, fragment);
    }

    /**
     * Replaces the fragment with slide animations and a back-stack entry, so back returns to the
     * previous fragment in that frame.
     */
    public void setFragment(int frame, Fragment fragment) {
        ensureTransaction();
        replaceFragment(frame, fragment);
    }

    /**
     * Precondition: an ensure method has already created fragmentTransaction, since replace is
     * called on it directly.
     */
    public void replaceFragment(int frame, Fragment fragment) {
        fragmentTransaction.replace(frame, fragment);
        commitTransactions();
    }

    /**
     * Skips the commit while the activity is finishing or when nothing was queued; the transaction
     * then stays pending and the next ensure call reuses it. commitAllowingStateLoss lets the
     * commit run even after state was saved, with the risk that the change is lost on restore.
     */
    public void commitTransactions() {
        if (!isFinishing() && fragmentTransaction != null
                && !fragmentTransaction.isEmpty()) {
            fragmentTransaction.commitAllowingStateLoss();
            // Cleared so that the next ensure call begins a fresh transaction with its own
            // animation and back-stack setup.
            fragmentTransaction = null;

        }
    }

    /**
     * Same steps as exitCurrentFragment, except that a newly created transaction gets slide
     * animations and a back-stack entry instead of a fade.
     */
    public void popBack() {
        ensureTransaction();
        mFragmentManager.popBackStack();
        commitTransactions();
    }

    private FragmentTransaction ensureTransactionWithNoAnimation() {
        if (fragmentTransaction == null) {
            fragmentTransaction = mFragmentManager.beginTransaction();
            fragmentTransaction.addToBackStack(null);
        }
        return fragmentTransaction;
    }

    /**
     * Starts a transaction with slide animations and a back-stack entry when none is pending; an
     * existing pending transaction is returned as it is.
     */
    public FragmentTransaction ensureTransaction() {
        if (fragmentTransaction == null) {
            fragmentTransaction = mFragmentManager.beginTransaction();
            setFragmentAnimation();
            fragmentTransaction.addToBackStack(null);
        }
        return fragmentTransaction;
    }

    /**
     * The four resources cover, in order, enter and exit for the new fragment, then pop-enter and
     * pop-exit for going back.
     */
    private FragmentTransaction setFragmentAnimation() {
        return fragmentTransaction.setCustomAnimations(
                R.anim.trans_right_to_center, R.anim.trans_center_to_left,
                R.anim.trans_left_to_right, R.anim.trans_center_to_right);
    }

    /**
     * Only the listed module ids require login. For those, a missing user id opens the login
     * screen with className and returns false. Any other id returns true without checking; for
     * example, moduleId 3 gives true even when logged out.
     */
    public boolean isLogin(Context context, int moduleId, String className) {
        if (moduleId == 22 || moduleId == 2 || moduleId == 8 || moduleId == 4
                || moduleId == 6 || moduleId == 55) {
            PreferencesManager manager = new PreferencesManager(context);
            String userId = manager.getUserNewId();
            if (TextUtils.isEmpty(userId)) {
                LoginUI.goToLoginWithClassName(context, className);
                return false;
            }
        }
        return true;
    }


    /**
     * Posts the user-info request with the top progress bar shown from start to finish. A parsed
     * reply that reports success goes to tryAutoSignIn together with the user id read before the
     * request.
     */
    private void getUserInfo(final PreferencesManager manager, final ImageView imageView) {
        final String userId = manager.getUserNewId();
        InGetUserInfo info = new InGetUserInfo();
        info.setECID("690528");
        info.setMsisdn(manager.getUserNewPhone());
        info.setPlatform(5);
        info.setUserId(manager.getUserNewId());
        APIClient.post("app/app_terminal_user!getUserInfo.action", info,
                new AsyncHttpResponseHandler() {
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
                            // A malformed body makes the fastjson parse throw; the catch below
                            // swallows it, so no sign-in step follows.
                            OutGetUserInfo out = JSON.parseObject(content, OutGetUserInfo.class);
                            if (out.isSuccess()) {
                                tryAutoSignIn(out, userId);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }
                }
        );
    }

    /**
     * Requests user info only when the stored sign-in day differs from today's day of year and a
     * user id is stored. Example: stored 120, today 121, user id set, so the request is sent.
     */
    private void checkLastSignInTime() {
        PreferencesManager manager = new PreferencesManager(this);
        int lastSignInDay = manager.getLastSignInTime();
        int curDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (lastSignInDay != curDay && !TextUtils.isEmpty(manager.getUserNewId())) {
            getUserInfo(manager, null);
        }
    }

    /**
     * A reply with signIn equal to 1 stores today's day of year locally. Any other value goes on
     * to ask the server about today's sign-in state.
     */
    private void tryAutoSignIn(OutGetUserInfo usrInfo, String userNewId) {
        if (usrInfo.getBean().getSignIn() == 1) {
            int curDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            manager.setLastSignInTime(curDay);
        } else {
            //判断签到状态
            singInGetPointNew(userNewId, Integer.toString(usrInfo.getBean().getSignPointNum()));

        }
    }

    /**
     * Static, so it is shared by every instance. While one isSignInToday request is in flight,
     * further calls return at once; the flag is cleared in onError and at the end of onResponse.
     */
    private static boolean SignIning = false;

    /**
     * Posts ecid and userId as a JSON body through HttpManager; the typed callback receives the
     * parsed SignPointBean.
     */
    private void singInGetPointNew(final String userId, String pointNun) {

        if (SignIning) return;

        if (manager == null) {
            manager = new PreferencesManager(this);
        }
        {
            SignIning = true;
            Map<String, String> params = new HashMap<String, String>();
            params.put("ecid", "690528");
            params.put("userId", userId);
            Gson gson = new Gson();
            String paramsStr = gson.toJson(params);
            HttpManager.postAsync("http://wxwap.service.example/app/app_terminal_user!isSignInToday", paramsStr, new HttpManager.ResultCallback<SignPointBean>() {
                @Override
                public void onBefore(Request request) {

                }

                @Override
                public void onError(Request request, Exception e) {
                    SignIning = false;
                }

                @Override
                public void onResponse(SignPointBean signPointBean) {
                    try {
                        // Signing in happens only for code "1" with today not yet signed in. Other
                        // codes, or a day already signed, fall through to where the flag is
                        // released.
                        if ("1".equals(signPointBean.getCode())) {
                            //若今天未签到
                            SignPointBean.SignPointTodayBean signPointTodayBean = signPointBean.getSignPointTodayBean();
                            if (!signPointTodayBean.isSignInToday()) {
                                boolean isShowContinueDay = true;
                                boolean isTodayGetContinuePoint = false;
                                // Day count shown in the dialog, today included: 4 days signed so
                                // far gives 5.
                                int alreadyDay = signPointTodayBean.getContinueSignedInTotalDayCount() + 1;
                                int dayContinuePoint = signPointTodayBean.getContinueSignInPoint();
                                int dayContinue = signPointTodayBean.getContinueSignInDayCount();
                                int todayPoint = signPointTodayBean.getSignInPoint();
                                //连续签到天数
                                if (dayContinue == 0)
                                    isShowContinueDay = false;

                                // A streak target of 0 means no streak is shown and no bonus is
                                // added.
                                if (isShowContinueDay ) {//显示连续签到
                                    // Turns the target into the days still to go. Target 7 with 6
                                    // already signed gives 7 - 6 - 1 = 0, so today completes the
                                    // streak and a todayPoint of 5 plus a bonus of 20 becomes 25.
                                    // With 3 signed it gives 3 days left and no bonus today.
                                    dayContinue = dayContinue - signPointTodayBean.getContinueSignedInDayCount()-1;
                                    if (dayContinue == 0) {
                                        //连续签到全部完成
                                        isTodayGetContinuePoint = true;
                                        todayPoint += dayContinuePoint;
                                    }
                                } else {
                                    isTodayGetContinuePoint = false;
                                }
                                // 从剩余天数中减去已获得积分的天数即为还剩多少天
                                singInPoint(userId,dayContinue,dayContinuePoint,alreadyDay,todayPoint,isShowContinueDay ,isTodayGetContinuePoint);

                            }
                        }
                    } catch (Exception e) {
                        LogManager.d( e.getMessage());
                    }
                    // Reached after success and after a caught exception, so the guard is released
                    // in both cases.
                    SignIning = false;
                }

                @Override
                public void onAfter() {


                }

            });
        }
    }

    /**
     * Holds the most recently shown sign-in points dialog.
     */
    private DialogSignPoint mSignPointDialog;

    /**
     * Performs the actual sign-in request. The streak and point arguments are display values for
     * the dialog, already worked out by singInGetPointNew.
     */
    private void singInPoint(final String userId, final int continueSignedInTotalDayCount, final int continueSignInPoint, final int alreadyDay, final int todayPoint, final boolean isShowContinueDay, final boolean isTodayGetContinuePoint) {

        if (manager == null) {
            manager = new PreferencesManager(this);
        }
        {
            Map<String, String> params = new HashMap<String, String>();
            params.put("ecid", "690528");
            params.put("userId", userId);

            Gson gson = new Gson();
            String paramsStr = gson.toJson(params);
            HttpManager.postAsync("http://wechat.service.example/app/mc_member!signIn", paramsStr, new HttpManager.ResultCallback<SigninPointBean>() {
                @Override
                public void onBefore(Request request) {

                }

                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(SigninPointBean signinPointBean) {
                    try {
                        // On code "1" the day is stored before the dialog is built, so a dialog
                        // failure caught below still leaves today recorded as signed in.
                        if ("1".equals(signinPointBean.getCode())) {

                            PreferencesManager manager = new PreferencesManager(BaseFragmentActivity.this);
                            int curDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                            manager.setLastSignInTime(curDay);

                            mSignPointDialog = new DialogSignPoint(BaseFragmentActivity.this);
                            if (mSignPointDialog != null) {
                                // The dialog receives the days left, the bonus, whether to show
                                // the streak and whether today earned the bonus, then the day
                                // count and today's total points.
                                mSignPointDialog.setContinueDayAndPoint(continueSignedInTotalDayCount,continueSignInPoint,
                                        isShowContinueDay , isTodayGetContinuePoint);
                                mSignPointDialog.setContinueDay(alreadyDay);
                                mSignPointDialog.setTodayPoint(todayPoint);
                                mSignPointDialog.showDialog();
                            }
                        }
                    } catch (Exception e) {
                        LogManager.d( e.getMessage());
                    }
                }

                @Override
                public void onAfter() {

                }

            });

        }
    }

    /**
     * Both start overrides add default extras, so any screen launched from here, including the one
     * showCover opens, arrives with a level and a module type.
     */
    @Override
    public void startActivity(Intent intent) {
        putDefaultParamInIntent(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        putDefaultParamInIntent(intent);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Adds activity_level 2 and module_type only where they are missing, so a caller that already
     * set a level keeps it. Example: extras holding activity_level 0 gain module_type but stay at
     * level 0, which makes the target a first-level screen.
     */
    private void putDefaultParamInIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putInt(ACTIVITYLEVEL, 2);
            bundle.putInt("module_type", moduleType);
            intent.putExtras(bundle);
        } else {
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
     * Builds the password-check request from the stored phone and user id plus the device IMEI;
     * the caller's handler receives the response.
     */
    public void hasPassword(PreferencesManager manager, Context context,
                            AsyncHttpResponseHandler handler) {
        InCheckPassword in = new InCheckPassword();
        in.setECID("690528");
        in.setIMEI(Engine.getIMEI(context));
        in.setMsisdn(manager.getUserNewPhone());
        in.setUserId(manager.getUserNewId());
        APIClient.post("app/app_terminal_login!hasPwd.action", in, handler);
    }

    /**
     * Sets the shared manager field first, which tryAutoSignIn depends on. When the layout has the
     * head-photo view, it shows the default head, fetches user info if a user id is stored (which
     * can start the daily sign-in), and opens the personal centre on tap.
     */
    public void initPersonalCentreEntre(final Context context) {
        manager = new PreferencesManager(context);
        entre_personal_centre = (ImageView) findViewById(R.id.headPhoto_entre);
        if (entre_personal_centre != null) {
            entre_personal_centre.setVisibility(View.VISIBLE);
            entre_personal_centre
                    .setImageResource(R.drawable.framework_usercentre_main_default_head);
            String id = manager.getUserNewId();
            if (!TextUtils.isEmpty(id)) {
                getUserInfo(manager, entre_personal_centre);
            } 
            entre_personal_centre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CentreUI.goCentreUI(context);
                }
            });
        }
    }

    /**
     * Unlike the module overload, this always requires a stored user id and opens the plain login
     * screen when there is none.
     */
    public boolean isLogin(Context context) {
        PreferencesManager manager = new PreferencesManager(context);
        String userId = manager.getUserNewId();
        if (TextUtils.isEmpty(userId)) {
            LoginUI.goToLogin(context);
            return false;
        }
        return true;
    }

    // 当前用户id(数字)，未登录为0
    public int getUserId() {
        return StringUtil.convertToInt(new PreferencesManager(this).getUserNewId(), 0);
    }

    public void initUIResource() {
        // The default of 1 applies when the launcher set no module_type.
        moduleType = getIntent().getIntExtra("module_type", 1);
        Bundle bundle = getIntent() == null ? null : getIntent().getExtras();
        // Only an explicit level 0 makes this a first-level screen; a missing key, or the 2 added
        // by putDefaultParamInIntent, does not.
        if (bundle != null && bundle.containsKey(ACTIVITYLEVEL)
                && bundle.getInt(ACTIVITYLEVEL) == 0) {
            isFirstLevel = true;
        } else {
            isFirstLevel = false;
        }
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        View vRoot = findViewById(R.id.title_bar);

        // When the layout has no title bar, the bar colour, back button and title are all left as
        // they are.
        if (vRoot != null) {
            PreferencesManager manager = new PreferencesManager(this);
            vRoot.setBackgroundColor(manager.getTitleBgColor());
            // First-level screens hide the back button and take the home bottom-bar height. Other
            // screens show the bar, make back finish the activity, and take an optional title
            // extra.
            if (isFirstLevel) {
                if (findViewById(R.id.btn_exit) != null) {
                    findViewById(R.id.btn_exit).setVisibility(View.GONE);
                }
                bottomBarHeight = HomeUI.getBottomeBarHeight();
            } else {
                bottomBarHeight = 0;
                vRoot.setVisibility(View.VISIBLE);
                View btnBack = vRoot.findViewById(R.id.btn_exit);
                if (btnBack != null) {
                    btnBack.setOnClickListener(backClick);
                }
                if (bundle != null && bundle.containsKey("title")) {
                    // A title extra replaces the title image with text, and the same string is
                    // kept in mTopBarTitle.
                    findViewById(R.id.content_title_img).setVisibility(View.GONE);
                    TextView tvTitle = (TextView) findViewById(R.id.content_tv_title);
                    tvTitle.setText(bundle.getString("title"));
                    mTopBarTitle = bundle.getString("title");
                }

            }

        }

    }

    /**
     * Back-button handler used only on screens that are not first level.
     */
    View.OnClickListener backClick = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            finish();
        }
    };

    /**
     * Shows msg in a styled dialog and dismisses it after 2000 ms if it is still showing. If
     * building or showing the dialog throws, a short toast carries the message instead. A null or
     * empty message shows nothing.
     */
    public void showMsg(String msg) {
        if (msg != null && !"".equals(msg)) {
            try {
                final Dialog dialog = new MessageDesDialog(this, msg);
                dialog.show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, 2000);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Message dialog in the MsgDialog style; onCreate puts msg into the layout's text view, and an
     * empty msg leaves the layout's own text.
     */
    class MessageDesDialog extends Dialog {
        String msg = "";

        public MessageDesDialog(Context context, String msg) {
            super(context, R.style.MsgDialog);
            this.context = context;
            this.msg = msg;
        }

        Context context;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            setContentView(R.layout.framework_message);
            if (!StringUtil.isNullOrEmpty(msg)) {
                TextView tvMsg = (TextView) findViewById(R.id.framework_message_tv);
                tvMsg.setText(msg);
            }

        }

        @Override
        public String toString() {
            return "EditTitDesDialog";
        }
    }

    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastLengthLong(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    public void showToast(int resId) {
        String msg = getResources().getString(resId);
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the title image and sets the title text. Returns false when the layout has no title
     * TextView.
     */
    public boolean tbSetBarTitleText(String strTitle) {
        View img = findViewById(R.id.content_title_img);
        if (img != null) {
            img.setVisibility(View.GONE);
        }
        TextView tv = (TextView) findViewById(R.id.content_tv_title);
        if (tv != null) {
            tv.setText(strTitle);
            return true;
        }
        return false;
    }

    public View tbGetButtonLeft() {
        return findViewById(R.id.btn_exit);
    }

    /**
     * 设置左按钮是否显示
     *
     * @param bSetHide true为显示，false为隐藏
     */
    public void tbShowButtonLeft(boolean bSetHide) {
        // Despite the parameter name, true shows the button. False makes it INVISIBLE, which keeps
        // its space in the layout.
        View bt = tbGetButtonLeft();
        if (bt != null) {
            if (!bSetHide)
                bt.setVisibility(View.INVISIBLE);
            else {
                bt.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置右按钮是否显示
     *
     * @param bSetHide true为显示，false为隐藏
     */
    public void tbShowButtonRight(boolean bSetHide) {
        Button bt = tbGetButtonRight();
        if (bt != null) {
            if (!bSetHide)
                bt.setVisibility(View.INVISIBLE);
            else
                bt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取标题栏右侧按钮
     */
    public Button tbGetButtonRight() {
        return (Button) findViewById(R.id.btn_top_right);
    }

    /**
     * 设置右侧按钮文字并显示按钮
     */
    public void tbSetButtonRightText(String str) {
        // Shows the button before setting its text, whatever the text is.
        Button btnRight = tbGetButtonRight();
        btnRight.setVisibility(View.VISIBLE);
        // Text longer than 3 characters switches the button to wrap content in both directions, so
        // its size follows the text. The cast assumes the button's parent is a LinearLayout.
        if (str.length() > 3) {
            LinearLayout.LayoutParams par = (android.widget.LinearLayout.LayoutParams) btnRight
                    .getLayoutParams();
            par.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            par.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            btnRight.setLayoutParams(par);
        }

        tbGetButtonRight().setText(str);

    }

    public void showShortToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
                .show();
    }

    public void showLongToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG)
                .show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in both cases: first-level screens defer to the engine's activity
        // manager goBack, and others finish. All other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFirstLevel) {
                Engine.getInstance().getActivityManager().goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looked up lazily from the layout. When the layout has no top_progressbar, showLoading and
     * hideLoading do nothing.
     */
    View loadingView;
    private LoadingDialogOld loadingDialog;

    public void showLoading() {
        if (loadingView == null) {
            loadingView = findViewById(R.id.top_progressbar);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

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

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Created once and reused, and shown only when it is not already showing, so repeated calls do
     * not stack dialogs.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogOld(this, R.style.LoadingDialog);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {

            loadingDialog.show();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Reads the cover module id from the shell config; an empty or unparsable value leaves 0,
     * which means no cover. A known id launches that module's entry class with request code 1, and
     * launch errors are caught and printed.
     */
    public void showCover() {
        int coverId = 0;
        String coverIdStr = ShellController.getCoverIDByShellConfig(getApplicationContext());
        try {
            if (!StringUtil.isNullOrEmpty(coverIdStr)) {
                coverId = Integer.parseInt(coverIdStr);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        if (coverId != 0 && ModuleController.getModule(getApplicationContext())
                .containsKey(coverId)) {
            try {
                Intent intent = new Intent();
                intent.setClassName(getApplicationContext(),
                        ModuleController.getModule(getApplicationContext())
                                .get(coverId).getModuleEnter());
                startActivityForResult(intent, 1);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Notified from each share path below: the QQ listener, the share broadcast and the
     * REQUEST_SHARE_SINA result.
     */
    private OnShareCompleteListener mOnShareCompleteListener;

    public static interface OnShareCompleteListener {
        void onShareSuccess();
    }

    public void setOnShareCompleteListener(OnShareCompleteListener mOnShareCompleteListener) {
        this.mOnShareCompleteListener = mOnShareCompleteListener;
    }

    /**
     * Must be assigned before a result with request code 10103 arrives, because onActivityResult
     * passes it to Tencent.handleResultData.
     */
    public QQBaseUiListener mQQBaseUiListener;

    public class QQBaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object arg0) {
        }

        @Override
        public void onError(UiError arg0) {
        }

        /**
         * On cancel this listener notifies the share listener, then requests QQ share points only
         * when getIsTodayShareQq returns 0 for the current user.
         */
        @Override
        public void onCancel() {
            // 判断首次分享获得用户积分逻辑
            PreferencesManager manager = new PreferencesManager(BaseFragmentActivity.this);
            String userId = manager.getUserNewId();
            if (mOnShareCompleteListener != null) {
                mOnShareCompleteListener.onShareSuccess();
            }
            if (manager.getIsTodayShareQq(userId) == 0) {
                //分享获取用户积分
                GetPointUtils.updateSharePoint(App.CONTEXT, ShareCommonDialog.SHARE_QQ_TYPE);
            }
        }
    }

    /**
     * Action string that registerWeixinShareReceiver filters on and that onReceive checks again.
     */
    private String ACTION_NAME = "weixin_share";

    /**
     * The receiver gets nothing until this method is called.
     */
    public void registerWeixinShareReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NAME);
        registerReceiver(weiXinShareReceiver, intentFilter);
    }


    /**
     * On the share action it notifies the listener and removes the sticky broadcast. It then
     * requests friend and circle share points separately, each only when today's count for that
     * target is 0 and that target's share status flag is set.
     */
    public BroadcastReceiver weiXinShareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_NAME)) {
                //分享成功获取积分请求
                if (mOnShareCompleteListener != null) {
                    mOnShareCompleteListener.onShareSuccess();
                }
                removeStickyBroadcast(intent);
                PreferencesManager manager = new PreferencesManager(BaseFragmentActivity.this);
                String userNewId = manager.getUserNewId();
                    /* 分享微信好友*/
                if (manager.getIsTodayShareWeiXin(userNewId) == 0
                        && manager.getWeiXinShareStatue()) {
                    GetPointUtils.updateSharePoint(context, ShareCommonDialog.SHARE_WEIXIN_TYPE);
                }
                    /* 分享微信朋友圈*/
                if (manager.getIsTodayShareWeiXinFriends(userNewId) == 0
                        && manager.getWeiXinCircleShareStatue()) {
                    GetPointUtils.updateSharePoint(context, ShareCommonDialog.SHARE_WEIXIN_FRIEND_TYPE);
                }
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Base handling runs first, so fragments still receive their own results.
        super.onActivityResult(requestCode, resultCode, data);

        /**腾讯分享回调处理**/
        if (requestCode == 10103) {
            // The Tencent SDK parses the QQ share result and reports it to mQQBaseUiListener.
            Tencent.handleResultData(data, mQQBaseUiListener);
        }
        // Only OK results are examined. REQUEST_SHARE_SINA shows a toast, notifies the listener
        // and requests Weibo share points when today's Weibo count is 0. Other codes, including
        // the cover's 1, do nothing here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ShareCommonDialog.REQUEST_SHARE_SINA:
                    EasyToast.showShort("分享成功");
                    if (mOnShareCompleteListener != null) {
                        mOnShareCompleteListener.onShareSuccess();
                    }
                    //分享成功获取积分请求
                    PreferencesManager manager = new PreferencesManager(this);
                    String userNewId = manager.getUserNewId();
                    int IsTodayShareWeiBo = manager.getIsTodayShareWeiBo(userNewId);
                    if (IsTodayShareWeiBo == 0) {
                        GetPointUtils.updateSharePoint(App.CONTEXT, ShareCommonDialog.SHARE_SINA_TYPE);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
