/*
 * Opens the system SMS composer prefilled with a recipient and body, but only when the SIM reports
 * ready; otherwise, or if launching fails, a short toast is shown instead. sendSMS only logs the
 * number and message and returns false.
 */
package com.evdazo.f3.android.util.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.evdazo.f3.android.util.LogManager;

public class SmsUtil {
	public static boolean sendSMS(String phoneNumber, String message) {
		boolean retValue = false;

		String contentStr = "[" + phoneNumber + "]" + message;
		LogManager.d("SmsUtil", contentStr + "(" + retValue + ")");
		return retValue;
	}

	@SuppressWarnings("deprecation")
	public static void openSmsEdit(Activity context, String smsBody) {
		openSmsEdit(context, "", smsBody);
	}

	@SuppressWarnings("deprecation")
	public static void openSmsEdit(Activity context, String smsTo,
			String smsBody) {
		try {
			if (isCanUseSim(context)) {
				// A null recipient becomes "smsto:" with no number, and the body travels in the
				// "sms_body" extra.
				Uri uri = Uri.parse("smsto:" + (smsTo == null ? "" : smsTo));
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", smsBody);
				context.startActivity(it);
			} else {
				Toast.makeText(context, "请检查是否有电话卡", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Any exception here, such as no app handling the intent, shows this toast.
			Toast.makeText(context, "抱歉，系统检测到您的设备不支持短信功能",
					Toast.LENGTH_SHORT).show();
		}
	}

	private static boolean isCanUseSim(Context context) {
		boolean result = false;

		try {
			TelephonyManager mgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// 仅当SIM卡状态为就绪时返回true
			int simsta = mgr.getSimState();
			// Absent, locked or unknown SIM states all count as unusable, as does any exception
			// while reading the state.
			result = simsta == TelephonyManager.SIM_STATE_READY;
		} catch (Exception ex) {
			LogManager.logEx(ex);
		}
		return result;
	}
}
