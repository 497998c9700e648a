/*
 * Shows the settings screen: a register row, an optional weibo row, a section of rows for
 * shell-configured module settings, and a ListView backed by SettingListAdapte. initUIResource
 * binds the views and listeners first; initUIData then fills the module section, builds the
 * adapter, sizes the list to its row count and routes taps by item id to SMS sharing, the advice
 * screen, an update check, help, about, or an item's URL or activity. Tapping the weibo row while
 * bound asks for confirmation and then clears the stored weibo token and user name.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.CheckVersionTask;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTShellItem;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

public class SettingListUI extends UI {
		
	/**
	 * Saved through the preferences manager when an update check starts.
	 */
	public final static int PROGRESS_0 = 0;

	private RelativeLayout registerItem;
	private SettingListAdapte listAdapter;
	private ProgressDialog progressDialog;
	private ListView listView;
	ViewGroup groupModuleSetting;
	View llMsg;
	
	//微博用
	private RelativeLayout sinaweiboItem;
	/**
	 * Created in initUIResource; used when an update check starts and when the weibo binding is
	 * cleared.
	 */
	private PreferencesManager preferencesManager;
	/**
	 * Decides whether a tap on the weibo row opens the unbind dialog; when false that tap only
	 * reaches super.onClick.
	 */
	private boolean isSinaBind = false;
	/**
	 * Preference key for the weibo user name, cleared together with the token on unbind.
	 */
	private static final String wbUserNamePre = "SINA_WEIBO_USER_NAME_PREFERENCE";

	@Override
	public void initUIResource() {
		// The layout must be set before any findViewById lookup below, or they find nothing.
		setContentView(R.layout.module_setting_list);
		
		groupModuleSetting = (ViewGroup)findViewById(R.id.module_settings);

		registerItem = (RelativeLayout) findViewById(R.id.setting_register_item);
		registerItem.setOnClickListener(this);
		
		preferencesManager = new PreferencesManager(this);
		
		sinaweiboItem = (RelativeLayout) findViewById(R.id.setting_sinaweibo_item);
		// The weibo row is clickable and shown only when GP_WITH_WEIBO is 1; otherwise it takes no
		// space.
		if(ClientConfig.GP_WITH_WEIBO==1){
			sinaweiboItem.setOnClickListener(this);
			sinaweiboItem.setVisibility(View.VISIBLE);
		}else{
			sinaweiboItem.setVisibility(View.GONE);
		}

		listView = (ListView) findViewById(R.id.list);
		
		
		super.initUIResource();
	}


	@Override
	public void initUIData() {
		super.initUIData();
		
		// Runs before the adapter is built and fills groupModuleSetting, which is separate from
		// the ListView.
		SetItems();
		
		listAdapter = new SettingListAdapte(this, listView);

		listView.setAdapter(listAdapter);
		listView.setTextFilterEnabled(true);
		listView.setLongClickable(true);
		listView.setFocusable(true);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView.getLayoutParams();
		// Treats the layout height as room for five rows and scales it to the real count; integer
		// division runs first, so a 250 px layout height with 4 items gives 250 / 5 * 4 = 200 px.
		lp.height = lp.height / 5 * listAdapter.getCount();
		listView.setLayoutParams(lp);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// One Intent is shared by the cases that open a screen of this app by class.
				final Intent intent = new Intent();
				SettingItem item = (SettingItem) listAdapter.getItem(position);
				if(item!=null){
					
					switch(item.getItemId()){
						case Constants.SETTING_ITEM_RECOMMEND:
							try {			
									// An smsto URI with no recipient opens an empty message with
									// the recommend text; if no app can take it, the exception
									// shows a toast instead.
									Uri smsToUri = Uri.parse("smsto:");
									Intent it = new Intent(Intent.ACTION_SENDTO, smsToUri);
									String content = getResources().getString(R.string.Setting_SMSRecommendMessage);
									it.putExtra("sms_body", content);
									startActivity(it);
							} catch (Exception e) {	
								showToast(getResources().getString(R.string.Setting_nonsupport_SMSRecommendMessage));
							}
							break;
						
						case Constants.SETTING_ITEM_SUGGEST:{
							intent.setClass(SettingListUI.this, SettingAdviceUI.class);
							startActivity(intent);
							break;
						}
							
						case Constants.SETTING_ITEM_UPDATE:
				
							// The progress dialog is handed to CheckVersionTask, which runs in the
							// background.
							progressDialog = DialogUtils.getProgressDialog(SettingListUI.this, getString(R.string.loadingdata), true);
						    CheckVersionTask cvt = new CheckVersionTask(SettingListUI.this, progressDialog);
						    cvt.execute("");
						    preferencesManager.savePreference("",PROGRESS_0);
						    break;
						    
						case Constants.SETTING_ITEM_HELP:{
							intent.setClass(SettingListUI.this, SettingHelpUI.class);
							startActivity(intent);
							break;
						}
						case Constants.SETTING_ITEM_ABOUT:{
							// The about resource is either a link, opened directly, or content
							// passed to SettingAboutUI; getIsLinkWap picks which.
							String aboutUrl = getResources().getString(R.string.setting_about);
							if(getIsLinkWap(aboutUrl))
							{
								Engine.viewUrl(getApplicationContext(),aboutUrl,item.getName());
							}else{
								intent.setClass(SettingListUI.this, SettingAboutUI.class);
								intent.putExtra("aboutUrl", aboutUrl);
								startActivity(intent);
							}
							
							break;
						}
						default:
							// Rows with a URL open it through Engine.viewUrl; rows without one
							// start their enter activity by class name; rows with neither do
							// nothing.
							if(StringUtil.isNullOrEmpty(item.getUrl())){
								if(!StringUtil.isNullOrEmpty(item.getEnterActivity())){
									Intent i = new Intent();
									i.setClassName(getApplicationContext(), item.getEnterActivity());
									startActivity(i);
								}
								
							
							}else{
								Engine.viewUrl(getApplicationContext(), item.getUrl(), item.getName());
							}
							
							break;
					}
				}

			}
		});
		
		
		listView.setOnCreateContextMenuListener(this);

	}

	private boolean getIsLinkWap(String wapUrl)
	{
		boolean result= false;
		if(!StringUtil.isNullOrEmpty(wapUrl))
		{
			if(wapUrl.startsWith("http://")&& !wapUrl.contains(","))
			{
				result = true;
			}else{
				result = false;
			}
		}
		
		return result;
	}
	/**
	 * 设置要显示的项
	 */
	public void SetItems(){

		// Shell items and tabbar items are merged into one list; a null shell list becomes an
		// empty one so addAll can run.
		List<TTShellItem> shellItemList = ShellController.getShellItemList(getApplicationContext());
		if(shellItemList == null){
			shellItemList = new ArrayList<TTShellItem>();
		}
		List<TTShellItem> tabbarList = ShellController.getShellTabbarList(getApplicationContext());
		if(tabbarList != null){
			shellItemList.addAll(tabbarList);
		}

		if(shellItemList!= null && shellItemList.size()>0){
			for (TTShellItem ttShellItem : shellItemList) {
				
				// Only items with a setting name get a row; the name is the row's title.
				if(!StringUtil.isNullOrEmpty(ttShellItem.getSettingName())){
					
					// Reuses the adapter's row layout, wrapped in its own LinearLayout before it
					// is added to the section.
					View itemView = View.inflate(this, R.layout.module_setting_list_adapter, null);
					
					TextView tv = (TextView) itemView.findViewById(R.id.setting_adapter_title);
					tv.setText(ttShellItem.getSettingName());
					
					LinearLayout llItem = new LinearLayout(this);
					llItem.addView(itemView);
					
					
					// The row responds to taps only when ModuleController returns an intent for
					// this name, plug id and module type.
					final Intent intent = ModuleController.getModuleSettingIntent(this, ttShellItem.getSettingName(), ttShellItem.getPlugId(), ttShellItem.getModuleType());
					if(intent!=null){
						itemView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								startActivity(intent);
							}
						});
					}
					
					
					groupModuleSetting.addView(llItem);
					// The section becomes visible once at least one row has been added; with no
					// rows it keeps the visibility the layout gives it.
					groupModuleSetting.setVisibility(View.VISIBLE);
				}
				
			}
		}
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		// Handles the register and weibo rows here; every click then also goes to super.onClick.
		switch(v.getId()){
			case R.id.setting_register_item:
				startActivity(new Intent(this, SettingRegisterUI.class));
				break;
			case R.id.setting_sinaweibo_item:
				if(isSinaBind)//绑定了微博
				{
					// OK clears the stored token and user name; Cancel does nothing.
					new AlertDialog.Builder(this).setIcon(
		                    R.drawable.icon).setTitle(
		                    R.string.will_unbind_msg).setPositiveButton(
		                    R.string.ok, new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog,
		                                int whichButton) {
		                        	preferencesManager.savePreference("SINA_WEIBO_USER_TOKEN_PREFERENCE","");
		                        	preferencesManager.savePreference(wbUserNamePre,"");
		                        }
		                    }).setNegativeButton(R.string.cancel,
		                    new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog,
		                                int whichButton) {
		                        }
		                    }).show();
				}
				
				 
				break;
			}
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes results straight to the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
