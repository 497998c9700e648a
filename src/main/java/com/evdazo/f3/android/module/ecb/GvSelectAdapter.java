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

/**
 * 分类页展开的子分类网格适配器（每行3项）
 */
public class GvSelectAdapter extends BaseAdapter {

	private static final int COLUME = 3;
	private Activity mContext;
	LayoutInflater inflater;
	private ArrayList<String> list = new ArrayList<String>();
	private int screenWidth;

	public GvSelectAdapter(Activity context, int width) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		this.screenWidth = width;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.module_ecb_select_item, null);
			holder.mContainer = (RelativeLayout) convertView.findViewById(R.id.container);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ViewGroup.LayoutParams paraLL = holder.mContainer.getLayoutParams();
		int width = DensityUtil.dip2px(mContext, 12.0f) * (COLUME + 1);
		paraLL.width = (screenWidth - width) / COLUME;
		// Set width by screen
		holder.mContainer.setLayoutParams(paraLL);

		holder.tvName.setText(list.get(position));
		holder.mContainer.setBackgroundResource(R.drawable.module_ecb_shopselect_bg_unselect);
		holder.tvName.setTextColor(0XFFABABAB);
		return convertView;
	}

	static class ViewHolder {
		RelativeLayout mContainer;
		TextView tvName;
	}
}
