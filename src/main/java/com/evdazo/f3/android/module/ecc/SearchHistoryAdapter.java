package com.evdazo.f3.android.module.ecc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史列表适配器，每行一个搜索词，点击交给外部监听（词放在tag里）
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<String> mList = new ArrayList<String>();
	private View.OnClickListener mOnClickListener;

	public SearchHistoryAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setOnclick(View.OnClickListener listener) {
		mOnClickListener = listener;
	}

	public void setList(List<String> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.module_ecc_search_history_item, null);
		}
		TextView historyTv = (TextView) convertView.findViewById(R.id.ecc_search_history_tv);
		String term = mList.get(position);
		historyTv.setText(term);
		historyTv.setTag(term);
		// “暂无搜索记录”占位行不可点击
		if (term.equals(mContext.getString(R.string.no_history))) {
			historyTv.setOnClickListener(null);
			historyTv.setClickable(false);
		} else {
			historyTv.setOnClickListener(mOnClickListener);
		}
		return convertView;
	}
}
