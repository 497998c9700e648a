/*
 * Turns times into display text. stringToDate parses a string with a pattern supplied by the
 * caller. getCompareDateStr and getFriendlyDate turn epoch milliseconds into relative Chinese
 * labels for recent times and fall back to formatted dates for older ones. getCompareDateStr
 * compares the calendar fields of two android.text.format.Time values, while getFriendlyDate works
 * from the elapsed seconds.
 */
package com.evdazo.f3.android.util;

import android.text.format.DateUtils;
import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期转换函数
 */

public class DateTimeUtil {

	/**
	 * 字符串转日期
	 * 
	 * @param strTime
	 *            要转换的字符串
	 * @param formatType
	 *            要转换的格式yyyy-MM-dd HH:mm:ss//yyyy年MM月dd日 HH时mm分ss秒
	 * @return 解析失败时返回null
	 */
	public static Date stringToDate(String strTime, String formatType) {
		SimpleDateFormat formatter;
		Date date = null;
		try {
			// A new formatter is created on each call, because SimpleDateFormat is not
			// thread-safe. It uses the default locale.
			formatter = new SimpleDateFormat(formatType);
			date = formatter.parse(strTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String getCompareDateStr(long dateTime) {

		Time newTime = new Time();
		newTime.set(dateTime);

		Time nowTime = new Time();
		nowTime.setToNow();

		String dateStr = "";

		// Compares from the widest field down. A different year gives yyyy-MM-dd, the same year
		// but a different month gives MM-dd HH:mm, and today gives hours or minutes.
		if (newTime.year == nowTime.year) {
			if (newTime.month == nowTime.month) {
				if (DateUtils.isToday(dateTime)) {
					if (newTime.hour == nowTime.hour) {
						if (newTime.minute == nowTime.minute) {
							dateStr = "刚刚";
						} else {
							int x = (nowTime.minute - newTime.minute);
							dateStr = x + "分钟前";
						}
					} else {
						// Only the hour fields are subtracted. For example, 11:50 compared with
						// 14:05 gives 3小时前.
						int x = (nowTime.hour - newTime.hour);
						dateStr = x + "小时前";
					}
				} else {
					// Reached for an earlier day of the current month, so the difference in
					// monthDay is the day count. For example, the 15th compared with the 18th
					// gives 3天前.
					int x = (nowTime.monthDay - newTime.monthDay);
					dateStr = x + "天前";
				}
			} else {
				Date  d = new Date(dateTime);
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.ENGLISH);
				dateStr = dateFormat.format(d);
			}
		} else {
			Date  d = new Date(dateTime);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			dateStr = dateFormat.format(d);
		}

		return dateStr;

	}



	/**
	 * 输出日期
	 * @param time
	 * @return
	 */
	public static String getFriendlyDate(long time)
	{
		// Whole seconds elapsed since time. A time in the future gives a negative delta and lands
		// in the first branch.
		int delta = (int) ((System.currentTimeMillis() - time) / 1000);
		
		String fri = "刚刚";
		
		if(delta<60)//一分钟内显示为刚刚
		{
			fri = "刚刚";
		}
		else if(delta>=60&&delta<3600)//大于60秒 小于一小时 显示多少分钟
		{
			// Integer division truncates: 150 s gives 150 / 60 = 2, which shows 2分钟前.
			int minutes = Math.max(delta / 60, 1);
			fri = minutes + "分钟前";
		}
		else if(delta>=3600&&delta<86400)//大于一小时小于一天 显示几小时前
		{
			int hours = delta / 3600;
			fri = hours + "小时前";
		}
		else if(delta>=86400&&delta<=604800)//大于1天不超过一周 显示几天前
		{
			// 250560 s, which is 2.9 days, shows 2天前. Exactly 604800 s shows 7天前.
			int days = delta / 86400;
			fri = days + "天前";
		}
		else if(delta>=604800&&delta<31104000)//大于一周小于一年显示日期 多少月多少号
		{
			// Covers up to 31103999 s, where 31104000 is 360 × 86400. Anything older shows the
			// full yyyy-MM-dd.
			Date date = new Date(time);
            fri = new SimpleDateFormat("MM-dd HH:mm").format(date);
		}
		else
		{
			Date date = new Date(time);
            fri = new SimpleDateFormat("yyyy-MM-dd").format(date);
		}
		
		return fri;
	}
}
