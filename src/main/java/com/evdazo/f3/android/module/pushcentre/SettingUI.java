/*
 * Shows the push-centre settings screen, loading each checkbox from PushbPreferences and writing
 * changes back through one shared listener. initUIResource inflates the layout, finds the boxes,
 * attaches the listener and then sets each box from its stored value. SetItems hides rows whose
 * names are missing from ClientConfig.Setting_SystemItems. It uses llMsg, so it must run after
 * initUIResource.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.PushbPreferences;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.ec690528.android.R;

public class SettingUI extends UI {
	private CheckBox chbSound;
	private CheckBox chbVibrate;
	private CheckBox chbReport;
	private CheckBox chbScreen;
	private CheckBox chbClear;
	private CheckBox chbAutoPush;
	private CheckBox chbAutoDounload;
	private CheckBox chbNopicture;
	/**
	 * Container of the sound, vibrate and message-clear rows, hidden by SetItems when all three
	 * are hidden.
	 */
	View llMsg;

	private PushbPreferences preferencesManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUIResource() {
		setContentView(R.layout.module_pushcentre_setting);

		preferencesManager = new PushbPreferences(getApplicationContext());

		// item
		llMsg = findViewById(R.id.setting_ll_msg);
		chbSound = (CheckBox) findViewById(R.id.setting_msg_chb_soundalert);
		chbVibrate = (CheckBox) findViewById(R.id.setting_msg_chb_vibratelert);
		chbReport = (CheckBox) findViewById(R.id.setting_msg_chb_report);
		chbScreen = (CheckBox) findViewById(R.id.setting_msg_chb_screen);
		chbClear = (CheckBox) findViewById(R.id.setting_msg_chb_clear);
		chbAutoPush = (CheckBox) findViewById(R.id.setting_msg_chb_auto_push);
		chbAutoDounload = (CheckBox) findViewById(R.id.setting_msg_chb_auto_download);
		chbNopicture = (CheckBox) findViewById(R.id.setting_msg_chb_no_picture);

		// Listeners are attached before the states below are loaded. Any setChecked that changes a
		// box therefore fires the listener, which writes the same value back and, for auto-push,
		// also sends the broadcast. The report and screen boxes get no listener here.
		chbSound.setOnCheckedChangeListener(this.checkedChangelistener);
		chbVibrate.setOnCheckedChangeListener(this.checkedChangelistener);
		chbClear.setOnCheckedChangeListener(this.checkedChangelistener);
		chbAutoPush.setOnCheckedChangeListener(this.checkedChangelistener);
		chbAutoDounload.setOnCheckedChangeListener(this.checkedChangelistener);
		chbNopicture.setOnCheckedChangeListener(this.checkedChangelistener);
		

		if (this.preferencesManager.getSettingSoundAlert()) {
			chbSound.setChecked(true);
		} else {
			chbSound.setChecked(false);
		}

		if (this.preferencesManager.getSettingVibrateAlert()) {
			chbVibrate.setChecked(true);
		} else {
			chbVibrate.setChecked(false);
		}

		if (this.preferencesManager.getSendReportStatus()) {
			chbReport.setChecked(true);
		} else {
			chbReport.setChecked(false);
		}

		if (this.preferencesManager.getViewMsgFullScreenStatus()) {
			chbScreen.setChecked(true);
		} else {
			chbScreen.setChecked(false);
		}

		// Message clear is stored as an int, with 1 meaning on; any other value shows unchecked.
		if (this.preferencesManager.getSettingMessageClear() == 1) {
			chbClear.setChecked(true);
		} else {
			chbClear.setChecked(false);
		}
		// Auto-push and auto-download default to 1, checked, when never saved. No-picture is
		// checked only when the stored package type equals PACKAGETYPE_WITHOUT_PICTURE, and it
		// defaults to the with-picture type.
		if (this.preferencesManager.getInt("AUTOPUSH_FLAG_PREFERENCE", 1) == 1) {
			chbAutoPush.setChecked(true);
		} else {
			chbAutoPush.setChecked(false);
		}
		if (this.preferencesManager.getInt("AUTODOWNLOAD_FLAG_PREFERENCE", 1) == 1) {
			chbAutoDounload.setChecked(true);
		} else {
			chbAutoDounload.setChecked(false);
		}
		if (this.preferencesManager.getInt("PACKAGETYPE_PREFERENCE", Constants.PACKAGETYPE_WITH_PICTURE) == Constants.PACKAGETYPE_WITHOUT_PICTURE) {
			chbNopicture.setChecked(true);
		} else {
			chbNopicture.setChecked(false);
		}

		// Overrides whatever was loaded above. Since these two boxes have no listener in this
		// class, the stored values stay unchanged.
		chbReport.setChecked(false);
		chbScreen.setChecked(false);
		
		super.initUIResource();
	}

	@Override
	public void initUIData() {
		super.initUIData();
	}

	/**
	 * Dispatches on the box's view id and writes the new state under that box's own key: booleans,
	 * a 0/1 clear flag, 0/1 ints or the package type.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangelistener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			int viewId = buttonView.getId();
			switch (viewId) {
			case R.id.setting_msg_chb_soundalert:
				preferencesManager.setSettingSoundAlert(isChecked);
				break;
			case R.id.setting_msg_chb_vibratelert:
				preferencesManager.setSettingVibrateAlert(isChecked);
				break;
			// Setting the box to the state it already has does not fire the listener again.
			case R.id.setting_msg_chb_report:
				preferencesManager.setSendReportStatus(isChecked);
				chbReport.setChecked(isChecked);
				break;
			case R.id.setting_msg_chb_screen:
				preferencesManager.setViewMsgFullScreenStatus(isChecked);
				chbScreen.setChecked(isChecked);
				break;
			case R.id.setting_msg_chb_clear:
				if (isChecked)
					preferencesManager.setSettingMessageClear(1);
				else
					preferencesManager.setSettingMessageClear(0);
				break;
			case R.id.setting_msg_chb_auto_push:
				if (isChecked)
					preferencesManager.savePreference("AUTOPUSH_FLAG_PREFERENCE", 1);
				else
					preferencesManager.savePreference("AUTOPUSH_FLAG_PREFERENCE", 0);
				// 发送广播通知主程序推送设置已更改
				sendBroadcast(new Intent("com.evdazo.tt.ec690528.BROADCAST_SETTING_CHANGED"));
				break;
			case R.id.setting_msg_chb_auto_download:
				if (isChecked)
					preferencesManager.savePreference("AUTODOWNLOAD_FLAG_PREFERENCE", 1);
				else
					preferencesManager.savePreference("AUTODOWNLOAD_FLAG_PREFERENCE", 0);
				break;
			case R.id.setting_msg_chb_no_picture:
				if (isChecked)
					preferencesManager.savePreference("PACKAGETYPE_PREFERENCE", Constants.PACKAGETYPE_WITHOUT_PICTURE);
				else
					preferencesManager.savePreference("PACKAGETYPE_PREFERENCE", Constants.PACKAGETYPE_WITH_PICTURE);
				break;
			}
		}
	};

	/**
	 * Matches item names as substrings of the lower-cased Setting_SystemItems, which must not be
	 * null. For "sound,autopush", the vibrate, message-clear, auto-download and no-picture rows
	 * are hidden, while both sections stay visible.
	 */
	public void SetItems(){
		boolean showMsg = false;
		
		if(!ClientConfig.Setting_SystemItems.toLowerCase().contains("sound")){
			findViewById(R.id.setting_item_sound).setVisibility(View.GONE);
		}else{
			showMsg = true;
		}
		
		if(!ClientConfig.Setting_SystemItems.toLowerCase().contains("vibrate")){
			findViewById(R.id.setting_item_vibrate).setVisibility(View.GONE);
		}else{
			showMsg= true;
		}
		
		if(!ClientConfig.Setting_SystemItems.toLowerCase().contains("messageclear")){
			findViewById(R.id.setting_item_messageclear).setVisibility(View.GONE);
		}else{
			showMsg = true;
		}
		
		if(!showMsg){
			llMsg.setVisibility(View.GONE);
		}

		// The flow section is hidden as a whole only when none of its three names appears;
		// otherwise each missing item is hidden on its own.
		if(!ClientConfig.Setting_SystemItems.toLowerCase().contains("autopush")
				&&!ClientConfig.Setting_SystemItems.toLowerCase().contains("autodownload")
				&&!ClientConfig.Setting_SystemItems.toLowerCase().contains("nopicture")){
			findViewById(R.id.setting_ll_flow).setVisibility(View.GONE);
		}else{
			if(!ClientConfig.Setting_SystemItems.toLowerCase().contains("autopush")){
				findViewById(R.id.setting_item_auto_push).setVisibility(View.GONE);
			} 
			if(!ClientConfig.Setting_SystemItems.toLowerCase().contains("autodownload")){
				findViewById(R.id.setting_item_auto_download).setVisibility(View.GONE);
			} 
			if(!ClientConfig.Setting_SystemItems.toLowerCase().contains("nopicture")){
				findViewById(R.id.setting_item_no_picture).setVisibility(View.GONE);
			}
		}
	
	}
}
