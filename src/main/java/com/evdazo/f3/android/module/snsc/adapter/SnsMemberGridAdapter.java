/*
 * Feeds a grid of member avatars and names from a list of SnscAtListBean, showing no more than 16
 * cells. setData replaces the list and refreshes the grid. getView fills a ViewHolder that
 * inflates its own row and stores itself as the row's tag, so a recycled row gets its holder back
 * through getTag.
 */
package com.evdazo.f3.android.module.snsc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.entity.snsc.SnscAtListBean;
import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.evdazo.f3.ec690528.android.R;

import java.util.List;

/**
 * 成员GridView适配器
 * 
 */
public class SnsMemberGridAdapter extends BaseAdapter{
	
	Context context;
	List<SnscAtListBean> data;
	/**
	 * Compared as text against each member's user id in getView; when the list holds more than 16
	 * entries, the member with this id is swapped out.
	 */
	public int uid;
	ImageLoader instance = ImageLoader.getInstance();
	private DisplayImageOptions options = ImageLoaderOptions.SnscheaderImageOptions();
	
	public SnsMemberGridAdapter(Context context, int uid) {
		this.context = context;
		this.uid = uid;
	}
	
	public void setData(List<SnscAtListBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	
	public List<SnscAtListBean> getData() {
		return data;
	}	

	@Override
	public int getCount() {
		if ( data == null || data.size() == 0){
			return 0;
		}else {
			// Caps the grid at 16 cells: 20 members give 16 cells, 5 give 5. Index 16 is then held
			// back for getView to use.
			return data.size() > 16 ? 16 : data.size();
		}
		
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (data != null) {
			SnscAtListBean yyUser = data.get(position);
			// when the list is truncated, show the 17th member in place of the current user
			if (data.size() > 16 && yyUser.getUserId().equals(String.valueOf(uid))) {
				// Example: 20 members with the current user at position 3. That cell shows index
				// 16, so positions 0 to 15 plus index 16 appear and the user is left out. With 16
				// or fewer members no swap happens.
				yyUser = data.get(16);
			}
			holder.setData(yyUser);
		}
		
		return holder.mRootView;
	}
	
	public class ViewHolder {
		public SnscAtListBean data;
		View mRootView;
		ImageView mUserIcon;
		TextView mUserName;
		
		public ViewHolder() {
			mRootView = View.inflate(context, R.layout.module_snsc_member_item, null);
			mUserIcon = (ImageView) mRootView.findViewById(R.id.module_snsc_member_item_iv_icon);
			mUserName = (TextView) mRootView.findViewById(R.id.module_snsc_member_item_tv_username);
			mRootView.setTag(this);
		}
		
		public void setData(SnscAtListBean data) {
			this.data = data;
			instance.displayImage(data.getAvatar(), mUserIcon, options);
			mUserName.setText(data.getUsername());
			
		}

	}	
}
