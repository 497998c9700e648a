/*
 * Posts the given ContentValues to the advice interface on a background thread while a progress
 * dialog shows, then shows a toast with the outcome on the UI thread. The parser in doInBackground
 * copies ResultDesc into resultDesc. onPostExecute reads that field to choose between success,
 * which also closes the activity, and failure.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;

import org.w3c.dom.Document;

public class AdiviceSettingTask extends
		AsyncTask<Object, Response, Object> {

	private Activity context;
	private ContentValues cv;
	private ProgressDialog loadingDialog;
	private String resultDesc;

	public AdiviceSettingTask(Activity context, ContentValues cv) {
		this.context = context;
		this.cv = cv;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (loadingDialog == null) {
			loadingDialog = DialogUtils.getProgressDialog(context,
					"发送中...请稍等", true);
		}
		loadingDialog.show();
	}

	@Override
	protected Response doInBackground(Object... objects) {

		// After the default parsing, a successful reply also stores its ResultDesc node in the
		// outer task; a parse error is only logged and the parsed result is still returned.
		Response response = new Response() {
			public Response parseXML(Document document) {
				Response res = super.parseXML(document);
				try {
					if (res.isResult()) {
						AdiviceSettingTask.this.resultDesc = getNodeByTagName(document, "ResultDesc");
					}
				} catch (Exception e) {
					LogManager.logEx(e);
					LogManager.e(this.getClass(), e.toString());
				}
				return res;
			}
		};
		// If execute throws, the error is only logged and the unexecuted Response is returned, so
		// onPostExecute still runs on it.
		try {
			response = response.execute(
					Constants.getCentralInterfaceServer(context)
							+ Constants.INTERFACE_SSUBMITADVICETOECECC, cv);
		} catch (Exception e) {
			LogManager.logEx(e);
			LogManager.e(this.getClass(), e.toString());
		}
		return response;
	}

	@Override
	protected void onPostExecute(Object o) {
		Response response = (Response) o;
		// Success needs both the result flag and a non-null resultDesc; a result without
		// ResultDesc counts as failed and the activity stays open.
		if (response.isResult()) {
			LogManager.d(getClass(), resultDesc);
			if (resultDesc != null) {
				Toast.makeText(context, "提交成功，感谢您的参与！",
						Toast.LENGTH_SHORT).show();
				context.finish();
			} else {
				Toast.makeText(context, "提交失败...请重试", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			// A failed reply with no notice gets the invalid-emoji toast; a failure that carries a
			// notice shows nothing here.
			if(response.getNotice() == null){
				Toast.makeText(context, "请勿输入非法表情！", Toast.LENGTH_SHORT)
				.show();
			}
		}
		loadingDialog.dismiss();
	}

}
