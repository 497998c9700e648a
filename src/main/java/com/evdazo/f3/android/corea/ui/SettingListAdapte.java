/*
 * Builds an ordered list of SettingItem entries from client config keywords, SIM availability, the
 * shell help setting, a comma-separated list of extra URL entries and the loaded modules, then
 * serves them to a ListView one row per entry. The list is built once, in the constructor, so the
 * counts and items reported to the ListView are fixed from then on. Each row shows the entry's
 * icon and name, and getItemId returns the entry's own id, which the settings screen switches on
 * when a row is tapped.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTModule;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.Hashtable;

public class SettingListAdapte extends BaseAdapter {
	private Context context;
	/**
	 * Filled by setMList; getCount, getItem, getItemId and getView all read it, and its order is
	 * the order the rows appear in.
	 */
	private ArrayList<SettingItem> mlist;
	public boolean registSuc = false;

	private LayoutInflater mLInflater;

	/**
	 * The ListView argument is not stored; the list is built right away so getCount is valid as
	 * soon as the adapter is set.
	 */
	public SettingListAdapte(Context pcontext, ListView plisview) {
		context = pcontext;
		mLInflater = LayoutInflater.from(pcontext);
		setMList();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the entry's own id, not its position, so several rows can share one id: extra
		// URL rows and module rows all use 51.
		return mlist.get(position).getItemId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row and holder are made on every call, whatever convertView holds.
		convertView = mLInflater.inflate(R.layout.module_setting_list_adapter, null);
		ViewHolder holder = new ViewHolder();
		holder.icon = (ImageView) convertView.findViewById(R.id.setting_adapter_icon);
		holder.title = (TextView) convertView.findViewById(R.id.setting_adapter_title);
		convertView.setTag(holder);

		holder.icon.setImageResource(mlist.get(position).getImgId());
		holder.title.setText(mlist.get(position).getName());
		return convertView;
	}

	public void setMList() {
		mlist = new ArrayList<SettingItem>();

		// A system item is added when Setting_SystemItems, trimmed and lower-cased, contains its
		// keyword anywhere; for example "Recommend,About" yields the recommend and about items.
		if(ClientConfig.Setting_SystemItems.trim().toLowerCase().contains("recommend")){
			// Recommend needs Engine.isCanUseSim to be true; otherwise it is added only on one
			// specific device model.
			if (Engine.isCanUseSim(context)) {
				SettingItem settingitem2 = new SettingItem(Constants.SETTING_ITEM_RECOMMEND, R.drawable.none, "推荐好友");
				mlist.add(settingitem2);
			}
			else{ //优化入口 .
				if("HUAWEI P6-C00".equals(android.os.Build.MODEL)){
					SettingItem settingitem2 = new SettingItem(Constants.SETTING_ITEM_RECOMMEND, R.drawable.none, "推荐好友");
					mlist.add(settingitem2);
				}
			}
		}
		
		
		
		
		if(ClientConfig.Setting_SystemItems.trim().toLowerCase().contains("suggest")){
			  SettingItem settingitem3 = new SettingItem(Constants.SETTING_ITEM_SUGGEST, R.drawable.none, "问题建议");
			  mlist.add(settingitem3);	
		}
	
		
		if(ClientConfig.Setting_SystemItems.trim().toLowerCase().contains("update")){
			  SettingItem settingitem4 = new SettingItem(Constants.SETTING_ITEM_UPDATE, R.drawable.none, "检查更新");
			  mlist.add(settingitem4);
		}
		
		
		   
		// The help item depends on the shell configuration, not on Setting_SystemItems.
		if(ShellController.isShowHelpByShellConfig(context)){
			SettingItem settingitem5 = new SettingItem(Constants.SETTING_ITEM_HELP, R.drawable.none, "查看帮助");
			mlist.add(settingitem5);
		}
		
		
		
		// Entries are "name:url" separated by commas; entries without a colon are dropped, and
		// each is split at its first colon, so "Help:h1:a" gives the name "Help" and the URL
		// "h1:a".
		if(!ClientConfig.Setting_ExtraUrlItems.trim().equalsIgnoreCase("")){
			String[] items = ClientConfig.Setting_ExtraUrlItems.split(",");
			if(items!=null && items.length>0){
				for (String oneItem : items) {
					if(oneItem.contains(":")){
						SettingItem settingitem = new SettingItem(51, R.drawable.none, oneItem.substring(0, oneItem.indexOf(":")));
						settingitem.setUrl(oneItem.substring(oneItem.indexOf(":")+1));
						mlist.add(settingitem);
					}
				}
			}
		}
		
		

		Hashtable<Integer,TTModule> hashModule = ModuleController.getModule(context);
		// Hashtable iteration order is unspecified, so module rows can come in any order between
		// the URL rows and the about row.
		for (TTModule module : hashModule.values()) {
			// Only modules whose setting type is 1 get a row; the row carries the module's enter
			// activity instead of a URL.
			if(module.getSettingType()==1){//只显示主界面菜单
				SettingItem settingitem = new SettingItem(51, 0, module.getModuleName());
				settingitem.setEnterActivity(module.getSettingEnter());
				mlist.add(settingitem);
			}
		} 
		
		// The about item is added last, so it always ends the list when present.
		if(ClientConfig.Setting_SystemItems.trim().toLowerCase().contains("about")){
			SettingItem settingitem6 = new SettingItem(Constants.SETTING_ITEM_ABOUT, R.drawable.none, "关        于");	
			mlist.add(settingitem6);
		}

	}
}
