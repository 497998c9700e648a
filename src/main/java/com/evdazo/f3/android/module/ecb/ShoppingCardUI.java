/*
 * Shows the user's shopping cart: it loads cart lines from the server, keeps a running total, lets
 * rows be selected or deselected, deletes the selected lines and submits an order. shopList holds
 * the server lines, and cardList holds per-row selection state at the same index. freight holds
 * each row's shipping charge, set to zero when the row is deselected; the shipping applied is the
 * largest of these charges. Row changes arrive as Handler messages that read position, changValue
 * and etCount, so these must be set before a message is sent.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecb.ecbn.EcbOrderDetailNew;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.ec690528.android.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCardUI extends UI {
	private TTListView mListView = null;
	private List<ShopBean> shopList = new ArrayList<ShopBean>();
	private List<CardBean> cardList = new ArrayList<CardBean>();
	private ShopCardAdapter scAdapter;
	private Button btnSub, btnTopRight;
	private RelativeLayout rlSub;
	private TextView tvSubMoney, tvSubDes, tvTitle, tvNoContent;
	private PreferencesManager manager = null;
	/**
	 * Running total shown on screen; the handler adjusts it by changValue and by changes in
	 * shipping.
	 */
	private double values;
	private String msg;

	/**
	 * Amount the handler adds or subtracts for the next message.
	 */
	private double changValue;
	private int position, etCount;// 如果执行删除操作，该position表示删除的position

	/** Handler消息类型 */
	public static final int ADD_SHOP = 1001, SUB_SHOP = 1002,
			SELECT_SHOP = 1003, DELETE_SHOP = 1004, SHOW_MESSAGE = 1005;
	/**
	 * Per-row shipping charge in shopList order; a deselected row holds 0, so it drops out of the
	 * maximum.
	 */
	private List<Integer> freight = new ArrayList<Integer>();
	/**
	 * currentFreight is the shipping applied to values now; lastFreight keeps the previous value
	 * so only the difference is applied.
	 */
	private int currentFreight = 0, lastFreight = 0;
	/**
	 * Used to round values to two decimals after each change.
	 */
	DecimalFormat df = new DecimalFormat("##0.00");
	/**
	 * Set when the last row becomes unselected, so the next selection can lift a zero quantity to
	 * 1.
	 */
	boolean isFirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_ecb_shopping_card);
		// An optional message passed in by the starting intent is shown once when the screen
		// opens.
		msg = getIntent().getStringExtra("msg");
		if (!StringUtil.isNullOrEmpty(msg)) {
			showMsg(msg);
		}
		initLayout();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every time the screen becomes visible; shopList is cleared first so its lines
		// are not added twice.
		shopList.clear();
		cardList.clear();
		freight.clear();
		values = 0;
		currentFreight = 0;
		lastFreight = 0;
		loadData();
	}

	/** 初始化布局 */
	private void initLayout() {

		tbSetBarTitleText("购物车");
		manager = new PreferencesManager(this);
		// 顶部菜单栏返回按钮
		tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		rlSub = (RelativeLayout) findViewById(R.id.rl_sub);
		tvSubMoney = (TextView) findViewById(R.id.tv_sub_money);
		tvSubDes = (TextView) findViewById(R.id.tv_sub_money_des);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnSub = (Button) findViewById(R.id.btn_sub_shop);
		btnTopRight = tbGetButtonRight();
		btnTopRight.setText(getString(R.string.delete));
		btnTopRight.setOnClickListener(this);
		btnSub.setOnClickListener(this);
		mListView = (TTListView) findViewById(R.id.category_lv);
		tvNoContent = (TextView) findViewById(R.id.tv_no_content);
		scAdapter = new ShopCardAdapter(this);
		mListView.setAdapter(scAdapter);
		// shopList is handed over once; later loads fill this same list and then notify the
		// adapter.
		scAdapter.setShopList(shopList);
	}

	/** 加载数据 */
	private void loadData() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "690528");
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("msisdn", manager.getUserId(""));

		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CARD_GETCARDLIST,
				params, new JsonHttpResponseHandler() {
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						LogManager.d("CartDatas===>" + response.toString());
						setDateToList(response);

					}

					@Override
					public void onStart() {

						try {
							// Without a connection, only a toast is shown and the loading
							// indicator stays hidden.
							if (!Engine.hasInternet(ShoppingCardUI.this)) {
								EasyToast.showShort(R.string.global_failed_network);
								return;
							}
							showLoading();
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

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						// On a failed request, the empty-cart view replaces the list.
						hidelayout();
					}

				});
	}

	/**
	 * For each entry in "info", it appends a ShopBean, adds price times quantity to values,
	 * records the entry's freight and creates a selected CardBean with the same index. For
	 * example, a price of 12.5 with 2 pieces adds 25.0. Any parse error hides the list and shows
	 * the empty view.
	 */
	protected void setDateToList(JSONObject response) {
		if (response != null) {
			try {
				boolean result = response.getBoolean("result");
				if (result) {
					tvNoContent.setVisibility(View.GONE);
					JSONArray info = response.getJSONArray("info");
					for (int i = 0; i < info.length(); i++) {
						ShopBean bean = new ShopBean(info.getJSONObject(i));

						LogManager.d("CartDatas===>count:"
								+ bean.getGoCarNumber());
						shopList.add(bean);
						values += (bean.getSalesprice() * bean
								.getGoCarNumber());
						freight.add(bean.getFreight());
						CardBean card = new CardBean();
						card.setId(i);
						card.setSelect(true);
						card.setProductid(bean.getProductid());
						card.setPropertyid(bean.getPropertyid());
						card.setCount(bean.getGoCarNumber());
						card.setPrice(bean.getSalesprice() * bean
								.getGoCarNumber());
						cardList.add(card);
					}
					if (freight != null && freight.size() > 0) {
						// All rows start selected, so the shipping is the largest charge, e.g. [5,
						// 10, 0] gives 10.
						currentFreight = getMaxValueFromList(freight);
						values += currentFreight;

					}

					// The round trip through "##0.00" keeps two decimals, e.g. 19.999 becomes
					// 20.0.
					values = Double.parseDouble(df.format(values));
					tvSubMoney.setText("￥" + values);
					tvTitle.setVisibility(View.VISIBLE);
					rlSub.setVisibility(View.VISIBLE);
					if (shopList.size() == 0) {
						hidelayout();
					}
					scAdapter.notifyDataSetChanged();
				} else {

					hidelayout();
				}
			} catch (Exception e) {
				e.printStackTrace();
				hidelayout();
			}

		}

	}

	private void hidelayout() {
		tvNoContent.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.GONE);
		rlSub.setVisibility(View.GONE);
		btnTopRight.setVisibility(View.GONE);
	}

	public double getChangValue() {
		return changValue;
	}

	public void setChangValue(double changValue) {
		this.changValue = changValue;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getEtCount() {
		return etCount;
	}

	public void setEtCount(int etCount) {
		this.etCount = etCount;
	}

	/**
	 * ADD_SHOP and SUB_SHOP move values by changValue. SELECT_SHOP and DELETE_SHOP also restore or
	 * zero the row's freight and apply the change in the largest freight. For example, with
	 * freight [5, 10] and 10 applied, deselecting row 1 sets it to 0, the maximum becomes 5, and
	 * values moves by 5 - 10 = -5.
	 */
	private Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case ADD_SHOP:
				changValue = getChangValue();
				values = values + changValue;
				break;
			case SUB_SHOP:
				changValue = getChangValue();
				values = values - changValue;
				break;
			case SELECT_SHOP:
				changValue = getChangValue();
				values = values + changValue;
				// Restores the row's own charge from shopList, which DELETE_SHOP had set to 0.
				freight.set(getPosition(), shopList.get(getPosition())
						.getFreight());
				lastFreight = currentFreight;
				currentFreight = getMaxValueFromList(freight);
				if (currentFreight <= 0) {
					tvSubDes.setText("（包邮）");
				} else {
					tvSubDes.setText("（含运费" + currentFreight + "元）");

				}
				// Applies only the change in shipping, not the whole charge.
				values = values + currentFreight - lastFreight;
				cardList.get(getPosition()).setSelect(true);
				break;
			case DELETE_SHOP:
				changValue = getChangValue();
				values = values - changValue;
				freight.set(getPosition(), 0);
				lastFreight = currentFreight;
				currentFreight = getMaxValueFromList(freight);

				if (currentFreight <= 0) {
					tvSubDes.setText("（包邮）");
				} else {
					tvSubDes.setText("（含运费" + currentFreight + "元）");

				}
				values = values + currentFreight - lastFreight;
				cardList.get(getPosition()).setSelect(false);
				break;
			case SHOW_MESSAGE:
				showMsg((String) msg.obj);
				return;
			}
			// Runs for every row message type and stores the row's quantity
			// from etCount.
			cardList.get(getPosition()).setCount(getEtCount());
			values = Double.parseDouble(df.format(values));
			int selectCount = 0;
			for (int i = 0; i < cardList.size(); i++) {
				if (cardList.get(i).isSelect()) {
					selectCount++;
				}
			}
			// With nothing selected, the total and the submit button are hidden; isFirst then
			// makes the next selected row with quantity 0 count as 1.
			if (selectCount > 0) {
				if (isFirst) {
					if (cardList.get(getPosition()).getCount() == 0) {
						cardList.get(getPosition()).setCount(1);

					}
					isFirst = false;
				}
				tvSubMoney.setText("￥" + values);
				tvSubMoney.setVisibility(View.VISIBLE);
				btnSub.setVisibility(View.VISIBLE);
			} else {
				tvSubDes.setVisibility(View.GONE);
				tvSubMoney.setVisibility(View.GONE);
				btnSub.setVisibility(View.GONE);
				isFirst = true;
			}
			System.out.println(cardList.toString());
		}

	};

	public Handler getmHandle() {
		return mHandle;
	}

	public void setmHandle(Handler mHandle) {
		this.mHandle = mHandle;
	}

	/**
	 * Joins the selected product ids with commas and drops the trailing comma, e.g. ids 3 and 7
	 * give "3,7"; with no selection the result is "".
	 */
	private String getProductIds() {

		String ids = "";
		try {
			for (int i = 0; i < cardList.size(); i++) {
				if (cardList.get(i).isSelect()) {
					JSONObject jo = new JSONObject();
					jo.put("productid", cardList.get(i).getProductid());
					ids = ids + cardList.get(i).getProductid() + ",";

				}
			}
			if (!StringUtil.isNullOrEmpty(ids)) {
				ids = ids.substring(0, ids.length() - 1);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return ids;
	}

	/**
	 * Works like getProductIds but joins property ids, in the same row order, so the two lists
	 * line up by position.
	 */
	private String getPropertyIds() {

		String ids = "";
		try {
			for (int i = 0; i < cardList.size(); i++) {
				if (cardList.get(i).isSelect()) {
					JSONObject jo = new JSONObject();
					jo.put("productid", cardList.get(i).getPropertyid());
					ids = ids + cardList.get(i).getPropertyid() + ",";

				}
			}
			if (!StringUtil.isNullOrEmpty(ids)) {
				ids = ids.substring(0, ids.length() - 1);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return ids;
	}

	private void deleteShopData() {
		String productIds = getProductIds();
		String propertyIds = getPropertyIds();
		// An empty productIds means no row is selected, so no request is sent.
		if (StringUtil.isNullOrEmpty(productIds)) {
			showMsg("请选择要删除的商品");
			return;
		}
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "690528");
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("msisdn", manager.getUserId(""));
		params.put("productid", productIds);
		params.put("propertyid", propertyIds);
		LogManager.d("UI--->deleteShopData get: "
				+ Constants.getEcb.MODULE_ECB_CARD_DELETE + " "
				+ params.toString());

		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CARD_DELETE,
				params, new JsonHttpResponseHandler() {
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						LogManager.d("UI--->deleteShopData onSuccess: "
								+ response.toString());
						if (response != null) {
							try {
								boolean result = response.getBoolean("result");
								if (result) {
									// The server removed the lines, so local state is cleared and
									// the cart is reloaded from the server.
									cardList.clear();
									shopList.clear();
									freight.clear();
									values = 0;
									currentFreight = 0;
									lastFreight = 0;
									loadData();
								} else {
									showMsg("删除商品失败");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onStart() {

						try {
							if (!Engine.hasInternet(ShoppingCardUI.this)) {
								EasyToast.showShort(R.string.global_failed_network);
								return;
							}
							showLoading();
							showLoadingDialog();
						} catch (Exception e) {
							LogManager
									.d("UI--->deleteShopData onStart catch: "
											+ e.getMessage());
							e.printStackTrace();
						}

						super.onStart();
					}

					@Override
					public void onFinish() {
						hideLoading();
						dismissLoadingDialog();
						super.onFinish();
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						LogManager.d("UI--->deleteShopData onFailure: "
								+ errorResponse.toString());
					}

				});
	}

	/**
	 * Makes a blocking HTTP call, so onClick runs it on a new thread. It posts a JSON body with
	 * each selected row's product, price, count and property, and opens the order detail screen
	 * with the returned "orderid". Server notices and failures go through mHandle, so the handler
	 * shows the message.
	 */
	private void toCreateOrder() {
		try {
			HttpPost request = new HttpPost(
					Constants.getEcb.MODULE_ECB_CARD_SUBMIT + "?msisdn="
							+ manager.getUserId("") + "&ecid=690528&moduletype="
							+ HomeUI.ECB_MODULETYPE);
			JSONObject params = new JSONObject();
			params.put("ecid", "690528");
			params.put("moduletype", HomeUI.ECB_MODULETYPE);
			params.put("TotalFreight", currentFreight);
			// TotalPrice is values minus the shipping in currentFreight, with the shipping sent
			// separately as TotalFreight.
			params.put("TotalPrice", values - currentFreight);
			params.put("date", System.currentTimeMillis());
			params.put("userid", manager.getUserNewId());
			JSONArray jaInfo = null;
			try {
				jaInfo = new JSONArray();
				for (int i = 0; i < cardList.size(); i++) {
					if (cardList.get(i).isSelect()) {
						JSONObject jo = new JSONObject();
						jo.put("productid", cardList.get(i).getProductid());
						jo.put("price", cardList.get(i).getPrice());
						jo.put("count", cardList.get(i).getCount());
						jo.put("propertyid", cardList.get(i).getPropertyid());
						jaInfo.put(jo);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("info", jaInfo);
			StringEntity se = new StringEntity(params.toString());
			request.setEntity(se);
			HttpResponse httpResponse = new DefaultHttpClient().execute(request);
			String retSrc = EntityUtils.toString(httpResponse.getEntity());
			JSONObject resultJo = new JSONObject(retSrc);
			Boolean result = resultJo.getBoolean("result");
			if (result) {
				String orderId = resultJo.getString("orderid");
				Intent orderDetailIntent = new Intent(ShoppingCardUI.this,
						EcbOrderDetailNew.class);
				orderDetailIntent.putExtra("orderid_key", orderId);
				orderDetailIntent.putExtra("from_order_list", false);
				// SUB_SHOP also serves as the request code that onActivityResult matches.
				startActivityForResult(orderDetailIntent, SUB_SHOP);
			} else
				mHandle.obtainMessage(SHOW_MESSAGE, resultJo.getString("notice"))
						.sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a reply without "result", shows a generic resubmit message.
			mHandle.obtainMessage(SHOW_MESSAGE, "订单提交失败,请重新提交")
					.sendToTarget();
		}

	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		// The right title button, labeled delete, removes all selected rows.
		case R.id.btn_top_right:
			deleteShopData();
			break;
		case R.id.btn_sub_shop:
			// 网络请求不能在主线程执行
			new Thread(new Runnable() {
				public void run() {
					toCreateOrder();
				}
			}).start();

			break;
		default:

			break;
		}
	}

	/**
	 * Starts at 0, so an empty list, or one with only zero or negative values, gives 0; e.g. [0,
	 * 8, 5] gives 8.
	 */
	public static int getMaxValueFromList(List<Integer> list) {
		int value = 0;
		for (int i = 0; i < list.size(); i++) {
			if (value < list.get(i)) {
				value = list.get(i);
			}
		}
		return value;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the order detail screen passes OK back to the caller and closes
		// the cart.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SUB_SHOP:
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();
				break;
			}
		}
	}

}
