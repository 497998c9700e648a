package com.evdazo.f3.android.module.snsc.indexablelistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.module.snsc.atlist.ContactAdapter;
import com.evdazo.f3.android.module.snsc.atlist.ContactEntity;
import com.evdazo.f3.android.module.snsc.indexablelistview.help.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 带字母索引栏和悬停字母标题的列表
 */
public class IndexableStickyListView extends FrameLayout {

	/** 成员点击 */
	public interface OnItemContentClickListener {
		void onItemClick(View v, IndexEntity indexEntity);
	}

	private ListView mListView;
	private IndexBar mIndexBar;
	private TextView mStickyTitle;
	private ContactAdapter mAdapter;
	private OnItemContentClickListener mListener;

	public IndexableStickyListView(Context context) {
		this(context, null);
	}

	public IndexableStickyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListView = new ListView(context);
		mListView.setDivider(null);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mStickyTitle = new TextView(context);
		int padH = dp(12);
		int padV = dp(4);
		mStickyTitle.setPadding(padH, padV, padH, padV);
		mStickyTitle.setBackgroundColor(Color.parseColor("#EEEEEE"));
		mStickyTitle.setTextColor(Color.GRAY);
		mStickyTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mStickyTitle.setVisibility(View.GONE);
		addView(mStickyTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

		mIndexBar = new IndexBar(context);
		addView(mIndexBar, new LayoutParams(dp(24), LayoutParams.MATCH_PARENT, Gravity.RIGHT));

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (mListener != null && item instanceof IndexEntity) {
					mListener.onItemClick(view, (IndexEntity) item);
				}
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				updateStickyTitle(firstVisibleItem);
			}
		});
	}

	public void setAdapter(ContactAdapter adapter) {
		mAdapter = adapter;
		mListView.setAdapter(adapter);
	}

	public void addHeaderView(View view) {
		mListView.addHeaderView(view);
	}

	public void setOnItemContentClickListener(OnItemContentClickListener listener) {
		mListener = listener;
	}

	/**
	 * 绑定数据：按拼音排序后分组显示
	 */
	public void bindDatas(List<ContactEntity> datas) {
		List<ContactEntity> sorted = new ArrayList<ContactEntity>(datas);
		Collections.sort(sorted, new PinyinComparator<ContactEntity>());
		mAdapter.setDatas(sorted);
		mIndexBar.setLetters(mAdapter.getLetters());
		updateStickyTitle(mListView.getFirstVisiblePosition());
	}

	/**
	 * 搜索文字变化时过滤列表
	 */
	public void searchTextChange(String text) {
		if (mAdapter == null) {
			return;
		}
		mAdapter.filter(text);
		boolean searching = text != null && text.length() > 0;
		mIndexBar.setVisibility(searching ? View.GONE : View.VISIBLE);
		updateStickyTitle(mListView.getFirstVisiblePosition());
	}

	private void updateStickyTitle(int firstVisibleItem) {
		if (mAdapter == null) {
			return;
		}
		int position = firstVisibleItem - mListView.getHeaderViewsCount();
		if (position < 0 || position >= mAdapter.getCount()
				|| mIndexBar.getVisibility() != View.VISIBLE) {
			mStickyTitle.setVisibility(View.GONE);
			return;
		}
		mStickyTitle.setText(mAdapter.getLetterForPosition(position));
		mStickyTitle.setVisibility(View.VISIBLE);
	}

	private void scrollToLetter(String letter) {
		int position = mAdapter.getPositionForLetter(letter);
		if (position >= 0) {
			mListView.setSelection(position + mListView.getHeaderViewsCount());
		}
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 右侧字母索引栏
	 */
	private class IndexBar extends View {

		private List<String> mLetters = new ArrayList<String>();
		private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		IndexBar(Context context) {
			super(context);
			mPaint.setColor(Color.GRAY);
			mPaint.setTextAlign(Paint.Align.CENTER);
			mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
					getResources().getDisplayMetrics()));
		}

		void setLetters(List<String> letters) {
			mLetters = letters;
			invalidate();
		}

		private float itemHeight() {
			return mLetters.isEmpty() ? 0 : Math.min(getHeight() / (float) mLetters.size(), mPaint.getTextSize() * 1.6f);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			float itemHeight = itemHeight();
			float top = (getHeight() - itemHeight * mLetters.size()) / 2;
			for (int i = 0; i < mLetters.size(); i++) {
				float y = top + itemHeight * i + itemHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
				canvas.drawText(mLetters.get(i), getWidth() / 2f, y, mPaint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float itemHeight = itemHeight();
			if (mLetters.isEmpty() || itemHeight <= 0) {
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				float top = (getHeight() - itemHeight * mLetters.size()) / 2;
				int index = (int) ((event.getY() - top) / itemHeight);
				if (index >= 0 && index < mLetters.size()) {
					scrollToLetter(mLetters.get(index));
				}
				return true;
			default:
				return true;
			}
		}
	}
}
