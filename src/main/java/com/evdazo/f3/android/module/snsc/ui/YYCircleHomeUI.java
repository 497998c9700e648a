/*
 * Hosts a circle home screen: a single circle-list page in a ViewPager under a tab strip, plus a
 * title-bar menu that opens further screens. initUIResource reads the launch intent. initUI then
 * creates the per-user tables, wires the title bar and resolves moduleName, and only after that
 * does initViewPage build the fragment with that name. Each onResume checks the stored phone
 * number and user id and, when they fail, shows a bind-phone dialog whose buttons either finish or
 * open BindPhoneUI. viewPager and ivMore are static, and onDestroy clears them only while they
 * still belong to this instance.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.personalcentre.BindPhoneUI;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.corea.ui.DialogCompletePhone;
import com.evdazo.f3.android.module.snsc.SnscDatabase;
import com.evdazo.f3.android.module.snsc.YYCircleAddMoreCircle;
import com.evdazo.f3.android.module.snsc.ui.fragment.SnsCircleListFragment;
import com.evdazo.f3.android.module.snsc.ui.fragment.SnsMyMessageActivity;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业圈子
 */
public class YYCircleHomeUI extends BaseFragmentActivity 
{
	/**
	 * Set to true only when the "iconflag" extra holds the string "iconflag"; otherwise it keeps
	 * its default false.
	 */
	private boolean iconFlag;

	/**
	 * Title for the bar and for the list fragment's arguments, filled by setTopBarAndAction with a
	 * fixed default when the intent carries no "title" extra.
	 */
	private String moduleName;
	private ImageButton btn_exit;
	/**
	 * True when the launch intent has a "key_message" extra, whatever its value; finish then also
	 * opens the app home.
	 */
	private boolean isFromXmPush;
	
	private SnsCircleListFragment myCircleListFragment;
	
	private FragmentAdapter fragmentAdapter;
	/**
	 * Static so other classes can reach the pager; onDestroy resets it only if this activity
	 * created it.
	 */
	public static ViewPager viewPager;
	private List<Fragment> fragmentList;
	private PagerSlidingTabStrip tabs;
	private SNSPreferencesManager snsManager;

	/**
	 * Kept so onStop and the dialog callback can dismiss the dialog that onResume showed.
	 */
	private DialogCompletePhone completePhoneDialog;
	private PreferencesManager preferences;
	
	/**
	 * Shared statically like viewPager; onPageSelected restores its icon whenever page 0 is
	 * selected.
	 */
	public static ImageView ivMore;
	

	@Override
	public void initUIResource() 
	{
		super.initUIResource();
		
		setContentView(R.layout.module_snsc_circle_home);
		
		Intent intent = this.getIntent();
		snsManager = new SNSPreferencesManager(this);
		if(intent.hasExtra("key_message")){
			isFromXmPush = true;
		}else{
			isFromXmPush = false;
		}
		// Order matters: initUI assigns viewPager, tabs, btn_exit and moduleName, and initViewPage
		// uses all of them.
		initUI();
		initViewPage();
	}

