/*
 * Hosts a tabbed home screen in which each bottom-bar tab owns its own stack of child activities,
 * embedded as views through the local activity manager. Startup can show a configured cover
 * screen, then a one-time user guide, and only after that builds the tabs. The tabs come from an
 * XML asset: each tab gets a container frame and a bar button, and its first child activity is
 * launched lazily when the tab is first selected. Every child launch pushes a ViewClassData entry
 * onto the current tab's stack and hides the entry below it, and back navigation pops entries and
 * destroys their activities. A broadcast from a child that has finished creating hides the shared
 * progress bar through mHandler.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.iimedia.analytics.MobileClickAgent;
import com.evdazo.f3.android.corea.manager.ActivityManager;
import com.evdazo.f3.android.corea.manager.CheckVersionTask;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTShellItem;
import com.evdazo.f3.android.module.pushcentre.TTContactManager;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Acts as the activity manager that embedded children call to push, replace and pop screens. All
 * of those calls work on the stack of whichever tab currentTabId names at the moment.
 */
public class HomeUI extends ActivityGroup implements IActivtyManager,View.OnClickListener {
    /**
     * Bundle key for the selected tab index, written in onSaveInstanceState and read in
     * onRestoreInstanceState.
     */
    protected static final String CURRENT_TAB_ID = "current_tab_id";

    /**子Activity创建完成，隐藏加载进度条**/
    public static final int MSG_CREATED_ACTIVITY = 11;

    /**
     * Set in initUIResource to the index of the tab whose plugId is -1. It keeps its previous
     * value (initially -1) when no tab has that id, and it is also used as a fallback default tab.
     */
    public static int ENUM_HOME_TAB_INBOX = -1;
    public static int ENUM_HOME_TAB_COMPANYAPP = 1;
    public static int ENUM_HOME_TAB_GROUP = 2;
    public static int ENUM_HOME_TAB_SETTING = 3;

    /**
     * One stack per tab, indexed like listShell. It stays null until initUIResource runs, and each
     * slot is created on the first switch to that tab.
     */
    protected Stack<ViewClassData>[] activityStack;

    /**
     * Replaced by the number of parsed shell items in initUIResource. The tab visibility loop in
     * onTabChanged relies on that count.
     */
    public static int ENUM_COUNT_HOME_TAB =5;
    /**
     * One full-size container per tab inside home_panel. Only the selected tab's frame is visible,
     * and child decor views are added to it.
     */
    protected FrameLayout[] frameTab;

    protected boolean isRestored;

    protected int currentTabId;
    /**
     * The pending request started through startForwardActivity, kept so that it can be saved and
     * rebound to the current child after a restore.
     */
    protected ForwarderData forwardActivity;
    protected Hashtable<String,Integer> barMap = new Hashtable<String,Integer>();
    ProgressDialog loadingDialog = null;
    /**
     * One-based: a value of 1 selects tab index 0 when it is passed to onTabChanged.
     */
    public static int     DEFAUL_TTAB_INDEX = 1;//默认启动第几个tab

    /**
     * Shown while a child loads, and hidden by mHandler when MSG_CREATED_ACTIVITY arrives.
     */
    ProgressBar homeProgres = null;
    public PreferencesManager pManager;
    public int screenWidth;
    public int screenHeight;
    //判断是否已经版本检测
    public static boolean versionIsChecked = false;

    /**广播接收者**/
    private HomeBroadcastReceiver homeReceiver;

    LinearLayout      llTabbar    = null;
    FrameLayout       flPanel     = null;

    private List<TTShellItem> listShell;//shell列表数据

    /**底部导航条的高度**/
    private static int bottomeBarHeight=0;

    /**
     * Returns 0 until the delayed measurement posted by initHome has run, and it stays 0 when only
     * one tab exists because the bar is hidden then.
     */
    public static int getBottomeBarHeight(){
        return bottomeBarHeight;
    }

    /**
     * Keeps the tab views from being built twice if initHome runs more than once.
     */
    private boolean hasLoadTab = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogManager.d("home onCreate");


        // These run before any UI work because later steps read Engine and Constants, for example
        // the full-screen flag and the version code.
        Engine.init(this);
        Constants.InitValue(this);
        Constants.hasUpdateModleList.clear();
        ActivityManager.getActivityManager(this).putActivity(this);

        isRestored = false;

        pManager = new PreferencesManager(this.getApplicationContext());
        loadingDialog = DialogUtils.getProgressDialog(this,R.string.loadingui,true);

        //获取当前设备屏幕分辨率
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // The screen size is captured here because module URLs for web view tabs are given these
        // dimensions in startNewActivityWithLoading.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        this.setContentView(R.layout.framework_home);

