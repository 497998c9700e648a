package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.evdazo.f3.android.corea.ui.SelectUpdataDialog;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

import org.w3c.dom.Document;

/**
 * 检查客户端新版本，有新版本时提示下载更新
 * 
 * 传入进度框时为用户手动检查，会提示检查结果；传null时为启动时的自动检查
 */
public class CheckVersionTask extends AsyncTask<String, Object, Response> {

	private Activity context;
	private ProgressDialog progressDialog;

	/** 服务器上的最新版本号 */
	private int versionCode;
	/** 新版本下载地址 */
	private String downloadUrl;
	/** 是否强制更新 */
	private boolean forceUpdate;

	public CheckVersionTask(Activity context, ProgressDialog progressDialog) {
		this.context = context;
		this.progressDialog = progressDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	@Override
	protected Response doInBackground(String... params) {
		Response response = new Response() {
			@Override
			public Response parseXML(Document doc) {
				Response res = new Response();
				try {
					getDefaultNode(doc, res);
					if (res.isResult()) {
						versionCode = StringUtil.convertToInt(getNodeByTagName(doc, "VersionCode"), 0);
						downloadUrl = getNodeByTagName(doc, "DownloadUrl");
						forceUpdate = "1".equals(getNodeByTagName(doc, "ForceUpdate"));
					}
				} catch (Exception e) {
					LogManager.logEx(e);
				}
				return res;
			}
		};
		ContentValues cv = new ContentValues();
		cv.put("ECID", "690528");
		cv.put("Platform", "a");
		cv.put("IMEI", Constants.imei);
		cv.put("Version", String.valueOf(Engine.getVersionCode(context)));
		try {
			response = response.execute(Constants.getCentralInterfaceServer(context)
					+ Constants.INTERFACE_CHECKVERSION, cv);
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (context.isFinishing()) {
			return;
		}
		if (response == null || !response.isResult()) {
			if (progressDialog != null) {
				Toast.makeText(context, R.string.global_failed_network, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if (versionCode > Engine.getVersionCode(context) && !StringUtil.isNullOrEmpty(downloadUrl)) {
			showUpdateDialog();
		} else if (progressDialog != null) {
			Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 提示更新: 更新则下载新版本；取消则不再自动提示，直到手动检查更新
	 */
	private void showUpdateDialog() {
		final SelectUpdataDialog dialog = new SelectUpdataDialog(context);
		if (forceUpdate) {
			dialog.dissMissCancle();
			dialog.setCancelable(false);
		}
		dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (v.getId() == R.id.dialog_select_tv_updata) {
					UpdateManager updateManager = new UpdateManager(context);
					updateManager.setDownloadurl(downloadUrl);
					updateManager.checkUpdate(context);
				} else {
					new PreferencesManager(context).savePreference("", 1);
				}
			}
		});
		dialog.show();
	}
}
