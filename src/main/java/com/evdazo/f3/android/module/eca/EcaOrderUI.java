/*
 * Collects delivery details and a quantity for one product, asks the server for an order number,
 * then opens EcaOrderConfirmUI. initUIData reads the EcaDetailBean from the "productInfo" extra
 * and shows its price, a shortened name and its icon. Pressing pay runs getOrderNO, which
 * validates the inputs, builds OrderInfo and calls getTradeNumFromServer. GetOrderNumTask's
 * callback passes the reply to dealGetTradeNOResult, which posts it to mHandle. The handler's
 * parseProductTradeNOData stores the returned OrderID in orderInfo and starts the confirm screen.
 * orderInfo is replaced on every valid submit and is read by both the request builder and the
 * reply parser.
 */
package com.evdazo.f3.android.module.eca;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.TextUtil;
import com.evdazo.f3.ec690528.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品订单页
 * 
 */
public class EcaOrderUI extends UI
{

	// 产品价格
	private TextView productPriceTextView;

	/**
	 * Filled by formatPrice in "Point" mode only when the price contains a dot; otherwise it keeps
	 * its layout text.
	 */
	private TextView orderPoint;

	// 产品名称
	private TextView productNameTextView;

	/**
	 * Read from the "module_type" extra (default 0) and forwarded both to GetOrderNumTask and to
	 * the confirm screen.
	 */
	private int moduleType = 0;

	// 提交订单成功
	private final int ECA_GET_TRADE_NO_SUCCESS = 1;

	private final static int ECA_COLLECT_FAIL = 3;

	// 提交订单失败
	private final int ECA_GET_TRADE_NO_FAIL = 2;

	// 收货人
	private EditText etUserName = null;

	// 手机号
	private EditText etPhoneNum = null;

	// 收货地址
	private EditText etAddress = null;

	// 邮编
	private EditText etZipCode = null;

	// 购买数量
	private EditText etProductNum = null;

	/**
	 * Supplies the stored user id that is sent as Msisdn.
	 */
	private PreferencesManager manager = null;

	// 提交按钮
	private ImageButton submitBtn = null;

	// 商品大图
	private ImageView imageView = null;

	// 返回按钮
	private View backBtn = null;

	// 商品信息
	private EcaDetailBean ecaItem = null;

	// 商品订单信息
	private OrderInfo orderInfo = null;

	@Override
	public void initUIResource()
	{
		setContentView(R.layout.module_eca_order);
		tbSetBarTitleText("提交订单");
		manager = new PreferencesManager(this);
		this.productPriceTextView = (TextView) findViewById(R.id.order_promotion);
		this.orderPoint = (TextView) findViewById(R.id.order_point);
		this.productNameTextView = (TextView) findViewById(R.id.order_info);
		this.etUserName = (EditText) findViewById(R.id.tv_orderProductName);
		this.etPhoneNum = (EditText) findViewById(R.id.order_phone);
		this.etAddress = (EditText) findViewById(R.id.order_address);
		this.etZipCode = (EditText) findViewById(R.id.order_post);
		this.etProductNum = (EditText) findViewById(R.id.order_num);
		imageView = (ImageView) findViewById(R.id.order_avatar);

		this.backBtn = findViewById(R.id.btn_exit);
		this.backBtn.setOnClickListener(this);
		submitBtn = (ImageButton) findViewById(R.id.order_pay);
		submitBtn.setOnClickListener(this);
		super.initUIResource();
	}

