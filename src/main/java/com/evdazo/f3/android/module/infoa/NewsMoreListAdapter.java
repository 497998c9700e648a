/*
 * Adapter that shows one text row with the category name for each NewsCatagoryBean in its list. It
 * reuses recycled rows through a holder kept as the view tag.
 */
package com.evdazo.f3.android.module.infoa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.f3.ec690528.android.R;

import java.util.List;

public class NewsMoreListAdapter extends BaseAdapter {
	private Context context;
	private List<NewsCatagoryBean> list;
	
	public NewsMoreListAdapter(Context context, List<NewsCatagoryBean> list) {
		this.context = context;
		this.list = list;
	}
	
	/**
	 * Replaces the list reference only; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setNewsList(List<NewsCatagoryBean> newsList) {
		this.list = newsList;
	}
	
	public List<NewsCatagoryBean> getNewsList() {
		return list;
	}

	@Override
	public int getCount() {
		// The list must be non-null for the count to work.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is simply its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		NewsMoreViewHolder holder = null;
		// Inflates a row and looks up its text view only when no recycled view is offered.
		if (rowView == null) {
			rowView = LayoutInflater.from(context).inflate(R.layout.module_infoa_more_item, null);
			holder = new NewsMoreViewHolder();
			holder.tv = (TextView) rowView.findViewById(R.id.categoryName);
			rowView.setTag(holder);
		} else {
			holder = (NewsMoreViewHolder) rowView.getTag();
		}
		// 复用的行也要显示当前位置的栏目名
		holder.tv.setText(list.get(position).getCategoryName());
		return rowView;
	}
	
	class NewsMoreViewHolder {
		TextView tv;
	}

}
