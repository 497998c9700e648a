/*
 * Downloads one pushed message in the background. doInBackground registers a task name with
 * DownloadTaskManager, fetches the message through TTMsgManager, and stores it and logs a view
 * once its status is download-done. onPostExecute broadcasts the result and then drops the
 * registration. On an exception the message is marked failed but still returned, so the broadcast
 * reports the failure.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.content.Context;
import android.os.AsyncTask;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.base.StringUtil;

public class GetMsgTask extends AsyncTask<TTMessage, Integer, TTMessage> {

	private Context context;

	private String taskName;

	public GetMsgTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected TTMessage doInBackground(TTMessage... params) {
		TTMessage msg = null;

		try {
			msg = params[0];

			// The name is built from the message id, so id 42 gives download_ttmessage_thread42,
			// which checkExsitTask can find while this download runs.
			taskName = "download_ttmessage_thread" + msg.getId();
			DownloadTaskManager.addTask(taskName, taskName);
			msg = TTMsgManager.downloadMessage(context, msg);

			// 80: message received successfully
			if (msg != null && msg.getStatus() == Constants.MSG_STATUS_DOWNLOAD_DONE) {
				TTMsgManager.replaceMsgInfo(context, msg);

				// Reported messages send a bracketed log line through SendLogTask; all others go
				// through LogManager.logUserView with the same mail and tt ids.
				if (msg.isReport()) {
					String contentLog = "["
							+ StringUtil.getCurrentTime(LogManager.dateFormat)
							+ "]";
					contentLog += "[VIEW][Android]";
					contentLog += "[" + Constants.userId + "]";
					contentLog += "[" + msg.getTtId() + "]";
					contentLog += "[" + msg.getMailId() + "]";
					contentLog += "[1]";

					new SendLogTask(context, contentLog).execute("");
				} else {

					LogManager.logUserView(context, "1",
							msg.getMailId(), msg.getTtId());

				}

			}

		} catch (Exception ex) {
			LogManager.logEx(ex);
			if (msg != null) {
				// 60: message receive failed
				msg.setStatus(Constants.MSG_STATUS_DOWNLOAD_FAIL);
			}
			ex.printStackTrace();
		}

		return msg;
	}

	@Override
	protected void onPostExecute(TTMessage result) {
		if (result != null) {
			TTMsgManager.broadcastReceiveStatus(context, result);
		}
		// taskName stays null when reading params[0] or its id threw before the name was set, and
		// then there is nothing to remove.
		if (taskName != null) {
			DownloadTaskManager.removeTask(taskName);
		}
	}

}
