/*
 * Lists the users who liked a topic, one row with avatar and name each, taken from mList. addList
 * swaps in a whole list and refreshes. insertData and removeData edit the list in place without
 * notifying, so callers refresh the view after those two.
 */
package com.evdazo.f3.android.module.snsc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsLikedEntity;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.evdazo.f3.android.util.udview.CircleImageView;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SnsTopicDetailsLikedAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<SnsTopicDetailsLikedEntity.MsgThumbUpListEntity> mList = new ArrayList<SnsTopicDetailsLikedEntity.MsgThumbUpListEntity>();
	private DisplayImageOptions options = ImageLoaderOptions.headerImageOptions();

	private Context context;
	public SnsTopicDetailsLikedAdapter(Context context) {
		this.context = context;
	}

	public List<SnsTopicDetailsLikedEntity.MsgThumbUpListEntity> getList(){
		return mList;
	}

	public void addList(List<SnsTopicDetailsLikedEntity.MsgThumbUpListEntity> list) {
		// Stores the caller's list itself. Null is accepted and makes getCount return 0; after
		// that, insertData and removeData do nothing.
		mList = list;
		notifyDataSetChanged();
	}

	public void insertData(SnsTopicDetailsLikedEntity.MsgThumbUpListEntity data){
		if ( null != mList) {
			// The newest like goes to the top, at index 0.
			mList.add(0, data);
		}
	}

	public void removeData(String userid){
		if ( null != mList){
			boolean removed = false;
			Iterator<SnsTopicDetailsLikedEntity.MsgThumbUpListEntity> iterator = mList.iterator();
			// Stops after the first entry whose uid equals userid, so later duplicates stay; with
			// no match the list is unchanged.
			while(iterator.hasNext() && !removed){
				SnsTopicDetailsLikedEntity.MsgThumbUpListEntity next = iterator.next();
				if(next.getUid().equals(userid)){
					iterator.remove();
					removed = true;
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return null == mList ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			mInflater = LayoutInflater.from(context);
			// Inflating against parent with attachToRoot false gives the row the parent's layout
			// parameters without adding it; the list view adds the row itself.
			convertView = mInflater.inflate(R.layout.module_snsc_topic_details_fm_liked_view_item, parent,false);
			holder = new ViewHolder();

			holder.iv_logo = (CircleImageView) convertView.findViewById(R.id.civ_logo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SnsTopicDetailsLikedEntity.MsgThumbUpListEntity entity = mList.get(position);

		ImageLoader.getInstance().displayImage(entity.getHeadphoto(), holder.iv_logo, options);
		String uname = entity.getUname();
		// An empty name falls back to the phone number. If that is empty too, a fixed prefix plus
		// the uid is shown.
		if(TextUtils.isEmpty(uname)){
			if(!StringUtil.isNullOrEmpty(entity.getMsisdn()))
				uname = entity.getMsisdn();
			else
				uname = "佚名_"+entity.getUid();
		}
		holder.tv_name.setText(uname);
		return convertView;
	}

	private static class ViewHolder {
		private CircleImageView iv_logo;
		private TextView tv_name;
	}

}
