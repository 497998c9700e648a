/*
 * Shows the full details of one order, fetched from the server by its ID. initUIResource binds the
 * views and creates the preferences manager. initUIData reads the "orderID" extra, shows it at
 * once and starts the request. GetOrderDetailTask runs the request behind a progress dialog. Its
 * callback hands a JSONObject reply to dealGetOrderDetailResult, which posts a success or failure
 * message to mHandle. The handler then either fills the views through parseOrderDetailData or
 * shows a failure toast.
 */
package com.evdazo.f3.android.module.eca;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;

import org.json.JSONObject;

/**
 * 
 * 商品订单详情显示页
 * 
 */
public class EcaOrderDetailUI extends UI {

	// 商品名称
	private TextView tvProductName = null;

	// 商品价格
	private TextView tvProductPrice = null;

	// 交易号
	private TextView tvOrderID = null;
	
	// 购买数量
	private TextView productNumTextView;

	// 收货地址
	private TextView tvAddress = null;

	// 邮编
	private TextView tvZipCode = null;

	// 电话
	private TextView tvPhone = null;

	// 收货人
	private TextView tvUserName = null;

	// 订单状态
	private TextView tvStatus = null;

	// 支付方式
	private TextView tvPayway = null;

	// 返回按钮
	private View backBtn = null;

	// 订单号
	private String orderID = "0";

	/**
	 * Created in initUIResource. getOrderDetailFromServer, called from initUIData, needs it for
	 * the user id, so it must exist first.
	 */
	private PreferencesManager manager = null;

	/**
	 * Message codes that dealGetOrderDetailResult and parseOrderDetailData post to mHandle.
	 */
	private final int GET_ORDER_DETAIL_SUCCESS = 1;

	private final int GET_ORDER_DETAIL_FAIL = 2;
	
	private int moduleType = 0;
	private ProgressDialog dialog;

	@Override
	public void initUIResource() {
		setContentView(R.layout.module_eca_order_detail);
		// Takes 1 when the intent carries no "module_type" extra.
		moduleType = getIntent().getIntExtra("module_type", 1);
		tbSetBarTitleText("订单详情");
		manager = new PreferencesManager(this);

		this.tvOrderID = (TextView) findViewById(R.id.orderdetail_num);
		this.tvProductName = (TextView) findViewById(R.id.ordercondetail_name);
		this.productNumTextView = (TextView) findViewById(R.id.orderdetail_paynum);
		this.tvProductPrice = (TextView) findViewById(R.id.ordercondetail_price);
		this.tvUserName = (TextView) findViewById(R.id.orderdetail_username);
		this.tvAddress = (TextView) findViewById(R.id.orderdetail_address);
		this.tvZipCode = (TextView) findViewById(R.id.orderdetail_code);
		this.tvPhone = (TextView) findViewById(R.id.orderdeatil_phone);
		this.tvStatus = (TextView) findViewById(R.id.orderdetail_result);
		this.tvPayway = (TextView) findViewById(R.id.orderdetail_way);
		this.backBtn = findViewById(R.id.btn_exit);

		this.backBtn.setOnClickListener(this);
		super.initUIResource();
	}

	@Override
	public void initUIData() {
		// Replaces the "0" default with the caller's order id, which is shown right away and then
		// sent in the request.
		orderID = getIntent().getStringExtra("orderID");
		tvOrderID.setText(orderID);
		getOrderDetailFromServer(orderID);

		super.initUIData();
	}

	/**
	 * 获取订单详情
	 * 
	 * @param orderID
	 */
	private void getOrderDetailFromServer(String orderID) {

		try {
			JSONObject request = new JSONObject();
			// The request carries a fixed ECID, the user id stored in preferences, and the order
			// id.
			request.put("ECID", "690528");
			request.put("Msisdn", manager.getUserId(""));
			request.put("OrderID", orderID);

			// Kept in a field so the anonymous callback can dismiss it.
			dialog = DialogUtils.getProgressDialog(this, "请稍后...", true);
			dialog.show();
			new GetOrderDetailTask().execute(new CallBack() {
				@Override
				public void doCallBack(Object result) {
					// Dismissed first so the dialog closes on success and on failure alike. A null
					// or non-JSONObject result counts as failure.
					dialog.dismiss();
					if (result != null && result instanceof JSONObject) {
						dealGetOrderDetailResult((JSONObject) result);
					} else {
						mHandle.sendEmptyMessage(GET_ORDER_DETAIL_FAIL);
					}
				}
			}, request);
		} catch (Exception e) {
			// Only the JSON puts can throw before the dialog is created, so a failure here leaves
			// no dialog on screen and shows no toast.
			e.printStackTrace();
		}
	}

	/**
	 * 解析获取的订单详情
	 * 
	 * @param result
	 */
	protected void parseOrderDetailData(JSONObject result) {
		// All keys are read before any view is touched. If any one of them is missing, getString
		// throws, no view is updated, and the failure toast is shown instead.
		try {
			String price = result.getString("Price");
			String count = result.getString("Count");
			String zipCode = result.getString("ZipCode");
			String status = result.getString("Status");
			String address = result.getString("Address");
			String pohoneNO = result.getString("Mobile");
			String userName = result.getString("userName");
			String productName = result.getString("ProductName");
			String payType = result.getString("PayType");
			this.tvProductPrice.setText(price);
			this.tvProductName.setText(productName);
			this.productNumTextView.setText(count);
			this.tvUserName.setText(userName);
			this.tvAddress.setText(address);
			this.tvZipCode.setText(zipCode);
			this.tvPhone.setText(pohoneNO);
			this.tvStatus.setText(status);
			// PayType "1", "2" and "3" map to display names. Any other value leaves tvPayway with
			// its layout text.
			if (payType.equals("1")) {
				tvPayway.setText("支付宝WAP支付");
			} else if (payType.equals("2")) {
				tvPayway.setText("IVR支付");
			} else if (payType.equals("3")) {
				tvPayway.setText("银联支付");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// This runs inside the handler, so the failure message is queued and handled on a
			// later turn of the same loop.
			mHandle.sendEmptyMessage(GET_ORDER_DETAIL_FAIL);
		}
	}

	/**
	 * 显示提示信息
	 * 
	 * @param msgStr
	 */
	protected void showMessage(String msgStr) {
		Toast.makeText(this, msgStr, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Created as a field while the activity is constructed, so its messages are handled on that
	 * thread. This lets task results reach the views there.
	 */
	public Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case GET_ORDER_DETAIL_SUCCESS:
				JSONObject orderDetailJsonResult = (JSONObject) msg.obj;
				parseOrderDetailData(orderDetailJsonResult);

				break;

			case GET_ORDER_DETAIL_FAIL:
				showMessage("获取订单详情失败");
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			finish();
			break;
		}

	}

	/**
	 * 处理获取订单详情
	 * 
	 * @param result
	 */
	protected void dealGetOrderDetailResult(JSONObject result) {
		try {
			// getBoolean throws if "Result" is missing or not a boolean. The catch turns that into
			// the same failure message as a false Result.
			if (result != null && result.getBoolean("Result")) {
				Message msg = new Message();
				// The whole reply travels in msg.obj, so the handler can parse every field.
				msg.obj = result;
				msg.what = GET_ORDER_DETAIL_SUCCESS;
				mHandle.sendMessage(msg);
			} else {
				mHandle.sendEmptyMessage(GET_ORDER_DETAIL_FAIL);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandle.sendEmptyMessage(GET_ORDER_DETAIL_FAIL);
		}
	}
}
