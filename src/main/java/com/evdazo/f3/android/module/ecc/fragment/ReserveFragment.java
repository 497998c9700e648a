/*
 * Runs a restaurant reservation form: on view creation it fills the form from cached init data,
 * then asks the server for fresh init data, caches it and parses it again into mInitOrderInfo.
 * That info sets the selectable days, hours, minimum lead time, party size and radio options, and
 * preselects saved contact details. A day/hour/minute picker trims times that are too soon through
 * two listeners that call each other. Submitting validates the form and, without a stored user id,
 * goes to login with a request code that onActivityResult uses to resume either the seat order or
 * the meal validation.
 */
package com.evdazo.f3.android.module.ecc.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.module.ecc.APIClient;
import com.evdazo.f3.android.module.ecc.FoodListUI;
import com.evdazo.f3.android.module.ecc.OrderCenterUI;
import com.evdazo.f3.android.module.ecc.bean.BaseResponseBean;
import com.evdazo.f3.android.module.ecc.bean.ContactBean;
import com.evdazo.f3.android.module.ecc.bean.InitOrderInfoBean;
import com.evdazo.f3.android.module.ecc.bean.ResponseBean;
import com.evdazo.f3.android.util.DBCacheManager;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.LoadingDialogOld;
import com.evdazo.f3.android.util.udview.TimePicker;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Serves as its own listener for the gender and seating radio groups and for clicks on the time
 * row, the people-count row and the two order buttons.
 */
