/*
 * Shows the question list for one product and lets the user submit a new question about it.
 * onCreate reads the product id from the intent and binds the adapter to counslingList. It then
 * sends a "list" request; setDateToList appends the parsed entries and posts message 1 so the
 * handler refreshes the adapter. The submit button reaches subQuestion through onClick, which
 * calls the same endpoint with action "add" and the typed content. Both requests show the loading
 * indicator in onStart only when Engine.hasInternet reports a connection.
 */
package com.evdazo.f3.android.module.ecb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCounslingUI extends UI {

	private TTListView mListView = null;
	private CounslingAdapter adapter;
	/**
	 * The adapter is handed this list in initList; setDateToList only appends to this same
	 * instance and then notifies the adapter, so the list is filled in place rather than replaced.
	 */
	private List<Counsling> counslingList = new ArrayList<Counsling>();
	private int productId;
	private EditText etCounsling;

	/**
	 * Message 0 shows the no-data text and is posted only when parsing the list response throws;
	 * message 1 refreshes the adapter after entries were appended.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showMsg(getString(R.string.global_request_nodata));
				break;
			case 1:// 显示列表内容
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate runs with this
		// layout already in place.
		setContentView(R.layout.module_ecb_shopping_counsling);
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, which is still sent as productid "0" in both requests.
		productId = getIntent().getIntExtra("productid", 0);
		initLayout();
		initList();
		// Only the list is loaded at creation; questions are sent later from the button.
		loadDate();
	}

	private void initLayout() {
		tbSetBarTitleText("商品咨询");
		etCounsling = (EditText) findViewById(R.id.et_shopcounsling);

		
		findViewById(R.id.btn_shop_counsling).setOnClickListener(this);

	}

	/**
	 * 初始化列表
	 */
	private void initList() {
		mListView = (TTListView) findViewById(R.id.lv_shopcounsling);
		adapter = new CounslingAdapter(this);
		adapter.setCounslingList(counslingList);
		mListView.setAdapter(adapter);
	}

	private void loadDate() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "690528");
		params.put("msisdn", Constants.userId);
		params.put("action", "list");// 调用的动作 action（”list”：列表， “add”：添加）
		params.put("productid", productId + "");
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_GET_COUNSLINGLIST,
				params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						setDateToList(response);
					}

					@Override
					public void onStart() {
						// Without a connection a toast is shown and the method returns before
						// showLoading and super.onStart are reached.
						try {
							if (Engine.hasInternet(ShoppingCounslingUI.this)) {
								showLoading();
							} else {
								EasyToast.showShort(R.string.global_failed_network);
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						super.onStart();
					}

					@Override
					public void onFinish() {
						// hideLoading runs here even when onStart skipped showLoading.
						hideLoading();
						super.onFinish();
					}

				});

	}

	/**
	 * Entries are appended after whatever the list already holds; nothing here clears it.
	 */
	protected void setDateToList(JSONObject response) {
		if (response != null) {
			try {
				boolean result = response.getBoolean("result");
				// A false result posts nothing, so no message appears; only an exception, such as
				// a missing "info" key or a bad entry, posts 0. Example:
				// {"result":true,"info":[{..},{..}]} adds two Counsling rows and posts 1.
				if (result) {
					JSONArray info = response.getJSONArray("info");
					for (int i = 0; i < info.length(); i++) {
						counslingList
								.add(new Counsling(info.getJSONObject(i)));
					}
					// 更新界面
					handler.sendEmptyMessage(1);
				}

			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(0);
			}
		}
	}
	
	/**
	 * Empty input only shows a toast and sends no request.
	 */
	private void subQuestion(){
		String question = etCounsling.getText().toString();
		if (!StringUtil.isNullOrEmpty(question)) {
			JsonRequestParams params = new JsonRequestParams();
			params.put("ecid", "690528");
			params.put("msisdn", Constants.userId);
			params.put("action", "add");// 调用的动作 action（”list”：列表， “add”：添加）
			params.put("productid", productId + "");
			params.put("moduletype", HomeUI.ECB_MODULETYPE);
			params.put("content", question);
			// Same endpoint as the list request; only the action "add" and the extra content
			// parameter differ.
			ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_GET_COUNSLINGLIST,
					params, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								// A missing "result" key and a false result show the same retry
								// toast; a JSONException from a non-boolean value is only printed.
								if (response != null && response.has("result")) {
									if(response.getBoolean("result")){
										
										// The input is cleared before the dialog; its OK button
										// closes the screen instead of reloading the list.
										etCounsling.setText("");
										// 提交成功
									new AlertDialog.Builder(ShoppingCounslingUI.this)
									.setTitle("提示")
									.setMessage(getResources().getText(R.string.module_ecb_counsling_sub))
									.setPositiveButton(
											R.string.ok,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
													finish();
												}
											}
										).show();
									}else{
										showToast("问题提交失败，请重新提交");
									}

								}else{
									showToast("问题提交失败，请重新提交");
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onStart() {
							try {
								if (Engine.hasInternet(ShoppingCounslingUI.this)) {
									showLoading();
								} else {
									EasyToast.showShort(R.string.global_failed_network);
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							super.onStart();
						}

						@Override
						public void onFinish() {
							hideLoading();
							super.onFinish();
						}

					});
		}else{
			showToast("请先输入您的问题");
		}
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first so the base class can handle its own views before this switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_shop_counsling:
			subQuestion();
			break;
		default:
			break;
		}
	}
}
