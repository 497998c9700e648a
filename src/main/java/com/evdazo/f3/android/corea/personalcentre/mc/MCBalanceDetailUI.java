/*
 * Shows one membership-card balance order and, while it is still pending, lets the user pay it
 * with a password. The caller builds the launch intent with createIntent. onCreate binds the
 * views, requests the order detail and picks the title from the order type. The detail callback
 * stores the order in mBalanceOrderDetail, and refreshUI draws it, including whether the confirm
 * area is shown. Tapping confirm opens a reused password dialog whose entry goes to balancePay,
 * which on success marks the order paid, returns the order id and status to the caller and
 * redraws.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.entity.Response4Java;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.BalanceOrderDetail;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DecimalFormatUtil;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.ec690528.android.R;

/**
 * 余额详情.
 */
public class MCBalanceDetailUI extends UI {

	private static final String MEMBER_ID = "member_id";
	private static final String ORDER_ID = "order_id";
	private static final String ORDER_TYPE = "order_type";

	private BalanceOrderDetail mBalanceOrderDetail;
	private TextView mPayTypeTv;
	private TextView mOrderMoneyTv;
	private TextView mOrderTypeTv;
	private TextView mOrderProdectTv;
	private TextView mOrderTimeTv;
	// 待支付订单中操作区域.
	private View mConfirmView;
	private TextView mPayStatusTv;

	private McInputPayPwdDialog mMcInputPayPwdDialog;

