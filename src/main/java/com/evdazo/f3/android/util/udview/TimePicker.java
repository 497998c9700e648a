/*
 * Builds a row of three NumberPickers for choosing a day, hour and minute, and turns the selection
 * back into a Calendar or a text date. The day value is an offset in days from today, shown with
 * month/day labels. The hour picker spans 0 to 23 and starts at the current hour, and the minute
 * value indexes quarter-hour labels. The setDisplay methods replace a picker's range with
 * caller-supplied labels. Both getSelected conversions read labels when present and raw values
 * otherwise.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.evdazo.f3.android.util.LogManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimePicker extends LinearLayout {

	private static final int PICKER_MARGIN = 8;
	private int MAX_DAYS_CAN_SELECTED = 30; //设置的范围
	private String[] MINUTE_TO_PICK = { "00", "15", "30", "45" };

	private NumberPicker mDayPicker;
	private NumberPicker mHourPicker;
	private NumberPicker mMinutePicker;

	public TimePicker(Context context) {
		super(context);
		init();
	}
	
	public TimePicker(Context context, int MAX_DAYS_CAN_SELECTED) {
		super(context);
		// Runs after the field initializer and before init(), so the day picker is built with the
		// passed count.
		this.MAX_DAYS_CAN_SELECTED = MAX_DAYS_CAN_SELECTED;
		init();
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		initNumberPickers();
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);

		addView(mDayPicker);
		addView(mHourPicker);
		addView(mMinutePicker);
	}

	private void initNumberPickers() {
		Calendar calendar = Calendar.getInstance();
		mDayPicker = new NumberPicker(getContext());
		mHourPicker = new NumberPicker(getContext());
		mMinutePicker = new NumberPicker(getContext());
		mDayPicker.setMinValue(0);
		mDayPicker.setValue(0);
		// The range 0..MAX_DAYS_CAN_SELECTED-1 matches the labels built by getCanSelectedDays.
		mDayPicker.setMaxValue(MAX_DAYS_CAN_SELECTED - 1);
		mDayPicker.setDisplayedValues(getCanSelectedDays());

		mHourPicker.setMaxValue(23);
		mHourPicker.setMinValue(0);
		mHourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));

		mMinutePicker.setMaxValue(3);
		mMinutePicker.setMinValue(0);
		mMinutePicker.setDisplayedValues(MINUTE_TO_PICK);
		mMinutePicker.setValue(0);

		// Saving is off for each picker, so after a state restore they show the values init gave
		// them rather than the user's choice.
		mDayPicker.setSaveFromParentEnabled(false);
		mDayPicker.setSaveEnabled(false);
		mHourPicker.setSaveFromParentEnabled(false);
		mHourPicker.setSaveEnabled(false);
		mMinutePicker.setSaveFromParentEnabled(false);
		mMinutePicker.setSaveEnabled(false);
		mDayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mHourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mMinutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}

	private String[] getCanSelectedDays() {
		Date d = new Date();
		SimpleDateFormat df = new SimpleDateFormat("MM月dd日");
		String[] days = new String[MAX_DAYS_CAN_SELECTED];
		for (int i = 0; i < MAX_DAYS_CAN_SELECTED; i++) {
			// Each label adds whole 24-hour steps to now. The long literal keeps the product from
			// overflowing: for i = 25 it is 2,160,000,000, which is above the int maximum.
			days[i] = df.format(new Date(d.getTime() + i * 24L * 60 * 60 * 1000));
		}
		return days;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs after super.onMeasure, when the pickers already hold the LinearLayout params given
		// by addView. The day picker is left without margins.
		initMargin(mHourPicker);
		initMargin(mMinutePicker);
	}

	private void initMargin(NumberPicker picker) {
		LayoutParams params = (LinearLayout.LayoutParams) picker.getLayoutParams();
		// PICKER_MARGIN is applied as raw pixels on all four sides.
		params.setMargins(PICKER_MARGIN, PICKER_MARGIN, PICKER_MARGIN, PICKER_MARGIN);
		picker.setLayoutParams(params);
	}

	public int getSelectedHour() {
		return mHourPicker.getValue();
	}
	
	public int getSelectedDay() {
		return mDayPicker.getValue();
	}
	
	public int getSelectedMinute() {
		return mMinutePicker.getValue();
	}

	public Calendar getSelectedCalendar() {
		String hour = String.valueOf(mHourPicker.getValue());
		// Custom hour labels, once set, are used instead of the index, and they must be numeric
		// for the parseInt below.
		if (mHourPicker.getDisplayedValues() != null) {
			hour = mHourPicker.getDisplayedValues()[mHourPicker.getValue()];
		}

		Calendar calendar = Calendar.getInstance();
		// If setDisplayDays gave fewer labels than MAX_DAYS_CAN_SELECTED, the offset moves forward
		// by the difference. With 30 and 10 labels, value 0 means 20 days ahead. Seconds and
		// milliseconds keep the current time.
		calendar.add(Calendar.DAY_OF_YEAR, mDayPicker.getValue() + (MAX_DAYS_CAN_SELECTED - mDayPicker.getDisplayedValues().length));
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
		// With the default labels, index 2 gives "30" and so minute 30.
		calendar.set(Calendar.MINUTE, mMinutePicker.getDisplayedValues() == null ? mMinutePicker
				.getValue() : Integer.valueOf(mMinutePicker.getDisplayedValues()[mMinutePicker.getValue()]));
		return calendar;
	}

	public String getSelectedDateString() {
		Date d = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");
		String hour = String.valueOf(mHourPicker.getValue());
		if (mHourPicker.getDisplayedValues() != null) {
			hour = mHourPicker.getDisplayedValues()[mHourPicker.getValue()];
		}

		// Uses the same day offset as getSelectedCalendar. Without hour labels the hour is not
		// padded, so hour 9 and minute index 1 give the date, a space, then "9:15".
		return df.format(new Date(d.getTime() + (mDayPicker.getValue() + (MAX_DAYS_CAN_SELECTED - mDayPicker.getDisplayedValues().length)) * 24L * 60
				* 60 * 1000))
				+ hour
				+ ":"
				+ (mMinutePicker.getDisplayedValues() == null ? mMinutePicker.getValue() : mMinutePicker.getDisplayedValues()[mMinutePicker
						.getValue()]);
	}

	public void setDisplayMinuts(String[] selectableMinutes) {
		if (selectableMinutes != null) {
			try {
				// Min and value are reset to 0 first, which discards the current selection. The
				// catch repeats only the max and the labels, and a null array changes nothing.
				mMinutePicker.setMinValue(0);
				mMinutePicker.setValue(0);
				mMinutePicker.setMaxValue(selectableMinutes.length - 1);
				mMinutePicker.setDisplayedValues(selectableMinutes);
			} catch (Exception e) {
				mMinutePicker.setMaxValue(selectableMinutes.length - 1);
				mMinutePicker.setDisplayedValues(selectableMinutes);
			}
		}

	}

	/**
	 * Same steps as setDisplayMinuts, applied to the hour picker.
	 */
	public void setDisplayHours(String[] selectableHours) {
		if (selectableHours != null) {
			try {
				mHourPicker.setMinValue(0);
				mHourPicker.setValue(0);
				mHourPicker.setMaxValue(selectableHours.length - 1);
				mHourPicker.setDisplayedValues(selectableHours);
			} catch (Exception e) {
				mHourPicker.setMaxValue(selectableHours.length - 1);
				mHourPicker.setDisplayedValues(selectableHours);
			}

		}
	}

	/**
	 * Same steps for the day picker. Its label count also feeds the day offset in both getSelected
	 * methods.
	 */
	public void setDisplayDays(String[] selectableDays) {
		if (selectableDays != null) {
			try {
				mDayPicker.setMinValue(0);
				mDayPicker.setValue(0);
				mDayPicker.setMaxValue(selectableDays.length - 1);
				mDayPicker.setDisplayedValues(selectableDays);
			} catch (Exception e) {
				mDayPicker.setMaxValue(selectableDays.length - 1);
				mDayPicker.setDisplayedValues(selectableDays);
			}
		}

	}
	/** 对datepicker添加listener */

	public void setListener(int index, NumberPicker.OnValueChangeListener listener) {
		// Index 0 is day, 1 is hour and 2 is minute; any other index is only logged.
		switch (index) {
		case 0:
			mDayPicker.setOnValueChangedListener(listener);
			break;
		case 1:
			mHourPicker.setOnValueChangedListener(listener);
			break;
		case 2:
			mMinutePicker.setOnValueChangedListener(listener);
			break;
		default:
			LogManager.d("TimePicker: setListener wrong index");
			break;
		}
	}

	/** 获得id时间等选择框的值 */

	public String[] getDayDisplayValues() {
		return mDayPicker.getDisplayedValues();
	}

	public String[] getHourDisplayValues() {
		// Null until setDisplayHours supplies labels, since init gives the hour picker none.
		return mHourPicker.getDisplayedValues();
	}

	public int getDayValue() {
		return mDayPicker.getValue();
	}

	public int getHourValue() {
		return mHourPicker.getValue();
	}

	public int getMinuteValue() {
		return mMinutePicker.getValue();
	}
}
