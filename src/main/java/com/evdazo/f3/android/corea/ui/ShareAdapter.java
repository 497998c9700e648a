/*
 * Adapter that shows one item view per ShareBean, recycling inflated views through a ViewHolder
 * kept in the view's tag. Every logo image shares one click listener and carries its bean's
 * shareType as its tag, so the listener can tell which share was tapped. The points label is
 * hidden when there are no points.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends BaseAdapter {

	private Context mContext;
	
	private View.OnClickListener listener;
	
	/**
	 * Starts as an empty list, so getCount works before setList; the list constructor and setList
	 * keep the caller's list reference.
	 */
	private List<ShareBean> mList = new ArrayList<ShareBean>();

	// 将item的布局转换成controlview、给ListView绑定适配器，实现horizontalListView效果

	public ShareAdapter(Context context) {
		this.mContext = context;
	}

	public ShareAdapter(Context context, List<ShareBean> list) {
		this.mContext = context;
		this.mList = list;
	}

	public void setList(List<ShareBean> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports ID 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.share_view_include_item, parent, false);
			viewHolder.mLogoIv = (ImageView) convertView.findViewById(R.id.share_iv);
			viewHolder.mNameTv = (TextView) convertView.findViewById(R.id.share_name_tv);
			viewHolder.mPointTv = (TextView) convertView.findViewById(R.id.share_point_tv);
			viewHolder.mShareLl = (LinearLayout) convertView.findViewById(R.id.share_ll);
			// The listener is attached only when a view is inflated, so calling setListener later
			// does not reach views that already exist.
			viewHolder.mLogoIv.setOnClickListener(listener);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//为控件绑定数据支持
		ShareBean shareBean = mList.get(position);
		//将分享类型设置为 view tag
				viewHolder.mLogoIv.setTag(shareBean.shareType);
		
		viewHolder.mLogoIv.setImageResource(shareBean.image);
		viewHolder.mNameTv.setText(shareBean.shareName);
		//显示分享积分
				showSharePointInfo(viewHolder.mPointTv, shareBean.pointNum);
		return convertView;
	}

	/**
	 * 显示分享获取的积分
	 */
	private void showSharePointInfo(TextView textView, String sharePoint) {
		try {
			if (sharePoint.equals("") || sharePoint.equals("0")) {
				textView.setVisibility(View.GONE);
			} else {
				String info = "+" + sharePoint + mContext.getString(R.string.usercenre_main_account_share_tips_end);
				textView.setVisibility(View.VISIBLE);
				textView.setText(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
			textView.setVisibility(View.GONE);
		}
	}
	
	class ViewHolder {
		//分享logo
		public ImageView mLogoIv;
		//分享名字
		public TextView mNameTv;
		//分享积分
		public TextView mPointTv;
		public LinearLayout mShareLl;
		//是否显示
		public boolean isShow;
	}
	

}
