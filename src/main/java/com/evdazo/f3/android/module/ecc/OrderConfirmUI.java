/*
 * Confirms a table reservation and its dishes before submitting it. The shop, time and dish list
 * arrive as intent extras, and the screen fetches the user's member discount and stored balance to
 * show what is left to pay. mPurchaseBalanceBean is the shared state: it stays null until the
 * balance request succeeds. Once it is set, refreshUI, the balance checkbox and the pricing
 * helpers read it to choose a discount and a balance deduction, and calculateTotalMoneyInCart
 * writes the total. Without the balance, a plain post creates the order and opens the payment
 * page; with the balance, a password dialog leads to an RSA-wrapped post that may settle the order
 * outright. A successful submission ends on OrderCenterUI, either directly or after payment
 * returns.
 */
package com.evdazo.f3.android.module.ecc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.personalcentre.mc.McInputPayPwdDialog;
import com.evdazo.f3.android.corea.personalcentre.mc.McNetController;
import com.evdazo.f3.android.corea.ui.PayActivity;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecc.adapter.OrderConfirmAdapter;
import com.evdazo.f3.android.module.ecc.bean.ContactBean;
import com.evdazo.f3.android.module.ecc.bean.DishBean;
import com.evdazo.f3.android.module.ecc.bean.PurchaseBalanceBean;
import com.evdazo.f3.android.module.ecc.bean.SaveOrderMealBean;
import com.evdazo.f3.android.module.ecc.fragment.OrderListFragment;
import com.evdazo.f3.android.util.DecimalFormatUtil;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.ec690528.android.R;

import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
* @Description: 预定信息的确定界面 
*/
public class OrderConfirmUI extends UI {
	
	private TextView mShopNameTv,mShopAddressTv,mOrderTimeTv,mTotalMoneyTv;
	private Button mSubmitOrderBtn;
	private ListView mDishLv;
	private View mMcRl, mBalanceRl;
	private TextView mDiscountTv;
	private TextView mBalanceTv;
	private CheckBox mUseBalanceCb;
	
	private OrderConfirmAdapter mDishAdapter;
	private ContactBean mContactBean;
	private PurchaseBalanceBean mPurchaseBalanceBean;
	private McInputPayPwdDialog mMcInputPayPwdDialog;
	
	private static final String DISH_LIST = "dish_list";
	private static final String CONTACT_INFO = "contact_info";