        //配置了封面模块时先展示封面，否则展示引导页或主页
        String coverIdStr = ShellController.getCoverIDByShellConfig(this.getApplicationContext());
        System.out.println("coverIdStr---" + coverIdStr);
        // Stays 0 when the configured cover id is missing or not numeric, and 0 means no cover is
        // shown.
        int coverId = 0;
        try {
            coverId = Integer.parseInt(coverIdStr);
        } catch (Exception e) {
        }
        // The cover is only launched when a numeric id was configured and the module table has
        // it. Otherwise startup goes straight to the guide or the home tabs.
        if (coverId!=0&&ModuleController.getModule(this.getApplicationContext()).containsKey(coverId)) {
            try {
                Intent intent = new Intent();
                intent.setClassName(this.getApplicationContext(), ModuleController.getModule(this.getApplicationContext()).get(coverId).getModuleEnter());
                // Request code 1 marks the cover, so onActivityResult knows to continue with the
                // guide or the home screen when the cover returns.
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // When there is no cover, the same guide-or-home choice that onActivityResult makes
            // for code 1 is made here directly.
            if (isShowHelp()) {
                showHelp();
            } else {
                initHome();
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        LogManager.d("home onPostCreate");

        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        LogManager.d("home onPause");
        MobileClickAgent.onPause(this) ;
        super.onPause();


    }

    @Override
    protected void onResume() {
        LogManager.d("home onResume");
        MobileClickAgent.onResume(this);

        super.onResume();
        // Clears the status-bar notification with id 0 whenever home comes to the foreground.
        NotificationManager myNotiManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if(myNotiManager != null){
            myNotiManager.cancel(0);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            LogManager.d("home onSaveInstanceState");

            // Saving only happens once the tabs have been built, so there is no tab state to store
            // during the cover or guide phase.
            if(activityStack != null)
            {
                outState.putInt(CURRENT_TAB_ID, currentTabId);
                for(int si = 0; si < activityStack.length; si++)
                {
                    // Keys are built per stack and per entry. For example, stack 0 with two
                    // entries writes stack_0_depth=2 and then stack_0_0_class, stack_0_0_extra,
                    // stack_0_1_class and stack_0_1_extra.
                    String strStackId = "stack_" + si;
                    Stack<ViewClassData> stack = activityStack[si];

                    if(stack != null)
                    {
                        int depth = stack.size();
                        outState.putInt(strStackId + "_depth", depth);
                        for(int i = 0; i < depth; i++)
                        {
                            String prefix = strStackId + "_" + i + "_";
                            ViewClassData act =  stack.get(i);
                            // Entries launched by class name never set classType, so this stores
                            // null for them.
                            outState.putSerializable(prefix + "class", act.classType);
                            outState.putParcelable(prefix + "extra", act.intent);
                        }
                    }
                    // The forwarded request goes under the fixed keys prc and pri, and
                    // onRestoreInstanceState reads it back only when the current child is an
                    // IActivityForwarder.
                    if(forwardActivity != null)
                    {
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
            LogManager.d("home onRestoreInstanceState");

            super.onRestoreInstanceState(state);
            // activityStack is non-null here only if the tabs were already built in this instance
            // before restoration ran.
            if(activityStack != null)
            {
                isRestored = true;
                for(int si = 0; si < activityStack.length; si++)
                {
                    int depth = state.getInt("stack_" + si + "_depth");
                    currentTabId = si;
                    if(depth > 0 && activityStack[si] == null)
                    {
                        activityStack[si] = new Stack<ViewClassData>();
                    }
                    for(int i = 0; i < depth; i++)
                    {
                        String prefix = "stack_" + si + "_" + i + "_";
                        Class<?> klass = (Class<?>) state.getSerializable(prefix + "class");
                        Intent extra = (Intent) state.getParcelable(prefix + "extra");
                        // Replays each saved class and intent in saved order from bottom to top,
                        // so every entry is launched again with a new uuid.
                        if(klass != null)
                        {
                            startNewActivity(klass, extra);
                        }
                        else
                        {
                            startNewActivity(extra.getComponent().getClassName(), extra);
                        }
                    }
                }
                Activity act = getCurrentActivity();
                // The forwarded request is rebound to whatever child is on top after the replay,
                // so that its result can reach a live forwarder.
                if(act instanceof IActivityForwarder)
                {
                    Intent intent = (Intent) state.getParcelable("pri");
                    if(intent != null)
                    {
                        int reqCode = state.getInt("prc");
                        forwardActivity = new ForwarderData();
                        forwardActivity.intent = intent;
                        forwardActivity.requestCode = reqCode;
                        forwardActivity.fowader = (IActivityForwarder) act;
                    }
                }
                // The saved index is passed to onTabChanged, which selects and shows that tab.
                int tabId = state.getInt(CURRENT_TAB_ID);
                onTabChanged(tabId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        LogManager.d("home on start");

        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from ActivityManager first, then clears the stacks and the receiver inside a
        // try. A null stack array or an unregistered receiver (when the tabs were never built) is
        // caught, so super.onDestroy still runs.
        ActivityManager.getActivityManager(this).removeActivity(this);
        try {
            LogManager.d("home onDestroy");

            for(Stack<?> stack : activityStack)
            {
                if(stack != null) stack.clear();
            }
            activityStack = null;
            forwardActivity = null;
            unregisterReceiver(homeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Back pops the current tab's top child only while it holds more than one entry.
                // With one entry left, the key falls through to the default handling.
                Stack<ViewClassData> stack = getCurrentStack();
                if(stack.size() > 1)
                {
                    // Passing size - 1 removes exactly the top entry. For a stack of 3, indices 2
                    // and up are popped and entry 1 becomes visible.
                    backToIndex(stack.size() - 1);
                    return handled;
                }

                break;
            default:
                break;
        }
        // Reached for every other key and for back on a tab's root screen.
        handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    @Override
    public void onClick(View v) {

    }





    /**
     * 是否需要引导页</br>
     *
     * return： true--引导页</br>
     *          false--主页
     **/
    private boolean isShowHelp(){
        // The guide shows only when the global guide flag is 1 and the stored version code differs
        // from the installed one. Because showHelp stores the current version, the guide appears
        // once per installed version.
        if (ClientConfig.Global_ShowUserGuide == 1) {
            if(pManager.getVersionCode() == Engine.getVersionCode(this)){
                return false;
            }else{
                return true;
            }
        }else{
            return false;
        }
    }

    /**
     * 初始化主页：加载tab、注册广播、检测版本**/
    private void initHome(){
        // The tab views are built only once, while the receiver registration and version check
        // below run on every call.
        if (!hasLoadTab){
            hasLoadTab = true;
            initUIResource();
        }
        //初始化数据
        initUIData();

        // Listens for children announcing that they were created, which is how homeProgres gets
        // hidden.
        homeReceiver = new HomeBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evdazo.tt.ec690528.BROADCAST_CREATED_ACTIVITY");
        this.registerReceiver(homeReceiver, filter);

        // The inbox and outbox refresh broadcasts are only sent when the new-message option is
        // enabled.
        if (ClientConfig.GP_Show_NewMessage == 1){
            new GetContactsListTask().execute();
        }


        //判断是否已经版本检测
        if(!versionIsChecked){
            //自动拉取版本更新
            new CheckVersionTask(HomeUI.this,null).execute();
            // Static, so the automatic version check runs once per process even if the home
            // activity is recreated.
            versionIsChecked = true;
        }
        Handler mHandler1 = new Handler();
        // The bar height is read 100 ms later, after layout has had time to give llTabbar a size.
        // Reading it immediately could give 0.
        mHandler1.postDelayed((new Runnable() {
            public void run() {
                // 在此执行有延迟的动作
                if(listShell.size()==1){
                    // A single tab hides the bar in initUIResource, so its height counts as 0.
                    bottomeBarHeight = 0;
                }else{
                    bottomeBarHeight = llTabbar.getHeight();
                }
            }
        }),100);
    }

    /**
     * Starts the guide with request code 2, and onActivityResult then calls initHome when it
     * returns.
     */
    private void showHelp(){
        Intent intent = new Intent();
        intent.setClass(this, SettingHelpUI.class);
        startActivityForResult(intent, 2);
        // The current version code is stored as soon as the guide starts, so isShowHelp returns
        // false on later launches of this version.
        pManager.setVersionCode(Engine.getVersionCode(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the cover returning, which leads to the guide or home. Code 2 is the guide
        // returning, which always leads to home. Other codes are ignored here.
        switch (requestCode) {
            case 1:
                if(isShowHelp()){
                    showHelp();
                }else{
                    initHome();
                }
                break;
            case 2:
                initHome();
                break;
            default:
                break;
        }
    }

    private void initUIData(){

    }
    /**
     * Bar buttons indexed like listShell. Each one carries its index as its tag for tabClick.
     */
    private View tabItem[];
    private void initUIResource(){
        try{
            // The tab containers go into home_panel and the buttons go into home_bottom_layout.
            LayoutInflater mInflater = 	LayoutInflater.from(this.getApplicationContext());
            flPanel = (FrameLayout) this.findViewById(R.id.home_panel);
            llTabbar = (LinearLayout)this.findViewById(R.id.home_bottom_layout);

            //获取shell页面信息
            listShell = getShellList();

            // The tab count comes from the parsed asset, so every per-tab array below is sized to
            // it.
            ENUM_COUNT_HOME_TAB = listShell.size();       //解析完后获取shell数目

            activityStack = new Stack[ENUM_COUNT_HOME_TAB];
            frameTab = new FrameLayout[ENUM_COUNT_HOME_TAB];
            tabItem = new View[ENUM_COUNT_HOME_TAB];
            if (listShell!=null){
                ENUM_COUNT_HOME_TAB = listShell.size();
                frameTab = new FrameLayout[ENUM_COUNT_HOME_TAB];

                //处理shell
                for (int i=0; i<listShell.size(); i++) {
                    try {
                        // Each tab gets its own frame, so switching tabs only toggles visibility
                        // and does not rebuild any child views.
                        frameTab[i] = new FrameLayout(this.getApplicationContext());
                        flPanel.addView(frameTab[i],ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

                        TTShellItem shell = listShell.get(i);
                        View itemView =  mInflater.inflate(R.layout.framework_tabbar_item, llTabbar,false);
                        // The index stored as the tag is what tabClick passes to onTabChanged.
                        itemView.setTag(i);
                        itemView.setOnClickListener(tabClick);
                        TextView tv = (TextView) itemView.findViewById(R.id.home_btn_text);
                        ImageView icon = (ImageView) itemView.findViewById(R.id.home_btn_icon);
                        // Positions 0 to 4 get the five bar drawables in order, and any tab beyond
                        // the fifth reuses the first icon.
                        switch(i){
                            case 0://默认加载的图标
                                icon.setImageResource(R.drawable.framework_bottom_tabbar1);
                                break;
                            case 1:
                                icon.setImageResource(R.drawable.framework_bottom_tabbar2);
                                break;
                            case 2:
                                icon.setImageResource(R.drawable.framework_bottom_tabbar3);
                                break;
                            case 3:
                                icon.setImageResource(R.drawable.framework_bottom_tabbar4);
                                break;
                            case 4:
                                icon.setImageResource(R.drawable.framework_bottom_tabbar5);
                                break;
                            default://默认
                                icon.setImageResource(R.drawable.framework_bottom_tabbar1);
                                break;
                        }
                        // Negative plugIds are built-in tabs, and only -1 (the inbox) is recorded.
                        // For example, a -1 item at position 2 sets ENUM_HOME_TAB_INBOX to 2.
                        if (shell.getPlugId()<0) {
                            tv.setText(listShell.get(i).getTabbarName());
                            switch (shell.getPlugId()) {
                                /*惯例，-1是收件箱，-2是App菜单，-3是设置*/
                                case -1:
                                    ENUM_HOME_TAB_INBOX = i;
                                    break;
                                default:
                                    break;
                            }
                        }else{
                            tv.setText(listShell.get(i).getTabbarName());
                        }
                        // The button is inserted at position i, so the bar order matches the XML
                        // order.
                        llTabbar.addView(itemView,i);
                        tabItem[i] = itemView;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //如果只有一个tab栏，则隐藏底部导航栏
                if(listShell.size()==1){
                    // With a single tab there is nothing to switch to, so the bar is removed from
                    // layout.
                    llTabbar.setVisibility(View.GONE);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // The screen is locked to portrait and full screen is applied if the Engine asks for it,
        // all before the first tab is shown.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if(Engine.getInstance().isFullScreen())
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        homeProgres = (ProgressBar) this.findViewById(R.id.home_progress_bar);

        // Removes the default foreground drawable from the content frame, as is also done for each
        // child decor view later.
        FrameLayout frameLayout = (FrameLayout) this.findViewById(android.R.id.content);
        if (frameLayout != null) {
            frameLayout.setForeground(null);
        }

        //启动时跳转哪个Tab
        String strDefaultTabIndex = this.getResources().getString(R.string.GP_DefaultBottomTabIndex);
        try {
            // The default tab comes from a string resource and is one-based.
            DEFAUL_TTAB_INDEX = Integer.parseInt(strDefaultTabIndex);
        } catch (Exception e) {
            // If the resource is not numeric, the inbox tab is used instead. For example, an inbox
            // at index 2 gives 3, which opens tab 2.
            DEFAUL_TTAB_INDEX = ENUM_HOME_TAB_INBOX+1;//默认是收件箱
        }
        Intent intentSource = this.getIntent();
        if(intentSource != null)
        {
            Bundle bundle = intentSource.getExtras();
            // A launch intent with showtab=inbox (case-insensitive) overrides the configured
            // default and opens the inbox tab.
            if(bundle!=null&&bundle.containsKey("showtab")&&bundle.getString("showtab").equalsIgnoreCase("inbox")){
                DEFAUL_TTAB_INDEX = ENUM_HOME_TAB_INBOX+1;
            }
        }
        // Converts the one-based setting to the zero-based index that onTabChanged expects.
        onTabChanged(DEFAUL_TTAB_INDEX-1);//切换到默认tab

        // Registered last, after the first tab switch has been requested.
        Engine.getInstance().setActivityManager(this);
    }

    /**
     * Reads the bundled module_shellb_config.xml and turns each item child of the first Tabbar
     * element into a TTShellItem, matching child tag names without regard to case.
     */
    private List<TTShellItem> getShellList() {
        List<TTShellItem> listShell = null;
        try {
            // The list is created before parsing starts, so a parse failure returns an empty list
            // rather than null.
            listShell = new ArrayList<TTShellItem>();
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            String configName = "module_shellb_config.xml";
            AssetManager ass = getAssets();
            Document doc = db.parse(ass.open(configName));
            if(doc != null)
            {
                // Only the first Tabbar element is used, and any others are ignored.
                NodeList nodeList = doc.getElementsByTagName("Tabbar");
                if((nodeList != null) && (nodeList.getLength() > 0))
                {
                    NodeList nl = nodeList.item(0).getChildNodes();
                    if((nl != null) && (nl.getLength() > 0))
                    {
                        for(int i = 0; i < nl.getLength(); i++)
                        {
                            // Text and whitespace nodes between items are skipped because only
                            // nodes named item are turned into tabs.
                            if("item".equalsIgnoreCase(nl.item(i).getNodeName())){
                                TTShellItem shellItem = new TTShellItem(this.getApplicationContext());
                                NodeList nlItem = nl.item(i).getChildNodes();
                                for (int j = 0; j < nlItem.getLength(); j++) {
                                    String nName = nlItem.item(j).getNodeName();
                                    if ("Title".equalsIgnoreCase(nName)) {
                                        shellItem.setTabbarName(StringUtil.getNodeValue(nlItem.item(j), ""));
                                    } else if ("ModuleId".equalsIgnoreCase(nName)) {
                                        // A missing ModuleId defaults to 0. A non-numeric value
                                        // throws out of the whole loop, so only the items already
                                        // added are returned.
                                        int pid = Integer.parseInt(StringUtil.getNodeValue(nlItem.item(j), "0"));
                                        ContentValues cv = new ContentValues();
                                        shellItem.setPlugId(pid);
                                        shellItem.setCvPlugParam(cv);
                                    } else if ("ModuleType".equalsIgnoreCase(nName)) {
                                        shellItem.setModuleType(Integer.parseInt(StringUtil.getNodeValue(nlItem.item(j), "0")));
                                    }else if ("InterfaceUrl".equalsIgnoreCase(nName)) {
                                        shellItem.setInterfaceUrl(StringUtil.getNodeValue(nlItem.item(j), ""));
                                    }else if ("SettingName".equalsIgnoreCase(nName)) {
                                        shellItem.setSettingName(StringUtil.getNodeValue(nlItem.item(j), ""));
                                    }
                                }
                                // Items are appended in document order, and that order decides tab
                                // positions, icons and the default index.
                                listShell.add(shellItem);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listShell;
    }

    /** tab切换事件 **/
    View.OnClickListener tabClick = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // The tag was set to the tab's position in initUIResource.
            int tabId = (Integer)v.getTag();

            onTabChanged(tabId);
        }
    };

    /** Tab切换事件方法 **/
    private void onTabChanged(int tabId){
        try {
            // currentTabId is set first because the launch helpers and getCurrentStack all read
            // it.
            currentTabId = tabId;			

            // A tab's stack is created on its first selection, and that empty stack is what
            // triggers its root launch below.
            if(activityStack[currentTabId] == null)
            {
                activityStack[currentTabId] = new Stack<ViewClassData>();
            }

            Stack<ViewClassData> stack = activityStack[currentTabId];
            int plugid = listShell.get(currentTabId).getPlugId();
            // The plugId decides the root screen: -2 launches CompanyAppUI, -3 launches
            // SettingListUI, and a positive id found in the module table launches that module's
            // entry class. A -1 tab launches nothing here.
            if (plugid== -1) {
                //自己定义
                if (stack.isEmpty()) {
                    PreferencesManager preManager = new PreferencesManager(this);
                    int listType = preManager.getViewType();
                }

            } else if (plugid == -2){
                //APP菜单
                if (stack.isEmpty()) {
                    // Root launches happen only while the stack is empty, so returning to a tab
                    // keeps its existing screens.
                    startNewActivityWithLoading(CompanyAppUI.class);// 初始化tab
                }

            } else if (plugid == -3){
                //设置
                if (stack.isEmpty()) {
                    startNewActivityWithLoading(SettingListUI.class);// 初始化tab
                }
            } else {

                //根据moduleID来处理
                if (ModuleController.getModule(this.getApplicationContext()).containsKey(plugid)) {
                    if (stack.isEmpty()) {
                        // The module's type and interface URL from the shell XML are passed to its
                        // entry activity as extras.
                        startNewActivityWithLoading(ModuleController.getModule(this.getApplicationContext()).get(plugid).getModuleEnter(), listShell.get(currentTabId).getModuleType(), listShell.get(currentTabId).getInterfaceUrl());// 初始化tab
                    }
                }
            }


            // Marks only the chosen button as selected and shows only its frame. The other tabs'
            // children stay alive but hidden.
            for(int i = 0; i < ENUM_COUNT_HOME_TAB; i++)
            {
                if(i == currentTabId)
                {
                    tabItem[i].setSelected(true);
                    frameTab[i].setVisibility(View.VISIBLE);
                }
                else
                {
                    tabItem[i].setSelected(false);
                    frameTab[i].setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The launch is posted 10 ms later on mHandler, so the caller returns first. The run then
     * attaches the child to whichever tab is current at that moment.
     */
    public void startNewActivityWithLoading(final Class<?> activityClass)
    {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                startNewActivity(activityClass, null);
            }
        }, 10);

    }

    public void startNewActivityWithLoading(final String activityClassName)
    {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                startNewActivity(activityClassName, null);
            }
        }, 10);

    }

    /**
     * Builds the intent right away, but the launch itself is deferred through mHandler like the
     * other overloads.
     */
    public void startNewActivityWithLoading(final String activityClassName, int moduleType, String url)
    {
        final Intent intent = new Intent();
        // For a class name containing WebViewUI (case-insensitive), the URL gets the screen width,
        // height and client parameters added by Engine.getUrlWithClientPar. Any other module gets
        // the URL unchanged.
        intent.putExtra("module_type", moduleType);
        //传url时，判断是否是webviewui跳转。是则给url动态添加屏幕尺寸及手机系统参数
        intent.putExtra("url", activityClassName.toLowerCase().contains("WebViewUI".toLowerCase()) ? Engine.getUrlWithClientPar(url, screenWidth, screenHeight) : url);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                startNewActivity(activityClassName, intent);
            }
        }, 10);

    }

    /**
     * Runs on the main thread, so the receiver's MSG_CREATED_ACTIVITY can hide the progress bar
     * safely.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) // 当有消息发送出来的时候就执行Handler的这个方法
        {
            switch ((msg.what)) {
                case MSG_CREATED_ACTIVITY:
                    homeProgres.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Starts a child by class name and pushes it onto the current tab's stack. Unlike the Class
     * overload, it replaces any passed extras' activity_level with a new bundle, adds no flags and
     * leaves classType null.
     */
    public void startNewActivity(String className, Intent _intent)
    {
        Intent intent = _intent;
        if(intent == null)
        {
            intent = new Intent();
        }
        // Resolves the class name against this package context, so the name must be fully
        // qualified.
        intent.setClassName(this, className);

        Bundle bundle = new Bundle();
        // Every child is started with activity_level 0.
        bundle.putInt("activity_level", 0);
        intent.putExtras(bundle);
        // A random uuid is the id given to the local activity manager. It lets the same class
        // appear more than once in a stack, and backToIndex uses it to destroy that exact child.
        String uuid = UUID.randomUUID().toString();
        intent.putExtra("uuid", uuid);
        // Returns the child's window, and its decor view is what gets embedded in the tab frame.
        Window window = getLocalActivityManager().startActivity(uuid, intent);
        View view = null;

        // If the child yields no window or content frame, nothing is pushed and the stack is left
        // unchanged.
        if(window != null)
        {
            view = window.getDecorView();
        }
        if(view != null){
            FrameLayout frameLayout = (FrameLayout) view.findViewById(android.R.id.content);
            if (frameLayout!=null) {
                frameLayout.setForeground(null);

                CharSequence charSqc = null;
                Context context = null;
                if(window != null)
                {
                    context = window.getContext();
                }
                if(context instanceof Activity)
                {
                    charSqc = ((Activity)context).getTitle();
                }
                // The stack is read here, at launch time, so the child belongs to whichever tab is
                // current now.
                Stack<ViewClassData> stack = getCurrentStack();


                // The previous top is remembered so it can be hidden once the new entry is shown.
                ViewClassData currentActivity = (stack.isEmpty() == true ? null : stack.peek());
                ViewClassData newActivityData = new ViewClassData();
                newActivityData.uUId = uuid;
                newActivityData.intent = intent;
                newActivityData.view = view;
                newActivityData.titleCharSqc = charSqc;

                // The new entry becomes the top, and its view is made visible and focusable so it
                // receives key events.
                stack.push(newActivityData);
                if(newActivityData.view != null)
                {
                    newActivityData.view.setVisibility(View.VISIBLE);
                    newActivityData.view.setFocusableInTouchMode(true);
                    ((ViewGroup) newActivityData.view).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                }
                // Only the immediate previous top needs hiding, because entries below it were
                // already hidden when it was pushed.
                if(currentActivity != null)
                {
                    currentActivity.view.setVisibility(View.GONE);
                }

                // Decor views are added in push order, so the newest child is also the last child
                // of the tab frame.
                frameTab[currentTabId].addView(newActivityData.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                newActivityData.view.requestFocus();
            }

        }
    }

    /**
     * Starts a child by class, keeping any extras already on the intent and adding activity_level
     * 0 and a new uuid. classType is recorded, so the entry can be saved and replayed.
     */
    @Override
    public void startNewActivity(Class<?> activityClass, Intent _intent)
    {

        Intent intent = _intent;
        if(intent == null)
        {
            intent = new Intent();
        }
        // setClass overrides any component already on the intent, so the given class always wins.
        intent.setClass(this, activityClass);

        Bundle bundle = null;

        // Reusing the existing extras keeps caller data, and only activity_level is overwritten.
        if(intent.getExtras() != null)
        {
            bundle = intent.getExtras();
        }
        else
        {
            bundle = new Bundle();
        }

        bundle.putInt("activity_level", 0);

        intent.putExtras(bundle);

        String uuid = UUID.randomUUID().toString();
        intent.putExtra("uuid", uuid);
        // FLAG_ACTIVITY_CLEAR_TOP is added only in this overload.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Window window = getLocalActivityManager().startActivity(uuid, intent);
        View view = null;

        if(window != null)
        {
            view = window.getDecorView();
        }
        if(view != null){
            FrameLayout frameLayout = (FrameLayout) view.findViewById(android.R.id.content);
            if (frameLayout!=null) {
                frameLayout.setForeground(null);
                CharSequence charSqc = null;
                Context context = null;
                if(window != null)
                {
                    context = window.getContext();
                }
                if(context instanceof Activity)
                {
                    charSqc = ((Activity)context).getTitle();
                }
                Stack<ViewClassData> stack = getCurrentStack();
                ViewClassData currentActivity = (stack.isEmpty() == true ? null : stack.peek());
                ViewClassData newActivityData = new ViewClassData();
                newActivityData.uUId = uuid;
                // Storing the class is what allows onSaveInstanceState to write a non-null class
                // for this entry.
                newActivityData.classType = activityClass;
                newActivityData.intent = intent;
                newActivityData.view = view;
                newActivityData.titleCharSqc = charSqc;
                stack.push(newActivityData);
                if(newActivityData.view != null)
                {
                    newActivityData.view.setVisibility(View.VISIBLE);
                    newActivityData.view.setFocusableInTouchMode(true);
                    ((ViewGroup) newActivityData.view).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                }
                if(currentActivity != null)
                {
                    currentActivity.view.setVisibility(View.GONE);
                }

                frameTab[currentTabId].addView(newActivityData.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                newActivityData.view.requestFocus();

            }

        }
    }

    /**
     * This three-argument variant has an empty body, so calls to it launch nothing.
     */
    @Override
    public void startNewActivity(Class<?> activityClass, Intent _intent, int barParam)
    {
    }

    @Override
    public Context getContext() {

        return this;
    }

    @Override
    public void goBack() {
        try {
            Stack<ViewClassData> stack = getCurrentStack();
            // A missing stack counts as 0 entries. With one entry or none, the whole home activity
            // finishes instead of popping.
            int count = ((stack == null) ? 0 : stack.size());
            if(count > 1)
            {
                backToIndex(count - 1);
            }
            else
            {
                this.finish();
            }
        } catch (Exception e) {
            LogManager.logEx(e);
        }
    }
    /**
     * Index 1 pops everything above the root. For a stack of 4, entries 3, 2 and 1 are destroyed
     * and entry 0 is shown.
     */
    @Override
    public void goHome() {
        backToIndex(1);
    }

    /**
     * Pops and destroys entries from the top down to and including index, leaving entries 0 to
     * index-1, and then reveals the new top.
     */
    private void backToIndex(int index)
    {
        Stack<ViewClassData> stack = getCurrentStack();
        if(stack != null)
        {
            ViewClassData act = null;
            int count = stack.size();
            // Counting down matches the pop order, so each popped entry is the one at position i.
            for(int i = count - 1; i >= index; i--)
            {
                act = stack.pop();

                // Each child is destroyed by its uuid and its view is taken out of the current tab
                // frame, so popped screens do not linger.
                getLocalActivityManager().destroyActivity(act.uUId, true);
                frameTab[currentTabId].removeView(act.view);
            }

            // If everything was popped, nothing is made visible.
            ViewClassData newView = (stack.isEmpty() == true ? null : stack.peek());
            if(newView != null)
            {
                newView.view.setVisibility(View.VISIBLE);
                newView.view.requestFocus();
            }
        }
    }

    @Override
    public void startForwardActivity(IActivityForwarder forwarder, Intent intent, int requestCode) {

        // The forwarder and request are remembered so they can be saved with the instance state
        // and rebound after a restore.
        ForwarderData req = new ForwarderData();
        req.fowader = forwarder;
        req.intent = intent;
        req.requestCode = requestCode;
        forwardActivity = req;
        startActivityForResult(intent, requestCode);
    }

    /**
     * One stack entry: the launched class (null for launches by name), the launch intent, the
     * embedded decor view, the uuid id in the local activity manager, and the child's title.
     */
    protected static final class ViewClassData
    {
        Class<?> classType;
        Intent intent;
        View view;
        String uUId;
        CharSequence titleCharSqc;
    }

    /**
     * A pending forwarded request: the child that asked for it, the intent that was launched, and
     * its request code.
     */
    protected static final class ForwarderData
    {
        IActivityForwarder fowader;
        Intent intent;
        int requestCode;
    }

    /**
     * Returns the current tab's stack. When that slot is null, it hands back a new empty stack
     * without storing it in the array.
     */
    protected Stack<ViewClassData> getCurrentStack()
    {
        Stack<ViewClassData> stack = activityStack[currentTabId];
        if(stack == null)
        {
            stack = new Stack<ViewClassData>();
        }
        return stack;
    }
    /**
     * Replaces the current tab's whole history with one new child: the visible top is hidden, the
     * stack is emptied, and the new activity becomes the only entry.
     */
    @Override
    public void startTopActivity(Class<?> activityClass, Intent _intent) {
        Stack<ViewClassData> stack = getCurrentStack();

        if(stack != null && !stack.isEmpty())
        {
            ViewClassData currentView = (stack.isEmpty() == true ? null : stack.peek());
            if(currentView != null)
            {
                currentView.view.setVisibility(View.GONE);
            }
            // All earlier entries are popped and destroyed through backToIndex, and their views
            // are removed from the tab frame.
            backToIndex(0);
        }
        // Because the stack is now empty, the new child has no predecessor to hide and becomes the
        // root.
        startNewActivity(activityClass, _intent);
    }

    /**
     * 通知刷新收件箱和发件箱列表
     * 
     */
    public class GetContactsListTask extends AsyncTask<Object, Object, Object> {
        /**
         * Reads the phone's contacts (TTContactManager, number to name), then sends the inbox and
         * outbox refresh broadcasts from the background thread. No result is produced, and
         * onPostExecute does nothing.
         */
        @Override
        protected Object doInBackground(Object... params) {
            new TTContactManager(HomeUI.this).initContactsList();
            //通知刷新动态界面
            Intent i = new Intent("com.evdazo.tt.ec690528.REFRESH_INBOX_LIST");
            sendBroadcast(i);

            //通知刷新outbox界面
            i = new Intent("com.evdazo.tt.ec690528.REFRESH_OUTBOX_LIST");
            sendBroadcast(i);            
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
        }
    }

    /**
     * Registered in initHome for the created-activity action only, and unregistered in onDestroy.
     */
    protected class HomeBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The work is passed to mHandler instead of touching the view directly in the
            // receiver.
            if ("com.evdazo.tt.ec690528.BROADCAST_CREATED_ACTIVITY".equalsIgnoreCase(action)) {//子Activity已创建，隐藏进度条
                mHandler.sendEmptyMessage(MSG_CREATED_ACTIVITY);
            }
        }

    }




}
