/*
 * Binds a list of Counsling question-and-answer pairs to list rows, one pair per row, prefixing
 * the question and answer text with fixed labels.
 */
package com.evdazo.f3.android.module.ecb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

public class CounslingAdapter extends BaseAdapter {
	private ShoppingCounslingUI mContext;
	private LayoutInflater inflater; 
	
	private List<Counsling> counslingList = new ArrayList<Counsling>();
	public CounslingAdapter(ShoppingCounslingUI ui) {
		mContext = ui;
		inflater = LayoutInflater.from(mContext);
	}

	public List<Counsling> getCounslingList() {
		return counslingList;
	}

	public void setCounslingList(List<Counsling> counslingList) {
		// Stores the given list itself, without copying.
		this.counslingList = counslingList;
	}

	@Override
	public int getCount() {
		return counslingList.size();
	}

	@Override
	public Object getItem(int position) {
		return counslingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// getItem returns the raw list element, so position must be below getCount.
		final Counsling bean = (Counsling) getItem(position);
		final ViewHolder holder;
		// The row layout is inflated only for a new view; the holder stored as the tag saves
		// repeated findViewById calls on reuse.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.module_ecb_shopcounsling_listitem, null);
			holder = new ViewHolder();

			holder.tvQuestion = (TextView) convertView
					.findViewById(R.id.tv_shop_counsling_question);
			holder.tvAnswer = (TextView) convertView
					.findViewById(R.id.tv_shop_counsling_answer);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows whose layout lacks the question view are returned unbound.
		if (holder.tvQuestion != null) {
			holder.tvQuestion.setText("问："+bean.getQuestion());
			holder.tvAnswer.setText("答："+bean.getAnswer());
		}

		return convertView;
	}

	class ViewHolder {
		TextView tvQuestion;
		TextView tvAnswer;
	}
}
