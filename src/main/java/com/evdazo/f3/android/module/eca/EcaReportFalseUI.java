/*
 * Lets the user send a text report about one product to the server and shows the outcome as a
 * toast. Views are bound in initUIResource, and initUIData sets the listeners and reads the
 * product ID from the intent; onClick depends on both. A submit with non-blank text and a
 * non-empty product ID shows a progress dialog and runs ReportFalseProductByIdTask. The task's
 * callback dismisses the dialog, and dealReportResult posts success or failure to mHandle. mHandle
 * shows a toast and closes the screen only on success.
 */
package com.evdazo.f3.android.module.eca;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;

import org.json.JSONObject;

/**
 * 虚假商品举报
 */

public class EcaReportFalseUI extends UI {

	private EditText report;
	private Button submit;
	/**
	 * Starts empty and is replaced by the intent's "productID" extra in initUIData.
	 */
	private String productId = "";
	private PreferencesManager manager = null;
	private ProgressDialog dialog;
	/**
	 * Handler codes for the two possible outcomes of a report request.
	 */
	protected static final int ECA_REPORT_SUCCESS = 0;
	protected static final int ECA_REPORT_FAIL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUIResource() {
		super.initUIResource();

		setContentView(R.layout.module_eca_report_false);
		tbSetBarTitleText("虚假商品举报");
		report = (EditText) findViewById(R.id.setting_advice);
		submit = (Button) findViewById(R.id.setting_submit);

	}

	@Override
	public void initUIData() {
		super.initUIData();

		manager = new PreferencesManager(this);
		submit.setOnClickListener(this);
		findViewById(R.id.btn_exit).setOnClickListener(this);
		productId = getIntent().getStringExtra("productID");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit: {
			this.finish();
			break;
		}
		case R.id.setting_submit: {
			// Trimming makes whitespace-only input count as empty, which shows the prompt instead
			// of sending.
			String msg_advice = report.getText().toString().trim();
			if (msg_advice.equals("")) {
				showMessage("请输入举报内容");
			} else {
				reportFalseProduct(productId, msg_advice);
			}
			break;
		}

		default:
			break;
		}
		// The base handler runs after every click, including after finish on the exit button.
		super.onClick(v);
	}

	private void reportFalseProduct(String productId, String content) {

		// An empty product ID fails at once with a toast, and no request or dialog is created.
		if (!productId.equals("")) {
			JSONObject request = new JSONObject();
			try {
				request.put("ProductID", productId);
				request.put("ECID", "690528");
				request.put("Msisdn", manager.getUserId(""));
				request.put("Content", content);

			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog = DialogUtils.getProgressDialog(EcaReportFalseUI.this,
					"请稍后...", false);
			dialog.show();
			new ReportFalseProductByIdTask().execute(new CallBack() {

				@Override
				public void doCallBack(Object result) {
					// The dialog is dismissed before the result is handled, so it closes on both
					// success and failure.
					dialog.dismiss();
					dealReportResult((JSONObject) result);
				}
			}, request, moduleType);
		} else {
			showMessage("举报虚假商品失败");
		}

	}

	private void showMessage(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	protected void dealReportResult(JSONObject result) {

		try {
			// optBoolean gives false when Result is missing or not a boolean, so a missing or
			// malformed reply counts as failure rather than throwing.
			if (result != null && result.optBoolean("Result")) {
				// The outcome goes through the handler, so the toast and finish run in
				// handleMessage.
				mHandle.sendEmptyMessage(ECA_REPORT_SUCCESS);
			} else {
				mHandle.sendEmptyMessage(ECA_REPORT_FAIL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success closes the screen; failure leaves it open with the typed text so the user
			// can retry.
			case ECA_REPORT_SUCCESS:
				showMessage("举报成功");
				finish();
				break;
			case ECA_REPORT_FAIL:
				showMessage("举报失败，请稍后再试");
				break;
			}

		}
	};
}
