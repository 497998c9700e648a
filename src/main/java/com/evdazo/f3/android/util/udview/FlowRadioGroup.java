/*
 * Lays out radio buttons left to right and wraps them onto a new row when the next one would pass
 * the group's width. onMeasure and onLayout each walk the visible children with a running x and
 * row counter. They share only mChildMargin, the gap between buttons and between rows. onLayout
 * also restyles every child as a centred, padded, grey-text button, so all children must be
 * RadioButtons.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.ec690528.android.R;

// RadioGroup that wraps its buttons into rows
public class FlowRadioGroup extends RadioGroup {

	/**
	 * Gap in pixels, worked out from 10 dp once at construction, used both horizontally and
	 * vertically.
	 */
	private int mChildMargin;

	public FlowRadioGroup(Context context) {
		super(context);
		init();
	}

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mChildMargin = ScreenUtils.dip2px(getContext(), 10);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int maxWidth = sizeWidth;
		int childCount = getChildCount();
		int x = 0;
		int y = 0;
		int row = 0;
		int space = 0;

		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// Zero specs mean UNSPECIFIED, so each child reports its natural size whatever the
				// group's width.
				child.measure(0, 0);
				int widthchild = child.getMeasuredWidth();
				int heightchild = child.getMeasuredHeight();

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();

				// space is 0 for the first child and becomes the margin once a child fits on a
				// row, so the margin is added in front of later children.
				widthchild += space;
				x += widthchild;
				if (x > maxWidth) {
					// does not fit: start a new row
					x = widthchild;
					row++;
				}
				else {
					space = mChildMargin;
				}
				// Height comes from the last visible child. With a 40 px child, a 20 px margin and
				// row 1, this gives 1*(40+20)+40+20 = 120.
				y = row * (heightchild + mChildMargin) + heightchild + mChildMargin;
			}
		}
		// The measured width is always the full spec size, and the height is 0 when no child is
		// visible.
		setMeasuredDimension(maxWidth, y);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = this.getChildCount();
		int x = 0;
		int y = 0;
		int width = r - l;
		int row = 0;
		for (int i = 0; i < count; i++) {
			View cell = this.getChildAt(i);
			RadioButton child = (RadioButton) cell;
			if (cell.getVisibility() != View.GONE) {
				int childMeasuredWidth = cell.getMeasuredWidth();
				int childMeasuredHeight = cell.getMeasuredHeight();

				x += childMeasuredWidth;
				// y is the bottom edge of the current row.
				y = row * childMeasuredHeight + childMeasuredHeight + mChildMargin * row;

				if (x > width) // wrap to the next row
				{
					x = childMeasuredWidth;
					row++;
					y = row * childMeasuredHeight + childMeasuredHeight + mChildMargin * row;
				}
				Log.d("onLayout", "item width==>" + childMeasuredWidth);
				Log.d("onLayout", "item height==>" + childMeasuredHeight);
				Log.d("onLayout", "parent width==>" + x);
				Log.d("onLayout", "parent height==>" + y);
				// These style changes run on every layout pass, after this pass's measure, so
				// their effect on size shows in a later measure.
				child.setMinimumWidth(150);
				child.setTextSize(12);
				child.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				child.setBackgroundResource(R.drawable.selector_for_confirm_order_spec_checkbox);
				child.setButtonDrawable(R.color.transparent);
				child.setTextColor(getResources().getColor(R.color.gray));
				child.setPadding(ScreenUtils.dip2px(getContext(), 30), ScreenUtils.dip2px(getContext(), 10), ScreenUtils.dip2px(getContext(), 30), ScreenUtils.dip2px(getContext(), 10));

				// The child's right edge sits at x. With width 300, children 100 wide and a 20 px
				// margin, the children span 0..100 and 120..220. The third reaches x=340, so it
				// wraps to 0..100 on row 1.
				cell.layout(x - childMeasuredWidth, y - childMeasuredHeight, x, y);
				Log.d("onLayout", "x - width==>" + (x - childMeasuredWidth));
				Log.d("onLayout", "y - height==>" + (y - childMeasuredHeight));
				Log.d("onLayout", "parent width==>" + x);
				Log.d("onLayout", "patent height==>" + y);
				// Adds the gap after the child, so the next child's left edge is the margin past
				// this one.
				x += mChildMargin;
			}
		}
	}
}
