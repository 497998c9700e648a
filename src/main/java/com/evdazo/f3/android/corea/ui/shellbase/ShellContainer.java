/*
 * Hosts a tabbed shell in which each bottom tab owns a FrameLayout and a stack of child activities
 * run through the LocalActivityManager, whose decor views are layered inside that tab's frame.
 * Startup runs in a chain: onCreate initializes the shared managers, setContentView shows an
 * optional cover activity and then optional help, and onActivityResult continues the chain until
 * initHome unpacks the bundled home resources, builds the tab bar from ShellController's tab list
 * and opens the default tab. onTabChanged checks login and module permission, then starts a
 * module's entry activity the first time its tab is opened. The startNewActivity variants push
 * ViewClassData onto the stack selected by currentTabId, backToIndex pops and destroys entries,
 * and the instance-state methods rebuild stacks from saved classes and intents.
 */
package com.evdazo.f3.android.corea.ui.shellbase;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iimedia.analytics.MobileClickAgent;
import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.entity.TarColorBean;
import com.evdazo.f3.android.corea.entity.UpdataInfoBean;
import com.evdazo.f3.android.corea.manager.ActivityManager;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.manager.CheckVersionTask;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTShellItem;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.ModuleRightBean;
import com.evdazo.f3.android.corea.ui.IActivityForwarder;
import com.evdazo.f3.android.corea.ui.IActivtyManager;
import com.evdazo.f3.android.corea.ui.SettingHelpUI;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.util.DBCacheManager;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ScreenManager;
import com.evdazo.f3.android.util.Utils;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.base.ZipUtil;
import com.evdazo.f3.ec690528.android.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

