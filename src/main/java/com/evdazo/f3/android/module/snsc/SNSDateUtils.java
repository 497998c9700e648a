/*
 * Formats a timestamp as a relative label, always in GMT+8: "刚刚" when under ten seconds from now,
 * a seconds count when under a minute, today's clock time, or month, day and time. The two methods
 * differ only in taking seconds or milliseconds.
 */
package com.evdazo.f3.android.module.snsc;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class SNSDateUtils {
	/**
	 * 获取时间的方法，传入sec
	 * @param mTime
	 * @return
	 */
	public static String getSNSTimeSecond(Long mTime){
		String dateStr = "";
		
		// Seconds are scaled to milliseconds so the rest matches the millisecond variant; a null
		// argument fails on unboxing.
		Long inTime = mTime*1000;
		Long nowTime = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
		sdf.setTimeZone(timeZone);
		
		// The absolute difference treats future and past timestamps alike.
		Long blank = Math.abs(inTime-nowTime);
		if(blank<10000)
		{
			dateStr = "刚刚";
		}else if(10000<blank && blank<60000){
			sdf = new SimpleDateFormat("s秒前");
			sdf.setTimeZone(timeZone);
			// The gap is formatted as an instant after the epoch, so its seconds field equals the
			// gap: 25000 ms prints 25 followed by the suffix.
			dateStr = sdf.format(blank);
		}else{
			// Comparing yyMMdd strings in GMT+8 decides whether the timestamp falls on the current
			// calendar day.
			String inDate = sdf.format(inTime);
			String nowDate = sdf.format(nowTime);
			
			if(inDate.equals(nowDate)){
				sdf = new SimpleDateFormat("今天 HH:mm");
				sdf.setTimeZone(timeZone);
				dateStr = sdf.format(inTime);
			}
			else{
				sdf = new SimpleDateFormat("M月d日 HH:mm");
				sdf.setTimeZone(timeZone);
				dateStr = sdf.format(inTime);
			}
		}
		return dateStr;
	}
	/**
	 * 获取时间的方法，传入mSec
	 * @param mTime
	 * @return
	 */
	public static String getSNSTimeMillisecond(Long mTime){
		String dateStr = "";
		Long inTime = mTime;
		Long nowTime = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
		sdf.setTimeZone(timeZone);
		
		Long blank = Math.abs(inTime-nowTime);
		if(blank<10000)
		{
			dateStr = "刚刚";
		}else if(10000<blank && blank<60000){
			sdf = new SimpleDateFormat("s秒前");
			sdf.setTimeZone(timeZone);
			dateStr = sdf.format(blank);
		}else{
			String inDate = sdf.format(inTime);
			String nowDate = sdf.format(nowTime);
			
			if(inDate.equals(nowDate)){
				sdf = new SimpleDateFormat("今天 HH:mm");
				sdf.setTimeZone(timeZone);
				dateStr = sdf.format(mTime);
			}
			else{
				sdf = new SimpleDateFormat("M月d日 HH:mm");
				sdf.setTimeZone(timeZone);
				dateStr = sdf.format(mTime);
			}
		}
		return dateStr;
	}	
}
