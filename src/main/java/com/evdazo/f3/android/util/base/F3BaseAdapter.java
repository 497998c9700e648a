package com.evdazo.f3.android.util.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * 列表适配器基类：子类创建ViewHolder并填充数据
 */
public abstract class F3BaseAdapter<T> extends ArrayAdapter<T> {

	private final int mItemLayoutId;

	public F3BaseAdapter(Context context, int itemLayoutId) {
		super(context, itemLayoutId);
		mItemLayoutId = itemLayoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(mItemLayoutId, parent, false);
			convertView.setTag(instanceViewHolder(convertView));
		}
		customizedViewByData(convertView, getItem(position), position);
		return convertView;
	}

	/**
	 * 创建ViewHolder，基类用setTag保存
	 */
	protected abstract Object instanceViewHolder(View convertView);

	/**
	 * 用数据填充条目
	 */
	protected abstract void customizedViewByData(View convertView, T item, int position);
}
