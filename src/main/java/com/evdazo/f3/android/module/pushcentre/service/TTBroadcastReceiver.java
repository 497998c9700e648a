/*
 * Handles four broadcast actions, each matched case-insensitively against the intent's action
 * string, and ignores any other action. A receive-message broadcast hands the serialized TTMessage
 * from its extras to a GetMsgTask. The send-fail and send-done broadcasts each show a short toast.
 * A new-message broadcast queries t_msg for received rows in one of three download states. Each
 * call first refreshes the context, preference and App fields.
 */
package com.evdazo.f3.android.module.pushcentre.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.PushbPreferences;
import com.evdazo.f3.android.module.pushcentre.GetMsgTask;
import com.evdazo.f3.android.module.pushcentre.TTMessage;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;

/**
 * 接收消息的广播接受者
 */
public class TTBroadcastReceiver extends BroadcastReceiver {

	
	/**
	 * Reassigned at the start of every onReceive, so they hold only the values of the latest
	 * broadcast.
	 */
	private PushbPreferences appPreferenceManager;
	private Context context ;
	App mApp = null;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		String action = intent.getAction();
		LogManager.d("action:"+action);
		LogManager.logPushForGeiTui("receiver download message command");
		appPreferenceManager = new PushbPreferences(context);
		mApp = (App)context.getApplicationContext();
		if("com.evdazo.tt.ec690528.android.braodcast_pushb_action_receive_msg".equalsIgnoreCase(action)){
			Bundle b = intent.getExtras();
			if(b != null)
			{
				// The message is given to a GetMsgTask built on the receiving context; an intent
				// with no extras starts no task.
				TTMessage message = (TTMessage) b.getSerializable("TTMessage");
				
				GetMsgTask task = new GetMsgTask(context);
				task.execute(message);
			}
			
			
		}else if("com.evdazo.tt.ec690528.android.braodcast_action_send_msg_fail".equalsIgnoreCase(action)){
			Bundle bundle = intent.getExtras();
			try {
				// A missing extras bundle or a non-string errercode value throws here and is
				// logged instead of shown.
				Toast.makeText(context, (String)bundle.get("errercode"), Toast.LENGTH_SHORT).show();
			}catch (Exception e) {
				LogManager.logEx(e);
			}
			
		}else if("com.evdazo.tt.ec690528.android.braodcast_action_send_msg_done".equalsIgnoreCase(action)){
			try {
				Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
			}catch (Exception e) {
				LogManager.logEx(e);
			}
		}else if("com.evdazo.tt.ec690528.android.braodcast_pushb_action_received_new_message".equalsIgnoreCase(action)){

			Cursor cs = null;
			DataBaseHelper db = null;
			try {
				db = new DataBaseHelper(context);
				String selection = "is_received= ? and (status = ?  or status = ?  or status= ? )";
				// is_received must equal 1, and the three status codes are bound as strings; only
				// the row count is taken before the cursor is closed.
				String[] selectionArgs = new String[]{""+1,"" +Constants.MSG_STATUS_DOWNLOAD_DONE,"" +Constants.MSG_STATUS_DOWNLOAD_DONE_ERROR, ""+Constants.MSG_STATUS_DOWNLOAD_FAIL };
				cs = db.selectByConditions("t_msg",selection, selectionArgs);
				cs.getCount();
			} catch (Exception e) {
				LogManager.logEx(e);
			}finally{
				// If the helper or the query failed, cs or db may still be null; the resulting
				// exception is caught and logged here.
				try {
					cs.close();
					db.close();
				} catch (Exception e) {
					LogManager.logEx(e);
				}	
			}
		}
	}
}
