/*
 * Shows one order's details: getOrder fills the list header and getDishList appends pages of
 * dishes, both keyed by an order id taken from the ORDER_ID extra or from the JSON of a
 * "key_message" push extra. Both requests start in onCreate and run independently. setOrderInfo
 * sets which header sections and action buttons are visible from the booking type, payment status
 * and use state. The pay button checks with the server, then opens PayActivity for a result. The
 * cancel button opens a confirmation dialog whose "yes" choice posts the cancel request. When
 * opened from a push, finishing also opens the app home.
 */
package com.evdazo.f3.android.module.ecc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.evdazo.f3.android.corea.entity.push.base.BaseReceiverEntity;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.PayActivity;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecc.adapter.OrderDetailAdapter;
import com.evdazo.f3.android.module.ecc.bean.BaseResponseBean;
import com.evdazo.f3.android.module.ecc.bean.OrderDetailBean;
import com.evdazo.f3.android.module.ecc.bean.OrderDetailDishBean;
import com.evdazo.f3.android.util.DecimalFormatUtil;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;

/**
 * 订单详情页
 */
public class OrderDetailUI extends UI implements PullToRefreshBaseNew.OnRefreshListener2
{
	/**
	 * Header text views, looked up in the inflated header view rather than the activity layout,
	 * and filled by setOrderInfo.
	 */
	private TextView mOrderCodeTv;
	private TextView mOrderStatueTv;
	private TextView mOrderTimeTv;
	private TextView mReserveTimeTv;
	private TextView mReserveTypeTv;
	private TextView mReservePeopleCountTv;
	private TextView mSitTypeTv;
	private TextView mOrderMoneyTv;
	private TextView mActualPayTv;
	private TextView mBalancePayTv;
	private TextView mDiscountTv;

	private PullToRefreshListView mDishLv;
	private View mOrderDiscountLl;
	private View mOrderBalancePayLl;
	private View mActualPayLl;
	/**
	 * Inflated in onCreate but only attached to the list by setOrderInfo once order data has
	 * arrived.
	 */
	View header;
	/**
	 * Updated from each dish-list response; pull-up asks for mCurPage + 1, and once mCurPage
	 * reaches mTotalPage pull-up is turned off.
	 */
	private int mCurPage = 0;
	private int mTotalPage = 1;
	/**
	 * Intent extra key shared by createIntent and getOrderIdFromIntent.
	 */
	private static final String ORDER_ID = "order_id";

	private OrderDetailAdapter mAdapter;
	private LinearLayout mOrderFoodLl;
	private RelativeLayout mBtnsRl;
	private Button mCancelOrderBtn;
	private Button mGotoPayBtn;

	/**
	 * Request code for PayActivity, matched in onActivityResult.
	 */
	private static final int REQUEST_PAY = 102;
	private GiveUpSendDialog mGiveUpDialog;
	/**
	 * Set only by a successful getOrder response; payment and cancellation read its id, orderCode
	 * and orderStatus.
	 */
	private OrderDetailBean.Order mOrderInfo;
	private View mOrderStateLl;
	
	private PreferencesManager mPreferencesManager;
	/**
	 * Filled by initPushMessageDataFromIntent; stays null when the activity was not opened from a
	 * push or when parsing fails.
	 */
	private EccPushMessage mPushMessage;
	/**
	 * Guards addHeaderView, because setOrderInfo runs again when getOrder is repeated after
	 * payment.
	 */
	private boolean mHeaderAdded = false;

