/*
 * Adapts a list of PropertyBean options to a grid of equally sized cells. Each cell's width is
 * derived from the screen width passed in and the column count. The option at the selected index
 * is highlighted, and options with no stock are faded and disabled. Callers set the list, the
 * column count and the selection, then let the grid rebind.
 */
package com.evdazo.f3.android.module.ecb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.util.DensityUtil;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;

public class PropertySelectAdapter extends BaseAdapter{
	
	
	private Activity mContext;
	LayoutInflater inflater;
	private ArrayList<PropertyBean> list = new ArrayList<PropertyBean>();
	/**
	 * Index of the highlighted option. It starts at 0, so the first in-stock option appears
	 * selected until setSelected is called.
	 */
	private int selected;
	private int screenWidth;
	/**
	 * Number of grid columns used for the width calculation; 0 means not set.
	 */
	private int colume;
	public PropertySelectAdapter(Activity context,int width){
		this.mContext=context;
		inflater = LayoutInflater.from(context);
		this.screenWidth = width;
	}
	
	public ArrayList<PropertyBean> getList() {
		return list;
	}

	/**
	 * Stores the given list itself, and the grid shows it only after the next rebind.
	 */
	public void setList(ArrayList<PropertyBean> list) {
		this.list = list;
	}
	
	public int getSelected() {
		return selected;
	}

	public int getColume() {
		return colume;
	}

	public void setColume(int colume) {
		this.colume = colume;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		try{
			final ViewHolder holder;
			if (convertView== null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.module_ecb_select_item, null);
				holder.mContainer = (RelativeLayout) convertView.findViewById(R.id.container);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			ViewGroup.LayoutParams paraLL = holder.mContainer.getLayoutParams();
			int width;
			
			if(colume==0){
				// A column count of 0 is replaced with 4 and kept, which also avoids dividing by
				// zero below.
				colume=4;
			}
			// Reserves one 12dp gap per column plus one extra for the outer edge. For example, at
			// 3x density 12dp is 36px, so 4 columns reserve 36×5 = 180px.
			width=DensityUtil.dip2px(mContext, 12.0f)*(colume+1);
			
			// Continuing the example, a 1080px screen gives (1080 − 180) / 4 = 225px per cell.
			paraLL.width = (screenWidth - width)/colume;
			// Set width by screen
			holder.mContainer.setLayoutParams(paraLL);
			
			holder.tvName.setText(list.get(position).getPropertyname());
			holder.position=position;
			// In-stock options stay clickable and get the selected background with opaque text, or
			// the unselected background with semi-transparent text.
			if(list.get(position).getStockcount()>0){
				convertView.setEnabled(true);
				if(selected==position){
					holder.mContainer.setBackgroundResource(R.drawable.module_ecb_shopselect_bg_select);
					holder.tvName.setTextColor(0xff000000);
				}else{
					holder.mContainer.setBackgroundResource(R.drawable.module_ecb_shopselect_bg_unselect);
					holder.tvName.setTextColor(0x90000000);
				}
				
			}else{
				// Out-of-stock options get the unselected background with the faintest text, and
				// the disabled view ignores clicks.
				holder.mContainer.setBackgroundResource(R.drawable.module_ecb_shopselect_bg_unselect);
				holder.tvName.setTextColor(0x20000000);
				convertView.setEnabled(false);
			}
		}catch(Exception e){
			// Any binding error is only logged, and the view is returned as far as it was set up.
			e.printStackTrace();
		}
		return convertView;
	}
	
	static class ViewHolder {
		RelativeLayout mContainer;
		TextView tvName;
		int position;
	}

}