	private void initUI() 
	{
		preferences = new PreferencesManager(this);
		btn_exit = (ImageButton) findViewById(R.id.btn_exit);
		
		View vRoot = findViewById(R.id.title_bar);
		if(vRoot!=null)
			vRoot.setBackgroundColor(preferences.getTitleBgColor());
		
		//初始化数据库
		DataBaseHelper db=new DataBaseHelper(this);
		// Both tables are created for the current user's stored phone, the first also by
		// moduleType; each helper is closed right after use.
		SnscDatabase.createSNSTable(moduleType,preferences.getUserNewPhone(), db.getWritableDatabase());
		db.close();
		
		DataBaseHelper nickNameDB = new DataBaseHelper(this);
		SnscDatabase.createSnsNickNameTable(preferences.getUserNewPhone(), nickNameDB.getWritableDatabase());
		nickNameDB.close();
		
		ivMore = (ImageView) findViewById(R.id.iv_title_bar_right);
		ivMore.setVisibility(View.VISIBLE);
		ivMore.setImageResource(R.drawable.framework_webview_three_point);
		ivMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				showMorePopWindow();
			}
		});
		// Resolves moduleName before initViewPage puts it into the fragment's arguments.
		setTopBarAndAction();
		tabs = (PagerSlidingTabStrip)findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.content_vp);
		btn_exit.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				finish();
			}
		});

	}
	
	public void initViewPage(){
		myCircleListFragment = new SnsCircleListFragment();
		myCircleListFragment.setModuleType(moduleType);
		Bundle bundle = new Bundle();
		bundle.putString("moduleName", moduleName);
		myCircleListFragment.setArguments(bundle);
		
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(myCircleListFragment);
		
		
		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(fragmentAdapter);
		viewPager.setCurrentItem(0);
		tabs.setViewPager(viewPager);
		tabs.setOnPageChangeListener(new MyPageChangerListener());
		
		// A missing extra defaults to false, so the exit button shows unless the caller passes
		// true.
		boolean isBackVisibity = this.getIntent().getBooleanExtra("isBackVisibity", false);
		if (isBackVisibity) {
			btn_exit.setVisibility(View.GONE);
		} else {
			btn_exit.setVisibility(View.VISIBLE);
		}
	}
	
	public class FragmentAdapter extends FragmentPagerAdapter
	{
		/**
		 * One title per fragment; getPageTitle indexes this array by position, so adding a page
		 * without a title throws ArrayIndexOutOfBoundsException.
		 */
		String[] title = { "我的圈子"};
		private List<Fragment> fragments = new ArrayList<Fragment>();

		public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			// Copies the given list, so later changes to fragmentList do not change the page
			// count.
			this.fragments.addAll(fragments);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return title[position];
		}
	}

	
	class MyPageChangerListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Only position 0 exists; selecting it shows the menu icon again and resets the title.
			switch(position){
				case 0:
					ivMore.setVisibility(View.VISIBLE);
					ivMore.setImageResource(R.drawable.framework_webview_three_point);
					tbSetBarTitleText(moduleName);
					break;
			}
		}
		
	}
	
	@Override
	protected void onResume() 
	{
		
		super.onResume();
		
		//判断是否已绑定有效手机号码
		String userPhone = preferences.getUserNewPhone();
		String userId = preferences.getUserNewId();

		// A phone counts only if non-empty, 11 characters long and starting with "1".
		// hasWebLogined also needs it to differ from the user id, so the dialog shows exactly when
		// hasWebLogined is false. Example: phone "13800000000" with id "42" shows nothing; the
		// same phone stored as the id, or a 10-digit phone, shows the dialog.
		boolean isPhoneNum = !StringUtil.isNullOrEmpty(userPhone)&&userPhone.length()==11&&userPhone.startsWith("1");
		boolean hasWebLogined = isPhoneNum&&!userPhone.equals(userId);
		boolean isShowDialog = !isPhoneNum||!hasWebLogined;
		if(isShowDialog)
		{
			// Runs on every resume, so coming back from BindPhoneUI checks again and shows a new
			// dialog until the stored values pass.
			completePhoneDialog = new DialogCompletePhone(YYCircleHomeUI.this);
			completePhoneDialog.setCallBack(mDialogClickListener);
			completePhoneDialog.setCanceledOnTouchOutside(true);
			completePhoneDialog.showDialog();
		}
	
	}
	
	/**
	 * 绑定手机号码Dialog监听器
	 */
	private DialogClickListener mDialogClickListener = new DialogClickListener() 
	{

		@Override
		public void onClick(int viewId) 
		{
			switch (viewId) 
			{
				case R.id.tv_bind_cancel://取消
				{
					dismissBindPhoneDialog();
					// Goes through the overridden finish, so a launch with "key_message" still
					// opens the app home.
					finish();
				}
				break;
				case R.id.tv_bind_comfirm://确认
				{	
					dismissBindPhoneDialog();
					Intent intent = new Intent(YYCircleHomeUI.this, BindPhoneUI.class);
					// Tells BindPhoneUI which operation to run through the "opertype_extras"
					// extra.
					intent.putExtra("opertype_extras", 6);
					startActivity(intent);
				}
				break;
			default:break;
			}
		}
	};
	

	/**
	 * 关闭绑定手机号码Dialog
	 */
	private void dismissBindPhoneDialog()
	{
		if(completePhoneDialog!=null)
		{
			// The field is set to null only when the dialog was still showing; a hidden dialog
			// stays referenced.
			if(completePhoneDialog.isShowing())
			{
				completePhoneDialog.dismiss();
				completePhoneDialog = null;
			}
		}
	}
	
	protected void onStop() 
	{
		super.onStop();
		// Closes the bind dialog when the screen stops; the next onResume builds a new one if the
		// check still fails.
		dismissBindPhoneDialog();
	};
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Comparing the context keeps a newer instance's views when it has already reassigned the
		// static fields.
		if(viewPager != null && viewPager.getContext() == this)
		{
			viewPager = null;
		}
		if(ivMore != null && ivMore.getContext() == this)
		{
			ivMore = null;
		}
	}
	
	public void finish(){
		// Both the exit button and the dialog's cancel end here, so either path opens the app home
		// first when launched with "key_message".
		if(isFromXmPush){
			Engine.showAppHome(YYCircleHomeUI.this);
		}
		super.finish();
	}
	
	
	/**
	 * 设置显示标题栏和执行操作
	 */
	public void setTopBarAndAction()
	{
		Intent intent = this.getIntent();
		if(intent!=null)
		{
			if(intent.hasExtra("iconflag"))
			{
				String iconFlagStr = intent.getStringExtra("iconflag");
				if(iconFlagStr.equals("iconflag"))
				{
					iconFlag = true;
				}
			}
			// getStringExtra returns null for a missing extra, and the fixed default replaces it.
			moduleName = intent.getStringExtra("title");
			if(moduleName == null)
			{
				moduleName = "企业圈子";
			}
		}
		else
		{
			moduleName = "企业圈子";
		}
		tbSetBarTitleText(moduleName);
		tbGetButtonLeft().setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示设置更多布局
	 */
	private void showMorePopWindow() {
		PopupWindow popupWindow = createPopWindow();// 弹出框
		popupWindow.showAsDropDown(findViewById(R.id.title_bar), 2000, 0);
	}
	
	/**
	 * 创建更多菜单弹出框
	 * @return 弹出框
	 */
	private PopupWindow createPopWindow() {
		View view = View.inflate(this, R.layout.framework_circles_popwindow, null);// view是popupwindow布局
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);// 设置宽度,高度
		popupWindow.setContentView(view);
		 popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.black));
		
		View.OnClickListener clickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Dismisses before dispatching, so the menu closes whichever row is tapped.
				popupWindow.dismiss();//设置点击条目后，就移除
				switch (v.getId()) {
					case R.id.ll_join_circle:{
						//添加更多圈子
						startActivity(new Intent(YYCircleHomeUI.this,YYCircleAddMoreCircle.class));
					}
					break;
					case R.id.ll_my_topic:{
						intoUserCentreOfSns();
					}
					 break;
					case R.id.ll_circle_history:{
						//我的消息
						Intent intent = new Intent(YYCircleHomeUI.this, SnsMyMessageActivity.class);
						// 历史消息按 module_type 取表, 与消息页存表时相同
						intent.putExtra("module_type", moduleType);
						// Passes moduleType so the message screen reads the same table that was
						// created for it.
						startActivity(intent);
					}
					break;
					default:
						break;
				}
			}
		};
		view.findViewById(R.id.ll_circle_history).setOnClickListener(clickListener);
		view.findViewById(R.id.ll_join_circle).setOnClickListener(clickListener);
		view.findViewById(R.id.ll_my_topic).setOnClickListener(clickListener);
		return popupWindow;
	}
	/**
	 * 跳转到我的个人中心
	 */
	private void intoUserCentreOfSns(){
		int curType = 2;
		Intent snsUserCentreIntent = new Intent(this,SnsUserCentreActivity.class);
		snsUserCentreIntent.putExtra("view_type", curType);
		// uid comes from the SNS preferences; "msisdn" and "hideUserInfo" both receive the same
		// stored phone after StringUtil.isStrEmptyInit.
		snsUserCentreIntent.putExtra("uid", snsManager.getUID());
		
		String phone = preferences.getUserNewPhone();
		snsUserCentreIntent.putExtra("msisdn", StringUtil.isStrEmptyInit(phone));
		
		snsUserCentreIntent.putExtra("module_type", moduleType);
		snsUserCentreIntent.putExtra("cid", 0);//所有圈子id = 0
		snsUserCentreIntent.putExtra("FROM_TYPE", "isFromTopicList");

		snsUserCentreIntent.putExtra("moduleName", StringUtil.isStrEmptyInit(moduleName));
		String snsPhone = preferences.getUserNewPhone();
		snsUserCentreIntent.putExtra("hideUserInfo", StringUtil.isStrEmptyInit(snsPhone));
		startActivity(snsUserCentreIntent);
	}
}