	/**
	 * Request code for PayActivity; onActivityResult uses it to leave for the order list once
	 * payment returns, whatever the result code.
	 */
	private static final int REQUEST_PAY = 101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_ecc_order_confirm);
		// init must run before initData, since initData writes into the text views that init looks
		// up; getBalanceInfo comes last because it sums the dishes the adapter was filled with in
		// init.
		initUIResource();
		init();
		initData();
		setTitle();
		getBalanceInfo();
	}

	private void initData() {
		mContactBean = (ContactBean) getIntent().getSerializableExtra(CONTACT_INFO);
		mShopNameTv.setText(mContactBean.shopName);
		mShopAddressTv.setText(mContactBean.shopAddress);
		mOrderTimeTv.setText(mContactBean.bespeakTime);
	}
	
	private void init() {
		mDishLv = (ListView) findViewById(R.id.dish_lv);
		View headerView = LayoutInflater.from(this).inflate(R.layout.module_ecc_order_confirm_header, null);
		mDishLv.addHeaderView(headerView, null, false);
		mDishAdapter = new OrderConfirmAdapter(this);
		
		
		// The dish list extra from createStartIntent fills the adapter; every later total, id list
		// and count list is read back from the adapter in this order.
		mDishAdapter.addAll((ArrayList<DishBean>)getIntent().getSerializableExtra(DISH_LIST));
		mDishLv.setAdapter(mDishAdapter);
		mSubmitOrderBtn = (Button) findViewById(R.id.order_submit_btn);
		mSubmitOrderBtn.setOnClickListener(this);
		mShopNameTv = (TextView) findViewById(R.id.shop_name_tv);
		mShopAddressTv = (TextView) findViewById(R.id.shop_address_tv);
		mOrderTimeTv = (TextView) findViewById(R.id.order_time_tv);
		mTotalMoneyTv = (TextView)findViewById(R.id.total_money_tv);
		mMcRl = findViewById(R.id.reservea_order_mc_rl);
		mBalanceRl = findViewById(R.id.balance_rl);
		mDiscountTv = (TextView) findViewById(R.id.order_mc_tv);
		mBalanceTv = (TextView) findViewById(R.id.order_balance_tv);
		mUseBalanceCb = (CheckBox) findViewById(R.id.balance_switchBtn);
		mUseBalanceCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Before the balance info arrives the toggle has no effect on the total; refreshUI
				// applies the checkbox state once the data lands.
				if(mPurchaseBalanceBean == null){
					return;
				}
				if (isChecked) {					
					yueChecked();
				}else{
					notUseYuePay();
				}
			}
		});
		// Shows the plain cart total first. A factor of 1.0 keeps the discount branch switched
		// off, since that branch reads the still-null mPurchaseBalanceBean, and a zero balance
		// deducts nothing.
		calculateTotalMoneyInCart(1.0,0);
	}
	
    private void setTitle() {
		findViewById(R.id.content_title_img).setVisibility(View.GONE);
		TextView tvTitle = (TextView) findViewById(R.id.content_tv_title);
		tvTitle.setText("订单确认");
	}

	/**
	 * Sums price times count over the adapter. It subtracts the bean's fixed discount money only
	 * when mcDiscount lies strictly between 0 and 1; the factor itself is never multiplied in. It
	 * then lets the balance cover as much as it can, never going below zero. Example: a 100.00
	 * cart with 12.00 discount money and a 50.00 balance gives 88.00, then 38.00; with a 100.00
	 * balance it shows 0.00.
	 */
	private void calculateTotalMoneyInCart(double mcDiscount, double availableBalance) {
		double cartTotalPrice = 0.00;
		for(int i = 0; i<mDishAdapter.getCount();i++){
			DishBean dishBean = mDishAdapter.getItem(i);
			cartTotalPrice +=  dishBean.price * dishBean.count  ;
		}
			if(mcDiscount > 0 && mcDiscount < 1 ){
				cartTotalPrice = cartTotalPrice   - mPurchaseBalanceBean.getDiscountMoney();
			} 
			if (cartTotalPrice  <= availableBalance){
				cartTotalPrice = 0;
			}else{
				cartTotalPrice  = cartTotalPrice - availableBalance;
			}
		

		mTotalMoneyTv.setText(DecimalFormatUtil.formatWith2(cartTotalPrice));
	}

	@Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.order_submit_btn:
            	// Paying with the balance needs the pay password, so that path goes through the
            	// dialog and the password overload; otherwise the order is saved with no pay
            	// fields.
            	if (mUseBalanceCb.isChecked()) {
            		showPwdDialog();
            	} else {
            		saveOrderSeatMeal();
            	}
                break;

            default:
                break;
        }
    }

	private void showPwdDialog() {
		// The dialog is created on first use and reused; each entered password submits the order
		// and dismisses it, and cancelling only dismisses.
		if (mMcInputPayPwdDialog == null) {
			mMcInputPayPwdDialog = new McInputPayPwdDialog(this, new McInputPayPwdDialog.OnInputPwdListener() {
				@Override
				public void onPwd(String pwd) {
					saveOrderSeatMeal(pwd);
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
	
	public static void show(Context context,ContactBean contactBean, ArrayList<DishBean> dishArrayList) {
		Intent intent = createStartIntent(context, contactBean, dishArrayList);
		context.startActivity(intent);
	}
	
	/**
	 * Both extras must be set: init casts the dish list and initData reads the contact fields
	 * without checking for null.
	 */
	public static Intent createStartIntent(Context context, ContactBean contactBean, ArrayList<DishBean> dishArrayList) {
		Intent intent = new Intent(context, OrderConfirmUI.class);
		intent.putExtra(CONTACT_INFO, contactBean);
		intent.putExtra(DISH_LIST, dishArrayList);
		return intent;
	}
	
	private void saveOrderSeatMeal() {
		// The dish ids, category ids and counts are comma lists built in the same adapter order,
		// so entries pair up by position.
		JsonRequestParams params = mContactBean.getJsonRequestParams();
		params.put("dishesIds", getDishesIds());
		params.put("cateIds", getCateIds());
		params.put("dishesCounts", getDishesCounts());
		
		APIClient.post("/mealorderclient/meal_orderclient!saveOrderSeatMeal", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
	
				try {
					LogManager.d(OrderConfirmUI.class, "saveOrderSeatMeal:" + content);
					SaveOrderMealBean bean = JSON.parseObject(content, SaveOrderMealBean.class);
					if (bean != null) {
						showToast(bean.message);
						// RESULT_OK is set as soon as the order is saved, so it is what this
						// screen returns when it finishes after payment, whatever the payment
						// outcome.
						if (bean.result) {
							setResult(RESULT_OK);
							String url = APIClient.getAliPayUrl(bean.data.orderCode);
							startActivityForResult(PayActivity.createIntent(OrderConfirmUI.this, url), REQUEST_PAY);
						}
					}
				
				} catch (Exception e) {
					// Parsing or launch errors are routed to this handler's onFailure, which logs
					// them after the base handling.
					onFailure(e, "Exception on dealing result data.");
				}

			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogManager.e(OrderListFragment.class, error.toString());
			}
			
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoadingDialog();
			}
		});
	}

	private void saveOrderSeatMeal(String pwd) {
		JsonRequestParams params = mContactBean.getJsonRequestParams();
		params.put("dishesIds", getDishesIds());
		params.put("cateIds", getCateIds());
		params.put("dishesCounts", getDishesCounts());
		params.put("payMethod", "3");
		params.put("payPassword", pwd);
		params.put("orderType", "3");

		String url = APIClient.getAbsoluteUrl("/mealorderclient/meal_orderclient!saveOrderSeatMealMulPay");
		try {
			// The JSON body is sent through McNetController.postWithRsa; an exception thrown while
			// setting up the call is caught below and shown as the save-failed toast.
			McNetController.postWithRsa(url, params.getJsonString(), new HttpManager.ResultCallback<String>() {
				
				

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
					LogManager.e(OrderListFragment.class, e.toString());
					// A lost connection gets the network message; any other error gets the
					// save-failed message.
					if (!NetUtils.isNetworkAvailable(OrderConfirmUI.this)) {
						EasyToast.showShort(R.string.global_failed_network);
						return;
					}
					EasyToast.showShort(OrderConfirmUI.this, getString(R.string.save_order_fail));
				}

				@Override
				public void onResponse(String content) {
					LogManager.d(OrderConfirmUI.class, "saveOrderSeatMeal:" + content);
					SaveOrderMealBean bean = null;
					try {
						// A parse error only prints its trace and leaves bean null, which falls
						// through to the save-failed toast below.
						bean = JSON.parseObject(content, SaveOrderMealBean.class);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (bean != null) {
						showToast(bean.message);
						if (bean.result) {
							setResult(RESULT_OK);
							// When hasAllPay is 1 the payment page is skipped and the screen goes
							// straight to the order list; any other value opens the payment page
							// for the returned order code.
							if (bean.data.hasAllPay != 1) {
								String url = APIClient.getAliPayUrl(bean.data.orderCode);
								startActivityForResult(PayActivity.createIntent(OrderConfirmUI.this, url), REQUEST_PAY);
							} else {
								OrderCenterUI.show(OrderConfirmUI.this);
								finish();
							}
						}
					} else {
						EasyToast.showShort(OrderConfirmUI.this, getString(R.string.save_order_fail));
					}
				}
			}, this);
		} catch (Exception e) {
			EasyToast.showShort(this, getString(R.string.save_order_fail));
		}
	}
	

	/**
	 * Only a response with code 1 stores the bean and refreshes the prices. On error refreshUI
	 * still runs, so with no earlier data both the discount and balance rows are hidden, and a
	 * missing network adds a toast.
	 */
	private HttpManager.ResultCallback<Response<PurchaseBalanceBean>> mGetPurchaseBalanceCallback = new HttpManager.ResultCallback<Response<PurchaseBalanceBean>>() {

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
			refreshUI();
			if (!NetUtils.isNetworkAvailable(OrderConfirmUI.this)) {
				EasyToast.showShort(R.string.global_failed_network);
				return;
			}
		}

		@Override
		public void onResponse(Response<PurchaseBalanceBean> response) {
			if (response.getCode() == 1) {
				mPurchaseBalanceBean = response.getData();
				refreshUI();
			} else {
				EasyToast.showShort(OrderConfirmUI.this, response.getMessage());
			}
		}
	};
	/**
	 * Sends the undiscounted cart total, formatted to two decimals, with the user id; discount and
	 * balance data come back through mGetPurchaseBalanceCallback. A NoSuchAlgorithmException only
	 * has its trace printed.
	 */
	private void getBalanceInfo() {
		try {
			double availablePayMoney = 0.00;
			for(int i  = 0; i < mDishAdapter.getCount();i++){
				DishBean dishBean =  mDishAdapter.getItem(i);
				availablePayMoney+= dishBean.price*dishBean.count; 
			}
			String shouldPayMoney = DecimalFormatUtil.formatWith2(availablePayMoney);
			McNetController.getPurchaseBalanceInfoNew(mContactBean.userId,shouldPayMoney,3, mGetPurchaseBalanceCallback, this);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Joins each dish's category id with commas in adapter order, so categories 4 and 9 give
	 * "4,9"; getDishesCounts and getDishesIds build their lists the same way.
	 */
	private String getCateIds() {
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i<mDishAdapter.getCount();i++){
			if (builder.length() > 0) {
				builder.append(",");
			}
			builder.append(mDishAdapter.getItem(i).cateId);
		}
		return builder.toString();
	}
	
	private String getDishesCounts() {
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i<mDishAdapter.getCount();i++){
			if (builder.length() > 0) {
				builder.append(",");
			}
			builder.append(mDishAdapter.getItem(i).count);
		}
		return builder.toString();
	}

	
	private String getDishesIds() {
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i<mDishAdapter.getCount();i++){
			if (builder.length() > 0) {
				builder.append(",");
			}
			builder.append(mDishAdapter.getItem(i).dishId);
		}
		return builder.toString();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any return from PayActivity, paid or cancelled, moves to the order list and closes this
		// screen.
		if (requestCode == REQUEST_PAY) {
			OrderCenterUI.show(this);
			finish();
		}
	}
	
	// discountPayMethod: 1 = member card discount, 2 = discount when paying with balance
	private void refreshUI() {
		// With no balance data both rows are hidden and the total stays as last computed.
		// Otherwise the discount row needs both discount flags and a factor strictly between 0 and
		// 1, shown times ten with at most one decimal (0.85 gives "8.5"). A positive balance shows
		// the balance row and recomputes by the checkbox state; with no balance, only a member
		// card discount is taken off.
		if (mPurchaseBalanceBean == null){
			mMcRl.setVisibility(View.GONE);
			mBalanceRl.setVisibility(View.GONE);
		}else {
			int discountPayMethod = mPurchaseBalanceBean.getDiscountPayMethod();

			if (mPurchaseBalanceBean.isDiscount() && mPurchaseBalanceBean.isMealDiscount() && mPurchaseBalanceBean.getDiscount() > 0 && mPurchaseBalanceBean.getDiscount() < 1) {
				mMcRl.setVisibility(View.VISIBLE);
				DecimalFormat decimalFormat = new DecimalFormat("#.#");
				String discount = decimalFormat.format(mPurchaseBalanceBean.getDiscount() * 10);

				if (discountPayMethod == 1) {
					mDiscountTv.setText(Html.fromHtml(getString(R.string.member_ship_discount, discount)));
				} else if (discountPayMethod == 2) {
					mDiscountTv.setText(Html.fromHtml(getString(R.string.member_ship_discount_yue, discount)));
				}
			} else {
				mMcRl.setVisibility(View.GONE);
			}

			if (mPurchaseBalanceBean.getAvailableBalance() > 0) {
				mBalanceRl.setVisibility(View.VISIBLE);
				double availableBalance = mPurchaseBalanceBean.getAvailableBalance();
				String availableBalanceStr = DecimalFormatUtil.formatWith2(availableBalance);
				mBalanceTv.setText(getString(R.string.member_ship_balance, availableBalanceStr));
				if(mUseBalanceCb.isChecked()){
					yueChecked();
				}else{
					notUseYuePay();
				}
			} else {
				if(isCanDesicount()){
					if (discountPayMethod == 1) {
						calculateTotalMoneyInCart(mPurchaseBalanceBean.getDiscount(),0);
					}else if (discountPayMethod == 2) {
						calculateTotalMoneyInCart(1,0);
					}
				}else{
					calculateTotalMoneyInCart(1,0);
				}
			}
		}
	}

	/**
	 * Prices the order with the balance in use. With a member card discount, both the discount and
	 * the balance apply. With a balance-payment discount, the discount applies only when the
	 * balance covers the whole cart: a 120.00 cart with a 100.00 balance shows 20.00 and no
	 * discount, while an 80.00 cart gets the discount and shows 0.00. If the method is neither 1
	 * nor 2, the total is left as it was.
	 */
	private void yueChecked() {
		int discountPayMethod = mPurchaseBalanceBean.getDiscountPayMethod();
		if(isCanDesicount()){
			if (discountPayMethod == 1) {
				calculateTotalMoneyInCart(mPurchaseBalanceBean.getDiscount(),mPurchaseBalanceBean.getAvailableBalance());
			}else if (discountPayMethod == 2) {
				double cartTotalPrice = 0.00;
				for(int i = 0; i<mDishAdapter.getCount();i++){
					DishBean dishBean = mDishAdapter.getItem(i);
					cartTotalPrice +=  dishBean.price * dishBean.count  ;
				}
				if(cartTotalPrice > mPurchaseBalanceBean.getAvailableBalance()){
					calculateTotalMoneyInCart(1,mPurchaseBalanceBean.getAvailableBalance());
				}else{
					calculateTotalMoneyInCart(mPurchaseBalanceBean.getDiscount(),mPurchaseBalanceBean.getAvailableBalance());
				}
			}
		}else{
			calculateTotalMoneyInCart(1,mPurchaseBalanceBean.getAvailableBalance());
		}
	}
	/**
	 * Without the balance, only a member card discount (method 1) lowers the total; a
	 * balance-payment discount (method 2) is not taken.
	 */
	private void notUseYuePay(){
		int discountPayMethod = mPurchaseBalanceBean.getDiscountPayMethod();
		if(isCanDesicount()){
			if(discountPayMethod == 1){
				calculateTotalMoneyInCart(mPurchaseBalanceBean.getDiscount(),0);
			}else if(discountPayMethod == 2){
				calculateTotalMoneyInCart(1,0);
			}
		}else{
			calculateTotalMoneyInCart(1,0);
		}
	}
	
	/**
	 * True only when both the general and the meal discount flags are set. Unlike refreshUI it
	 * does not check that the factor lies between 0 and 1; calculateTotalMoneyInCart checks that
	 * itself.
	 */
	private boolean isCanDesicount(){
		boolean isDesicount = false ;
		if(mPurchaseBalanceBean.isDiscount() && mPurchaseBalanceBean.isMealDiscount() ){
			isDesicount = true;
		}
		return isDesicount;
	}
}