public class ReserveFragment extends Fragment
					   implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	
	/**
	 * Quarter-hour choices; mOnHourValueListener shows only the tail of this array whose times
	 * fall after now plus the lead time.
	 */
	private static final String[] mAllMinute = new String[] {"00", "15", "30", "45"};
	
	/**
	 * Shown in onStart and dismissed in onFinish of the seat-order and meal-validation requests.
	 */
	private LoadingDialogOld mLoadingDialog;
	private TextView mOrderTimeTv;
	private TextView mOrderPeopleCountTv;
	private EditText mNameEt;
	private EditText mPhoneEt;
	private EditText mRemarkEt;
	private RadioGroup mGenderRg;
	private RadioGroup mSitTypeRg;
	
	/**
	 * Both dialogs are built on first open and then reused; parseInitData nulls mDatePickerDialog
	 * so the next open rebuilds it with the new day and hour limits.
	 */
	private AlertDialog mDatePickerDialog;
	private AlertDialog mPeopleCountPickerDialog;
	
	/**
	 * Codes 101 and 103 tell onActivityResult which action to resume after a successful login; 102
	 * marks the food list, whose OK result closes the host activity.
	 */
	private static final int REQUEST_TO_LOGIN_FOR_ORDER_SEAT = 101;
	private static final int REQUEST_SUBMIT_ORDER = 102;
	private static final int REQUEST_TO_LOGIN_FOR_ORDER_MEAL = 103;
	
	/**
	 * Lives inside mDatePickerDialog; both value listeners read and rewrite its displayed days,
	 * hours and minutes.
	 */
	private TimePicker mTimePicker;
	
	private DBCacheManager mDBMgr;
	private PreferencesManager mPreferencesManager;
	
	/**
	 * Null until a cached or fresh response parses with messageCode 1; until then the code falls
	 * back to 7 days, a 0.5-hour lead and at most 10 people.
	 */
	private InitOrderInfoBean mInitOrderInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be ready before onViewCreated, which reads the cached init data through it.
		mDBMgr = DBCacheManager.getInstance(getActivity().getApplication());
		
		TEST_COUNT++;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated without a parent, so the layout's root parameters are not resolved against the
		// container.
		return inflater.inflate(R.layout.module_ecc_reserve_order, null);
	}



	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mLoadingDialog = new LoadingDialogOld(getActivity(), R.style.LoadingDialog);
        // Cannot be dismissed by the user while a request runs; only onFinish hides it.
        mLoadingDialog.setCancelable(false);

		mOrderTimeTv = (TextView)view.findViewById(R.id.reservea_order_time_tv);
		mOrderPeopleCountTv = (TextView)view.findViewById(R.id.reservea_order_people_count_tv);
		mNameEt = (EditText)view.findViewById(R.id.name_et);
		mPhoneEt = (EditText)view.findViewById(R.id.phone_et);
		mRemarkEt = (EditText)view.findViewById(R.id.reservea_order_remark_et);
		
		mGenderRg = (RadioGroup)view.findViewById(R.id.gender_rg);
		// The listener body is empty, so selections are read only when a ContactBean is built.
		mGenderRg.setOnCheckedChangeListener(this);
		mSitTypeRg = (RadioGroup)view.findViewById(R.id.sit_type_rg);
		mSitTypeRg.setOnCheckedChangeListener(this);
		
		view.findViewById(R.id.reservea_order_time_rl).setOnClickListener(this);
		view.findViewById(R.id.reservea_order_people_count_rl).setOnClickListener(this);
		view.findViewById(R.id.order_sit_btn).setOnClickListener(this);
		view.findViewById(R.id.order_food_btn).setOnClickListener(this);
		
		mPreferencesManager = new PreferencesManager(getActivity());
		
		// Cached response first so options show at once; getData then overwrites the cache and
		// parses again.
		String data = mDBMgr.getCacheData(DBCacheManager.CacheDataIdConstant.ECC_RESERVE_INIT_DATA);
		if (null != data) {
			parseInitData(data);
		}
		
		getData();
	}


	/**
	 * Intentionally empty; getGender and getRoomType read the checked positions at submit time.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.reservea_order_time_rl:
			showDayPicker();
			break;
		case R.id.order_sit_btn:
			tryOrderSeat();
			break;
		case R.id.order_food_btn:
			tryOrderDish();
			break;
		case R.id.reservea_order_people_count_rl:
			showCountPicker();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * checkUserInfo returns true when a check failed, so the negation means the form is valid.
	 * With no user id, login starts and onActivityResult calls saveOrderSeat after RESULT_OK.
	 */
	private void tryOrderSeat() {
		if (!checkUserInfo()) {
			if (TextUtils.isEmpty(mPreferencesManager.getUserNewId())) {
				gotoLogin(REQUEST_TO_LOGIN_FOR_ORDER_SEAT);
			} else {
				saveOrderSeat();
			}
		}
	}
	
	
	/**
	 * Same flow as tryOrderSeat, but the signed-in path asks the server to validate a meal
	 * reservation before opening the food list.
	 */
	private void tryOrderDish() {
		if (!checkUserInfo()) {
			if (TextUtils.isEmpty(mPreferencesManager.getUserNewId())) {
				gotoLogin(REQUEST_TO_LOGIN_FOR_ORDER_MEAL);
			} else {
				isValidateReserveMeal();
			}
		}
	}
	
	
	/**
	 * Returns true at the first failing check and toasts only that message. Order: no time chosen,
	 * time earlier than now plus 30 minutes, empty name, then phone empty or rejected by
	 * StringUtil.IsUserNumber. The 30-minute margin here is fixed in isBeforeThenNow, not taken
	 * from presetTimeMin.
	 */
	private boolean checkUserInfo() {
		boolean flag = false;
		
		if (0 == mOrderTimeTv.getText().length()) {
			showToast(getActivity().getString(R.string.pls_select_time_first));
			flag = true;
		} else if (isBeforeThenNow(mOrderTimeTv.getText().toString())) {
			showToast("请提前预约");
			flag = true;
		} else if (0 == mNameEt.getText().length()) {
			showToast(getActivity().getString(R.string.pls_input_name_first));
			flag = true;
		} else if ((0 == mPhoneEt.getText().length())
				|| !StringUtil.IsUserNumber(mPhoneEt.getText().toString())) {
			showToast(getActivity().getString(R.string.pls_input_phone_first));
			flag = true;
		}
		
		return flag;
	}
	
	private void gotoLogin(int requestCode) {
		Intent intent = new Intent(getActivity(), LoginUI.class);
		// LoginUI receives extra "notloginfalg" with value "login".
		intent.putExtra("notloginfalg", "login");
			startActivityForResult(intent, requestCode);
	}
	
	private void showToast(String string) {
		Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * Days offered come from presetTimeMax in hours, divided by 24 and rounded up: "36" gives 1.5,
	 * so 2 days; a result of 0 or less becomes 15; with no value it stays 7.
	 */
	private void showDayPicker() {
		if (null == mDatePickerDialog) {
            // The activity theme is switched to Holo Light before the dialog and picker are built
            // so they take that look.
            getActivity().setTheme(android.R.style.Theme_Holo_Light);
            int MAX_DAYS_CAN_SELECTED = 7;
            if (mInitOrderInfo != null && mInitOrderInfo.presetTimeMax != null) {
            	MAX_DAYS_CAN_SELECTED = (int)Math.ceil(Float.valueOf(mInitOrderInfo.presetTimeMax) / 24);
            }
            mTimePicker = new TimePicker(getActivity(), MAX_DAYS_CAN_SELECTED <= 0 ? 15 : MAX_DAYS_CAN_SELECTED);
            mTimePicker.setListener(0, mOnDayValueListener);
            mTimePicker.setListener(1, mOnHourValueListener);
            // Null when no business hours are known; the day listener then skips all trimming.
            mAllHours = getSelectableHours();
            mAllDays = mTimePicker.getDayDisplayValues();
            mTimePicker.setDisplayHours(mAllHours);
            mTimePicker.clearFocus();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getActivity().getString(R.string.time_choose));
            builder.setView(mTimePicker);
            builder.setPositiveButton(getActivity().getString(R.string.ok), new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The chosen text must match what isBeforeThenNow parses: year-month-day, a
                    // space, then hour:minute.
                    mOrderTimeTv.setText(mTimePicker.getSelectedDateString());
                }
            });
            mDatePickerDialog = builder.create();

            // 选第一天,调整显示
            mOnDayValueListener.onValueChange(null, 0, 0);
        }
		
		mDatePickerDialog.show();
		// 延时关闭键盘
		mTimePicker.postDelayed(mCloseKeyboardRunnable, 16);
	}
	
	/**
	 * Takes the positive button of whichever dialog is showing, checking the date dialog first,
	 * and uses its window token to hide the soft keyboard; without a showing dialog it does
	 * nothing.
	 */
	private Runnable mCloseKeyboardRunnable = new Runnable() {
        
        @Override
        public void run() {
            // 关闭键盘
            Button view = null;
            if (null != mDatePickerDialog && mDatePickerDialog.isShowing()) {
                view = mDatePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            } else if (null != mPeopleCountPickerDialog
                    && mPeopleCountPickerDialog.isShowing()) {
                view = mPeopleCountPickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            }
            
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (null != view && null != imm) {
                view.clearFocus();
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    };
    
    /**
     * Day labels still offered; whole days are cut from the front when no time in them is left.
     */
    private String[] mAllDays;
    /**
     * Full sorted list of business hours from getSelectableHours; restored whenever a day other
     * than today is shown.
     */
    private String[] mAllHours;
    private NumberPicker.OnValueChangeListener mOnDayValueListener = new NumberPicker.OnValueChangeListener() {
        
        // Hour trimming for the first day happens only on the first call; later calls for that day
        // go straight to the hour listener with the hour list as it stands.
        boolean isFirstDayNoTime = true;
        
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            try {
                Calendar cl = Calendar.getInstance();
                String[] days = mTimePicker.getDayDisplayValues();
                // Only the first offered day is compared against the clock; other days get all
                // hours and let the hour listener trim minutes.
                if (days[newVal].equals(mAllDays[0])) {
                    // The current hour itself is kept, for example hours 10..21 at 14:20 keep
                    // 14..21, and the minute filter decides what remains of hour 14.
                    int cur = cl.get(Calendar.HOUR_OF_DAY);
                    int hour = 0, count = 0;
                    boolean getSelHour = true;

                    if (null != mAllHours) {
                        if (isFirstDayNoTime) {
                            getSelHour = false;
                            while (count < mAllHours.length) {
                                hour = Integer.valueOf(mAllHours[count]);
                                if (hour < cur) {
                                    count ++;
                                } else {
                                    // 只显示当前小时之后的时段
                                    String[] selHours = new String[mAllHours.length - count];
                                    for (int j = 0; (j + count) < mAllHours.length; j ++) {
                                        selHours[j] = mAllHours[j + count];
                                    }
                                    mTimePicker.setDisplayHours(selHours);
                                    getSelHour = true;
                                    break;
                                }
                            }
                            isFirstDayNoTime = false;
                        }

                        // No hour at or after the current hour remained, for example now 22:00
                        // with hours up to 21, so the first day is dropped from mAllDays and the
                        // picker, and the listener runs again for the new first day.
                        if (!getSelHour) {
                            String[] cut = new String[mAllDays.length - 1];
                            for (int i = 0; (i + 1) < mAllDays.length; i ++) {
                                cut[i] = mAllDays[i + 1];
                            }
                            mAllDays = null;
                            mAllDays = new String[cut.length];
                            for (int i = 0; i < cut.length; i ++) {
                                mAllDays[i] = cut[i];
                            }
                            mTimePicker.setDisplayHours(mAllHours);
                            mTimePicker.setDisplayDays(cut);

                            // On this second run isFirstDayNoTime is already false, so it goes
                            // straight to the hour listener.
                            onValueChange(picker, 0, 0);
                        } else {
                            mOnHourValueListener.onValueChange(null, 0, 0);
                        }
                    }
                } else {
                    mTimePicker.setDisplayHours(mAllHours);
                    mOnHourValueListener.onValueChange(null, 0, 0);
                }
            } catch (Exception e) {
            }
        }
    };
    
    private NumberPicker.OnValueChangeListener mOnHourValueListener = new NumberPicker.OnValueChangeListener() {
        
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

            // The lead time is presetTimeMin in hours: 1.5 adds 90 minutes; the default 0.5 and
            // any value of 0 or less both add 30.
            Calendar selCl = mTimePicker.getSelectedCalendar();
            Calendar curCl = Calendar.getInstance();
            float c = mInitOrderInfo != null ? mInitOrderInfo.presetTimeMin : 0.5f; // 至少预留时常

            curCl.add(Calendar.MINUTE, c > 0 ? (int)(60 * c) : 30);
            int count = 0;
            boolean getMinuteToShow = false;

            // Example: now 14:20 with a 30-minute lead gives 14:50; for hour 14 no quarter is
            // after it, while for hour 15 all four quarters are.
            while (count < mAllMinute.length) {
                selCl.set(Calendar.MINUTE, Integer.valueOf(mAllMinute[count]));
                if (!selCl.after(curCl)) {
                    count ++;
                } else {
                    String[] minutes = new String[mAllMinute.length - count];
                    for (int j = 0; (j + count) < mAllMinute.length; j ++) {
                        minutes[j] = mAllMinute[j + count];
                    }
                    mTimePicker.setDisplayMinuts(minutes);
                    getMinuteToShow = true;
                    break;
                }
            }

            // No quarter fits: with more than one hour shown, the first hour is dropped and the
            // check repeats on the shorter list.
            if (!getMinuteToShow) {
                String[] hours = mTimePicker.getHourDisplayValues();
                if (null != hours && hours.length > 1) {
                    String[] cut = new String[hours.length - 1];
                    for (int i = 0; (i + 1) < hours.length; i ++) {
                        cut[i] = hours[i + 1];
                    }

                    mTimePicker.setDisplayHours(cut);
                    onValueChange(picker, 0, 0);
                } else {
                    // With one hour or none left, the whole day is dropped, full hours are
                    // restored and the day listener picks up the next day.
                    String[] cut = new String[mAllDays.length - 1];
                    for (int i = 0; (i + 1) < mAllDays.length; i ++) {
                        cut[i] = mAllDays[i + 1];
                    }
                    mTimePicker.setDisplayHours(mAllHours);
                    mTimePicker.setDisplayDays(cut);
                    mOnDayValueListener.onValueChange(null, 0, 0);
                }
            }
        }
    };
    
   
    
	/**
	 * Party size runs from 1 to getMaxPeopleCount, starting at 1; blocking descendant focus keeps
	 * the picker's text field from taking focus and raising the keyboard.
	 */
	private void showCountPicker() {
		if (null == mPeopleCountPickerDialog) {
			getActivity().setTheme(android.R.style.Theme_Holo_Light);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final NumberPicker numberPicker = new NumberPicker(getActivity());
            numberPicker.setMinValue(1);
            numberPicker.setMaxValue(getMaxPeopleCount());
            numberPicker.setValue(1);
            numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            
            builder.setTitle(getString(R.string.module_ecc_order_people_count))
                    .setView(numberPicker)
                    .setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The count is shown with the suffix "人", which
                                    // generateContactBean strips before sending.
                                    mOrderPeopleCountTv.setText(Integer.toString(numberPicker.getValue()) + "人");
                                }
                            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            mPeopleCountPickerDialog = builder.create();
        }
		
		mPeopleCountPickerDialog.show();
		// mNameEt only hosts the delayed runnable, which finds the people-count dialog because the
		// date dialog is not showing.
		mNameEt.postDelayed(mCloseKeyboardRunnable, 16);
		
	}
	
	
	

	/**
	 * Each yysjList entry is "start-stop" with "HH:mm" ends, and only the hour parts are used,
	 * inclusive: "10:00-14:00" and "17:00-21:30" give 10..14 and 17..21. Overlapping ranges repeat
	 * hours; returns null when there is nothing to offer.
	 */
	private String[] getSelectableHours() {
		List<String> result = new ArrayList<String>();
		if (mInitOrderInfo != null && mInitOrderInfo.yysjList != null) {
			final String[] yysjList = mInitOrderInfo.yysjList;
			String temp;
			int startHour;
			int stopHour;
			for (String strRange : yysjList) {
				String[] ranges = strRange.split("-");
				int index = 0;
				startHour = Integer.valueOf(ranges[index++].split(":")[0]);
				stopHour = Integer.valueOf(ranges[index++].split(":")[0]);
				for (int inHour = startHour; inHour <= stopHour; ++ inHour) {
					temp = String.valueOf(inHour);
					result.add(temp);
				}
			}
		}
		
		String[] hours = null;
		if (result.size() > 0) {
			hours = result.toArray(new String[result.size()]);
			if (hours != null && hours.length > 0) {
				hours = sortHours(hours);
			}
		}
		
		return hours;
	}
	

	/**
	 * Sorts in place by numeric value, so "9" comes before "10", unlike string order; returns the
	 * same array.
	 */
	private String[] sortHours(String[] result) {
        for (int i = 0; i < result.length; i++) {
            for (int j = i + 1; j < result.length; j++) {
                if (Integer.parseInt(result[i]) > Integer.parseInt(result[j])) {
                    String temp = result[i];
                    result[i] = result[j];
                    result[j] = temp;
                }
            }
        }
        
        return result;
	}
	
	
	
	private int getMaxPeopleCount() {
		// Upper bound for the people picker; 10 when no init info is loaded.
		return mInitOrderInfo != null ? mInitOrderInfo.yyrsCount : 10;
	}
	
	
	/**
	 * Returns the checked button's position in the group, not the map key it was built from; 0
	 * when none is checked.
	 */
	private int getGender() {
		int result = 0;
		for (int i = 0; i < mGenderRg.getChildCount(); i ++) {
			if (mGenderRg.getCheckedRadioButtonId() == mGenderRg.getChildAt(i).getId()) {
				result = i;
				break;
			}
		}
		return result;
	}
	
	
	/**
	 * Same position lookup as getGender, for the seating type sent as tableType.
	 */
	private int getRoomType() {
		int result = 0;
		for (int i = 0; i < mSitTypeRg.getChildCount(); i ++) {
			if (mSitTypeRg.getCheckedRadioButtonId() == mSitTypeRg.getChildAt(i).getId()) {
				result = i;
				break;
			}
		}
		return result;
	}
	
	
	
	/**
	 * Sends the shop id from the fragment arguments and the stored user id, which may be empty
	 * before login. A successful reply is cached before parsing so the next onViewCreated can use
	 * it; parse errors go to onFailure, which only logs.
	 */
	private void getData() {
        JsonRequestParams p = new JsonRequestParams();
        p.put("client", "android");
        p.put("ecid", "690528");
        p.put("shopId", getArguments().getString("shop_id"));
        p.put("userId", mPreferencesManager.getUserNewId());
        APIClient.post("/mealorderclient/meal_orderclient!getInitOrderInfo", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    LogManager.d(ReserveFragment.class, "getInitOrderInfo:" + content);
                    mDBMgr.saveCacheData(DBCacheManager.CacheDataIdConstant.ECC_RESERVE_INIT_DATA, content);
                    parseInitData(content);
            } catch (Exception e) {
                onFailure(e, "Exception on dealing result data.");
            }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogManager.e(ReserveFragment.class, error.toString());
            }
            
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
	
	
	/**
	 * messageCode 1 means success: the data field is parsed again as InitOrderInfoBean, the date
	 * dialog is reset and the form is refilled; any other code shows the server message.
	 * Exceptions are printed and leave the old info in place.
	 */
	private void parseInitData(String content) {
		try {
			
			final ResponseBean bean = JSON.parseObject(content, ResponseBean.class);
			if (Integer.valueOf(bean.messageCode) == 1) {
				mInitOrderInfo = JSON.parseObject(bean.data.toString(),
						InitOrderInfoBean.class);
				mDatePickerDialog = null;
				
				setData();
			} else {
				showToast(bean.message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Radio options come from the first map of yyrlxList and czlxList; saved contact values
	 * preselect positions and fill the fields. An exception, such as an empty list, stops the rest
	 * of the fill.
	 */
	private void setData() {
		if (mInitOrderInfo != null) {
			try {
				initRadioGroup(mGenderRg, mInitOrderInfo.yyrlxList.get(0), 
						mInitOrderInfo.yyrInfo != null ? mInitOrderInfo.yyrInfo.contactType : 0);
				
				initRadioGroup(mSitTypeRg, mInitOrderInfo.czlxList.get(0), 
						mInitOrderInfo.yyrInfo != null ? mInitOrderInfo.yyrInfo.tableType : 0);
				
				if (mInitOrderInfo.yyrInfo != null) {
					mOrderPeopleCountTv.setText(Integer.toString(mInitOrderInfo.yyrInfo.bespeakPersonCount));
					mNameEt.setText(mInitOrderInfo.yyrInfo.contactName);
					mPhoneEt.setText(mInitOrderInfo.yyrInfo.contactTel);
					mRemarkEt.setText(mInitOrderInfo.yyrInfo.orderRemark);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Any earlier buttons are removed, then one button is inflated per map entry in key-set order
	 * with a 10 dp right margin. The cast works because RadioGroup is a LinearLayout and addView
	 * gives the child its parameters. An out-of-range checkIndex, for example 2 with two buttons,
	 * checks the first one.
	 */
	private void initRadioGroup(RadioGroup radioGroup, HashMap<Integer, String> allNames, int checkIndex) {
		radioGroup.removeAllViews();
		
		final Set<Integer> all = allNames.keySet();
		
		for (int key : all) {
			RadioButton button = (RadioButton)LayoutInflater.from(getActivity())
				.inflate(R.layout.module_ecc_radio_button, null);
			
			button.setText(allNames.get(key));
			
			radioGroup.addView(button);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)button.getLayoutParams();
			layoutParams.setMargins(0, 0, ScreenUtils.dip2px(getActivity(), 10), 0);
			button.setLayoutParams(layoutParams);
		}

		if (radioGroup.getChildCount() > 0) {
			if (checkIndex < 0 || checkIndex >= radioGroup.getChildCount()) {
				radioGroup.check(radioGroup.getChildAt(0).getId());
			} else {
				radioGroup.check(radioGroup.getChildAt(checkIndex).getId());
			}
		}
	}
	
	
	/**
	 * On messageCode 1 it shows the message, opens the order center and finishes the host
	 * activity; other codes only show the message.
	 */
	private void saveOrderSeat () {
        JsonRequestParams p = generateContactBean().getJsonRequestParams();

		APIClient.post("/mealorderclient/meal_orderclient!saveOrderSeat", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					LogManager.d(ReserveFragment.class, "saveOrderSeat:" + content);
					final BaseResponseBean data = JSON.parseObject(content, BaseResponseBean.class);
					if (data != null) {
						if (Integer.valueOf(data.messageCode) == 1) {
							showToast(data.message);
					        OrderCenterUI.show(getActivity());
					        getActivity().finish();
						} else {
							showToast(data.message);
						}
					}
				} catch (Exception e) {
					onFailure(e, "Exception on dealing result data.");
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogManager.e(OrderListFragment.class, error.toString());
				showToast(getString(R.string.module_ecc_network_error));
			}
			
			@Override
			public void onStart() {
				super.onStart();
                mLoadingDialog.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mLoadingDialog.dismiss();
			}
		});
	}
	
	
	
	/**
	 * Only a messageCode of 1 opens the food list, passing a newly built ContactBean with request
	 * code 102. A null or unparsable reply is caught and shown as a network error.
	 */
	private void isValidateReserveMeal() {
        JsonRequestParams p = generateContactBean().getJsonRequestParams();

        APIClient.post("/mealorderclient/meal_orderclient!validateReserveMeal", p, new AsyncHttpResponseHandler() {
            
            @Override
            public void onStart() {
                super.onStart();
                mLoadingDialog.show();
            }
            
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    final BaseResponseBean data = JSON.parseObject(content, BaseResponseBean.class);
                    if (data.messageCode == 1) {
                    	startActivityForResult(FoodListUI.createIntent(getActivity(), 
                    			generateContactBean()), REQUEST_SUBMIT_ORDER);
                    } else {
                    	showToast(data.message);
                    }
                } catch (Exception e) {
                    LogManager.e(ReserveFragment.class, e.toString());
                    showToast(getString(R.string.module_ecc_network_error));
                }
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                showToast(getString(R.string.module_ecc_network_error));
            }
            
            @Override
            public void onFinish() {
                super.onFinish();
                mLoadingDialog.dismiss();
            }
        });
    }
	
	
	/**
	 * Takes a snapshot of the form plus the shop_id, shop_name and shop_address arguments, all as
	 * strings. Gender and seating are the checked positions, and the count has its "人" suffix
	 * removed.
	 */
	private ContactBean generateContactBean() {
		final ContactBean data = new ContactBean();
		data.shopId = getArguments().getString("shop_id");
		data.userId = mPreferencesManager.getUserNewId();
		data.shopName = getArguments().getString("shop_name");
		data.bespeakTime = mOrderTimeTv.getText().toString();
		data.bespeakPersonCount = mOrderPeopleCountTv.getText().toString().replace("人", "");
		data.contactType = String.valueOf(getGender());
		data.contactName = mNameEt.getText().toString();
		data.contactTel = mPhoneEt.getText().toString();
		data.orderRemark = mRemarkEt.getText().toString();
		data.tableType = String.valueOf(getRoomType());
		data.shopAddress = getArguments().getString("shop_address");
		
		return data;
	}
	
	
	
	/**
	 * Only RESULT_OK is handled, so a cancelled login leaves the form as it was. After login the
	 * pending action runs without a second validation, since checkUserInfo passed before login
	 * started.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_TO_LOGIN_FOR_ORDER_SEAT:
				saveOrderSeat();
				break;
				
			case REQUEST_TO_LOGIN_FOR_ORDER_MEAL:
				isValidateReserveMeal();
				break;
				
			case REQUEST_SUBMIT_ORDER:
				getActivity().finish();
				break;

			default:
				break;
			}
		}
	}
	
	
	
	/**
     * 与现在时间相比较 true:指定时间在现在时间之前 false:在现在时间之后
     */
    public static boolean isBeforeThenNow(String time) {
        Calendar now = Calendar.getInstance(); //取得系统当前时间
        now.setTime(new Date());
        now.add(Calendar.MINUTE, 30);               //至少预约半小时以后

        Calendar c = Calendar.getInstance();//取得指定时间
        int year = Integer.parseInt(time.split(" ")[0].split("-")[0]);
        int month = Integer.parseInt(time.split(" ")[0].split("-")[1]);
        int date = Integer.parseInt(time.split(" ")[0].split("-")[2]);
        int hourOfDay = Integer.parseInt(time.split(" ")[1].split(":")[0]);
        int minute = Integer.parseInt(time.split(" ")[1].split(":")[1]);
        c.set(year, month - 1, date, hourOfDay, minute, 0);
        return c.before(now);
    }
	
	/**
	 * Static, so it counts onCreate calls across every instance for the life of the process.
	 */
	static int TEST_COUNT = 0;
	
}
