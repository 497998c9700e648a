/*
 * Runs the notification and account settings screen, which binds four checkboxes and a cache-clear
 * link to stored preferences, local tables and one server call. The sound, vibrate and
 * message-clear boxes write straight to PushbPreferences on each click, while the phone-public box
 * posts to the server and flips itself back when that fails. Clearing the cache empties the image
 * caches and three local tables, then shows a success toast through mHandler after a fixed delay.
 * onCreate must create both preference objects before initViews, because initViews reads the
 * stored values to set the boxes. The exit button and the back key both return RESULT_OK and
 * finish.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.PushbPreferences;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.ec690528.android.R;

public class NotifySettingUI extends UI implements View.OnClickListener{

	/**
	 * Intent extra key holding an int; onCreate treats 0 as not public and any other value as
	 * public.
	 */
	public static final String PHONEPUBLIC="phonePublic";
	private CheckBox mVoiceCb, mVibrateCb, mMsgClearCb, mPhoneCb;
	private TextView mCacheClearTV;
	/**
	 * Posted by clearCache after a delay; the handler shows the success toast and makes the
	 * clear-cache view clickable again.
	 */
	private static final int CHCHE_CLEAR_SUCCESS=1;
	private PreferencesManager manager;
	private PushbPreferences preferencesManager;
	private boolean isPhonePublic;
	
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the activity.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CHCHE_CLEAR_SUCCESS:
				EasyToast.showShort("缓存清理成功");
				mCacheClearTV.setClickable(true);
				break;

			default:
				break;
			}
		}
	};

	public static void goNotifySettingUI(Context context, int phonePublic){
		Intent i = new Intent(context, NotifySettingUI.class);
		i.putExtra(PHONEPUBLIC, phonePublic);
		context.startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.framework_usercentre_notifysetting);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(R.string.usercenre_main_account_notify);
		manager= new PreferencesManager(this);
		preferencesManager = new PushbPreferences(this);
		// The phone-public row is shown only when a user id is stored; otherwise it keeps its
		// layout visibility.
		if (isLogin()) {
			findViewById(R.id.is_public_phone_rl).setVisibility(View.VISIBLE);
		}
		// The extra defaults to 0 when absent, so a missing value reads as not public.
		isPhonePublic = getIntent().getIntExtra(PHONEPUBLIC, 0)==0?false:true;
		findViewById(R.id.btn_exit).setOnClickListener(this);
		// Must run after preferencesManager is assigned, since initViews reads the stored sound,
		// vibrate and message-clear values.
		initViews();
	}
	
	private boolean isLogin(){
		return !TextUtils.isEmpty(manager.getUserNewId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			setReturn();
			break;
		case R.id.voice_cb:
			//声音
			preferencesManager.setSettingSoundAlert(mVoiceCb.isChecked());
			break;
		case R.id.vibrate_cb:
			//震动
			preferencesManager.setSettingVibrateAlert(mVibrateCb.isChecked());
			break;
		case R.id.msgClear_cb:
			//消息清理
			if(mMsgClearCb.isChecked()){
				// Stored as an int, 1 for checked and 0 for unchecked, matching the ==1 test in
				// initViews.
				preferencesManager.setSettingMessageClear(1);
			}else{
				preferencesManager.setSettingMessageClear(0);
			}
			break;
		case R.id.phone_cb:
			//手机号公开
			if(TextUtils.isEmpty(manager.getUserNewId())){
				showToast(R.string.usercenre_setting_not_login_tips);
				mPhoneCb.setChecked(!mPhoneCb.isChecked());
			}else {
				// Sends the new state as 1 or 0; the callbacks in updateUserInfo flip the box back
				// if the server rejects it.
				updateUserInfo(mPhoneCb.isChecked()?1:0);
			}
			break;
		case R.id.tv_clear_cache:
			//清除缓存
			clearCache();
			break;
		default:
			break;
		}
	}

	private void clearCache() {
		// Stays unclickable until the CHCHE_CLEAR_SUCCESS message arrives 2500 ms later, which
		// blocks repeated taps.
		mCacheClearTV.setClickable(false);
		//清除缓存
		imageLoader.clearDiskCache();
		imageLoader.clearMemoryCache();
		synchronized (NotifySettingUI.this) {
			DataBaseHelper dataBaseHelper = null;
			SQLiteDatabase db = null;
			try {
				dataBaseHelper=new DataBaseHelper(NotifySettingUI.this);
				db = dataBaseHelper.getReadableDatabase();
				// A null where clause deletes every row of the table.
				db.delete("snsc_circles_table_55", null, null);
				db.delete("t_contacts_55", null, null);
				// The message table name carries the current user id as a suffix.
				db.delete("snsc_message_table_55_" + manager.getUserNewId(), null, null);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
				if (dataBaseHelper != null)
					dataBaseHelper.close();
			}
		}
		showToast("正在为您清除缓存,请稍候");
		// The success toast is timed and not tied to the work; the deletes above have already
		// finished synchronously.
		mHandler.sendEmptyMessageDelayed(CHCHE_CLEAR_SUCCESS, 2500);
	}

	private void setReturn() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like the exit button, so the caller always gets RESULT_OK; other keys go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setReturn();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		mVoiceCb = (CheckBox) findViewById(R.id.voice_cb);
		mVibrateCb = (CheckBox) findViewById(R.id.vibrate_cb);
		mMsgClearCb = (CheckBox) findViewById(R.id.msgClear_cb);
		mPhoneCb=(CheckBox)findViewById(R.id.phone_cb);
		mCacheClearTV = (TextView) findViewById(R.id.tv_clear_cache);
		
		if(isPhonePublic)
			mPhoneCb.setChecked(true);
		else
			mPhoneCb.setChecked(false);
		
		if(preferencesManager.getSettingSoundAlert())
			mVoiceCb.setChecked(true);
		else
			mVoiceCb.setChecked(false);
		if(preferencesManager.getSettingVibrateAlert())
			mVibrateCb.setChecked(true);
		else
			mVibrateCb.setChecked(false);
		if(preferencesManager.getSettingMessageClear()==1)
			mMsgClearCb.setChecked(true);
		else
			mMsgClearCb.setChecked(false);
		
		mVoiceCb.setOnClickListener(this);
		mVibrateCb.setOnClickListener(this);
		mMsgClearCb.setOnClickListener(this);
		mPhoneCb.setOnClickListener(this);
		mCacheClearTV.setOnClickListener(this);
	}
	
	/**
	 * isPublic is 1 or 0 and comes from the checkbox state at the moment of the click.
	 */
	private void updateUserInfo(final int isPublic) {
		InUpdateUserInfo in = new InUpdateUserInfo();
		in.setECID("690528");
		in.setMsisdn(manager.getUserNewPhone());
		in.setUserId(manager.getUserNewId());
		in.setPlatform(5);
		in.setPhonePublic(isPublic);
		APIClient.post("app/app_terminal_user!updateUserInfo.action", in, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					BaseResponse response = JSON.parseObject(content, BaseResponse.class);
					// When the server reports failure, the box is flipped back to its state before
					// the click.
					if (!response.isSuccess()) {
						setResult(RESULT_OK);
						mPhoneCb.setChecked(!mPhoneCb.isChecked());
					}
				} catch (Exception e) {
					// On a parse error the box is set to the opposite of the requested value; for
					// example, a request with isPublic 1 leaves it unchecked.
					mPhoneCb.setChecked(isPublic == 0);
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// The network toast appears only when the device is offline, but the box is
				// flipped back on every failure.
				if (!NetUtils.isNetworkAvailable(NotifySettingUI.this)) {
					EasyToast.showShort(R.string.global_failed_network);
				}
				mPhoneCb.setChecked(!mPhoneCb.isChecked());
			}
		});
	}
}
