/*
 * Static helpers for an Android app: string emptiness checks, showing and hiding the soft
 * keyboard, turning seconds and "yyyy-MM-dd HH:mm" timestamps into display text, and reading the
 * app's version code, alongside shared integer codes for channels, play choices and download
 * states. getWiboTime relies on getTimeSecFromStr to turn the timestamp into epoch seconds before
 * comparing it with the current minute. Apart from the mutable termid string, the helpers keep no
 * state.
 */
package com.evdazo.f3.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Calendar;

@SuppressWarnings("deprecation")
public class Utils {

	public static final int fly_rom = 4;

	/**
	 * Normalises through isStringEmpty, so the literal text "null" also comes back as "".
	 */
	public static String isStrEmptyInit(String str) {
		if (isStringEmpty(str))
			return "";
		else
			return str;
	}

	/**
	 * Treats null, "", and the literal texts "null" and "NULL" as empty; other casings and
	 * whitespace-only strings count as non-empty.
	 */
	public static boolean isStringEmpty(String str) {
		boolean retuenValue = false;
		if (str == null || str.equals("") || str.equals("null")
				|| str.equals("NULL") || str.length() == 0)
			retuenValue = true;
		else
			retuenValue = false;
		return retuenValue;
	}
	// 频道标记
		public static final int FAVORITE_VIDEO=0;
		public static final int FAVORITE_NEWS=1;
		public static final int FAVORITE_SHOP=2;
		
		public static final int PLAY_NONE = 10;//不选
		public static final int PLAY_DING_CAI = 11;
		/**
		 * Download states reuse the values 0 to 2 of the FAVORITE codes, so callers must know
		 * which kind of code they hold.
		 */
		public static final int DOWN_ING =0;//下载中
		public static final int DOWN_FINISH =1;//下载完成
		public static final int DOWN_FAIL =2;//下载失败
		public static final int DOWN_VIDEO =3;//视频
		public static final int gameid = 1;
		//全局定义广告/图片, 滚动条图片适配参数
		public static final float gallery_scale = 1.86f;

	/**
	 * Mutable and shared by every caller of the class; it stays empty until some caller assigns
	 * it.
	 */
	public static String termid = "";

	public static final int vip_user_flower_num = 10;
	public static final int nomal_user_flower_num = 1;

	public static void hideSoftKeybord(final Context ctx) {
		// The loop body runs once, since downkey is set true unconditionally; the focused view is
		// looked up on the new thread, and ctx must be an Activity or the cast throws.
		Thread th = new Thread() {
			public void run() {
				boolean downkey = false;
				while (downkey == false) {
					View view = ((Activity) ctx).getCurrentFocus();
					InputMethodManager imm = (InputMethodManager) ctx
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (view != null && imm != null)
						imm.hideSoftInputFromWindow(
								view.getWindowToken(), 0);
					downkey = true;
					try {
						sleep(16);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		th.start();
	}

	public static void hideSoftKeybord(Context ctx, View view) {
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view != null && imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void openKeyBoard(Context ctx, View view) {
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view != null && imm != null) {
			imm.showSoftInput(view, 0);
		}
	}

	/**
	 * 获取时长
	 * 
	 * @param second
	 * @return
	 */
	public static String getTimeFormat(int second) {
		String timeFormat = "";
		// Example: 125 seconds gives minute 2 and remainder 5, so the result is "2'5''"; 45
		// seconds gives "0'45''".
		int minute = second / 60;
		timeFormat += minute + "'";
		if (minute != 0) {
			second = second - minute * 60;
		}
		timeFormat += second + "''";
		return timeFormat;
	}

	/**
	 * 获取时间
	 * 
	 * @param strTime
	 * @return
	 */
	public static String getWiboTime(String strTime) {
		String timeString = "";
		if (strTime == null || strTime.trim().equals(""))
			return timeString;
		// Both times are whole minutes since the epoch, so gapTime is the age of the timestamp in
		// minutes.
		int givenTime = Utils.getTimeSecFromStr(strTime) / 60;
		// 比较时间
		Calendar ca = Calendar.getInstance();
		int nowTime = (int) (ca.getTimeInMillis() / 1000 / 60);
		// 间隔1个小时以内
		int gapTime = nowTime - givenTime;
		// The minute at which today began in local time, found by subtracting today's elapsed
		// hours and minutes from now.
		int todayStart = nowTime - ca.get(Calendar.HOUR_OF_DAY) * 60
				- ca.get(Calendar.MINUTE);
		// An age of 1 to 60 minutes is shown as the count with a fixed suffix; anything under a
		// minute, including future times with a negative gap, gets one fixed text.
		if (gapTime <= 60) {
			if (gapTime >= 1) {
				timeString = gapTime + "\ufffd\ufffd\ufffd\ufffd\u01f0";
			} else {
				timeString = "1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
			}
		} else if (givenTime > todayStart) {
			timeString = "\ufffd\ufffd\ufffd\ufffd " + strTime.substring(11, 16);
		} else {
			timeString = strTime.substring(5, 16);
		}
		return timeString;
	}

	public static int getTimeSecFromStr(String str) {
		// str = "2012-01-10 08:04:00"
		if (str == null || str.trim().equals(""))
			return 0;
		// Fixed positions require the "yyyy-MM-dd HH:mm" layout; a shorter or differently shaped
		// string throws from substring or parseInt. The month is made zero-based for Calendar.
		int year = Integer.parseInt(str.substring(0, 4));
		int month = (Integer.parseInt(str.substring(5, 7)) - 1);
		int day = Integer.parseInt(str.substring(8, 10));
		int hour = Integer.parseInt(str.substring(11, 13));
		int minute = Integer.parseInt(str.substring(14, 16));
		Calendar calendar = Calendar.getInstance();

		// The seconds in the string are not read; the five-argument set leaves second and
		// millisecond as they were in the current time.
		calendar.set(year, month, day, hour, minute);
		// Epoch seconds fit in an int only until 2038.
		return (int) (calendar.getTimeInMillis() / 1000);
	}

	public static void onResumeCode(Activity act) {
	}

	public static void onPauseCode(Activity act) {

	}

	public static int getVersionCode(Context mContext) {
		// Stays 0 if the package lookup fails.
		int versionCode = 0;
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

}
