/*
 * Shows a read-only summary of an order that already has a server order number, and sends that
 * number on to the web payment screen. initUIResource binds the views and the back button.
 * initUIData then reads the serialized OrderInfo from the "orderinfo" extra, which EcaOrderUI
 * supplies, copies its buyer and product fields into fields and text views, and wires the submit
 * button. onClick either closes the screen or, when orderNo is not the "0" placeholder, starts
 * EcaWebUI with the number in the "order" extra.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.ec690528.android.R;

/**
 * 显示订单确认信息
 *
 */
public class EcaOrderConfirmUI extends UI
{
	// 用户名称
	private String userName;

	// 收货地址
	private String address;

	/**
	 * Postal code copied from the order info in initUIData and shown in tvZipCode.
	 */
	private String zipcode;

	// 联系电话
	private String phone;

	// 购买数量
	private String productNum;

	// 商品名称
	private TextView tvProductName = null;

	// 商品价格
	private TextView tvProductPrice = null;

	// 交易号
	private TextView tvTradeNo = null;

	// 购买数量
	private TextView tvOrderNum = null;

	// 收货地址
	private TextView tvAddress = null;

	// 邮编
	private TextView tvZipCode = null;

	// 电话
	private TextView tvPhone = null;

	// 收货人
	private TextView userNameTextView = null;

	// 返回按钮
	private View backBtn = null;

	// 订单号/交易号
	private String orderNo = "0";

	// 商品订单信息
	private OrderInfo orderInfo = null;

	// 提交订单按钮
	private ImageButton submitBtn = null;

	@Override
	public void initUIResource()
	{
		// The layout has to be set before the findViewById calls below, because lookups made
		// before it return null.
		setContentView(R.layout.module_eca_order_confirm);
		tbSetBarTitleText("确认支付");
		this.tvProductName = (TextView) findViewById(R.id.orderconfirm_name);
		this.tvProductPrice = (TextView) findViewById(R.id.orderconfirm_price);
		this.tvTradeNo = (TextView) findViewById(R.id.orderconfirm_num);
		this.tvOrderNum = (TextView) findViewById(R.id.orderconfirm_paynum);
		this.tvAddress = (TextView) findViewById(R.id.orderconfirm_address);
		this.tvPhone = (TextView) findViewById(R.id.orderconfirm_phone);
		this.userNameTextView = (TextView) findViewById(R.id.orderconfirm_username);
		this.tvZipCode = (TextView) findViewById(R.id.orderconfirm_code);

		this.backBtn = findViewById(R.id.btn_exit);
		this.backBtn.setOnClickListener(this);

		super.initUIResource();
	}

	@Override
	public void initUIData()
	{

		// The caller must supply a serialized OrderInfo under "orderinfo". Without it orderInfo is
		// null and the getter on the next line throws.
		this.orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderinfo");
		userName = this.orderInfo.getUserName();
		phone = this.orderInfo.getUserPhoneNum();
		address = this.orderInfo.getUserAddress();
		zipcode = this.orderInfo.getUserZipCode();
		orderNo = this.orderInfo.getOrderNum();
		// The product count is an int. Concatenating it with an empty string turns 3 into "3", so
		// setText shows the number instead of treating the int as a resource id.
		productNum = "" + orderInfo.getEcaItem().getProductNumber();

		this.tvTradeNo.setText(orderNo);
		this.tvProductName.setText(orderInfo.getEcaItem().getProductName());
		this.tvProductPrice.setText(orderInfo.getEcaItem().getSalesPrice());
		this.userNameTextView.setText(userName);
		this.tvAddress.setText(address);
		this.tvZipCode.setText(zipcode);
		this.tvPhone.setText(phone);
		this.tvOrderNum.setText(productNum);

		// The submit button is wired only here, after orderNo has been read from the order info.
		submitBtn = (ImageButton) findViewById(R.id.order_submit_btn);
		submitBtn.setOnClickListener(this);
		super.initUIData();
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
			case R.id.btn_exit:
				finish();
				break;
			case R.id.order_submit_btn:
				// "0" is the initial placeholder for orderNo. If the order info carries it, no
				// payment screen is opened and the user is asked to go back and get a new order
				// number.
				if (orderNo.equals("0"))
				{
					Toast.makeText(getApplicationContext(), "请返回重新获取订单号", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent orderIntent = new Intent();
					orderIntent.putExtra("order", orderNo);
					orderIntent.setClass(this, EcaWebUI.class);
					startActivity(orderIntent);
				}
				break;
		}
	}

	/**
	 * Shows a failure toast for what == -1 and ignores any other code.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case -1:
				Toast.makeText(EcaOrderConfirmUI.this.getApplicationContext(), "获取订单号失败,请返回重试", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
}
