/*
 * Builds a tabbed home screen that embeds one activity per tab inside this ActivityGroup and pages
 * between them with a ViewPager. onCreate initialises Engine and Constants and then calls
 * initUIResource, which reads the tab definitions from the config.xml asset through getShellList.
 * For each tab it builds a bottom bar button and launches that tab's module entry activity with
 * startNewActivityPager, whose decor view becomes a pager page. Tab clicks move the pager, and
 * page selection updates currentTabId. currentTabId chooses which per-tab stack and FrameLayout
 * the navigation methods (startNewActivity, goBack, goHome, backToIndex, startTopActivity) work
 * on.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import android.widget.Toast;

import com.iimedia.analytics.MobileClickAgent;
import com.evdazo.f3.android.corea.manager.ActivityManager;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.TTShellItem;
import com.evdazo.f3.android.util.EasyToast;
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
 * currentTabId is the shared index into activityStack, frameTab, tabItem and contentItem, all of
 * which initUIResource sizes to the number of tabs parsed from config.xml.
 */
public class HomeUIPager extends ActivityGroup implements IActivtyManager, View.OnClickListener {
	/**
	 * Hom界面，底部TAB标签的个数，此处根据实际情况来设定 缺省为5个
	 */
	public static int ENUM_COUNT_HOME_TAB = 5;
	
	/**
	 * 系统运行时点击那个TAB进入首页，DEFAUL_TTAB_INDEX = 1表示进入第一个TAB
	 */
	public static int DEFAUL_TTAB_INDEX = 1;
	
	//当前TAB的ID
	protected int currentTabId;
	//当前TAB所有的activity的记录堆栈
	protected Stack<ViewClassData>[] activityStack;
	
	/**
	 * One container per tab. startNewActivity adds pushed views to the current tab's frame and
	 * backToIndex removes them, while the selection loops show only the frame for currentTabId.
	 */
	protected FrameLayout[] frameTab;
	//需要转发的activity的参数，通过IActivityForwarder来处理
	protected ForwarderData forwardActivity;
	protected boolean isRestored;
	protected Hashtable<String, Integer> barMap = new Hashtable<String, Integer>();
	
	public static boolean versionIsChecked = false;
	/**
	 * Message code that HomeBroadcastReceiver sends to mHandler so the progress views are hidden.
	 */
	public static final int MSG_CREATED_ACTIVITY = 11;
	private HomeBroadcastReceiver homeReceiver;
	public PreferencesManager pManager;

	private ProgressBar progressBar;
	//底部TAB区域高度，主要针对不同UI是不一样的
	private static int bottomeBarHeight = 0;
	private List<TTShellItem> listShell;
	private long lastTime = 0L;
	
	public static int getBottomeBarHeight() {
		return bottomeBarHeight;
	}
	
	/**
	 * One entry in a tab's navigation stack. uUId is the LocalActivityManager id used to destroy
	 * the embedded activity, and view is its decor view inside the tab frame. Only the Class-based
	 * startNewActivity fills classType.
	 */
	protected static final class ViewClassData {
		String uUId;
		Class<?> classType;
		Intent intent;
		View view;
		CharSequence titleCharSqc;
	}
	
	/**
	 * Holds the forwarder, intent and request code of the most recent startForwardActivity call;
	 * each new call replaces the previous one.
	 */
	protected static final class ForwarderData {
		IActivityForwarder fowader;
		Intent intent;
		int requestCode;
	}

