package com.evdazo.f3.android.module.snsc.atlist;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.module.snsc.indexablelistview.NowContackList;
import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @成员列表：按拼音首字母分组，每组前有字母标题
 */
public class ContactAdapter extends BaseAdapter {

	private static final int TYPE_TITLE = 0;
	private static final int TYPE_CONTENT = 1;

	private Context mContext;
	private DisplayImageOptions mOptions = ImageLoaderOptions.headerImageOptions();
	/** 已排序的全部成员 */
	private List<ContactEntity> mDatas = new ArrayList<ContactEntity>();
	/** 列表行：String 为字母标题，ContactEntity 为成员 */
	private List<Object> mRows = new ArrayList<Object>();

	public ContactAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 设置已按拼音排序的成员
	 */
	public void setDatas(List<ContactEntity> datas) {
		mDatas = datas;
		filter(null);
	}

	/**
	 * 按名称或拼音过滤，为空时显示全部(带字母标题)
	 */
	public void filter(String text) {
		mRows.clear();
		if (text == null || text.length() == 0) {
			String letter = null;
			for (ContactEntity entity : mDatas) {
				if (!entity.getIndexLetter().equals(letter)) {
					letter = entity.getIndexLetter();
					mRows.add(letter);
				}
				mRows.add(entity);
			}
		} else {
			String upper = text.toUpperCase();
			for (ContactEntity entity : mDatas) {
				if ((entity.getName() != null && entity.getName().contains(text))
						|| entity.getFirstSpell().startsWith(upper)) {
					mRows.add(entity);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 字母标题所在的行，没有时为-1
	 */
	public int getPositionForLetter(String letter) {
		return mRows.indexOf(letter);
	}

	/**
	 * 某行所属的字母
	 */
	public String getLetterForPosition(int position) {
		Object row = mRows.get(position);
		return row instanceof String ? (String) row : ((ContactEntity) row).getIndexLetter();
	}

	/**
	 * 当前列表中的字母标题
	 */
	public List<String> getLetters() {
		List<String> letters = new ArrayList<String>();
		for (Object row : mRows) {
			if (row instanceof String) {
				letters.add((String) row);
			}
		}
		return letters;
	}

	@Override
	public int getCount() {
		return mRows.size();
	}

	@Override
	public Object getItem(int position) {
		return mRows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mRows.get(position) instanceof String ? TYPE_TITLE : TYPE_CONTENT;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == TYPE_CONTENT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_TITLE) {
			TextView title = (TextView) convertView;
			if (title == null) {
				title = new TextView(mContext);
				title.setPadding(dp(12), dp(4), dp(12), dp(4));
				title.setBackgroundColor(Color.parseColor("#EEEEEE"));
				title.setTextColor(Color.GRAY);
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			}
			title.setText((String) mRows.get(position));
			return title;
		}
		ContactViewHolder holder;
		if (convertView == null) {
			LinearLayout root = new LinearLayout(mContext);
			root.setOrientation(LinearLayout.HORIZONTAL);
			root.setGravity(Gravity.CENTER_VERTICAL);
			root.setPadding(dp(12), dp(8), dp(12), dp(8));
			root.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new ContactViewHolder();
			holder.ivAvatar = new ImageView(mContext);
			holder.ivAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
			root.addView(holder.ivAvatar, new LinearLayout.LayoutParams(dp(40), dp(40)));
			holder.tvName = new TextView(mContext);
			holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.tvName.setTextColor(Color.BLACK);
			holder.tvName.setSingleLine(true);
			LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			nameParams.leftMargin = dp(12);
			root.addView(holder.tvName, nameParams);
			holder.cbCheckAtItem = new CheckBox(mContext);
			// 勾选由行点击控制
			holder.cbCheckAtItem.setClickable(false);
			holder.cbCheckAtItem.setFocusable(false);
			root.addView(holder.cbCheckAtItem);
			root.setTag(holder);
			convertView = root;
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		ContactEntity entity = (ContactEntity) mRows.get(position);
		ImageLoader.getInstance().displayImage(entity.getAvatar(), holder.ivAvatar, mOptions);
		holder.tvName.setText(entity.getName());
		holder.cbCheckAtItem.setChecked(NowContackList.mSelectContact.contains(entity));
		return convertView;
	}

	private int dp(int value) {
		return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static class ContactViewHolder {
		public ImageView ivAvatar;
		public TextView tvName;
		public CheckBox cbCheckAtItem;
	}
}
