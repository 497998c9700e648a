/*
 * Builds a year-and-month chooser from two NumberPickers side by side in a centred horizontal row.
 * Both start at the current date. The year runs from 1989 to the current year and the month from 1
 * to 12. Callers read the choice through the two getters.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class MonthPicker extends LinearLayout {
	private static final int PICKER_MIN_YEAR = 1989;
	private static final int PICKER_MARGIN = 8;

	private NumberPicker mYearPicker;
	private NumberPicker mMonthPicker;

	public MonthPicker(Context context) {
		super(context);
		init();
	}

	public MonthPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MonthPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		initNumberPickers();
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);

		addView(mYearPicker);
		addView(mMonthPicker);
	}

	private void initNumberPickers() {
		Calendar c = Calendar.getInstance();

		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);

		mYearPicker = new NumberPicker(getContext());
		mMonthPicker = new NumberPicker(getContext());

		mYearPicker.setMaxValue(year);
		mYearPicker.setMinValue(PICKER_MIN_YEAR);
		mYearPicker.setValue(year);

		mMonthPicker.setMaxValue(12);
		mMonthPicker.setMinValue(1);
		// Calendar.MONTH counts from 0, so 1 is added to match the picker's 1..12 range.
		mMonthPicker.setValue(month + 1);

		// Blocking descendant focus keeps the pickers' inner text fields from taking focus, so
		// values change by scrolling only.
		mMonthPicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		mYearPicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The margins are set after measuring because addView in init has already given the
		// pickers layout params to change.
		initMargin(mYearPicker);
		initMargin(mMonthPicker);
	}

	private void initMargin(NumberPicker picker) {
		LinearLayout.LayoutParams params = (LayoutParams) picker.getLayoutParams();
		// PICKER_MARGIN is applied as raw pixels, not dp.
		params.setMargins(PICKER_MARGIN, PICKER_MARGIN, PICKER_MARGIN, PICKER_MARGIN);
		picker.setLayoutParams(params);
	}

	public int getSelectedYear() {
		return mYearPicker.getValue();
	}

	public int getSelectedMonth() {
		// Returns 1 to 12, not the zero-based Calendar month.
		return mMonthPicker.getValue();
	}

}