	@Override
	public void initUIData()
	{
		Intent intent = getIntent();
		ecaItem = (EcaDetailBean) intent.getSerializableExtra("productInfo");
		moduleType = intent.getIntExtra("module_type", 0);
		String price = ecaItem.getSalesPrice();

		// For example, "12.50" goes through formatPrice once for each view. "12" goes straight to
		// the price view, and orderPoint keeps its layout text.
		if (price != null && price.contains("."))
		{
			this.productPriceTextView.setText(TextUtil.formatPrice(price, "Integer"));
			this.orderPoint.setText(TextUtil.formatPrice(price, "Point"));
		}
		else
		{
			this.productPriceTextView.setText(price);
		}

		String name = ecaItem.getProductName();
		// Names of up to 22 characters are shown as is. A 30-character name becomes its first 22
		// characters plus "...", 25 characters in all.
		if (name.length() <= 22)
		{
			this.productNameTextView.setText(name);
		}
		else
		{
			this.productNameTextView.setText(name.substring(0, 22) + "...");
		}

		String iconUrl = ecaItem.getIconUrl();
		// The image is set later by the loader callback. The bitmap that loadImage returns is not
		// used here.
		loadImage(iconUrl, imageView);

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
			case R.id.order_pay:
				getOrderNO();
				break;
		}
	}

	/**
	 * 获取提交订单
	 * 
	 * @param info
	 */
	private void getTradeNumFromServer(OrderInfo info)
	{
		try
		{
			JSONObject request = new JSONObject();
			request.put("ECID", "690528");
			request.put("Msisdn", manager.getUserId(""));
			request.put("Mobile", info.getUserPhoneNum());
			request.put("UserName", info.getUserName());
			request.put("Address", info.getUserAddress());
			request.put("ZipCode", info.getUserZipCode());
			request.put("PayType", "1");
			request.put("Description", "");

			JSONArray productArray = new JSONArray();
			JSONObject product = new JSONObject();
			// Reads from the orderInfo field rather than the info parameter. getOrderNO passes
			// that same object, so both refer to the same order here.
			String productId = orderInfo.getEcaItem().getProductID();
			product.put("ProductID", productId);
			// Count is sent as the trimmed text of the quantity field, which getOrderNO has just
			// parsed as a nonzero integer.
			product.put("Count", etProductNum.getText().toString().trim());
			product.put("Price", orderInfo.getEcaItem().getSalesPrice());
			// The array holds exactly one product, because this screen orders one item.
			productArray.put(0, product);
			request.put("Info", productArray);

			// dialog is a field, declared below, so that the anonymous callback can dismiss it.
			dialog = DialogUtils.getProgressDialog(this, "请稍后...", true);
			dialog.show();
			new GetOrderNumTask().execute(new CallBack()
			{
				@Override
				public void doCallBack(Object result)
				{
					dialog.dismiss();
					// A null reply reaches dealGetTradeNOResult, which posts the failure message.
					dealGetTradeNOResult((JSONObject) result);
				}
			}, request, moduleType);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Created as a field during construction, so it handles the task's results on that thread.
	 */
	public Handler mHandle = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case ECA_GET_TRADE_NO_SUCCESS:
					JSONObject tradeNOJsonResult = (JSONObject) msg.obj;
					parseProductTradeNOData(tradeNOJsonResult);
					break;
				case ECA_COLLECT_FAIL:
					showMessage("操作失败");
					break;
				case ECA_GET_TRADE_NO_FAIL:
					showMessage("提交订单失败，请稍后再试");
					break;
			}
		}
	};

	private ProgressDialog dialog;

	/**
	 * 解析获取的交易订单号数据
	 * 
	 * @param tradeNOJsonResult
	 */
	protected void parseProductTradeNOData(JSONObject tradeNOJsonResult)
	{
		try
		{
			// Success needs a true Result and a nonempty OrderID. A reply with Result true and
			// OrderID "" shows the failure toast. A reply without an OrderID key throws, and the
			// exception is only printed.
			if (tradeNOJsonResult != null && tradeNOJsonResult.getBoolean("Result")
					&& !tradeNOJsonResult.getString("OrderID").equals(""))
			{
				orderInfo.setOrderNum(tradeNOJsonResult.getString("OrderID"));

				Intent intent = new Intent();
				intent.setClass(this, EcaOrderConfirmUI.class);
				// OrderInfo travels as a Serializable extra, and EcaOrderConfirmUI reads it back
				// under the same "orderinfo" key.
				intent.putExtra("orderinfo", orderInfo);
				intent.putExtra("module_type", moduleType);
				startActivity(intent);
			}
			else
			{
				showMessage("获取订单失败");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 显示提示信息
	 * 
	 * @param msgStr
	 */
	protected void showMessage(String msgStr)
	{
		Toast.makeText(this, msgStr, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 处理提交订单结果
	 * 
	 * @param result
	 */
	protected void dealGetTradeNOResult(JSONObject result)
	{
		try
		{
			// optBoolean gives false for a missing or non-boolean Result, so such replies take the
			// failure branch instead of throwing.
			if (result != null && result.optBoolean("Result"))
			{
				Message msg = new Message();
				msg.obj = result;
				msg.what = ECA_GET_TRADE_NO_SUCCESS;
				mHandle.sendMessage(msg);
			}
			else
			{
				mHandle.sendEmptyMessage(ECA_GET_TRADE_NO_FAIL);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 校验收货信息并提交订单
	 */
	private void getOrderNO()
	{
		Intent intent = new Intent();
		intent.putExtra("productInfo", ecaItem);
		String address = etAddress.getText().toString().trim();
		String userName = etUserName.getText().toString().trim();
		String phoneNum = etPhoneNum.getText().toString().trim();
		String zipCode = etZipCode.getText().toString().trim();
		String productNumText = etProductNum.getText().toString().trim();
		// 数量为空时按0处理
		int productNum;
		try
		{
			// An empty field gives 0, and "3" gives 3. Text such as "3a", or a number beyond the
			// int range, throws and returns with a toast before any other check runs.
			productNum = productNumText.equals("") ? 0 : Integer.parseInt(productNumText);
		}
		catch (NumberFormatException e)
		{
			Toast.makeText(this, "请输入正确的商品数量", Toast.LENGTH_SHORT).show();
			return;
		}

		// The checks run in order, and only the first failing one shows a toast. Nothing is sent
		// until all of them pass.
		if (address.equals(""))
		{
			Toast.makeText(this, "请输入收货地址", Toast.LENGTH_SHORT).show();

		}
		else if (userName.equals(""))
		{
			Toast.makeText(this, "请输入收货人姓名", Toast.LENGTH_SHORT).show();

		}
		else if ((zipCode.equals("") || zipCode.length() != 6))
		{
			Toast.makeText(this, "请输入邮政编码", Toast.LENGTH_SHORT).show();

		}
		else if (!phoneNum.matches("^0?\\d{11}$"))
		{
			Toast.makeText(this, "请输入正确格式的手机号", Toast.LENGTH_SHORT).show();
		}
		else if (productNum == 0)
		{
			Toast.makeText(this, "商品数量不能为0", Toast.LENGTH_SHORT).show();

		}
		else
		{
			orderInfo = new OrderInfo();

			// The quantity is written into ecaItem before it is attached, so the confirm screen
			// reads it back through getProductNumber.
			ecaItem.setProductNumber(productNum);
			orderInfo.setEcaItem(ecaItem);
			orderInfo.setUserAddress(address);
			orderInfo.setUserName(userName);
			orderInfo.setUserPhoneNum(phoneNum);
			orderInfo.setUserZipCode(zipCode);
			getTradeNumFromServer(orderInfo);
		}
	}

	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	private Bitmap loadImage(String url, final ImageView img)
	{
		// The callback puts the loaded bitmap into img, and the direct return value is handed back
		// to the caller.
		Bitmap cacheImage = asyncImageLoader.loadDrawable(url, true, new AsyncImageLoader.ImageCallback()
		{
			@Override
			public void imageLoaded(Bitmap imageDrawable)
			{
				img.setImageBitmap(imageDrawable);
			}
		});
		return cacheImage;
	}
}
