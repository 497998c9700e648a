package com.evdazo.f3.android.module.snsc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.f3.android.module.snsc.YYUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子联系人列表
 */
public class SnsContactAdapter extends BaseAdapter {

	private Context mContext;
	private List<YYUser> mList = new ArrayList<YYUser>();

	public SnsContactAdapter(Context context) {
		mContext = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = convertView == null ? new TextView(mContext) : (TextView) convertView;
		textView.setText(mList.get(position).getUserName());
		return textView;
	}
}