public class ShellContainer extends ActivityGroup implements IActivtyManager,
        View.OnClickListener {
    /**
     * Bundle key under which currentTabId is saved and restored.
     */
    protected static final String CURRENT_TAB_ID = "current_tab_id";
    /**
     * 当前显示的栈的index
     */
    protected int currentTabId;
    /**
     * 原点击的activity，如点击拍照，获取图片路径就是在源activity
     */
    protected ForwarderData forwardActivity;
    /**
     * 是否从保存的状态中恢复过
     */
    protected boolean isRestored;
    /**
     * Registered in initHome and unregistered in onDestroy only when it was created.
     */
    private HomeBroadcastReceiver homeReceiver;

    /**
     * 保存Activity栈
     */
    protected Stack<ViewClassData>[] activityStack;
    /**
     * 每个页签对应的FrameLayout
     */
    protected FrameLayout[] frameTab;

    /**
     * 首页底部的bar数据
     */
    private List<TTShellItem> listShell;
    /**
     * onTabChanged replaces a plugId equal to HOME_MODULE_ID with HOME_PAGE_MODULE_ID, and a
     * plugId equal to HOME_PAGE_MODULE_ID skips the permission check.
     */
    protected int HOME_MODULE_ID = -1;
    protected int HOME_PAGE_MODULE_ID = -1;
    /**
     * Tab remembered when a login is required; after LoginUI returns RESULT_OK, onActivityResult
     * opens it.
     */
    private int terminalTab = 0;

    /**
     * 初始化值
     */
    public static int ENUM_HOME_TAB_INBOX = -1;
	public static int ENUM_HOME_TAB_COMPANYAPP = 1;
	public static int ENUM_HOME_TAB_GROUP = 2;
	public static int ENUM_HOME_TAB_SETTING = 3;
	/**
	 * Overwritten with the number of configured tabs and used as the loop bound when onTabChanged
	 * updates selection and visibility.
	 */
	public static int ENUM_COUNT_HOME_TAB = 5;
	/**
	 * One-based default tab position; onTabChanged receives it minus one, so a value of 2 opens
	 * tab index 1.
	 */
	public static int DEFAUL_TTAB_INDEX = 1;

    public static boolean versionIsChecked = false;


    /**
     * What value handled by mHandler to hide homeProgress.
     */
    public static final int MSG_CREATED_ACTIVITY = 11;
    protected Hashtable<String, Integer> barMap = new Hashtable<String, Integer>();

    ProgressDialog loadingDialog = null;
    ProgressBar homeProgress = null;
    LinearLayout llTabBar = null;
    FrameLayout flPanel = null;

    /**
     * Tab labels in the same order as listShell.
     */
    private List<TextView> tvList = new ArrayList<TextView>();
    private View[] tabItem;
    /**
     * Request codes told apart in onActivityResult to continue startup or to reopen a tab after
     * login.
     */
    private static final int REQUEST_SHOW_COVER = 1;
    private static final int REQUEST_SHOW_HELP = 2;
    private static final int REQUEST_LOGIN = 100;
    private PreferencesManager mPreferencesManager;
    public PreferencesManager preferencesManager;
    /**
     * 记录是否加载过Tab资源。如果没加载过则加载。
     */
    private boolean hasLoadTab = false;
    public int screenWidth;
    public int screenHeight;

    /**
     * Also runs the delayed Runnables posted by the startNewActivityWithLoading overloads, so
     * those starts happen on the main thread after the current message.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_CREATED_ACTIVITY:
                    homeProgress.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    private DBCacheManager mDBCacheManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getActivityManager(this).putActivity(this);
        Engine.init(getApplicationContext());
        Constants.InitValue(getApplicationContext());
        // Empties Constants.hasUpdateModleList so each shell creation starts with it cleared.
        Constants.hasUpdateModleList.clear();
        isRestored = false;
        preferencesManager = new PreferencesManager(getApplicationContext());
        loadingDialog = DialogUtils.getProgressDialog(this,
                R.string.loadingui, true);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Screen size in pixels, later passed to Engine.getUrlWithClientPar when a WebViewUI tab
        // URL is built.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        ScreenManager.getScreenManager().pushActivity(this);
        mPreferencesManager = new PreferencesManager(this);
        getModuleRightData();
    }

    @Override
    public void setContentView(int layoutResID) {

        super.setContentView(layoutResID);
        /*
		 * 根据配置，展示封面模块 如果封面模块为空，则不展示
		 */
        String coverIdStr = ShellController
                .getCoverIDByShellConfig(getApplicationContext());
        boolean isShowCover = false;
        // A cover id that is not a number throws here and is caught below, leaving isShowCover
        // false so startup falls through to help or home.
        try {
            int coverId = Integer.parseInt(coverIdStr);
            // 是否包含封面模块
            if (ModuleController.getModule(getApplicationContext())
                    .containsKey(coverId)) {
                Intent intent = new Intent();
                intent.setClassName(
                        getApplicationContext(),
                        ModuleController.getModule(getApplicationContext())
                                .get(coverId).getModuleEnter());
                // The cover's result arrives as REQUEST_SHOW_COVER in onActivityResult, which then
                // decides between help and home.
                startActivityForResult(intent, REQUEST_SHOW_COVER);
                isShowCover = true;
            }
        } catch (Exception e) {
            LogManager.e(ShellContainer.class, e.toString());
        }
        if (!isShowCover) {
            if (ShellController
                    .isShowHelpByShellConfig(getApplicationContext())) {
                showHelp();
            } else {
                initHome();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobileClickAgent.onResume(this);
        NotificationManager myNotiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (myNotiManager != null) {
            myNotiManager.cancel(0);
        }
    }

    @Override
    public void onPause() {
        MobileClickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            if (activityStack != null) {
                outState.putInt(CURRENT_TAB_ID, currentTabId);
                for (int si = 0; si < activityStack.length; si++) {
                    String strStackId = "stack_" + si;
                    Stack<ViewClassData> stack = activityStack[si];
                    if (stack != null) {
                        int depth = stack.size();
                        outState.putInt(strStackId + "_depth", depth);
                        for (int i = 0; i < depth; i++) {
                            String prefix = strStackId + "_" + i + "_";
                            ViewClassData act = stack.get(i);
                            outState.putSerializable(prefix + "class",
                                    act.classType != null ? act.classType
                                            : Class.forName(act.intent.getComponent().getClassName()));
                            outState.putParcelable(prefix + "extra", act.intent);
                        }
                    }
                    // Forwarding data goes under the fixed keys "prc" and "pri", which
                    // onRestoreInstanceState reads back.
                    if (forwardActivity != null) {
                        outState.putInt("prc", forwardActivity.requestCode);
                        outState.putParcelable("pri", forwardActivity.intent);
                    }
                }
            }
        } catch (Exception e) {
            LogManager.logEx(e);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        try {
            super.onRestoreInstanceState(state);
            if (activityStack != null) {
                isRestored = true;
                for (int si = 0; si < activityStack.length; si++) {
                    currentTabId = si;
                    int depth = state.getInt("stack_" + si + "_depth", 0);
                    for (int i = 0; i < depth; i++) {
                        String prefix = "stack_" + si + "_" + i + "_";
                        // A null class here makes startNewActivity(Class, Intent) return without
                        // starting anything.
                        Class<?> clz = (Class<?>) state
                                .getSerializable(prefix + "class");
                        Intent extra = (Intent) state
                                .getParcelable(prefix + "extra");

                        startNewActivity(clz, extra);
                    }
                }
                // The pending forward request is restored only if the activity now on top
                // implements IActivityForwarder, since it is stored as the forwarder.
                Activity act = getCurrentActivity();
                if (act instanceof IActivityForwarder) {
                    Intent intent = (Intent) state.getParcelable("pri");
                    if (intent != null) {
                        int reqCode = state.getInt("prc");

                        forwardActivity = new ForwarderData();
                        forwardActivity.intent = intent;
                        forwardActivity.requestCode = reqCode;
                        forwardActivity.fowader = (IActivityForwarder) act;
                    }
                }

                // Defaults to tab 0; the saved tab is reselected through onTabChanged, as tab
                // selection from the bar is.
                int tabId = state.getInt(CURRENT_TAB_ID, 0);
                onTabChanged(tabId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (activityStack != null) {
                for (Stack<?> stack : activityStack) {
                    if (stack != null) {
                        stack.clear();
                    }
                }
            }
            activityStack = null;
            forwardActivity = null;
            if (homeReceiver != null) {
                unregisterReceiver(homeReceiver);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        ActivityManager.getActivityManager(this).removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Stack<ViewClassData> stack = getCurrentStack();
            if (stack.size() > 1) {
                backToIndex(stack.size() - 1);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 初始化首页
     */
    private void initHome() {
        if (!hasLoadTab) {
            hasLoadTab = true;
            initUIResource();
        }

        initUIData();

		/*
         * 注册home页面的广播
		 */
        homeReceiver = new HomeBroadcastReceiver();
        IntentFilter filter = new IntentFilter("com.evdazo.tt.ec690528.BROADCAST_CREATED_ACTIVITY");
        registerReceiver(homeReceiver, filter);

        // Message lists are asked to refresh only when this client setting equals 1.
        if (ClientConfig.GP_Show_NewMessage == 1) {
            sendRefreshMsgListBroadcast();
        }

        //判断版本是否有更新
        versionIsChecked = false;
        if (!versionIsChecked) {
            if (preferencesManager.getInt("") == 0) {
                new CheckVersionTask(this, null).execute();
                versionIsChecked = true;
            }
        }
    }

    /**
     * 显示帮助界面
     */
    private void showHelp() {
        Intent intent = new Intent();
        intent.setClass(this, SettingHelpUI.class);
        startActivityForResult(intent, REQUEST_SHOW_HELP);
        preferencesManager.savePreference("SHELL_SHOWHELP_VERSIONCODE", Engine.getVersionCode(this));
    }

    /**
     * 回调方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SHOW_COVER:
                if (ShellController
                        .isShowHelpByShellConfig(getApplicationContext())) {
                    showHelp();
                } else {
                    initHome();
                }
                break;
            case REQUEST_SHOW_HELP:
                initHome();
                break;
            case REQUEST_LOGIN:
                if (resultCode == RESULT_OK) {
                    onTabChanged(terminalTab);
                }
                break;
            default:
                break;
        }

    }

    private void initUIData() {
    }

    /**
     * 加载Tab界面相关资源
     */
    private void initUIResource() {
        File filesDir = getFilesDir();
        String homePath = filesDir.getAbsolutePath();
        // 判断主页资源是否存在
        File homeFile = new File(homePath + "/home");
        String indexFilePath = homePath + "/home/index.html";
        File indexFile = new File(indexFilePath);
        // 获取用户上一次使用的版本号
        int appVersionCode = preferencesManager.getAppVersionCode();
        // 获取用户当前使用的版本号
        int versionCode = Utils.getVersionCode(this);
        // Re-extracts when the home folder or index.html is missing or the installed version is
        // newer than the stored one, e.g. stored 5 and installed 6 extracts again even though the
        // files exist.
        if (!homeFile.exists() || !indexFile.exists() || versionCode > appVersionCode) {
            // 如果主页资源为空，或者index.html文件为空，或者新版本的主页比老版本有更新。则进行主页资源更新
            try {
                File path = getFilesDir();
                String HomePath = path.getAbsolutePath() + "/home";
                // Copies the asset zip to a temporary file under Constants.TT_ROOT and unpacks it
                // into files/home; an IOException is only printed and the UI is built from
                // whatever files already exist.
                InputStream inputStream = getAssets().open("home/Index.zip");
                File zipFile = new File(Constants.TT_ROOT + "/homeTemp.zip");
                ZipUtil.inputstreamtofile(inputStream, zipFile);
                ZipUtil.decompression(this, Constants.TT_ROOT + "/homeTemp.zip", HomePath, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 填充主页UI数据
        try {

            LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
            flPanel = (FrameLayout) findViewById(R.id.home_panel);
            llTabBar = (LinearLayout) findViewById(R.id.home_bottom_layout);

            // 获取bar数据集合
            listShell = ShellController.getShellTabbarList(getApplicationContext());
            /**
             * 初始化首页更新信息
             */
            UpdataInfoBean updataInfoBean = ShellController.parseUpdateInfo(getApplicationContext());
            // Missing template id or version are saved as empty strings, so values from an earlier
            // template are always replaced.
            if (updataInfoBean != null) {
                String templateID = updataInfoBean.getTemplateID();
                if (StringUtil.isNullOrEmpty(templateID)) {
                    templateID = "";
                }
                preferencesManager.saveTemplateID(templateID);

                String templateVersion = updataInfoBean.getVersion();
                if (StringUtil.isNullOrEmpty(templateVersion)) {
                    templateVersion = "";
                }
                preferencesManager.saveTemplateVersion(templateVersion);
            }

            TarColorBean tarColorBean = ShellController.parseShellTarColor(getApplicationContext());
            // The tab bar colour is applied now; the title bar colour and image are only stored in
            // preferences.
            if (tarColorBean != null) {
                llTabBar.setBackgroundColor(tarColorBean.getTabbarBackgroundColor());
                preferencesManager.saveTitleBgColor(tarColorBean.getAviBarBackgroundColor());
                preferencesManager.saveTitleBgImage(tarColorBean.getNaviBarTitleImg());
            }

            if (listShell != null && !listShell.isEmpty()) {

                // With 4 configured tabs, this makes every per-tab array length 4; stacks stay
                // null until each tab is first opened.
                ENUM_COUNT_HOME_TAB = listShell.size();
                activityStack = new Stack[ENUM_COUNT_HOME_TAB];
                frameTab = new FrameLayout[ENUM_COUNT_HOME_TAB];
                tabItem = new View[ENUM_COUNT_HOME_TAB];
                frameTab = new FrameLayout[ENUM_COUNT_HOME_TAB];

                /* 初始化bottom */
                for (int i = 0; i < listShell.size(); i++) {
                    try {

                        // Each tab frame is added to flPanel in index order, all filling the
                        // panel; onTabChanged shows one and sets the others GONE.
                        frameTab[i] = new FrameLayout(
                                getApplicationContext());
                        flPanel.addView(frameTab[i],
                                FrameLayout.LayoutParams.FILL_PARENT,
                                FrameLayout.LayoutParams.FILL_PARENT);

                        TTShellItem shell = listShell.get(i);
                        View itemView = mInflater.inflate(R.layout.framework_tabbar_item, llTabBar, false);
                        // This Integer tag is the tab index that tabClick reads back.
                        itemView.setTag(i);
                        itemView.setOnClickListener(tabClick);
                        TextView tv = (TextView) itemView.findViewById(R.id.home_btn_text);
                        tv.setTextColor(listShell.get(i).getTextColor());
                        tvList.add(tv);

                        ImageView icon = (ImageView) itemView.findViewById(R.id.home_btn_icon);

                        /**
                         * 加载bar图片
                         */
                        String tabImgName = shell.getBackgroundImg();
                        if (StringUtil.isNullOrEmpty(tabImgName)) {
                            tabImgName = "";
                        }

                        File file = getFilesDir();
                        String homePathTab = file.getAbsolutePath();
                        String fileRootPath = homePathTab + "/home/img/" + tabImgName;
                        Bitmap tabBitmap = FileUtils.getBitmapFromPath(fileRootPath);
                        if (tabBitmap != null) {
                            icon.setImageBitmap(tabBitmap);
                        }

                        // A plugId of -1 marks the tab whose index becomes ENUM_HOME_TAB_INBOX;
                        // the label is set the same way in both branches.
                        if (shell.getPlugId() < 0) {
                            tv.setText(listShell.get(i).getTabbarName());
                            switch (shell.getPlugId()) {
                                case -1:
                                    ENUM_HOME_TAB_INBOX = i;
                                    break;

                            }
                        } else {
                            tv.setText(listShell.get(i).getTabbarName());
                        }

                        llTabBar.addView(itemView, i);

                        // 初始化tabContainer
                        tabItem[i] = itemView;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With a single tab the bar is hidden and only its frame is shown.
                    if (listShell.size() == 1) {
                        llTabBar.setVisibility(View.GONE);
                    }
                }
            } else {
                // No tab configuration: a single frame and an untracked placeholder item are
                // created, the bar is hidden and activityStack stays null until getCurrentStack
                // first creates it.
                FrameLayout frameLayout = new FrameLayout(getApplicationContext());
                frameTab = new FrameLayout[1];

                // 初始化tabContainer
                frameTab[0] = frameLayout;

                tabItem = new View[1];
                View itemView = mInflater.inflate(R.layout.framework_tabbar_item, llTabBar, false);
                itemView.setTag(0);

                llTabBar.addView(itemView, 0);

                tabItem[0] = itemView;

                flPanel.addView(frameTab[0], FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
                llTabBar.setVisibility(View.GONE);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        homeProgress = (ProgressBar) findViewById(R.id.home_progress_bar);

        /*
		 * 主页资源读取完成后，填充主页UI的工作完成。界面展示了主页，现在设置过渡中的窗口框架为空
		 */
        FrameLayout frameLayout = (FrameLayout) findViewById(android.R.id.content);
        if (frameLayout != null) {
            frameLayout.setForeground(null);
        }

        /**
         * 读取默认选中的页签位置
         */
        String strDefaultTabIndex = getResources().getString(R.string.GP_DefaultBottomTabIndex);
        // The resource holds a one-based tab position; if it does not parse, the position after
        // ENUM_HOME_TAB_INBOX is used, e.g. inbox at index 0 gives 1 and opens tab 0.
        try {
            DEFAUL_TTAB_INDEX = Integer.parseInt(strDefaultTabIndex);
        } catch (Exception e) {
            DEFAUL_TTAB_INDEX = ENUM_HOME_TAB_INBOX + 1;
        }

        /**
         * 如有默认选中的页签，直接通过sourceIntent传递默认页签位置
         */
        Intent intentSource = getIntent();
        if (intentSource != null) {
            Bundle bundle = intentSource.getExtras();
            if (bundle != null) {
                // A "showtab" extra equal to "inbox", ignoring case, overrides the default and
                // opens the inbox tab when one exists.
                if (bundle.containsKey("showtab")) {
                    if (ENUM_HOME_TAB_INBOX >= 0 && bundle.getString("showtab").equalsIgnoreCase("inbox")) {
                        DEFAUL_TTAB_INDEX = ENUM_HOME_TAB_INBOX + 1;
                    }
                }
            }
        }

        onTabChanged(DEFAUL_TTAB_INDEX - 1);
        Engine.getInstance().setActivityManager(this);
    }

    //登录验证
    public boolean isLogin(Context context, int moduleId) {
        boolean isflag = false;
        if (moduleId == 22 || moduleId == 2 || moduleId == 8 || moduleId == 4
                || moduleId == 6 || moduleId == 55) {
            PreferencesManager preferencesManager = new PreferencesManager(
                    context);
            String usernewid = preferencesManager.getUserNewId();
            if (TextUtils.isEmpty(usernewid)) {
                Intent i = new Intent(context, LoginUI.class);
                i.putExtra("notloginfalg", "login");
                startActivityForResult(i, REQUEST_LOGIN);
            } else {
                isflag = true;
            }
        } else {
            isflag = true;
        }

        return isflag;

    }

    /**
     * tab点击
     *
     * @param tabId
     */
    private void onTabChanged(int tabId) {

        if (listShell != null && !listShell.isEmpty()) {
            try {
                int plugId = listShell.get(tabId).getPlugId();
                if (plugId == HOME_MODULE_ID)
                    plugId = HOME_PAGE_MODULE_ID;

                // 如果没登录，跳到登录界面
                if (!isLogin(ShellContainer.this, plugId)) {
                    // The login result in onActivityResult reopens this tab, so the user ends up
                    // where they tapped.
                    terminalTab = tabId;
                } else {
                    App app = (App) ShellContainer.this.getApplication();

                    int moduleType = listShell.get(tabId).getModuleType();

                    // The module type and id are checked against the user's disabled auths; on
                    // refusal a toast is shown and the current tab is left as it was.
                    if (plugId != HOME_PAGE_MODULE_ID && !App.hasAccessToModule(App.getUserDisabledAuths(), String.valueOf(plugId), String.valueOf(moduleType))) {
                        //没有权限访问这个模块
                        EasyToast.showShort(ShellContainer.this, getString(R.string.has_not_permission));
                    } else {
                        // Updated only after both checks pass, so a refused tab never becomes the
                        // target of later pushes.
                        currentTabId = tabId;

                        if (activityStack[currentTabId] == null) {
                            activityStack[currentTabId] = new Stack<ShellContainer.ViewClassData>();
                        }

                        Stack<ViewClassData> stack = activityStack[currentTabId];

                        // 检测是否需要跳到当前的插件页面
                        if (ModuleController.getModule(getApplicationContext())
                                .containsKey(plugId)) {

                            // Revisiting a tab keeps its existing stack; for plugId 12 the bottom
                            // entry is looked up by its uuid and refreshActivity is called on it
                            // as a WebViewUI.
                            if (stack.isEmpty()) {
                                startNewActivityWithLoading(
                                        ModuleController.getModule(
                                                getApplicationContext()).get(
                                                plugId).getModuleEnter(),
                                        listShell.get(currentTabId)
                                                .getModuleType(),
                                        listShell.get(currentTabId)
                                                .getInterfaceUrl(), listShell
                                                .get(currentTabId).getTabbarName());
                            } else if (plugId == 12) {
                                String activityId = stack.get(0).uUId;
                                ((WebViewUI) getLocalActivityManager().getActivity(activityId)).refreshActivity();
                            }
                        }
                        // Exactly one frame stays VISIBLE and one bar item selected; all others
                        // are set GONE and unselected.
                        for (int i = 0; i < ShellContainer.ENUM_COUNT_HOME_TAB; i++) {
                            if (i == currentTabId) {
                                tabItem[i].setSelected(true);
                                frameTab[i].setVisibility(View.VISIBLE);
                            } else {
                                tabItem[i].setSelected(false);
                                frameTab[i].setVisibility(View.GONE);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // No tab configuration: tab 0 is shown and MainActivity is started in it with module
            // type -1 and empty URL and title.
            currentTabId = 0;
            if (tabItem[currentTabId] != null) {
                tabItem[currentTabId].setSelected(true);
                if (frameTab[currentTabId] != null) {
                    frameTab[currentTabId].setVisibility(View.VISIBLE);
                }
            }
            startNewActivityWithLoading("com.evdazo.f3.android.corea.ui.MainActivity", -1, "", "");
        }
    }


    /**
     * Posts the start 10 ms later on mHandler; the try only covers posting, since failures inside
     * the Runnable are caught by startNewActivity.
     */
    public void startNewActivityWithLoading(final Class<?> c) {
        try {
            mHandler.postDelayed(
                    new Runnable() {

                        @Override
                        public void run() {
                            startNewActivity(c, null);
                        }
                    }, 10
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 启动一个新的activity
     */
    public void startNewActivityWithLoading(final String c) {

        try {
            mHandler.postDelayed(
                    new Runnable() {

                        @Override
                        public void run() {
                            startNewActivity(c, null);
                        }
                    }, 10
            );
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * @param activityClassName
     * @param moduleType
     * @param url
     * @param title
     */
    public void startNewActivityWithLoading(final String activityClassName, int moduleType,
                                            String url, String title) {
        // Builds the extras read by the child activity; for class names containing WebViewUI,
        // compared ignoring case, the URL gets the screen size parameters from
        // Engine.getUrlWithClientPar.
        try {
            final Intent intent = new Intent();
            intent.putExtra("module_type", moduleType);
            intent.putExtra("url",
                    activityClassName.toLowerCase().contains("WebViewUI".toLowerCase()) ? Engine.getUrlWithClientPar(url,screenWidth, screenHeight) : url);
            intent.putExtra("title", title);
            intent.putExtra("isBackVisibity", true);

            // The prepared intent is captured and handed to startNewActivity when the Runnable
            // runs.
            mHandler.postDelayed(
                    new Runnable() {

                        @Override
                        public void run() {
                            startNewActivity(activityClassName, intent);
                        }
                    }, 10

            );
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 跳到新的Activity
     *
     * @param activityClassName
     */
    public void startNewActivity(String activityClassName, Intent paramIntent) {
        try {

            String className = null;
            Intent intent = paramIntent == null ? new Intent() : paramIntent;

            intent.setClassName(this, activityClassName);
            className = activityClassName;
            Bundle bundle = new Bundle();
            bundle.putInt("activity_level", 0);
            intent.putExtras(bundle);

            String uuidStr = UUID.randomUUID().toString();
            intent.putExtra("uuid", uuidStr);

            // Only class names containing WebViewUI, ignoring case, are marked as opened from the
            // tab bar.
            if (className.toLowerCase().contains("WebViewUI".toLowerCase())) {
                intent.putExtra("fromTabbar", true);
            } else {
                intent.putExtra("fromTabbar", false);
            }

            Window window = getLocalActivityManager().startActivity(uuidStr,
                    intent);
            View view = window != null ? window.getDecorView() : null;
            if (view != null) {
                FrameLayout frameLayout = (FrameLayout) view
                        .findViewById(android.R.id.content);
                // The entry is pushed and shown only when the child's content frame is found;
                // otherwise the child runs but is not tracked on any stack.
                if (frameLayout != null) {
                    frameLayout.setForeground(null);

                    CharSequence charSequence = null;
                    Context context = window.getContext();
                    if (context instanceof Activity) {
                        charSequence = ((Activity) context).getTitle();
                    }

                    Stack<ViewClassData> stack = getCurrentStack();
                    ViewClassData lastActivityData = stack.isEmpty() ? null : stack
                            .peek();

                    ViewClassData newActivityData = new ViewClassData();
                    newActivityData.uUId = uuidStr;
                    newActivityData.intent = intent;
                    newActivityData.view = view;
                    newActivityData.titleCharSqc = charSequence;
                    // Order matters: the new entry is pushed and shown before the previous top is
                    // hidden, so only the new view is visible in the tab frame.
                    stack.push(newActivityData);

                    if (newActivityData.view != null) {
                        newActivityData.view.setVisibility(View.VISIBLE);
                        newActivityData.view.setFocusableInTouchMode(true);
                        ((ViewGroup) newActivityData.view)
                                .setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    }

                    if (lastActivityData != null) {
                        lastActivityData.view.setVisibility(View.GONE);
                    }

                    // Goes into the frame of currentTabId, the same tab whose stack received the
                    // entry.
                    frameTab[currentTabId].addView(newActivityData.view,
                            new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.FILL_PARENT,
                                    ViewGroup.LayoutParams.FILL_PARENT));

                    // 设置焦点
                    newActivityData.view.requestFocus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳到新的Activity，不会结束旧的界面
     *
     * @param activityClass
     * @param paramIntent
     */
    @Override
    public void startNewActivity(Class<?> activityClass, Intent paramIntent) {
        if (activityClass != null) {
            try {

                Intent intent = paramIntent == null ? new Intent() : paramIntent;

                intent.setClass(this, activityClass);

                // Existing extras are kept and activity_level is overwritten with 0.
                Bundle bundle = intent.getExtras() != null ? intent.getExtras()
                        : new Bundle();
                bundle.putInt("activity_level", 0);
                intent.putExtras(bundle);

                String uuidStr = UUID.randomUUID().toString();
                intent.putExtra("uuid", uuidStr);

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Window window = getLocalActivityManager().startActivity(uuidStr, intent);
                View view = (window != null ? window.getDecorView() : null);
                if (view != null) {
                    FrameLayout frameLayout = (FrameLayout) view.findViewById(android.R.id.content);
                    if (frameLayout != null) {
                        frameLayout.setForeground(null);

                        CharSequence charSequence = null;
                        Context context = window.getContext();
                        if (context instanceof Activity) {
                            charSequence = ((Activity) context).getTitle();
                        }

                        Stack<ViewClassData> stack = getCurrentStack();
                        ViewClassData lastActivityData = stack.isEmpty() ? null : stack
                                .peek();

                        ViewClassData newActivityData = new ViewClassData();
                        newActivityData.uUId = uuidStr;
                        newActivityData.classType = activityClass;
                        newActivityData.intent = intent;
                        newActivityData.view = view;
                        newActivityData.titleCharSqc = charSequence;
                        stack.push(newActivityData);

                        if (newActivityData.view != null) {
                            newActivityData.view.setVisibility(View.VISIBLE);
                            newActivityData.view.setFocusableInTouchMode(true);
                            ((ViewGroup) newActivityData.view).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        }

                        if (lastActivityData != null) {
                            lastActivityData.view.setVisibility(View.GONE);
                        }

                        frameTab[currentTabId].addView(newActivityData.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                        // 设置焦点
                        newActivityData.view.requestFocus();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startNewActivity(Class<?> activityClass, Intent intent, int barId) {
    }

    /**
     * 退出当前Activity
     */
    @Override
    public void goBack() {
        try {
            Stack<ViewClassData> stack = getCurrentStack();
            int count = stack != null ? stack.size() : 0;
            if (count > 1) {
                backToIndex(count - 1);
            } else {
                moveTaskToBack(true);
            }
        } catch (Exception e) {
            LogManager.logEx(e);
        }
    }

    @Override
    public void goHome() {
        backToIndex(1);
    }

    /**
     * 退回到指定的ACTIVITY
     *
     * @param index
     */
    private void backToIndex(int index) {
        Stack<ViewClassData> stack = getCurrentStack();
        if (stack != null) {

            int count = stack.size();
            for (int i = count - 1; i >= index; i--) {
                ViewClassData act = stack.pop();
                getLocalActivityManager().destroyActivity(act.uUId, true);
                frameTab[currentTabId].removeView(act.view);
            }

            ViewClassData lastActivityData = stack.isEmpty() ? null : stack
                    .peek();
            if (lastActivityData != null) {
                lastActivityData.view.setVisibility(View.VISIBLE);
                lastActivityData.view.requestFocus();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startForwardActivity(IActivityForwarder forwarder,
                                     Intent intent, int requestCode) {
        ForwarderData req = new ForwarderData();
        req.fowader = forwarder;
        req.intent = intent;
        req.requestCode = requestCode;
        forwardActivity = req;
        startActivityForResult(intent, requestCode);
    }

    /**
     * Never returns null; when the current tab has no stack yet, a new empty stack is stored for
     * that tab once the tab frames exist, so pushes onto it are kept.
     */
    protected Stack<ViewClassData> getCurrentStack() {
        Stack<ViewClassData> stack = null;
        if (activityStack == null && frameTab != null) {
            activityStack = new Stack[frameTab.length];
        }
        if (activityStack != null && activityStack[currentTabId] != null) {
            stack = activityStack[currentTabId];
        }
        if (stack == null) {
            stack = new Stack<ViewClassData>();
            if (activityStack != null) {
                activityStack[currentTabId] = stack;
            }
        }
        return stack;
    }

    /**
     * 移除堆栈中的所有Activity，然后启动新的Activity。
     *
     * @param activityClass
     */
    @Override
    public void startTopActivity(Class<?> activityClass, Intent paramIntent) {
        Stack<ViewClassData> stack = getCurrentStack();
        if (stack != null && !stack.isEmpty()) {

            ViewClassData lastActivityData = stack.peek();
            if (lastActivityData != null) {
                lastActivityData.view.setVisibility(View.GONE);
            }
            backToIndex(0);

        }
        this.startNewActivity(activityClass, paramIntent);
    }

    /**
     * One hosted child: uUId is its LocalActivityManager id, classType is null when it was started
     * by class name, view is its decor view inside the tab frame, and titleCharSqc is its title at
     * start.
     */
    protected static final class ViewClassData {
        String uUId;
        Class<?> classType;
        Intent intent;
        View view;
        CharSequence titleCharSqc;
    }

    /**
     * A pending startActivityForResult call made on behalf of a hosted child.
     */
    protected static final class ForwarderData {
        IActivityForwarder fowader;
        Intent intent;
        int requestCode;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Hides homeProgress when the created-activity action arrives, matched ignoring case.
     */
    protected class HomeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.evdazo.tt.ec690528.BROADCAST_CREATED_ACTIVITY"
                    .equalsIgnoreCase(action)) {
                homeProgress.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Asks listeners to refresh both the inbox and the outbox lists.
     */
    private void sendRefreshMsgListBroadcast() {
        Intent refInboxIntent = new Intent("com.evdazo.tt.ec690528.REFRESH_INBOX_LIST");
        sendBroadcast(refInboxIntent);

        Intent refOutboxIntent = new Intent("com.evdazo.tt.ec690528.REFRESH_OUTBOX_LIST");
        sendBroadcast(refOutboxIntent);
    }

    /**
     * Reads the Integer tag set in initUIResource; the placeholder item of the no-tab layout has a
     * tag but no listener.
     */
    View.OnClickListener tabClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tabId = (Integer) v.getTag();
            onTabChanged(tabId);
        }
    };

    private long lastTime = 0;

    private void getModuleRightData() {
    }

    /**
     * A success code of 1 stores the module-right list on App and caches it as JSON under id 106;
     * on error a toast appears only when no network is available.
     */
    private HttpManager.ResultCallback<Response<List<ModuleRightBean>>> mModuleRightCallback =
            new HttpManager.ResultCallback<Response<List<ModuleRightBean>>>() {
                @Override
                public void onError(Request request, Exception e) {
                    if (!NetUtils.isNetworkAvailable(ShellContainer.this)) {
                        EasyToast.showShort(R.string.global_failed_network);
                    }
                }

                @Override
                public void onResponse(Response<List<ModuleRightBean>> response) {
                    if (response != null && response.getCode() == 1) {
                        App app = (App) getApplication();
                        app.setModuleRightList(response.getData());
                        mDBCacheManager.saveCacheData(106L, new Gson().toJson(response.getData()));
                    } else {
                        EasyToast.showShort(ShellContainer.this, response.getMessage());
                    }
                }
            };
}