	/**
	 * Compares the action case-insensitively; on a match it posts MSG_CREATED_ACTIVITY to mHandler
	 * to hide the loading indicators, and it ignores any other action.
	 */
	protected class HomeBroadcastReceiver extends BroadcastReceiver {
		@Override
        public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.evdazo.tt.ec690528.BROADCAST_CREATED_ACTIVITY".equalsIgnoreCase(action)){
				// 接收到其他模块创建完成的广播，隐藏加载进度
				mHandler.sendEmptyMessage(MSG_CREATED_ACTIVITY);
			}
			
		}
    }
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化一些配置
        Engine.init(this);
    	ActivityManager.getActivityManager(this).putActivity(this);
    	Constants.InitValue(this);
		initUIResource();
		
		
    }

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The bar height is read 100 ms later because it has no measured size before layout. With
		// a single tab the bar is GONE, so 0 is stored instead.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if(listShell.size()==1){
					bottomeBarHeight = 0;
				}else{
					bottomeBarHeight = llTabbar.getHeight();
				}
			}
		}, 100);
		
	}
	@Override
	protected void onResume() {
		MobileClickAgent.onResume(this);
		super.onResume();
		// Clears any posted notification with id 0 whenever the home screen returns to the
		// foreground.
		NotificationManager myNotiManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		if(myNotiManager!=null)
			myNotiManager.cancel(0);
		
		LogManager.d(HomeUIPager.class,"on Resume");
	}
	@Override
	protected void onPause() {
		MobileClickAgent.onPause(this);
		LogManager.d(HomeUIPager.class,"on pause");
		super.onPause();
	}
	protected static final String CURRENT_TAB_ID = "current_tab_id";
	
	private View[] tabItem;
	private View[] contentItem;
	ProgressDialog loadingDialog = null;
	ProgressBar homeProgres = null;
	LinearLayout llTabbar = null;
	private void initUIResource() {
		try {
			// requestWindowFeature has to come before setContentView, otherwise Android throws, so
			// this order must be kept.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.framework_home_pager);
			//动态addView到View
			LayoutInflater mInflater=LayoutInflater.from(getApplicationContext());
			llTabbar = (LinearLayout) findViewById(R.id.home_bottom_layout);
			listShell = getShellList();
			// The tab count comes from config.xml, and the per-tab arrays below are sized from it;
			// with three items, indices 0 to 2 are valid.
			ENUM_COUNT_HOME_TAB = listShell.size();
			activityStack = new Stack[ENUM_COUNT_HOME_TAB];
			frameTab = new FrameLayout[ENUM_COUNT_HOME_TAB];
			tabItem = new View[ENUM_COUNT_HOME_TAB];
			contentItem =  new View[ENUM_COUNT_HOME_TAB];
			
			
			if(listShell!=null){
				ENUM_COUNT_HOME_TAB = listShell.size();
				frameTab = new FrameLayout[ENUM_COUNT_HOME_TAB];
				list = new ArrayList<View>();
				for(int i=0; i<listShell.size();i++){
					try {
						// Each tab gets its own frame container, plus a bar button tagged with its
						// index so tabClick can read the position back.
						frameTab[i] = new FrameLayout(getApplicationContext());
						TTShellItem shell = listShell.get(i);
						View itemView = mInflater.inflate(R.layout.framework_tabbar_item, llTabbar, false);
						tabItem[i] = itemView;
						itemView.setTag(i);
						itemView.setOnClickListener(tabClick);
						TextView tv = (TextView) itemView.findViewById(R.id.home_btn_text);
						ImageView icon = (ImageView) itemView.findViewById(R.id.home_btn_icon);
						// Icons are chosen by position; positions beyond 4 reuse the first tab's
						// drawable.
						switch (i) {
						case 0:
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
						default:
							icon.setImageResource(R.drawable.framework_bottom_tabbar1);
							break;
						}
						tv.setText(shell.getTabbarName());
						int plugid = shell.getPlugId();
						// The tab's plugId selects a module from ModuleController, and that
						// module's entry class name is launched as the tab page.
						String className = ModuleController.getModule(getApplicationContext()).get(plugid).getModuleEnter();
						
						// The returned decor view becomes the pager page. Its tag repeats the tab
						// index.
						View v = startNewActivityPager(className,shell.getModuleType());
						v.setTag(i);
						list.add(v);
				        
						llTabbar.addView(itemView,i);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				// With a single tab the bottom bar is hidden, which is also why onPostCreate
				// stores a height of 0.
				if(listShell.size()==1){
					llTabbar.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if(Engine.getInstance().isFullScreen()){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// Removes the window's foreground overlay drawn over the content area.
		FrameLayout frameLayout = (FrameLayout) findViewById(android.R.id.content);
		if (frameLayout != null) {
			frameLayout.setForeground(null);
		}
		
		//根据设置选择TAB进入主界面
		String strDefaultTabIndex = getResources().getString(R.string.GP_DefaultBottomTabIndex);
		// If the configured value is not a number, the first tab is used.
		try {
			DEFAUL_TTAB_INDEX = Integer.parseInt(strDefaultTabIndex);
		} catch (Exception e) {
			// 保护。防止配置值无法解析
			DEFAUL_TTAB_INDEX = 1;
		}
		
		Intent intentSource = getIntent();
		if (intentSource != null) {
			Bundle bundle = intentSource.getExtras();
			// An intent extra "showtab" equal to "inbox" (any case) forces the first tab to open.
			if (bundle != null && bundle.containsKey("showtab")) {
				if (bundle.getString("showtab").equalsIgnoreCase("inbox")) {
					DEFAUL_TTAB_INDEX = 1;
				}
			}
		}
		mViewPager = (ViewPager)findViewById(R.id.home_viewpager);
		// Pages are the decor views gathered in list during the tab loop, in tab order.
		adapter = new MyPagerAdapter(list);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Updating currentTabId here makes later stack operations and back handling act on
				// the tab just shown.
				currentTabId = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Re-applies the button highlight and frame visibility for currentTabId on every
				// scroll callback.
				for(int i=0;i<ENUM_COUNT_HOME_TAB;i++){
					if(i==currentTabId){
						tabItem[i].setSelected(true);
						frameTab[i].setVisibility(View.VISIBLE);
					}else{
						tabItem[i].setSelected(false);
						frameTab[i].setVisibility(View.GONE);
					}
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		Engine.getInstance().setActivityManager(this);
		// Converts the 1-based setting into a 0-based page; for example, a configured "3" gives
		// currentTabId 2.
		currentTabId = DEFAUL_TTAB_INDEX - 1;
		mViewPager.setCurrentItem(currentTabId);
		// Applies the highlight and frame visibility for the starting tab directly, without
		// waiting for a scroll callback.
		for(int i=0;i<ENUM_COUNT_HOME_TAB;i++){
			if(i==currentTabId){
				tabItem[i].setSelected(true);
				frameTab[i].setVisibility(View.VISIBLE);
			}else{
				tabItem[i].setSelected(false);
				frameTab[i].setVisibility(View.GONE);
			}
		}
	}
	ViewPager mViewPager;
	MyPagerAdapter adapter;
	List<View> list;
	/**
	 * Parses only the first Tabbar element of config.xml. Each child named "item" (any case)
	 * becomes a TTShellItem, filled from its TabbarName, ModuleId, ModuleType, InterfaceUrl and
	 * SettingName children, with defaults "" or "0". Any exception, such as a missing asset or a
	 * non-numeric id, stops parsing and returns the items gathered so far. The returned list
	 * itself is never null.
	 */
	private List<TTShellItem> getShellList() {
		List<TTShellItem> listShell = null;
		try {
			listShell = new ArrayList<TTShellItem>();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			AssetManager ass = getAssets();
			Document doc = db.parse(ass.open("config.xml"));
			if (doc != null) {
				NodeList nodeList = doc.getElementsByTagName("Tabbar");
				if (nodeList != null && nodeList.getLength() > 0) {
					NodeList nl = nodeList.item(0).getChildNodes();
					if (nl != null && nl.getLength() > 0) {
						for (int i = 0; i < nl.getLength(); i++) {
							if ("item".equalsIgnoreCase(nl
									.item(i).getNodeName())) {
								TTShellItem shellItem = new TTShellItem(
										getApplicationContext());
								NodeList nlItem = nl.item(i).getChildNodes();
								for (int j = 0; j < nlItem.getLength(); j++) {
									String nName = nlItem.item(j).getNodeName();
									if ("TabbarName".equalsIgnoreCase(nName)) {
										shellItem
												.setTabbarName(StringUtil.getNodeValue(
														nlItem.item(j), ""));
									} else if ("ModuleId".equalsIgnoreCase(nName)) {
										// ModuleId becomes the plugId that initUIResource and
										// onTabChanged use as a key into ModuleController, paired
										// with an empty parameter set.
										int pid = Integer.parseInt(StringUtil
												.getNodeValue(nlItem.item(j), "0"));
										ContentValues cv = new ContentValues();
										shellItem.setPlugId(pid);
										shellItem.setCvPlugParam(cv);
									} else if ("ModuleType".equalsIgnoreCase(nName)) {
										shellItem.setModuleType(Integer
												.parseInt(StringUtil.getNodeValue(
														nlItem.item(j), "0")));
									} else if ("InterfaceUrl"
											.equalsIgnoreCase(nName)) {
										shellItem.setInterfaceUrl(StringUtil.getNodeValue(
												nlItem.item(j), ""));
									} else if (nName.equalsIgnoreCase("SettingName")) {
										shellItem.setSettingName(StringUtil.getNodeValue(
												nlItem.item(j), ""));
									} 
								}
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

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Created during activity construction, so handleMessage runs on the thread that built the
	 * activity. Codes other than MSG_CREATED_ACTIVITY are ignored.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CREATED_ACTIVITY:
				progressBar.setVisibility(View.GONE);
				homeProgres.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * The tag holds the tab index set in initUIResource. Moving the pager leads to onPageSelected,
	 * which updates currentTabId.
	 */
	View.OnClickListener tabClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int tabId = (Integer) v.getTag();
			mViewPager.setCurrentItem(tabId);
			return;
		}
	};
	/**
	 * Creates the tab's stack if needed and launches the module entry activity 100 ms later, but
	 * only when the stack is empty and ModuleController knows the plugId, so returning to a tab
	 * does not start it again.
	 */
	private void onTabChanged(int tabId) {
		try {
			currentTabId = tabId ;
			if (activityStack[currentTabId] == null) {
				activityStack[currentTabId] = new Stack<HomeUIPager.ViewClassData>();
			}
			Stack<ViewClassData> stack = activityStack[currentTabId];
			int plugid = listShell.get(currentTabId).getPlugId();
			if(ModuleController.getModule(getApplicationContext()).containsKey(plugid)&&stack.isEmpty()){
				startNewActivityWithLoading(
						ModuleController.getModule(getApplicationContext()).get(plugid).getModuleEnter(), 
						listShell.get(currentTabId).getModuleType());
			}
			for(int i=0;i<ENUM_COUNT_HOME_TAB;i++){
				if(i==currentTabId){
					tabItem[i].setSelected(true);
					frameTab[i].setVisibility(View.VISIBLE);
				}else{
					tabItem[i].setSelected(false);
					frameTab[i].setVisibility(View.GONE);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Back removes only the top embedded activity while the current tab's stack holds more than
     * one entry; for example, with three entries, backToIndex(2) pops one. Otherwise the default
     * back handling runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    			Stack<ViewClassData> stack = getCurrentStack();
    			if(stack.size() > 1){
    				backToIndex(stack.size() - 1);
    				return true;
    			}
    		return super.onKeyDown(keyCode, event);
    	}
		return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Shows homeProgres first, then runs the Class-based startNewActivity on mHandler 100 ms later
	 * with no intent.
	 */
	public void startNewActivityWithLoading(final Class<?> className){
		if(homeProgres!=null)
			homeProgres.setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startNewActivity(className, null);
			}
		}, 100);
	}
	public void startNewActivityWithLoading(final String className){
		if(homeProgres!=null)
			homeProgres.setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startNewActivity(className, null);
			}
		}, 100);
	}
	/**
	 * Unlike the other two overloads, this one leaves the progress view alone and passes the tab's
	 * module type as the "module_type" extra.
	 */
	public void startNewActivityWithLoading(final String className,final int type){
		final Intent intent = new Intent();
		intent.putExtra("module_type", type);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startNewActivity(className, intent);
			}
		}, 100);
	}
	public View startNewActivityPager(String className, int type) {
		Intent intent = new Intent();
		intent.putExtra("module_type", type);
		return startNewActivityPager(className, intent);
	}
	/**
	 * Starts the activity under a fresh random UUID with activity_level 0 and returns its decor
	 * view for the pager. It does not push anything onto a tab stack or add anything to frameTab.
	 * An existing contentItem entry for currentTabId is reused instead of launching again.
	 */
	public View startNewActivityPager(String className, final Intent startIntent){
		View view = null;
		Intent intent = startIntent;
		if(contentItem[currentTabId] ==null){
			if (intent == null) {
				intent = new Intent();
			}
			
			intent.setClassName(this, className);
			
			//添加level参数
			Bundle bundle = new Bundle();
			bundle.putInt("activity_level", 0);
			intent.putExtras(bundle);
			
			String str = UUID.randomUUID().toString();
			intent.putExtra("uuid", str);
			Window window = this.getLocalActivityManager().startActivity(str, intent);
			if (window != null) {
				view = window.getDecorView();
			} else {
				view = null;
			}
		}else{
			view = contentItem[currentTabId];
		}
		
		view.setVisibility(View.VISIBLE);
		view.setFocusableInTouchMode(true);
		((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		view.requestFocus();
		
		return view;
	}
	
	/**
	 * Launches an embedded activity, pushes it onto the current tab's stack, hides the previous
	 * top and fills the tab frame with the new view. classType is left null by this overload.
	 */
	public void startNewActivity(String className, final Intent startIntent) {
		Intent intent = startIntent;
		if (intent == null) {
			intent = new Intent();
		}
		
		intent.setClassName(this, className);
		
		//添加level参数
		Bundle bundle = new Bundle();
		bundle.putInt("activity_level", 0);
		intent.putExtras(bundle);
		
		String str = UUID.randomUUID().toString();
		intent.putExtra("uuid", str);
		Window window = this.getLocalActivityManager().startActivity(str, intent);
		View view;
		if (window != null) {
			view = window.getDecorView();
		} else {
			view = null;
		}
		
		if (view != null) {
			FrameLayout frameLayout = (FrameLayout) view
					.findViewById(android.R.id.content);
			if (frameLayout != null) {
				frameLayout.setForeground(null);
				
				// The stored title comes from the embedded activity's own window context when that
				// context is an Activity.
				CharSequence charSequence = null;
				Context context = null;
				if(window!=null){
					context = window.getContext();
				}
				if (context instanceof Activity) {
					charSequence = ((Activity) context).getTitle();
				}
				
				Stack<ViewClassData> stack = this.getCurrentStack();
				ViewClassData topClassData;
				if (stack.isEmpty()) {
					topClassData = null;
				} else {
					topClassData = stack.peek();
				}
				
				ViewClassData newActivityData = new ViewClassData();
				newActivityData.uUId = str;
				newActivityData.intent = intent;
				newActivityData.view = view;
				newActivityData.titleCharSqc = charSequence;
				
				// The entry is pushed before the old top is hidden, so the stack always ends with
				// the visible page.
				stack.push(newActivityData);
				
				if(newActivityData.view!=null){
					newActivityData.view.setVisibility(View.VISIBLE);
					newActivityData.view.setFocusableInTouchMode(true);
					((ViewGroup)newActivityData.view).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				}
				
				// The previous page stays in the frame, only hidden, so backToIndex can show it
				// again without recreating it.
				if (topClassData != null) {
					topClassData.view.setVisibility(View.GONE);
				}
				
				//把当前view添加到activity容器中
				frameTab[currentTabId].addView(newActivityData.view, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
				
				
				
				newActivityData.view.requestFocus();
			}
		}
	}
	
	@Override
	public void startNewActivity(Class<?> activityClass, Intent startIntent) {
		Intent intent = startIntent;
		if (intent == null) {
			intent = new Intent();
		}
		
		intent.setClass(this, activityClass);
		
		Bundle bundle;
		if (intent.getExtras() != null) {
			bundle = intent.getExtras();
		} else {
			bundle = new Bundle();
		}
		//添加level参数
		bundle.putInt("activity_level", 0);
		intent.putExtras(bundle);
		
		String str = UUID.randomUUID().toString();
		intent.putExtra("uuid", str);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = this.getLocalActivityManager().startActivity(str, intent);
		View view;
		if (window != null) {
			view = window.getDecorView();
		} else {
			view = null;
		}
		if (view != null) {
			FrameLayout frameLayout = (FrameLayout) view
					.findViewById(android.R.id.content);
			if (frameLayout != null) {
				frameLayout.setForeground(null);
				
				CharSequence charSequence = null;
				Context context = null;
				if(window!=null){
					context = window.getContext();
				}
				if (context instanceof Activity) {
					charSequence = ((Activity) context).getTitle();
				}
				
				Stack<ViewClassData> stack = this.getCurrentStack();
				ViewClassData topClassData;
				if (stack.isEmpty()) {
					topClassData = null;
				} else {
					topClassData = stack.peek();
				}
				
				ViewClassData newActivityData = new ViewClassData();
				newActivityData.uUId = str;
				newActivityData.classType = activityClass;
				newActivityData.intent = intent;
				newActivityData.view = view;
				newActivityData.titleCharSqc = charSequence;
				
				stack.push(newActivityData);
				
				if(newActivityData.view!=null){
					newActivityData.view.setVisibility(View.VISIBLE);
					newActivityData.view.setFocusableInTouchMode(true);
					((ViewGroup)newActivityData.view).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				}
				
				if (topClassData != null) {
					topClassData.view.setVisibility(View.GONE);
				}
				
				//把当前view添加到activity容器中
				frameTab[currentTabId].addView(newActivityData.view, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
				
				
				
				newActivityData.view.requestFocus();
			}
		}
	}
	
	@Override
	public void startNewActivity(Class<?> activityClass, Intent intent, int barParam) {
		
	}
	
	@Override
	public Context getContext() {
		return this;
	}
	
	@Override
	public void goBack() {
		Stack<ViewClassData> stack = this.getCurrentStack();
		int count = stack.size();
		if (count > 1) {
			backToIndex(count - 1);
		} else {
			finish();
		}
	}
	
	@Override
	public void goHome() {
		backToIndex(1);
	}
	
	/**
	 * index is the number of entries to keep. Entries are popped from the top, each embedded
	 * activity is destroyed by its uUId, and its view is removed from the tab frame; the new top
	 * is then shown and focused. For example, size 3 and index 1 pops two. If index is at least
	 * the stack size, nothing is popped but the top is shown again.
	 */
	private void backToIndex(int index) {
		Stack<ViewClassData> stack = this.getCurrentStack();
		if(stack!=null){
			//销毁当前TAB的所有子页
			int count = stack.size();
			for (int i = count - 1; i >= index; i--) {
				ViewClassData act = stack.pop();
				
				//销毁当前页
				getLocalActivityManager().destroyActivity(act.uUId, true);
						
				frameTab[currentTabId].removeView(act.view);
			}
					
			ViewClassData toViewObj;
			if(stack.isEmpty()){
				toViewObj = null;
			}else{
				toViewObj = stack.peek();
			}
					
			if (toViewObj != null) {
				toViewObj.view.setVisibility(View.VISIBLE);
				toViewObj.view.requestFocus();
			}
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		// Exceptions thrown while restoring state are printed instead of being passed up.
		try {
			super.onRestoreInstanceState(state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStart() {
		LogManager.d("home on start");
		super.onStart();
	}
	
	public void deleteReceivedMsg(){
	}
	
	@Override
	protected void onDestroy() {
		// Clears every tab stack and drops the forwarder. Any exception during this cleanup is
		// printed, and super.onDestroy still runs.
		ActivityManager.getActivityManager(this).removeActivity(this);
		
		try {
			for (Stack<ViewClassData> stack : activityStack) {
				if(stack!=null){
					stack.clear();
				}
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
	public void startForwardActivity(IActivityForwarder forwarder,
			Intent intent, int requestCode) {
		ForwarderData req = new ForwarderData();
		req.fowader = forwarder;
		req.intent = intent;
		req.requestCode = requestCode;
		
		this.forwardActivity = req;
		this.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Creates the stack for currentTabId on first use, so callers get a non-null stack as long as
	 * activityStack exists.
	 */
	protected Stack<ViewClassData> getCurrentStack() {
		Stack<ViewClassData> stack = activityStack[currentTabId];
		if (stack == null) {
			stack = new Stack<ViewClassData>();
			activityStack[currentTabId] = stack;
		}
		
		return stack;
	}
	
	@Override
	public void startTopActivity(Class<?> activityClass, Intent startIntent) {
		Stack<ViewClassData> stack = this.getCurrentStack();
		if (stack != null) {
			if (!stack.isEmpty()) {
				ViewClassData topClassData;
				if (stack.isEmpty()) {
					topClassData = null;
				} else {
					topClassData = stack.peek();
				}
				
				//隐藏当前页
				if (topClassData != null) {
					topClassData.view.setVisibility(View.GONE);
				}
				stack.clear();
			}
		}
		
		startNewActivity(activityClass, startIntent);	
	}
	/**
	 * Shows a toast when no SD card is usable; otherwise shows a dialog when free space is below
	 * 10*1024*1024*2 = 20,971,520 bytes. The network check runs on its own, whatever the storage
	 * result.
	 */
	public void exceptionTest() {
		if (!Engine.IsCanUseSdCard()) {
			Toast.makeText(this,
					this.getResources().getText(R.string.msg_no_sdcard),
					Toast.LENGTH_LONG).show();
		} else if (Engine.getAvailaleSize() < (10 * 1024 * 1024 * 2)) {
			new AlertDialog.Builder(this)
					.setTitle("")
					.setMessage(
							this.getResources().getText(R.string.msg_no_space))
					.setPositiveButton(R.string.ok, null).show();// 返回一个AlertDialog对象
		}

		if (!Engine.isCanUseSim(this)) {

		}

		if (!Engine.hasInternet(this)) {
			EasyToast.showShort(R.string.global_failed_network);
		}
	}
	
	/**
	 * Pages are views built in advance. instantiateItem adds the view at child index 0 and returns
	 * the view itself as the page key, which is why isViewFromObject compares by identity.
	 */
	class MyPagerAdapter extends PagerAdapter {
		List<View> mList;
		
		public MyPagerAdapter(List<View> list) {
			mList = list;
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mList.get(position));
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mList.get(position), 0);
			return mList.get(position);
		}
		
		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}
	}
	
}
