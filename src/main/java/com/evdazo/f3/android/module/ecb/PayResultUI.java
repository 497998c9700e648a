/*
 * Shows the outcome of a payment and, when it succeeded, fetches and shows the amount spent and
 * the points earned for the order. onCreate reads the "payresult" code and "orderId" from the
 * launching intent, then initLayout picks the success or failure image and text. Only the success
 * branch sends the points request, whose callbacks either fill the points line or hide it. The
 * toolbar back button and the result button both go through backIntent, which reports RESULT_OK to
 * the caller only for a successful payment before finishing.
 */
package com.evdazo.f3.android.module.ecb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.ec690528.android.R;

import org.json.JSONObject;

public class PayResultUI extends UI{

	private ImageView ivPayResult;
	private TextView tvPayResult;
	private TextView jiFenResult;
	private Button btnPayResult;
	/**
	 * Payment code from the intent: 0 means success, 1 means failure, and any other value leaves
	 * the views as the layout inflates them.
	 */
	private int resultCode;
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_ecb_payresult);
		// Defaulting to 1 means a missing extra shows the failure screen and never sends the
		// points request.
		resultCode = getIntent().getIntExtra("payresult", 1);
		orderId = getIntent().getStringExtra("orderId");
		initLayout();
	}

	private void initLayout() {
		tbGetButtonLeft().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				backIntent();
			}
		});
		tbSetBarTitleText(getString(R.string.module_ecb_pay_title));
		
		ivPayResult = (ImageView) findViewById(R.id.iv_pay_result);
		tvPayResult = (TextView) findViewById(R.id.tv_pay_result);
		jiFenResult = (TextView) findViewById(R.id.tv_pay_result_jifen);
		btnPayResult = (Button) findViewById(R.id.btn_pay_result);
		btnPayResult.setOnClickListener(this);
		switch (resultCode) {
		case 0:
			ivPayResult.setImageResource(R.drawable.module_ecb_pay_success);
			tvPayResult.setText(R.string.module_ecb_pay_success);
			// Only a successful payment asks the server for the spend and points, since the
			// failure branch hides that line.
			getJiFenPayResultDetail();
			break;
		case 1:
			ivPayResult.setImageResource(R.drawable.module_ecb_pay_failed);
			tvPayResult.setText(R.string.module_ecb_pay_failed);
			jiFenResult.setVisibility(View.GONE);
			break;
		// Unknown codes send no request and change no view, so the points line stays as the layout
		// defines it.
		default:
			break;
		}
	}
	
	/**
	 * 为了获取消费金额和本次积分
	 */
	private void getJiFenPayResultDetail() {
		JsonRequestParams params = new JsonRequestParams();
		
		// The request is keyed by the module type and the order id read in onCreate, with an
		// action name the server uses for the points update.
		params.put("ecid", "690528");
		params.put("moduletype", HomeUI.ECB_MODULETYPE+"");
		params.put("action", "success_update_jifen");
		params.put("orderid", orderId);
		
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_ORDER_GETDETAILJIFEN,
				params, new JsonHttpResponseHandler(){
					@Override
					public void onStart() {
						super.onStart();
						try {
							// Without a network, a toast is shown in place of the loading
							// indicator.
							if (!Engine.hasInternet(PayResultUI.this)) {
								EasyToast
										.showShort(R.string.global_failed_network);
							} else {
								showLoading();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after success or failure, so the loading indicator is hidden either
						// way.
						hideLoading();
					}

					@Override
					public void onFailure(Throwable e,
							JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						
						// A failed request hides the points line instead of leaving it empty.
						jiFenResult.setVisibility(View.GONE);
						
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
					
						try{
							// The "result" field is compared as a string, so only the exact text
							// "true" counts as success. A missing "info", "pointnum" or
							// "deductionamount" key throws and lands in the catch below, which
							// hides the points line.
							if("true".equals(response.getString("result"))){
								JSONObject jo = response.getJSONObject("info");
								String pointNum =  jo.getString("pointnum");// 积分
								String deductionamount =  jo.getString("deductionamount");//消费金额
								
								initViewsWithResult(deductionamount, pointNum);
								
							 
							}else{
								jiFenResult.setVisibility(View.GONE);
							}
							
						}catch(Exception e){
							e.printStackTrace();
							jiFenResult.setVisibility(View.GONE);
						}
					}
				});
	
	}

	/**
	 * Inserts both values unescaped into an HTML snippet, with the amount prefixed by ￥ and each
	 * value set in its own color. For example, "12.50" and "30" render as ￥12.50元 and 30分.
	 */
	protected void initViewsWithResult(String deductionamount, String pointNum) {
		jiFenResult.setText(Html.fromHtml("您本次消费金额：<font color='red'><b> ￥"+deductionamount+"</b></font>元，累加积分：<font color='#fca55f'><b>"+pointNum+"</b></font>分"));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the result button is handled here; other clicks go to the base class only.
		switch (v.getId()) {
			case R.id.btn_pay_result:
				backIntent();
				break;
		}
	}

	private void backIntent() {
		// A failed or unknown result sets no result, so the caller receives Android's default
		// RESULT_CANCELED.
		if (resultCode == 0) {
			Intent returnIntent = new Intent();
			setResult(Activity.RESULT_OK, returnIntent);  
		}
		finish();
	}

}
