package com.evdazo.f3.android.corea.manager;

import android.content.Context;

import com.evdazo.f3.android.util.PreferencesManager;

/**
 * 消息推送相关的设置项(与 PreferencesManager 存在同一个配置文件中)
 */
public class PushbPreferences extends PreferencesManager {

	public final static String SETTING_SOUND_ALERT = "SETTING_SOUND_ALERT";
	public final static String SETTING_VIBRATE_ALERT = "SETTING_VIBRATE_ALERT";
	public final static String SETTING_MESSAGE_CLEAR = "SETTING_MESSAGE_CLEAR";
	public final static String SEND_REPORT_STATUS = "SEND_REPORT_STATUS";
	public final static String VIEW_MSG_FULLSCREEN_STATUS = "VIEW_MSG_FULLSCREEN_STATUS";

	public PushbPreferences(Context context) {
		super(context);
	}

	/** 新消息声音提醒，默认开启 */
	public boolean getSettingSoundAlert() {
		return getBoolean(SETTING_SOUND_ALERT, true);
	}

	public void setSettingSoundAlert(boolean value) {
		savePreference(SETTING_SOUND_ALERT, value);
	}

	/** 新消息震动提醒，默认开启 */
	public boolean getSettingVibrateAlert() {
		return getBoolean(SETTING_VIBRATE_ALERT, true);
	}

	public void setSettingVibrateAlert(boolean value) {
		savePreference(SETTING_VIBRATE_ALERT, value);
	}

	/** 自动清理消息 1:开启 0:关闭 */
	public int getSettingMessageClear() {
		return getInt(SETTING_MESSAGE_CLEAR, 0);
	}

	public void setSettingMessageClear(int value) {
		savePreference(SETTING_MESSAGE_CLEAR, value);
	}

	/** 发送阅读回执 */
	public boolean getSendReportStatus() {
		return getBoolean(SEND_REPORT_STATUS, false);
	}

	public void setSendReportStatus(boolean value) {
		savePreference(SEND_REPORT_STATUS, value);
	}

	/** 全屏查看消息 */
	public boolean getViewMsgFullScreenStatus() {
		return getBoolean(VIEW_MSG_FULLSCREEN_STATUS, false);
	}

	public void setViewMsgFullScreenStatus(boolean value) {
		savePreference(VIEW_MSG_FULLSCREEN_STATUS, value);
	}
}
