/*
 * Shows an order in one of two modes, chosen by whether the intent carries cart items under
 * "data". In confirm mode, getOrderInitInfo posts the cart items and the reply fills
 * mEcbOrderInitBean. calculateMoney then recomputes the payable total from that bean each time a
 * deduction switch toggles or freight changes, and submitting posts confirmOrder before opening
 * the payment-method chooser. In detail mode, an order id comes from the "orderid_key" extra or a
 * push payload, and the reply fills mEcbOrderDetailBean with fixed amounts and a status that
 * decides whether the submit button pays, tracks logistics or is hidden. Address screens and the
 * payment web page report back through onActivityResult by request code.
 */
package com.evdazo.f3.android.module.ecb.ecbn;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.entity.push.base.BaseReceiverEntity;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.personalcentre.mc.McInputPayPwdDialog;
import com.evdazo.f3.android.corea.personalcentre.mc.McNetController;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecb.EcbMyOrderList;
import com.evdazo.f3.android.module.ecb.EcbNetController;
import com.evdazo.f3.android.module.ecb.HomeUI;
import com.evdazo.f3.android.module.ecb.ShopBean;
import com.evdazo.f3.android.module.ecb.WebViewUI;
import com.evdazo.f3.android.module.ecb.bean.EcbAddressListBean;
import com.evdazo.f3.android.module.ecb.bean.EcbConfirmOrderBean;
import com.evdazo.f3.android.module.ecb.bean.EcbOrderDetailBean;
import com.evdazo.f3.android.module.ecb.bean.EcbOrderInitBean;
import com.evdazo.f3.android.module.ecb.bean.EcbProductDetailBean;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.SquareImageView;
import com.evdazo.f3.ec690528.android.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcbOrderDetailNew extends UI implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	/**
	 * Extra key under which the current mAddressListBean is handed to the address list screen.
	 */
	public static final String ADDRESS_BEAN_KEY = "addressBean_Key";
	
	private RelativeLayout addressLayoutView ;
	private PreferencesManager manager = null;
	/**
	 * Set only when the address screen returns RESULT_FIRST_USER; when non-null, payOrConfirmOrder
	 * sends this address instead of the one in mEcbOrderInitBean.
	 */
	private EcbAddressListBean mAddressListBean;
	/**
	 * Non-null selects confirm mode; null means the screen shows an existing order identified by
	 * mOrderId.
	 */
	private ArrayList<ShopBean> mShopBeans;
	private String mOrderId;
	/**
	 * Set when the loaded order has status 3, turning the submit button into a logistics link
	 * instead of a payment action.
	 */
	private boolean mIsViewLogistics = false;
	private RelativeLayout noAddress;
	private TextView mNameTv;
	private TextView mPhoneTv;
	private TextView mAddressTv;
	private Button btn_sub_shop;
	private TextView tv_sub_money;
	private TextView mDiscountTv;
	private TextView mOrderMoneyTv;
	private TextView mFreightTv;
	private TextView mTotalCount;
	private TextView mJiFenSubTv;
	private TextView mYuESubTv;
	private TextView mDiscountSubTv;
	private TextView mYuEMoneyTv;
	private TextView mJiFenMoneyTv;
	private View mDiscountView;
	private View mJiFenView;
	private View mJifenSubView;
	private View mYuESubView;
	private View mDiscountSubView;
	private View mYuEView;
	private CheckBox mFiFenPaySwitchBtn;
	private CheckBox mYuEPaySwitchBtn;
	private EditText mRemarkEt;
	/**
	 * Created lazily on first use and reused for later submits.
	 */
	private McInputPayPwdDialog mMcInputPayPwdDialog;
	private LinearLayout mProductLl;
	private TextView short_message;
	private TextView all;
	private TextView quit_order_tv;
	private RelativeLayout quit_order_rl;
	private DialogQuitOrder dialogQuitOrder;
	/**获取订单初始化信息返回的信息*/
	private EcbOrderInitBean mEcbOrderInitBean;
	/**根据订单号获取订单信息*/
	private EcbOrderDetailBean mEcbOrderDetailBean;
	/**
	 * Payment-method chooser; payByAliPay replaces its confirm and cancel listeners on every call,
	 * so they always act on the latest order id.
	 */
	private EcbPayMethodView mPayMethodView;
	private EcbPushMessage mPushMessage;
	/**
	 * Read from the "fromMsg" extra; like a push origin, it makes the detail reply reveal the
	 * status row and lock the remark field.
	 */
	private boolean mFromMsg;
	/**
	 * Both an empty URI and a failed load show the default shop image; images are cached in memory
	 * and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.module_ecb_shop_default_img)
			.showImageOnFail(R.drawable.module_ecb_shop_default_img).cacheInMemory(true).cacheOnDisk(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_order_confirm);
		super.onCreate(savedInstanceState);
		manager = new PreferencesManager(this);
		tbSetBarTitleText(getString(R.string.module_ecb_title_orderdetail));
		init();
		// The left title bar button is routed to this activity's onClick.
		tbGetButtonLeft().setOnClickListener(this);
	}

	private void init() {
		Intent intent = getIntent();
		// Must be read before getOrderInitInfo runs, because the detail callback checks it.
		mFromMsg = intent.getBooleanExtra("fromMsg", false);
		quit_order_rl = ((RelativeLayout) findViewById(R.id.quit_order_rl));
		quit_order_tv = ((TextView) findViewById(R.id.quit_order_tv));
		short_message = ((TextView) findViewById(R.id.short_message));
		mYuEView = findViewById(R.id.pay_yu_e_Layout);
		all = ((TextView) findViewById(R.id.all));
		pay_way_tv = ((TextView) findViewById(R.id.pay_way_tv));
		quit_order_tv.setOnClickListener(this);
		// When opened from the order list, the status passed in "orderidstate_key" is applied at
		// once, before any server reply; otherwise the status row stays hidden unless a push or
		// message origin reveals it later.
		if (intent.getBooleanExtra("from_order_list", false)) {
			from_order_list = true;
			orderState = intent.getStringExtra("orderidstate_key");
			updateOrderStatus(orderState);
		} else {
			from_order_list = false;
			quit_order_rl.setVisibility(View.GONE);
		}
		// A push payload takes precedence over the "orderid_key" extra; if neither yields an id,
		// mOrderId stays null and, without cart items, no request is sent.
		if(isFromPushMessage()){
			initPushMessageDataFromIntent();
			if(mPushMessage != null){
				mOrderId = mPushMessage.orderId;
			}
		}else{
			if(intent.hasExtra("orderid_key")){
				mOrderId = intent.getStringExtra("orderid_key");
			}
		}
		// Null when no cart items were passed, which puts the screen in detail mode.
		mShopBeans = (ArrayList<ShopBean>)intent.getSerializableExtra("data");
		findViewById(R.id.product_rl).setOnClickListener(this);
		mProductLl = (LinearLayout) findViewById(R.id.product_detail_ll);
		mDiscountView = findViewById(R.id.order_mc_rl);
		mJiFenView = findViewById(R.id.pay_ji_fen_Layout);
		mJifenSubView = findViewById(R.id.ji_fen_sub_rl);
		mYuESubView = findViewById(R.id.yu_e_sub_rl);
		mDiscountSubView = findViewById(R.id.discount_sub_rl);
		mTotalCount = (TextView) findViewById(R.id.totalCount);
		mDiscountTv = (TextView) findViewById(R.id.order_mc_tv);
		mYuEMoneyTv = (TextView) findViewById(R.id.yu_e_pay_txt);
		mJiFenMoneyTv = (TextView) findViewById(R.id.jifen_Pay_txt);
		mOrderMoneyTv = (TextView) findViewById(R.id.order_money_tv);
		mFreightTv = (TextView) findViewById(R.id.order_freight_tv);
		mJiFenSubTv = (TextView) findViewById(R.id.order_ji_fen_sub_tv);
		mYuESubTv = (TextView) findViewById(R.id.order_yu_e_sub_tv);
		mDiscountSubTv = (TextView) findViewById(R.id.order_discount_sub_tv);
		mRemarkEt = (EditText) findViewById(R.id.order_remark_et);
		mFiFenPaySwitchBtn = (CheckBox) findViewById(R.id.jifen_pay_switchBtn);
		mYuEPaySwitchBtn = (CheckBox) findViewById(R.id.yu_e_pay_switchBtn);
		manager = new PreferencesManager(this);
		tv_sub_money = (TextView) findViewById(R.id.tv_sub_money);
		addressLayoutView = (RelativeLayout) findViewById(R.id.addressLayoutView);
		noAddress = (RelativeLayout) findViewById(R.id.noAddress);
		addressLayoutView.setOnClickListener(this);
		noAddress.setOnClickListener(this);
		btn_sub_shop = (Button) findViewById(R.id.btn_sub_shop);
		mNameTv = (TextView) findViewById(R.id.receiverName);
		mPhoneTv = (TextView) findViewById(R.id.phone_tv);
		mAddressTv = (TextView) findViewById(R.id.receiveAddress);
		btn_sub_shop.setOnClickListener(this);
		mFiFenPaySwitchBtn.setOnCheckedChangeListener(this);
		mYuEPaySwitchBtn.setOnCheckedChangeListener(this);
		mPayMethodView = (EcbPayMethodView) findViewById(R.id.pay_method_view);
		// Runs only after every view is bound, since both reply callbacks write into these views.
		getOrderInitInfo();
		// In detail mode the address row is drawn plain and made unclickable; canChangeAddress
		// blocks address edits there anyway.
		if(mShopBeans != null){
			addressLayoutView.setOnClickListener(this);
		}else{
			addressLayoutView.setBackgroundColor(getResources().getColor(R.color.white));
			addressLayoutView.setClickable(false);
		}
	}
	
	private boolean from_order_list;
	/**
	 * Status string from the order list extra, kept as passed and possibly null.
	 */
	String orderState = "";
	private TextView pay_way_tv;
	
	/**
	 * Maps a status string to the status text and quit button: "0" and "2" show the quit button,
	 * "1" and "3" hide it. Any other value, including null or empty, gets the final text with the
	 * button hidden, so "5" is treated like a completed trade. "0" changes only the prefix label
	 * and leaves short_message as the layout sets it.
	 */
	private void updateOrderStatus(String status){
		if ("0".equals(status)) {
			quit_order_tv.setVisibility(View.VISIBLE);
			all.setText("应付 ");
		} else if ("2".equals(status)) {
			quit_order_tv.setVisibility(View.VISIBLE);
			short_message.setText("支付失败");
		} else if ("1".equals(status)) {
			short_message.setText("商家备货中");
			quit_order_tv.setVisibility(View.GONE);
		} else if ("3".equals(status)) {
			short_message.setText("等待收货中");
			quit_order_tv.setVisibility(View.GONE);
		} else {
			short_message.setText("交易完成");
			quit_order_tv.setVisibility(View.GONE);
		}
	}

	@Override
	public void finish() {
		// Every way out of a push-opened screen, including back, cancel and a completed order,
		// launches the app home before closing.
		if(isFromPushMessage()){
			Engine.showAppHome(this);
		}
		super.finish();
	}
	private boolean isFromPushMessage(){
		// Push origin depends only on whether "key_message" is present, not on its value.
		return getIntent().hasExtra("key_message");
	}

	/**
	 * Unwraps two JSON layers with Gson: the message content becomes a BaseReceiverEntity, and its
	 * custom content's data string becomes an EcbPushMessage whose private orderId Gson fills by
	 * field name. Any parsing exception, such as malformed JSON or missing custom content, is
	 * swallowed and leaves mPushMessage null.
	 */
	private void initPushMessageDataFromIntent(){
		MiPushMessage message = (MiPushMessage)getIntent().getSerializableExtra("key_message");
		if(message != null){
			String miMsgContent = message.getContent();
			Log.i("pushTag", String.valueOf(miMsgContent));
			if(!StringUtil.isStringEmpty(miMsgContent)){
				try{
					BaseReceiverEntity baseReceiverEntity = new Gson().fromJson(miMsgContent, BaseReceiverEntity.class);
					BaseReceiverEntity.CustomMessage customMessage = baseReceiverEntity.getCustom_content();
					String dataStr = customMessage.getData();
					if(!StringUtil.isStringEmpty(dataStr)){
						mPushMessage = new Gson().fromJson(dataStr, EcbPushMessage.class);
					}
				}catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 退出
		case R.id.btn_exit:
			// Cancelling returns RESULT_CANCELED with an empty intent to the caller.
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED, returnIntent);
			finish();
			break;
		case R.id.addressLayoutView:
			jumpToUpdateAddress();
			break;
		case R.id.quit_order_tv:
			//删除订单
			dialogQuitOrder = new DialogQuitOrder(this);
			dialogQuitOrder.setCallBack(mDialogClickListener);
			dialogQuitOrder.show();
			break;
		case R.id.noAddress:
			jumpToAddAddress();
			break;
		case R.id.product_rl:
			// In confirm mode the item list is built from the cart beans; in detail mode it uses
			// the loaded order's products, and nothing happens if the detail reply has not arrived
			// yet.
			if(mShopBeans != null){
				ArrayList<EcbProductDetailBean> products = new ArrayList<EcbProductDetailBean>();
				for(ShopBean bean:mShopBeans){
					products.add(bean.toProductDetailBean());
				}
				EcbOrderItemListUI.show(this, products);
			}else{
				if(mEcbOrderDetailBean != null && mEcbOrderDetailBean.getProInfo() != null){
					EcbOrderItemListUI.show(this, (ArrayList<EcbProductDetailBean>) mEcbOrderDetailBean.getProInfo());
				}
			}
			break;
		case R.id.btn_sub_shop:
			// In status 3 the button tracks logistics. Otherwise an order needs non-empty address
			// and name text, filled by a server reply or an address result. With balance payment
			// switched on, the password dialog runs first and passes the entered password on;
			// without it, an empty password is sent.
			if(mIsViewLogistics){
				viewLogistics();
			}else{
				if(TextUtils.isEmpty(mAddressTv.getText().toString()) || TextUtils.isEmpty(mNameTv.getText().toString())){
					showToast("请先填写收货人地址");
				}else{
					if(mYuEPaySwitchBtn.isChecked()){
						showPwdDialog();
					}else{
						payOrConfirmOrder("");
					}
				}
				
				
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing a showing dialog before the activity is destroyed avoids leaking its window.
		destroyDialog();
		super.onDestroy();
	}

	private void destroyDialog() {
		// The reference is cleared only when the dialog was still showing.
		if (dialogQuitOrder != null && dialogQuitOrder.isShowing()) {
			dialogQuitOrder.dismiss();
			dialogQuitOrder = null;
		}
	}
	
	/**
	 * confirm_delete sends the quit request for the current mOrderId without closing the dialog
	 * here; quit_ok only closes it.
	 */
	private DialogClickListener mDialogClickListener = new DialogClickListener() {
		@Override
		public void onClick(int clickId) {
			switch (clickId) {
			case R.id.confirm_delete:
				quitOrderToServer(mOrderId);
				break;
			case R.id.quit_ok:
				destroyDialog();
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Posts {"orderid": id} to the quit endpoint. The loading indicator appears only when the
	 * device is online, while onAfter hides it either way.
	 */
	public void quitOrderToServer(String orderId) {
		JsonRequestParams params = new JsonRequestParams();
		params.put("orderid", orderId);
		HttpManager.postAsync(Constants.getEcb.MODUEL_ECB_QUIT_ORDER, params.getJsonString(), new HttpManager.ResultCallback<Response>() {
			
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				try {
					if (!Engine.hasInternet(EcbOrderDetailNew.this)) {
						EasyToast.showShort(R.string.global_failed_network);
					} else {
						showLoading();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onAfter() {
				super.onAfter();
				hideLoading();
			}

			@Override
			public void onError(Request request, Exception e) {
				// Failures with the network up produce no message.
				if (!NetUtils.isNetworkAvailable(EcbOrderDetailNew.this)) {
					EasyToast.showShort(R.string.global_failed_network);
				} 
			}

			@Override
			public void onResponse(Response response) {
				try {
					// Success needs message code "1" and non-null data; the server message, if
					// any, is shown, the screen switches to the order list, and a success toast
					// follows.
					if (response.getMessageCode().equals("1") && response.getData() != null) {
						if (!TextUtils.isEmpty(response.getMessage())) {
							showToast(response.getMessage());
						}
						if (response.getMessageCode().equals("1")) {
							finishWithOkAndGotoOrderList();
						} else {
							if(mShopBeans!=null && !mShopBeans.isEmpty()){
								finishWithOkAndGotoOrderList();
							}
						}
						showToast("订单删除成功");
						
					}else{
						showToast("订单删除失败");
					}
				} catch (Exception e) {
					// Any exception while reading the reply, such as a null message code, shows
					// the parse-failure text.
					e.printStackTrace();
					showToast(getString(R.string.module_ecb_parse_fail));
				}
			}

			
			
		});
	}
	
	// 查看物流
	private void viewLogistics() {
		// Tracking URL is built from the fixed ecid, HomeUI.ECB_MODULETYPE and the current order
		// id as query parameters.
		Engine.viewUrl(this,
				Constants.getEcb.MODULE_ECB_TRACK + "ecid=690528" + "&moduletype=" + HomeUI.ECB_MODULETYPE +"&orderid=" + mOrderId,
				getString(R.string.view_logistics));
	}
	
	// 判断是否可以修改收货人信息
	private boolean canChangeAddress() {
		// True only in confirm mode with at least one cart item; both address jumps are no-ops
		// otherwise.
		return mShopBeans != null && !mShopBeans.isEmpty();
	}

	/** 物理回退 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed and treated as a cancel; every other key goes to the
		// default handling.
		boolean rs = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED, returnIntent);
			finish();
		} else {
			rs = super.onKeyDown(keyCode, event);
		}
		return rs;
	}

	// 跳转修改地址界面
	private void jumpToUpdateAddress() {
		// Opens the address list in selection mode with the current selection; its result returns
		// under REQUEST_UPDATE_ADDRESS.
		if(canChangeAddress()){
			Intent i = new Intent(this, EcbAddressListUI.class);
			i.putExtra(ADDRESS_BEAN_KEY, mAddressListBean);
			i.putExtra("selectAddress", true);
			startActivityForResult(i, REQUEST_UPDATE_ADDRESS);
		}
	}
	// 新建收货地址
	private void jumpToAddAddress() {
		// Uses the same request code as the list, so onActivityResult handles a new address
		// exactly like a selected one. The init reply also calls this when the server returns no
		// address.
		if(canChangeAddress()){
			Intent i = new Intent(this, EcbAddressEditUINew.class);
			i.putExtra("selectAddress", true);
			startActivityForResult(i, REQUEST_UPDATE_ADDRESS);
		}
	}
	
	/**更新收货地址*/
	public static final int REQUEST_UPDATE_ADDRESS = 1001;
	
	/**
	 * The loading dialog brackets the order-init request; the reply replaces mEcbOrderInitBean as
	 * a whole.
	 */
	private HttpManager.ResultCallback<Response<EcbOrderInitBean>> mOrderInitCallback = new HttpManager.ResultCallback<Response<EcbOrderInitBean>>() {
		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			showLoadingDialog();
		}

		@Override
		public void onAfter() {
			super.onAfter();
			dismissLoadingDialog();
		}

		@Override
		public void onError(Request request, Exception e) {
			if (!NetUtils.isNetworkAvailable(EcbOrderDetailNew.this)) {
				EasyToast.showShort(R.string.global_failed_network);
			}
		}

		@Override
		public void onResponse(Response<EcbOrderInitBean> response) {
			// Only message code "1" with data counts as success; anything else shows the server
			// notice.
			if (response.getMessageCode().equals("1") && response.getData() != null) {
				// 获取到的返回的初始化数据
				mEcbOrderInitBean = response.getData();
				if(mEcbOrderInitBean.getProInfo() != null){
					List<String> imgUrl = mEcbOrderInitBean.getProInfo().getImgUrl();
					// Count is shown with a leading plus, e.g. count 4 becomes "+4".
					mTotalCount.setText(String.format("+%s", mEcbOrderInitBean.getProInfo().getCount()));
					if(mProductLl.getChildCount() == 0 && imgUrl != null && imgUrl.size() > 0){
						// 设置商品图
						int imgSize = Math.min(imgUrl.size(), 3);
						// Thumbnails are added only while the container is empty, so a repeat init
						// request after an address change adds no duplicates. At most three are
						// shown, e.g. five URLs give three square images, each with an 8 dp right
						// margin.
						for(int i=0;i<imgSize;i++){
							SquareImageView imageView = new SquareImageView(EcbOrderDetailNew.this);
							imageView.setAsHeight(true);
							imageView.setRatio(1.0f);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
							params.rightMargin = ScreenUtils.dip2px(EcbOrderDetailNew.this, 8.0f);
							imageView.setLayoutParams(params);
							mProductLl.addView(imageView);
							ImageLoader.getInstance().displayImage(imgUrl.get(i), imageView, options);
						}
					}
				}
				
				// 获取到订单的收获地址信息
				if(mEcbOrderInitBean.getAddress() != null){
					// City and street are joined with no separator; the same joining is used when
					// the order is submitted.
					mAddressTv.setText(mEcbOrderInitBean.getAddress().getCity() + mEcbOrderInitBean.getAddress().getUserAddress());
					mNameTv.setText(mEcbOrderInitBean.getAddress().getUserName() );
					mPhoneTv.setText(mEcbOrderInitBean.getAddress().getUserMobile());
					addressLayoutView.setVisibility(View.VISIBLE);
					noAddress.setVisibility(View.GONE);
				}else{
					jumpToAddAddress();
				}
				// Shows or hides the cash-on-delivery choice in the chooser according to the
				// product flag.
				if(mEcbOrderInitBean.getProInfo().isDeliveryPay()){
					mPayMethodView.showCashOnDelivery();
				}else{
					mPayMethodView.hideCashOnDelivery();
				}
				// Recomputed only after mEcbOrderInitBean is replaced, because calculateMoney
				// reads it throughout.
				calculateMoney();
			} else {
				showToast(response.getNotice());
			}
		}
	};
	
	/**
	 * 获取订单详情
	 */
	private HttpManager.ResultCallback<Response<EcbOrderDetailBean>> mOrderDetailCallback = new HttpManager.ResultCallback<Response<EcbOrderDetailBean>>() {
		// The loading dialog brackets the order-detail request.
		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			showLoadingDialog();
		}

		@Override
		public void onAfter() {
			super.onAfter();
			dismissLoadingDialog();
		}

		@Override
		public void onError(Request request, Exception e) {
			if (!NetUtils.isNetworkAvailable(EcbOrderDetailNew.this)) {
				EasyToast.showShort(R.string.global_failed_network);
			} 
		}

		@Override
		public void onResponse(Response<EcbOrderDetailBean> response) {
			if (response.getMessageCode().equals("1") && response.getData() != null) {
				mEcbOrderDetailBean = response.getData();
				List<EcbProductDetailBean> proInfoEntity = mEcbOrderDetailBean.getProInfo();
				if(proInfoEntity != null && proInfoEntity.size() > 0){
					// 设置商品图
					int showImagSize = Math.min(proInfoEntity.size(), 3);
					// Counts every item while drawing only the first three thumbnails, e.g. item
					// counts 2, 1, 4, 1 show "+8" with three images. Unlike the init reply, this
					// does not check whether the container already holds images.
					int totalCount = 0;
					for(int i=0;i<proInfoEntity.size();i++){
						EcbProductDetailBean item = proInfoEntity.get(i);
						totalCount += item.getCount();
						if( i < showImagSize){
							SquareImageView imageView = new SquareImageView(EcbOrderDetailNew.this);
							imageView.setAsHeight(true);
							imageView.setRatio(1.0f);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
							params.rightMargin = ScreenUtils.dip2px(EcbOrderDetailNew.this, 8.0f);
							imageView.setLayoutParams(params);
							mProductLl.addView(imageView);
							ImageLoader.getInstance().displayImage(item.getImgUrl(), imageView, options);
						}
					}
					mTotalCount.setText(String.format("+%s", totalCount));
				}
				
				// 获取到订单的收获地址信息
				if(mEcbOrderDetailBean.getAddress() != null){
					// Only the street part is shown here, without the city prefix used in confirm
					// mode; with no address the row keeps its layout state.
					mAddressTv.setText(mEcbOrderDetailBean.getAddress().getUserAddress());
					mNameTv.setText(mEcbOrderDetailBean.getAddress().getUserName() );
					mPhoneTv.setText(mEcbOrderDetailBean.getAddress().getUserMobile());
					addressLayoutView.setVisibility(View.VISIBLE);
					noAddress.setVisibility(View.GONE);
				}
				
				// Existing orders have fixed amounts, so the discount, points and balance input
				// rows are hidden.
				mDiscountView.setVisibility(View.GONE);
				mJiFenView.setVisibility(View.GONE);
				mYuEView.setVisibility(View.GONE);

				// The int cast truncates to two decimals, e.g. 12.349 becomes 1234.9, then 1234,
				// then 12.34. The result prints as a plain double, so 12 shows as "12.0".
				tv_sub_money.setText("" + (int)(mEcbOrderDetailBean.getOrderDeduction().getAmount() * 100.0) / 100.0);
				mOrderMoneyTv.setText(getString(R.string.ecb_add_money, mEcbOrderDetailBean.getOrderDeduction().getOrderMoney()));
				mFreightTv.setText(getString(R.string.ecb_add_money, mEcbOrderDetailBean.getOrderDeduction().getFeright()));
				// Each deduction row (points, balance, member discount) appears only when its
				// amount is above zero.
				if(mEcbOrderDetailBean.getOrderDeduction().getPointDeduction() > 0.0){
					mJifenSubView.setVisibility(View.VISIBLE);
					mJiFenSubTv.setText(getString(R.string.ecb_sub_money, mEcbOrderDetailBean.getOrderDeduction().getPointDeduction()));
				}else{
					mJifenSubView.setVisibility(View.GONE);
				}
				
				// Push- and message-opened screens have no status extra, so the status row is
				// revealed and filled from the server's status here.
				if(isFromPushMessage() || mFromMsg){
					int orderStatus = mEcbOrderDetailBean.getOrderDeduction().getStatus();
					quit_order_rl.setVisibility(View.VISIBLE);
					updateOrderStatus(orderStatus + "");
				}
				
				if(mEcbOrderDetailBean.getOrderDeduction().getBalance() > 0.0){
					mYuESubView.setVisibility(View.VISIBLE);
					mYuESubTv.setText(getString(R.string.ecb_sub_money, mEcbOrderDetailBean.getOrderDeduction().getBalance()));
				}else{
					mYuESubView.setVisibility(View.GONE);
				}
				if(mEcbOrderDetailBean.getOrderDeduction().getVipDeduction() > 0.0){
					mDiscountSubView.setVisibility(View.VISIBLE);
					mDiscountSubTv.setText(getString(R.string.ecb_sub_money, mEcbOrderDetailBean.getOrderDeduction().getVipDeduction()));
				}else{
					mDiscountSubView.setVisibility(View.GONE);
				}
				
				// Orders opened from the list, a push or a message show a read-only remark: the
				// stored description, or a fallback text when it is null or empty.
				if (from_order_list || isFromPushMessage() || mFromMsg) {
						if(!StringUtil.isNullOrEmpty(mEcbOrderDetailBean.getOrderDeduction().getDescription())){
							mRemarkEt.setText(mEcbOrderDetailBean.getOrderDeduction().getDescription());
						}else{
							mRemarkEt.setText("无");
						}
					mYuEView.setVisibility(View.GONE);
					mRemarkEt.setFocusable(false);
				}
				
				// Status 0 keeps the button for payment, and status 3 relabels it for logistics
				// and sets mIsViewLogistics. Every other status hides it and shows the pay-way
				// label instead.
				if(mEcbOrderDetailBean.getOrderDeduction().getStatus() == 0){
					btn_sub_shop.setVisibility(View.VISIBLE);
				}else if(mEcbOrderDetailBean.getOrderDeduction().getStatus() == 3){
					btn_sub_shop.setVisibility(View.VISIBLE);
					mIsViewLogistics = true;
					btn_sub_shop.setText(R.string.view_logistics);
				}else{
					btn_sub_shop.setVisibility(View.GONE);
					// Pay type codes 1 to 5 and 10 each pick a label; any other code leaves
					// pay_way_tv's existing text but still makes it visible.
					if (!StringUtil.isNullOrEmpty(mEcbOrderDetailBean.getOrderDeduction().getPayType() + "")) {
						if (mEcbOrderDetailBean.getOrderDeduction().getPayType() == 1) {
							pay_way_tv.setText("支付方式：支付宝");
						} else if (mEcbOrderDetailBean.getOrderDeduction().getPayType() == 2) {
							pay_way_tv.setText("支付方式：货到付款");
						} else if (mEcbOrderDetailBean.getOrderDeduction().getPayType() == 3) {
							pay_way_tv.setText("支付方式：微信支付");
						} else if (mEcbOrderDetailBean.getOrderDeduction().getPayType() == 4) {
							pay_way_tv.setText("支付方式：银联支付");
						} else if (mEcbOrderDetailBean.getOrderDeduction().getPayType() == 5) {
							pay_way_tv.setText("支付方式：余额支付");
						} else if (mEcbOrderDetailBean.getOrderDeduction().getPayType() == 10) {
							pay_way_tv.setText("支付方式：积分换购");
						}
					}
					pay_way_tv.setVisibility(View.VISIBLE);
				}
			} else {
				showToast(response.getNotice());
			}
		}
	};
	
	/** 获取订单初始化信息  */
	private void getOrderInitInfo() {
		// Confirm mode sends the user fields plus an info array of productId, count and propertyId
		// for each cart item. Detail mode sends the same user fields with orderId. With no items
		// and an empty id, nothing is requested and the screen stays unfilled. A JSONException is
		// only printed.
		if(mShopBeans != null && !mShopBeans.isEmpty()){
			try {
				JSONObject params = new JSONObject();
				params.put("client", "android");
				params.put("ecid", "690528");
				params.put("moduleType", String.valueOf(moduleType));
				params.put("userId", manager.getUserNewId());
				params.put("msisdn", manager.getUserNewPhone());
				JSONArray info = new JSONArray();
				// 创建商品信息
				for(ShopBean bean:mShopBeans){
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("productId", bean.getProductid());
					jsonObject.put("count", bean.getGoCarNumber());
					jsonObject.put("propertyId", bean.getPropertyid());
					info.put(jsonObject);
				}
				params.put("info", info);
				EcbNetController.getOrderInitInfo(params.toString(), mOrderInitCallback,this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(!TextUtils.isEmpty(mOrderId)){
			//获取订单详情
			try {
				JSONObject params = new JSONObject();
				params.put("client", "android");
				params.put("ecid", "690528");
				params.put("moduleType", String.valueOf(moduleType));
				params.put("userId", manager.getUserNewId());
				params.put("msisdn", manager.getUserNewPhone());
				params.put("orderId", mOrderId);
				EcbNetController.getOrderDetail(params.toString(), mOrderDetailCallback, this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private void showPwdDialog(){
		// The listener passes the entered password straight to payOrConfirmOrder and then
		// dismisses the dialog.
		if(mMcInputPayPwdDialog == null){
			mMcInputPayPwdDialog = new McInputPayPwdDialog(this,new McInputPayPwdDialog.OnInputPwdListener() {
				@Override
				public void onPwd(String pwd) {
					payOrConfirmOrder(pwd);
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
	/**
	 * 确认订单 使用余额，则需要密码
	 */
	private void payOrConfirmOrder(String pwd) {
		// Confirm mode builds and submits a new order. With a non-null mOrderId and no cart items,
		// it skips that and opens the payment chooser for the existing order.
		if(mShopBeans != null && !mShopBeans.isEmpty()){
			try {
				JSONObject params = new JSONObject();
				params.put("client", "android");
				params.put("ecid", "690528");
				params.put("moduleType", String.valueOf(moduleType));
				params.put("userId", manager.getUserNewId());
				params.put("msisdn", manager.getUserNewPhone());
				// A selected address wins. Otherwise the address comes from the init reply, and if
				// that is missing the exception lands in the catch below and no request is sent.
				if(mAddressListBean != null){
					params.put("addressId", String.valueOf(mAddressListBean.getId()));
					params.put("address", mAddressListBean.getCity() + mAddressListBean.getAddress());
				}else{
					params.put("addressId", mEcbOrderInitBean.getAddress().getId());
					params.put("address", mEcbOrderInitBean.getAddress().getCity() + mEcbOrderInitBean.getAddress().getUserAddress());
				}
				
				params.put("description", mRemarkEt.getText().toString());
				// The switch states travel as the strings "true" and "false" here but as "1" and
				// "0" inside the key payload.
				params.put("payJifen", String.valueOf(mFiFenPaySwitchBtn.isChecked()));
				params.put("payYue", String.valueOf(mYuEPaySwitchBtn.isChecked()));
				
				// With balance payment on, the user ids, switch flags, the password and orderType
				// "2" go into a separate JSON. That JSON is passed through
				// McNetController.rsaEncodeByPubKeyBase64 and sent as "key", so the password never
				// appears in plain fields.
				if(mYuEPaySwitchBtn.isChecked()){
					// 加密
					JsonRequestParams keyParam = new JsonRequestParams();
					keyParam.put("client", "android");
					keyParam.put("ecid", "690528");
					keyParam.put("msisdn",manager.getUserNewPhone());
					keyParam.put("userid",manager.getUserNewId());
					keyParam.put("pagtypejf", (mFiFenPaySwitchBtn.isChecked()?"1":"0"));
					keyParam.put("paytypeyue", (mYuEPaySwitchBtn.isChecked()?"1":"0"));
					keyParam.put("password", pwd); //支付密码
					keyParam.put("orderType", "2");
					
					String key = McNetController.rsaEncodeByPubKeyBase64(keyParam.getJsonString());
					params.put("key", key);
				}
				
				// Same per-item layout as the init request, so the server sees identical product
				// lines.
				JSONArray info = new JSONArray();
				// 创建商品信息
				for(ShopBean bean:mShopBeans){
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("productId", bean.getProductid());
					jsonObject.put("count", bean.getGoCarNumber());
					jsonObject.put("propertyId", bean.getPropertyid());
					info.put(jsonObject);
				}
				params.put("info", info);
				
				// The whole JSON text is URL-encoded as UTF-8 before confirmOrder; any exception
				// up to here is printed and nothing is sent.
				EcbNetController.confirmOrder(URLEncoder.encode(params.toString(),"UTF-8"), mConfirmOrderCallback, this);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}else if(mOrderId != null){
			// A null mOrderId here does nothing.
			payByAliPay(mOrderId);
		}
		
	}
	
	/**
	 * 更新运费
	 */
	private void getLogisticsPrice(){
		// GETs the freight for mOrderId. A reply needs "result" true and an info object whose
		// "totalfreight" string parses as a double. The value is written into mEcbOrderInitBean's
		// freight and the total is recomputed; parse errors are printed and ignored.
		JsonRequestParams params = new JsonRequestParams();
		params.put("orderid", mOrderId);
		params.put("ecid", "690528");
		params.put("moduleType", HomeUI.ECB_MODULETYPE + "");
		LogManager.d("UI--->"+"getLogisticsPrice" + " params:" + Constants.getEcb.MODULE_ECB_LOGISTICS_PRICE + params.toString());
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_LOGISTICS_PRICE, params, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				try {
					if (!Engine.hasInternet(EcbOrderDetailNew.this)) {
						EasyToast.showShort(R.string.global_failed_network);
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
				hideLoading();
			}
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				if(!NetUtils.isNetworkAvailable(EcbOrderDetailNew.this)){
					EasyToast.showShort(R.string.global_failed_network);
				} 
			}
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				if(response != null){
					try {
						if(response.getBoolean("result")){
							JSONObject info = (JSONObject) response.get("info");
							String totalfreight = info.getString("totalfreight");
							// Freight is stored only while init data exists, since calculateMoney
							// reads it from that bean.
							if(mEcbOrderInitBean != null && mEcbOrderInitBean.getProInfo() != null){
								mEcbOrderInitBean.getProInfo().setFreight(Double.valueOf(totalfreight));
								calculateMoney();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * 确认订单
	 */
	private HttpManager.ResultCallback<Response<EcbConfirmOrderBean>> mConfirmOrderCallback = new HttpManager.ResultCallback<Response<EcbConfirmOrderBean>>() {

		// The loading dialog brackets the confirm request.
		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			showLoadingDialog();
		}

		@Override
		public void onAfter() {
			super.onAfter();
			dismissLoadingDialog();
		}

		@Override
		public void onError(Request request, Exception e) {
			if (!NetUtils.isNetworkAvailable(EcbOrderDetailNew.this)) {
				EasyToast.showShort(R.string.global_failed_network);
			} else {
				// With the network up, any request error is reported as a wrong payment password.
				EasyToast.showShort("请输入正确的支付密码");
			}
		}

		@Override
		public void onResponse(Response<EcbConfirmOrderBean> response) {
			if (response.getMessageCode().equals("1") && response.getData() != null) {
				// The balance switch picks a fixed success text; otherwise the server notice is
				// shown.
				if (mYuEPaySwitchBtn.isChecked()) {
					showToast("使用余额抵扣成功");
				} else {
					showToast(response.getNotice());
				}
				// Ordered items leave the cart cache before any payment step, so cancelling
				// payment later keeps them out of the cart.
				updateCardCache();
				// When the reply says the order is not finished, an amount is still due, and the
				// chooser opens for the new order id; otherwise the screen goes straight to the
				// order list.
				if (!response.getData().isFinish()) {
					payByAliPay(response.getData().getOrderId());
				} else {
					finishWithOkAndGotoOrderList();
				}
			} else {
				showToast(response.getNotice());
			}
		}
	};
	
	/**
	 * 请求结束后直接跳转到订单 列表界面
	 */
	private void finishWithOkAndGotoOrderList(){
		// The caller receives RESULT_OK, the order list opens, and this screen closes; a
		// push-opened screen also launches home through finish.
		setResult(RESULT_OK);
		Intent intent = new Intent(this, EcbMyOrderList.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 请求返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Address and payment results are told apart by request code; other codes are ignored.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_UPDATE_ADDRESS:
			// 更新收货地址
			if (resultCode == RESULT_OK) {
				// RESULT_OK from an address screen refetches both the init data and the freight.
				getOrderInitInfo();
				getLogisticsPrice();
			} else if (resultCode == RESULT_FIRST_USER) {
				// RESULT_FIRST_USER carries the chosen address under "data". It only updates the
				// display and mAddressListBean; the totals are not recomputed.
				mAddressListBean = (EcbAddressListBean) data.getSerializableExtra("data");
				mAddressTv.setText(mAddressListBean.getCity() + mAddressListBean.getAddress());
				mNameTv.setText(mAddressListBean.getUserName());
				mPhoneTv.setText(mAddressListBean.getUserMobile());
				addressLayoutView.setVisibility(View.VISIBLE);
				noAddress.setVisibility(View.GONE);
				
			}
			break;
		case REQUEST_HDFQ_RESULT_SUCCESS:
			// 支付宝支付成功
			if (resultCode == RESULT_OK) {
				// A successful payment closes with RESULT_OK without opening the order list.
				setResult(RESULT_OK);
				finish();
			} else {
				// Any other payment result sends a confirm-mode screen, whose order now exists, to
				// the order list; a detail-mode screen stays open.
				if(mShopBeans!=null && !mShopBeans.isEmpty()){
					finishWithOkAndGotoOrderList();
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 切换积分或余额抵扣后重新计算金额
	 */
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean checked) {
		// Both deduction switches share this handler; toggles do nothing until init data has
		// arrived, so in detail mode they never recompute.
		if(mEcbOrderInitBean != null){
			calculateMoney();
		}
	}
	
	/**
	 * Request code for the payment web page; it must differ from REQUEST_UPDATE_ADDRESS for
	 * onActivityResult to tell them apart.
	 */
	public static final int REQUEST_HDFQ_RESULT_SUCCESS = 1002;
	
	/**
	 * 从购物车缓存中移除已下单的商品
	 */
	public void updateCardCache() {
		// The "shop_car_count" preference holds comma-separated "key=count" entries, where the key
		// is productId followed by propertyId. Entries matching any ordered item are dropped and
		// the rest are rejoined, each followed by a comma. Example: "12a=2,34b=1," after ordering
		// product 12 with property a splits into two entries (String.split drops the trailing
		// empty one) and saves "34b=1,".
		String str = manager.getShopCount("shop_car_count");
		String[] card_counts = str.split(",");
		str = "";
		LogManager.e("card_counts", card_counts.toString());
		if (!StringUtil.isNullOrEmpty(card_counts.toString())) {
			List<String> list = new ArrayList<String>();
			List<String> list1 = new ArrayList<String>();
			for (int m = 0; m < card_counts.length; m++) {
				list.add(card_counts[m]);
			}
			// Requires mShopBeans, which holds whenever this runs, because only the confirm reply
			// calls it.
			for (int i = 0; i < mShopBeans.size(); i++) {
				String id = "";
				id = id + mShopBeans.get(i).getProductid() + mShopBeans.get(i).getPropertyid();
				for (int n = 0; n < card_counts.length; n++) {
					if (id.equals(card_counts[n].split("=")[0])) {
						list1.add(card_counts[n]);
						LogManager.e("pay-count", card_counts[n].split("=")[1]);
					}
				}
			}
			// Removes every matching entry, including repeated ones with the same key.
			list.removeAll(list1);
			for (int k = 0; k < list.size(); k++) {
				str += list.get(k) + ",";
			}
			LogManager.e("counts", str);
			manager.saveShopCount("shop_car_count", str);
		}
	}

	/** 跳转支付宝支付*/
	private void payByAliPay(final String orderId) {
		
		// Installs fresh confirm and cancel listeners bound to this order id, then shows the
		// chooser.
		mPayMethodView.setOnConfirmClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The payment-page choice hides the chooser and opens WebViewUI with the payment
				// URL plus orderid, expecting a result under REQUEST_HDFQ_RESULT_SUCCESS. Cash on
				// delivery posts that choice to the server. With no method selected, a prompt is
				// shown and the chooser stays open.
				int payMethod = mPayMethodView.getPayMethod();
				if (payMethod == EcbPayMethodView.PAY_METHOD_ALIPAY) {
					mPayMethodView.hide();
					String RQ_url = Constants.getEcb.MODULE_ECB_ALIPY + "?orderid=" + orderId;
					Intent i = new Intent(EcbOrderDetailNew.this, WebViewUI.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", RQ_url);
					bundle.putString("title", "支付宝");
					i.putExtras(bundle);
					startActivityForResult(i, REQUEST_HDFQ_RESULT_SUCCESS);
				}else if(EcbPayMethodView.PAY_METHOD_CASH_ON_DELIVERY == payMethod){
					getGoodsAndMoney(orderId);
					mPayMethodView.hide();
				}else{
					showToast("请先选择支付方式");
				}
			}
		});

		mPayMethodView.setOnCancelListener(new EcbPayMethodView.OnCancelListener() {
			
			@Override
			public void onCancel() {
				// In confirm mode the order already exists, so cancelling payment goes to the
				// order list; in detail mode the screen stays.
				if(mShopBeans != null && !mShopBeans.isEmpty()){
					finishWithOkAndGotoOrderList();
				}
			}
		});
		
		mPayMethodView.show();
	}
	
	/**
	 * Posts the fixed ecid, module type and order id to the pay-on-delivery endpoint.
	 */
	private void getGoodsAndMoney(String orderId){
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "690528");
		params.put("moduletype", HomeUI.ECB_MODULETYPE + "");
		params.put("orderid", orderId);
		HttpManager.postAsync(Constants.getEcb.MODULE_ECB_PAY_ON_DELIVERY, params.getJsonString(), new HttpManager.ResultCallback<Response>() {
			
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				try {
					if (!Engine.hasInternet(EcbOrderDetailNew.this)) {
						EasyToast.showShort(R.string.global_failed_network);
					} else {
						showLoading();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onAfter() {
				super.onAfter();
				hideLoading();
			}

			@Override
			public void onError(Request request, Exception e) {
				if (!NetUtils.isNetworkAvailable(EcbOrderDetailNew.this)) {
					EasyToast.showShort(R.string.global_failed_network);
				} 
			}

			@Override
			public void onResponse(Response response) {
				try {
					// The server message is shown whatever the code. Code "1" always leads to the
					// order list; other codes do so only in confirm mode, so an existing order's
					// screen stays open on failure.
					if (!TextUtils.isEmpty(response.getMessage())) {
						showToast(response.getMessage());
					}
					if (response.getMessageCode().equals("1")) {
						finishWithOkAndGotoOrderList();
					} else {
						if(mShopBeans!=null && !mShopBeans.isEmpty()){
							finishWithOkAndGotoOrderList();
						}
					}
				} catch (Exception e) {
					// A reply that cannot be read, such as a null message code, shows the
					// parse-failure text.
					e.printStackTrace();
					showToast(getString(R.string.module_ecb_parse_fail));
				}
			}

			
			
		});
	}
	
	/**
	 * 设置支付的金额
	 */
	private void calculateMoney(){
		// 0 means no member discount applies; 1 and 2 come from the server's discount info, with 2
		// meaning the discount depends on the balance path below.
		int discountPayMethod = 0;
		// The total starts at the goods price; the member discount, freight, points and balance
		// are applied in that order, and that order decides each case below.
		double totalMoney = mEcbOrderInitBean.getProInfo().getTotalPrice();
		if(mEcbOrderInitBean.getProInfo() != null){

			mOrderMoneyTv.setText(getString(R.string.ecb_add_money, mEcbOrderInitBean.getProInfo().getTotalPrice()));
			mFreightTv.setText(getString(R.string.ecb_add_money, mEcbOrderInitBean.getProInfo().getFreight()));
			
			// 会员优惠打折
			if(mEcbOrderInitBean.getProDiscountInfo() != null 
					&& mEcbOrderInitBean.getProDiscountInfo().isDiscount() 
					&& mEcbOrderInitBean.getProDiscountInfo().isMallDiscount()
					&& mEcbOrderInitBean.getProDiscountInfo().getDiscount() > 0.0 && mEcbOrderInitBean.getProDiscountInfo().getDiscount() < 1.0){
				// The member discount applies only when the info exists, both discount flags are
				// on, and the rate lies strictly between 0 and 1.
				mDiscountView.setVisibility(View.VISIBLE);
				mDiscountSubView.setVisibility(View.VISIBLE);
				discountPayMethod = mEcbOrderInitBean.getProDiscountInfo().getDiscountPayMethod();
				String discount = "";
				// The rate times ten becomes the label: 0.8 gives "8.0", which contains "0" and is
				// cut to "8"; 0.75 gives "7.5", which is kept.
				discount = (mEcbOrderInitBean.getProDiscountInfo().getDiscount() * 10.0) + "";
				if(discount.length() > 1){
					if(discount.contains("0")){
						discount = discount.charAt(0) + "";
					}else{
						discount = discount + "";
					}
				}else{
					discount = discount + "";
				}
				if(discountPayMethod == 1){
					mDiscountTv.setText(Html.fromHtml(String.format("<font color=\"#ffae00\">享受%s折优惠</font>", discount)));
				}else if(discountPayMethod == 2){
					mDiscountTv.setText(Html.fromHtml(String.format("<font color=\"#ffae00\">全额使用余额支付可享受%s折</font>", discount)));
					// Method 2 without any balance cannot qualify, so its row is hidden and the
					// method is reset to 0.
					if(mEcbOrderInitBean.getProDiscountInfo().getBalance() <= 0.0){
						mDiscountSubView.setVisibility(View.GONE);
						discountPayMethod = 0;
					}
				}
				// The discount is subtracted when a balance exists or the method is still
				// non-zero. Method 1 with no balance still subtracts, while a reset method 2 does
				// not.
				if(!(mEcbOrderInitBean.getProDiscountInfo().getBalance() <= 0.0) || discountPayMethod != 0){
					mDiscountSubTv.setText(getString(R.string.ecb_sub_money, mEcbOrderInitBean.getProInfo().getVipDiscount()));
					totalMoney -= mEcbOrderInitBean.getProInfo().getVipDiscount();
				}
			}else{
				mDiscountView.setVisibility(View.GONE);
				mDiscountSubView.setVisibility(View.GONE);
			}
			
			// Freight is added after the discount, so the discount never reduces freight.
			totalMoney += mEcbOrderInitBean.getProInfo().getFreight();
			// 使用积分
			if(mEcbOrderInitBean.getProInfo().isJiFenFlag()){
				mJiFenView.setVisibility(View.VISIBLE);
				mJifenSubView.setVisibility(View.VISIBLE);
				if(mEcbOrderInitBean.getProDiscountInfo() != null){
					mJiFenMoneyTv.setText(getString(R.string.ji_fen_point_and_money, mEcbOrderInitBean.getProDiscountInfo().getPointNum(), mEcbOrderInitBean.getProInfo().getJifenDeduction()));
				}
				// 启动积分抵扣
				if(mFiFenPaySwitchBtn.isChecked()){
					// Both methods subtract the points amount; method 2 also shows its discount as
					// zero, though the discount already subtracted above stays in the total until
					// the balance step.
					if(discountPayMethod == 1 || discountPayMethod == 0){
						mJiFenSubTv.setText(getString(R.string.ecb_sub_money, mEcbOrderInitBean.getProInfo().getJifenDeduction()));
						totalMoney -= mEcbOrderInitBean.getProInfo().getJifenDeduction();
					}else if(discountPayMethod == 2){
						mJiFenSubTv.setText(getString(R.string.ecb_sub_money, mEcbOrderInitBean.getProInfo().getJifenDeduction()));
						totalMoney -= mEcbOrderInitBean.getProInfo().getJifenDeduction();
						
						mDiscountSubTv.setText(getString(R.string.ecb_sub_money, 0.0f));
					}
				}else{
					mJiFenSubTv.setText(getString(R.string.ecb_sub_money, 0.0f));
					if(discountPayMethod == 2){
						mDiscountSubTv.setText(getString(R.string.ecb_sub_money, 0.0f));
					}
				}
			}else{
				mJiFenView.setVisibility(View.GONE);
				mJifenSubView.setVisibility(View.GONE);
			}
			
			//使用余额
			if(mEcbOrderInitBean.getProDiscountInfo() != null && mEcbOrderInitBean.getProDiscountInfo().getBalance() > 0.0){
				// Balance handling needs discount info with a balance above zero; otherwise the
				// balance rows are hidden.
				double balance = mEcbOrderInitBean.getProDiscountInfo().getBalance();
				mYuESubView.setVisibility(View.VISIBLE);
				mYuEView.setVisibility(View.VISIBLE);
				mYuEMoneyTv.setText(getString(R.string.mc_available_money_text, balance));
				if(mYuEPaySwitchBtn.isChecked()){
					// When the total covers the whole balance, all of it is used. Method 2 keeps
					// its discount only if the balance equals the total exactly; otherwise the
					// discount is added back. Example: price 100, discount 10, freight 10, balance
					// 50 gives 100-10+10 = 100, minus 50, plus 10, so 60 is shown.
					if(totalMoney >= balance){
						if(discountPayMethod == 2){
							if(totalMoney > balance){
								mYuESubTv.setText(getString(R.string.ecb_sub_money, balance));
								totalMoney -= balance;
								
								// 给用余额支付，则不打折扣
								mDiscountSubTv.setText(getString(R.string.ecb_sub_money, 0.0f));
								totalMoney += mEcbOrderInitBean.getProInfo().getVipDiscount();
							}else if(totalMoney == balance){
								mYuESubTv.setText(getString(R.string.ecb_sub_money, balance));
								totalMoney -= balance;
							}
						}else{
							mYuESubTv.setText(getString(R.string.ecb_sub_money, balance));
							totalMoney -= balance;
						}
					}else{
						// When the balance exceeds the total, the balance row shows the whole
						// remaining total and the payable amount becomes 0. With method 2 and
						// points on, the row instead shows price minus points plus freight and the
						// discount row shows zero. Example: total 100 with balance 200 shows 100
						// used and pays 0.
						mYuESubTv.setText(getString(R.string.ecb_sub_money, totalMoney));
						if(!mFiFenPaySwitchBtn.isChecked() && discountPayMethod == 2){
							mDiscountSubTv.setText(getString(R.string.ecb_sub_money, mEcbOrderInitBean.getProInfo().getVipDiscount()));
						} else if (mFiFenPaySwitchBtn.isChecked() && discountPayMethod == 2) {
							mDiscountSubTv.setText(getString(R.string.ecb_sub_money, 0.0f));
							mYuESubTv.setText(getString(R.string.ecb_sub_money, mEcbOrderInitBean.getProInfo().getTotalPrice() - mEcbOrderInitBean.getProInfo().getJifenDeduction() + mEcbOrderInitBean.getProInfo().getFreight()));
						}
						totalMoney = 0;
					}
				}else{
					// With the balance switch off, method 2 loses its discount, which is added
					// back to the total.
					mYuESubTv.setText(getString(R.string.ecb_sub_money, 0.0f));
					if(discountPayMethod == 2){
						mDiscountSubTv.setText(getString(R.string.ecb_sub_money, 0.0f));
						totalMoney += mEcbOrderInitBean.getProInfo().getVipDiscount();
					}
				}
			}else{
				// With no usable balance, method 2 likewise adds its discount back.
				mYuESubView.setVisibility(View.GONE);
				mYuEView.setVisibility(View.GONE);
				if(discountPayMethod == 2){
					mDiscountSubTv.setText(getString(R.string.ecb_sub_money, 0.0f));
					totalMoney += mEcbOrderInitBean.getProInfo().getVipDiscount();
				}
			}
			
			// Example for method 1 with no balance: price 100, discount 10, freight 5 and points 3
			// switched on give 100-10+5-3 = 92.
			tv_sub_money.setText(getString(R.string.money_text_1, totalMoney));
		}
	}
	
	/**
	 * Target type for Gson when reading the push payload's data string; only orderId is read from
	 * it.
	 */
	private static class EcbPushMessage {

		private String orderId;
		
	}
}
