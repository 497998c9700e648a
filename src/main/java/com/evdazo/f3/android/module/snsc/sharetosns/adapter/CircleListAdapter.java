package com.evdazo.f3.android.module.snsc.sharetosns.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.module.snsc.sharetosns.bean.CircleListBean;
import com.evdazo.f3.ec690528.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.LinkedList;

/**
 * 分享时选择圈子的列表适配器
 */
public class CircleListAdapter extends BaseAdapter {

	private LinkedList<CircleListBean> mItemList;
	private LayoutInflater mInflater;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.framework_img_loading_110_110)
			.showImageOnFail(R.drawable.framework_img_loading_110_110)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY).build();

	public CircleListAdapter(Context context, LinkedList<CircleListBean> itemList) {
		mInflater = LayoutInflater.from(context);
		mItemList = itemList;
	}

	@Override
	public int getCount() {
		return mItemList == null ? 0 : mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.module_snsc_circle_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.img_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.userCount = (TextView) convertView.findViewById(R.id.tv_number);
			convertView.findViewById(R.id.sns_notlook_bg).setVisibility(View.GONE);
			convertView.findViewById(R.id.tv_addresult).setVisibility(View.GONE);
			convertView.findViewById(R.id.sns_unaudit_count).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CircleListBean item = mItemList.get(position);
		ImageLoader.getInstance().displayImage(item.getImgurl(), holder.icon, options);
		holder.name.setText(item.getCname());
		holder.content.setText(item.getDescription() == null ? "" : "" + item.getDescription());
		holder.userCount.setText(item.getUserCount() + "人");
		return convertView;
	}

	private static class ViewHolder {
		private ImageView icon;
		private TextView name;
		private TextView content;
		private TextView userCount;
	}
}