	/**
	 * Order type 1 selects the consume title and any other value selects the recharge title. The
	 * member and order ids are read back from these extras for every request.
	 */
	public static Intent createIntent(Context context, int orderType,
			String memberId, String orderId) {
		Intent intent = new Intent(context, MCBalanceDetailUI.class);
		intent.putExtra(ORDER_TYPE, orderType);
		intent.putExtra(MEMBER_ID, memberId);
		intent.putExtra(ORDER_ID, orderId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class can already find these views
		// when it runs.
		setContentView(R.layout.framework_usercentre_member_ship_card_order_detail);
		super.onCreate(savedInstanceState);

		initView();
		// This only starts the request. The fields stay empty until mOrderDetailCallback fills
		// mBalanceOrderDetail and calls refreshUI.
		getOrderDetailFromServer();
		if (getOrderType() == 1) {
			tbSetBarTitleText(R.string.membership_card_consume_detail);
		} else {
			tbSetBarTitleText(R.string.membership_card_recharge_detail);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes this activity, the same object handed as the last argument to each
		// McNetController request in this class.
		McNetController.destroyAllTask(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.confirm_btn:
			showPwdDialog();
			break;
		}

	}

	private void initView() {
		mPayStatusTv = (TextView) findViewById(R.id.order_status_tv);
		mPayTypeTv = (TextView) findViewById(R.id.pay_type_tv);
		mOrderMoneyTv = (TextView) findViewById(R.id.order_money_tv);
		mOrderTypeTv = (TextView) findViewById(R.id.order_type_tv);
		mOrderProdectTv = (TextView) findViewById(R.id.order_product_tv);
		mOrderTimeTv = (TextView) findViewById(R.id.order_time_tv);
		mConfirmView = findViewById(R.id.btns_rl);

		findViewById(R.id.confirm_btn).setOnClickListener(this);
	}

	private String getMemberId() {
		return getIntent().getStringExtra(MEMBER_ID);
	}

	private int getOrderType() {
		// Falls back to 1 when the extra is absent, so an intent without it is shown as a consume
		// detail.
		return getIntent().getIntExtra(ORDER_TYPE, 1);
	}

	private String getOrderId() {
		return getIntent().getStringExtra(ORDER_ID);
	}

	private void getOrderDetailFromServer() {
		McNetController.getBalanceOrderDetail(getMemberId(), getOrderId(),
				mOrderDetailCallback, this);
	}

	/**
	 * On failure, a toast appears only when the device has no connection; other errors are just
	 * logged. An unsuccessful response shows its server message and leaves the screen unchanged.
	 */
	private HttpManager.ResultCallback<Response4Java<BalanceOrderDetail>> mOrderDetailCallback = new HttpManager.ResultCallback<Response4Java<BalanceOrderDetail>>() {

		@Override
		public void onError(Request request, Exception e) {
			LogManager.e(MCBalanceDetailUI.class, e.toString());
			if (!NetUtils.isNetworkAvailable(MCBalanceDetailUI.this)) {
				EasyToast.showShort(R.string.global_failed_network);
			}
		}

		@Override
		public void onResponse(Response4Java<BalanceOrderDetail> response) {
			if (response.success()) {
				LogManager.d("UI--->getOrderDetailFromServer success.");
				mBalanceOrderDetail = response.getData(); // 获取订单详情
				refreshUI();
			} else {
				EasyToast.showShort(MCBalanceDetailUI.this,
						response.getMessage());
				LogManager.d("UI--->getOrderDetailFromServer fail");
			}
		}

	};

	/** 展示密码输入对话框. */
	private void showPwdDialog() {
		// The dialog is built once and then reused. The listener submits the password and
		// dismisses in one step, so retrying after a wrong password needs another tap on confirm.
		if (mMcInputPayPwdDialog == null) {
			mMcInputPayPwdDialog = new McInputPayPwdDialog(this,
					new McInputPayPwdDialog.OnInputPwdListener() {

						@Override
						public void onPwd(String pwd) {
							balancePay(pwd);
							mMcInputPayPwdDialog.dismiss();
						}

						@Override
						public void onCancel() {
							mMcInputPayPwdDialog.dismiss();
						}
					});
		}
		mMcInputPayPwdDialog.show();
	}

	private void balancePay(String pwd) {
		McNetController.payOfflineConsumeOrder(getMemberId(), getOrderId(), pwd,
				getString(R.string.Global_AppName), String.valueOf(moduleType),
				new HttpManager.ResultCallback<Response>() {

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					@Override
					public void onAfter() {
						super.onAfter();
					}

					@Override
					public void onError(Request request, Exception e) {
						LogManager.e(MCBalanceDetailUI.class, e.toString());
						if (!NetUtils.isNetworkAvailable(MCBalanceDetailUI.this)) {
							EasyToast.showShort(R.string.global_failed_network);
						}
					}

					@Override
					public void onResponse(Response response) {
						// Code 1 counts as paid. The order is set to status 2 locally rather than
						// reloaded, and the result intent lets the opening screen update the same
						// order id without its own request. A null response shows the network
						// toast only when offline.
						if (response != null && response.getCode() == 1) {
							showToast(response.getMessage());
							mBalanceOrderDetail.setPayStatus(2); // 成功.
							Intent intent = new Intent();
							intent.putExtra(ORDER_ID, getOrderId());
							intent.putExtra("pay_status", 2);
							setResult(Activity.RESULT_OK, intent);
							refreshUI();
						} else if (response != null) {
							EasyToast.showShort(response.getMessage());
						} else {
							if (!NetUtils
									.isNetworkAvailable(MCBalanceDetailUI.this)) {
								EasyToast.showShort(R.string.global_failed_network);
							}
						}
					}

				}, this);
	}

	/**
	 * Does nothing until a detail has arrived. Status 1 shows the confirm area. Status 2 and any
	 * other value hide it, and values other than 1 and 2 show an empty status text.
	 */
	private void refreshUI() {
		if (mBalanceOrderDetail != null) {
			if (mBalanceOrderDetail.getPayStatus() == 1) {
				mPayStatusTv.setText("待确认支付");
				mConfirmView.setVisibility(View.VISIBLE);
			} else if (mBalanceOrderDetail.getPayStatus() == 2) {
				mPayStatusTv.setText("交易成功");
				mConfirmView.setVisibility(View.GONE);
			} else {
				mPayStatusTv.setText("");
				mConfirmView.setVisibility(View.GONE);
			}
			mPayTypeTv.setText(mBalanceOrderDetail.getPayMethod());
			// Negative amounts keep their own minus sign from formatWith2. Zero and positive
			// amounts get a plus sign, so 12.5 shows as "+12.50" and 0 as "+0.00".
			if (mBalanceOrderDetail.getChargeamount() < 0) {
				mOrderMoneyTv.setText(DecimalFormatUtil
						.formatWith2(mBalanceOrderDetail.getChargeamount()));
			} else {
				mOrderMoneyTv.setText(String.format("+%.2f",
						mBalanceOrderDetail.getChargeamount()));
			}
			mOrderTypeTv.setText(getString(R.string.mc_order_type,
					mBalanceOrderDetail.getOrderType()));
			// A null or empty product name hides the product line rather than showing the label
			// alone.
			if (TextUtils.isEmpty(mBalanceOrderDetail.getProductName())) {
				mOrderProdectTv.setVisibility(View.GONE);
			} else {
				mOrderProdectTv.setVisibility(View.VISIBLE);
				mOrderProdectTv.setText(getString(R.string.mc_order_product,
						mBalanceOrderDetail.getProductName()));
			}
			mOrderTimeTv.setText(getString(R.string.mc_order_time,
					mBalanceOrderDetail.getCreatedOn()));
		}
	}

}