	private DialogClickListener	mDialogClickListener = new DialogClickListener()
	{

		@Override
		public void onClick(int id)
		{
			// Only the dialog's "yes" view id cancels; any other id is ignored.
			switch (id)
			{
			case R.id.give_up_tv:
				// 取消并放弃编辑订单
				cancelOrder();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_ecc_order_detail);
		mPreferencesManager = new PreferencesManager(this);
		// The dialog is built here so the cancel button can show it; header views are looked up
		// below before any request can call setOrderInfo.
		initUIResource();
		initGiveDialog();
		setTitle();
		mDishLv = (PullToRefreshListView) findViewById(R.id.dish_lv);
		header = getLayoutInflater().inflate(R.layout.module_ecc_order_detail_header, null);
		mOrderCodeTv = (TextView) header.findViewById(R.id.order_code_tv);
		mOrderStatueTv = (TextView) header.findViewById(R.id.order_state_tv);
		mOrderTimeTv = (TextView) header.findViewById(R.id.order_time_tv);
		mReserveTimeTv = (TextView) header.findViewById(R.id.reservea_time_tv);
		mReserveTypeTv = (TextView) header.findViewById(R.id.reservea_type_tv);
		mReservePeopleCountTv = (TextView) header.findViewById(R.id.reservea_people_count_tv);
		mSitTypeTv = (TextView) header.findViewById(R.id.reservea_sit_type_tv);
		mOrderMoneyTv = (TextView) header.findViewById(R.id.order_money_tv);
		mActualPayTv = (TextView) header.findViewById(R.id.order_actual_tv);
		mBalancePayTv = (TextView) header.findViewById(R.id.order_balance_pay_money_tv);
		mDiscountTv = (TextView) header.findViewById(R.id.order_discount_tv);

		mOrderDiscountLl = header.findViewById(R.id.order_discount_ll);
		mOrderBalancePayLl = header.findViewById(R.id.order_balance_pay_money_ll);
		mActualPayLl = header.findViewById(R.id.order_actual_pay_ll);
		mOrderStateLl = header.findViewById(R.id.order_state_ll);
		
		// Pull-up loads the next dish page; getDishList switches the mode once the last page is
		// reached.
		mDishLv.setMode(PullToRefreshBaseNew.Mode.PULL_UP_TO_REFRESH);
		mAdapter = new OrderDetailAdapter(this);
		mDishLv.getRefreshableView().setAdapter(mAdapter);
		mDishLv.setOnRefreshListener(this);
		mDishLv.getRefreshableView().setDividerHeight(0);
		mOrderFoodLl = (LinearLayout) header.findViewById(R.id.order_food_ll);
		mBtnsRl = (RelativeLayout) findViewById(R.id.btns_rl);
		mCancelOrderBtn = (Button) findViewById(R.id.cancel_order_btn);
		mGotoPayBtn = (Button) findViewById(R.id.goto_pay_btn);
		mGotoPayBtn.setOnClickListener(this);
		mCancelOrderBtn.setOnClickListener(this);
		// The order and its first dish page are requested in parallel, so dishes may arrive before
		// the header is attached.
		getOrder();
		getDishList(1);
	}

	private void setTitle()
	{
		findViewById(R.id.content_title_img).setVisibility(View.GONE);
		TextView tvTitle = (TextView) findViewById(R.id.content_tv_title);
		tvTitle.setText(getString(R.string.order_detail));
	}

	@Override
	public void finish()
	{
		// Opens the app home before closing so a user who came from a push lands inside the app.
		if(isFromPushMessage()) Engine.showAppHome(this);
		super.finish();
	}

	/**
	 * 是否从推送消息进入
	 */
	private boolean isFromPushMessage() {
		// Checks only that the extra exists, not its value.
		return getIntent().hasExtra("key_message");
	}
	
	/**
	 * 初始化推送消息传递过来的数据（从Intent里获取）
	 */
	private void initPushMessageDataFromIntent() {
		// The push content is parsed twice: the outer JSON gives the custom content, whose data
		// string is parsed into EccPushMessage. Any exception, including a missing custom content,
		// is swallowed and leaves mPushMessage as it was.
		MiPushMessage miPushMessage = (MiPushMessage) getIntent().getSerializableExtra("key_message");
		if(miPushMessage != null) {
			String msgContent = miPushMessage.getContent();
        	if(!StringUtil.isStringEmpty(msgContent)) {
        		try {
					BaseReceiverEntity baseReceiverEntity = new Gson().fromJson(msgContent, BaseReceiverEntity.class);
					BaseReceiverEntity.CustomMessage customContent = baseReceiverEntity.getCustom_content();
					String data = customContent.getData();
					if(!StringUtil.isStringEmpty(data)) {
						mPushMessage = new Gson().fromJson(data, EccPushMessage.class);
					}
				} catch (Exception e) {
				}
        	}
		}
	}

	private void setOrderInfo(OrderDetailBean.Order orderInfo)
	{
		mOrderCodeTv.setText(orderInfo.displayOrderCode);
		mOrderStatueTv.setText(orderInfo.payStatusName);
		mOrderTimeTv.setText(orderInfo.createdOn);
		mReserveTimeTv.setText(orderInfo.bespeakTime);
		mReserveTypeTv.setText(orderInfo.bespeakTypeName);
		mReservePeopleCountTv.setText(orderInfo.bespeakPersonCount);
		mSitTypeTv.setText(orderInfo.tableTypeName);

		// For the booking type named "订座", all money, state and food sections are hidden.
		if("订座".equals(orderInfo.bespeakTypeName))
		{
			mOrderStateLl.setVisibility(View.GONE);
			mOrderMoneyTv.setVisibility(View.GONE);
			mActualPayLl.setVisibility(View.GONE);
			mOrderBalancePayLl.setVisibility(View.GONE);
			mOrderDiscountLl.setVisibility(View.GONE);
			mOrderFoodLl.setVisibility(View.GONE);
		} else {
			mOrderMoneyTv.setText("¥" + orderInfo.orderPrice);
			// A null or negative actual payment hides its row; the text is still set to the order
			// price so the view is not left empty.
			if (orderInfo.actualPay == null || orderInfo.actualPay < 0.0)
			{
				mActualPayLl.setVisibility(View.GONE);
				mActualPayTv.setText("¥" + orderInfo.orderPrice);
			} else {
				mActualPayLl.setVisibility(View.VISIBLE);
				// A value such as 12.5 is shown through DecimalFormatUtil.formatWith2 behind a "¥"
				// sign.
				mActualPayTv.setText("¥"+DecimalFormatUtil.formatWith2(orderInfo.actualPay));
			}
			if (orderInfo.deductBalance == null)
			{
				mOrderBalancePayLl.setVisibility(View.GONE);
			} else {
				mOrderBalancePayLl.setVisibility(View.VISIBLE);
				mBalancePayTv.setText("¥"+ orderInfo.deductBalance);
			}

			if (orderInfo.discount==null)
			{
				mOrderDiscountLl.setVisibility(View.GONE);
			} else {
				mOrderDiscountLl.setVisibility(View.VISIBLE);
				// A discount of 8.5 is shown as "8.5折".
				mDiscountTv.setText(orderInfo.discount + "折");
			}
		}
		// All buttons are hidden first so that a repeated call starts from a clean state before
		// the rules below show some again.
		mBtnsRl.setVisibility(View.GONE);
		mCancelOrderBtn.setVisibility(View.GONE);
		mGotoPayBtn.setVisibility(View.GONE);

		if (!mHeaderAdded)
		{
			// Added as a non-selectable header, so taps on it are not treated as list item clicks.
			mDishLv.getRefreshableView().addHeaderView(header, null, false);
			mHeaderAdded = true;
		}

		// This runs after the branch above, so it decides the final visibility of the food section
		// even for the "订座" type.
		if (orderInfo.bespeakType == 1)
		{
			// 点菜
			mOrderFoodLl.setVisibility(View.VISIBLE);
		} else
		{
			mOrderFoodLl.setVisibility(View.GONE);
		}

		// Buttons appear only for unused orders: type 0 gets cancel, type 1 with payStatus 0 gets
		// pay, and every other case leaves both hidden.
		if (!orderInfo.isUsed())
		{
			// 可以取消订座
			if (orderInfo.bespeakType == 0)
			{
				mBtnsRl.setVisibility(View.VISIBLE);
				mCancelOrderBtn.setVisibility(View.VISIBLE);
			} else if (orderInfo.bespeakType == 1
					&& orderInfo.payStatus == 0)
			{
				// 未支付 去支付
				mBtnsRl.setVisibility(View.VISIBLE);
				mGotoPayBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// The base UI handles its own clicks first.
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.cancel_order_btn:
			// Cancellation goes through the confirmation dialog; cancelOrder runs only from its
			// "yes" callback.
			mGiveUpDialog.show();
			break;

		case R.id.goto_pay_btn:
			payOrder();
			break;
		}
	}

	private void payOrder()
	{
		//1.检查是否有效
		isValidateGoPay();
	}

	private void isValidateGoPay()
	{
		// The loading dialog spans onStart to onFinish. A messageCode of 1 builds the Alipay URL
		// from the order code and starts PayActivity for REQUEST_PAY. Any other code shows the
		// server's message, and a parse error shows the network error text.
		NetController.isValidateGotoPay(mOrderInfo.id, new AsyncHttpResponseHandler(){
			/**
			 * 请求开始
			 */
			public void onStart()
			{
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(String content)
			{
				super.onSuccess(content);
				try {
					BaseResponseBean bean = JSON.parseObject(content, BaseResponseBean.class);
					if (bean.messageCode == 1)
					{
						String url = APIClient.getAliPayUrl(mOrderInfo.orderCode);
						startActivityForResult(PayActivity.createIntent(OrderDetailUI.this, url), REQUEST_PAY);
					} else {
						showToast(bean.message);
					}
				}catch (Exception e)
				{
					LogManager.e(OrderDetailUI.class, e.toString());
					showToast(getString(R.string.module_ecc_network_error));
				}
			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				super.onFailure(error, content);
				showToast(getString(R.string.module_ecc_network_error));
			}

			/**
			 * 请求结束，无论gon onSuccess 或 onFailure
			 */
			public void onFinish()
			{
				super.onFinish();
				dismissLoadingDialog();
			}
		});
	}



	/**
	 * 取消预订单
	 */
	private void cancelOrder()
	{
		// Sends the loaded order's id and status, with status as a string, plus the stored user
		// id.
		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		params.put("id", mOrderInfo.id);
		params.put("orderStatus", String.valueOf(mOrderInfo.orderStatus));
		params.put("userId", mPreferencesManager.getUserNewId());

		APIClient.post("/mealorderclient/meal_orderclient!cancelOrder",
				params, new AsyncHttpResponseHandler()
				{
					public void onSuccess(String content)
					{
						try
						{
							LogManager.d(OrderDetailUI.class,
									"cancelOrder:" + content);
							BaseResponseBean bean = JSON.parseObject(
									content,
									BaseResponseBean.class);
							showToast(bean.message);
							// Only a true result hides the buttons, returns RESULT_OK so the
							// caller can refresh, and closes; otherwise just the server message is
							// shown.
							if (bean.result)
							{
								mBtnsRl.setVisibility(View.GONE);
								setResult(RESULT_OK);
								finish();
							}

						} catch (Exception e)
						{
							// Parse errors are routed to onFailure so they are logged the same way
							// as network errors.
							onFailure(e, "Exception on dealing result data.");
						}
					}

					@Override
					public void onFailure(Throwable error,
										  String content)
					{
						super.onFailure(error, content);
						LogManager.e(OrderDetailUI.class, error.toString());
					}

					/**
					 * 请求结束，无论gon onSuccess 或 onFailure
					 */
					public void onFinish()
					{
						super.onFinish();
					}
				});
	}

	/**
	 * 得到订单信息
	 */
	private void getOrder()
	{
		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		// The id comes from the plain extra or from the push payload.
		params.put("id", getOrderIdFromIntent());
		params.put("userId", mPreferencesManager.getUserNewId());

		APIClient.post("/mealorderclient/meal_orderclient!getOrder",
				params, new AsyncHttpResponseHandler()
				{
					/**
					 * 请求开始
					 */
					public void onStart()
					{
						super.onStart();
						showLoadingDialog();
					}

					public void onSuccess(String content)
					{
						try
						{
							LogManager.d(OrderDetailUI.class,
									"getOrder:" + content);
							OrderDetailBean bean = JSON.parseObject(
									content, OrderDetailBean.class);
							// A null bean or data leaves the screen unchanged and the header
							// unattached.
							if (bean != null && bean.data != null)
							{
								mOrderInfo = bean.data;
								setOrderInfo(mOrderInfo);
							}

						} catch (Exception e)
						{
							onFailure(e, "Exception on dealing result data.");
						}
					}

					@Override
					public void onFailure(Throwable error,
										  String content)
					{
						super.onFailure(error, content);
						LogManager.e(OrderDetailUI.class, error.toString());
					}

					/**
					 * 请求结束，无论gon onSuccess 或 onFailure
					 */
					public void onFinish()
					{
						super.onFinish();
						dismissLoadingDialog();
					}
				});
	}

	private String getOrderIdFromIntent() {
		String orderId;
		if(isFromPushMessage()) {
			initPushMessageDataFromIntent();
			// An empty string is used when the push data could not be read. The intent is parsed
			// again on each call, and getOrder and getDishList each make one.
			orderId = mPushMessage != null ? mPushMessage.orderId : "";
		} else {
			orderId = getIntent().getStringExtra(ORDER_ID);
		}
		return orderId;
	}

	/**
	 * 得到订单的菜品信息
	 */
	private void getDishList(int page)
	{
		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		params.put("orderId", getOrderIdFromIntent());
		params.put("userId", mPreferencesManager.getUserNewId());
		params.put("curPage", String.valueOf(page));
		// Up to 100 dishes per page.
		params.put("pageSize", String.valueOf(100));

		APIClient.post("/mealorderclient/meal_orderclient!listOrderDetail",
				params, new AsyncHttpResponseHandler()
				{
					@SuppressLint("NewApi")
					public void onSuccess(String content)
					{
						try
						{
							LogManager.d(OrderDetailUI.class,
									"getDishList:" + content);
							OrderDetailDishBean bean = JSON.parseObject(
									content, OrderDetailDishBean.class);
							if (bean.result && bean.data != null
									&& bean.data.dataList != null)
							{
								// With curPage 1 and totalPage 1, 1 >= 1 switches to pull-down,
								// whose handler only ends the refresh, so no more pages are
								// requested.
								mCurPage = bean.data.curPage;
								mTotalPage = bean.data.totalPage;
								if (mCurPage >= mTotalPage)
								{
									mDishLv.setMode(PullToRefreshBaseNew.Mode.PULL_DOWN_TO_REFRESH);
								}
								// Appends, so pages build up in the adapter.
								mAdapter.addAll(bean.data.dataList);
								mAdapter.notifyDataSetChanged();
							}

						} catch (Exception e)
						{
							onFailure(e, "Exception on dealing result data.");
						}
					}

					@Override
					public void onFailure(Throwable error,
										  String content)
					{
						super.onFailure(error, content);
						LogManager.e(OrderDetailUI.class, error.toString());
					}

					/**
					 * 请求结束，无论gon onSuccess 或 onFailure
					 */
					public void onFinish()
					{
						super.onFinish();
						// Stops the refresh indicator whether the request succeeded or failed.
						mDishLv.onRefreshComplete();
					}
				});
	}

	public static void show(Context context, String orderId)
	{
		Intent intent = createIntent(context, orderId);
		context.startActivity(intent);
	}
	
	/**
	 * The order id travels as the ORDER_ID extra.
	 */
	public static Intent createIntent(Context context, String orderId)
	{
		Intent intent = new Intent(context, OrderDetailUI.class);
		intent.putExtra(ORDER_ID, orderId);
		return intent;
	}

	@Override
	public void onPullDownToRefresh()
	{
		// Pull-down does not reload anything; it only ends the refresh indicator.
		mDishLv.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh()
	{
		getDishList(mCurPage + 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful payment counts. From a push, the screen stays and reloads the order;
		// otherwise RESULT_OK is passed back and the screen closes.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case REQUEST_PAY:
				if(isFromPushMessage()) {
					// 支付完成隐藏Button，获取信息
					mBtnsRl.setVisibility(View.GONE);
					getOrder();
				} else {
					setResult(RESULT_OK);
					finish();
				}
				break;
			default:
				break;
			}
		}
	}

	private void initGiveDialog()
	{
		// Sets the dialog texts to "否" / "是" and a confirmation question, and routes its clicks to
		// mDialogClickListener.
		mGiveUpDialog = new GiveUpSendDialog(this);
		((TextView) mGiveUpDialog.findViewById(R.id.continue_edit_tv))
		.setText("否");
		((TextView) mGiveUpDialog.findViewById(R.id.give_up_tv)).setText("是");
		((TextView) mGiveUpDialog.findViewById(R.id.content_tv))
		.setText("您是否确定要取消该订单?");
		mGiveUpDialog.setCallBack(mDialogClickListener);
	}
	
	/**
	 * 用于解析推送进入过来的Json数据的类
	 */
	private static class EccPushMessage {
		/**
		 * Filled by Gson from the push data string; only orderId is read here.
		 */
		private String gotoType;
		private String orderId;
	}
}
