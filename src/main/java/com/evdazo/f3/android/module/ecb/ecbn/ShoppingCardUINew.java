/*
 * Shows the shopping cart: it loads the user's cart items from the server into ShopCardAdapter,
 * lets the user select rows and change quantities, and either opens the order screen with the
 * selected items or deletes them on the server. The checkoutMode flag switches the bottom button
 * between submitting an order and deleting. Each adapter notifyDataSetChanged call also runs the
 * state listener, which recomputes the total and the button and count labels. Item quantities are
 * kept in the "shop_car_count" preference as "productid+propertyid=qty," entries, and these
 * override server quantities on each load.
 */
package com.evdazo.f3.android.module.ecb.ecbn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecb.HomeUI;
import com.evdazo.f3.android.module.ecb.ShopBean;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.ec690528.android.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 購物車
 * 
 **/
public class ShoppingCardUINew extends UI {

	private TTListView mListView = null;
	
	private TextView tvTitle;
	private TextView finnish_edit_tv;
	private TextView choosed_shop;
	private RelativeLayout finnish_edit;
	private RelativeLayout bottom_shop_car;
	private RelativeLayout shop_car_top;
	private CheckBox check_all;
	private TextView choosed_goods_count;
	private ImageButton btn_exit;

	private PreferencesManager manager = null;

	private RelativeLayout rlSub;
	private TextView tvSubMoney;
	private TextView tvSubDes;
	private Button btnSub;
	
	/**
	 * One freight value is appended per loaded item, in list order.
	 */
	private List<Integer> freight = new ArrayList<Integer>();

	private Button btnTopRight;
	private TextView tvNoContent;
	private ShopCardAdapter scAdapter;
	
	Dialog dialog;

	/**
	 * Always two decimals and at least one integer digit, so 3.5 is formatted as "3.50" and 0.5 as
	 * "0.50".
	 */
	DecimalFormat df = new DecimalFormat("##0.00");

	/**
	 * Optional "msg" intent extra, shown once as a toast when the screen is created.
	 */
	private String msg;
	private LinearLayout all_close;
	/**
	 * When true, a change of the header checkbox copies its state to every row. Code that only
	 * needs to sync the header sets this to false first, so that unchecking the header does not
	 * clear every row's selection.
	 */
	private boolean all_flag = true;
	/**
	 * True means the bottom button places an order ("结算"). False means edit mode, where it deletes
	 * the selected rows ("删除"). The finnish_edit click toggles it.
	 */
	private boolean checkoutMode = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_ecb_shopping_card);

		msg = getIntent().getStringExtra("msg");
		if (!StringUtil.isNullOrEmpty(msg)) {
			showToast(msg);
		}

		// initLayout must run before loadData, because it creates the manager and the adapter that
		// loadData and its response handler use.
		initLayout();

		loadData();
	}

	/**
	 * 初始化佈局
	 */
	private void initLayout() {
		tbSetBarTitleText("购物车");

		// This field supplies the user id to the server requests and holds the saved quantity
		// string.
		manager = new PreferencesManager(this);

		// 设置标题栏背景色
		View vRoot = findViewById(R.id.title_bar);
		if (vRoot != null) {
			PreferencesManager manager = new PreferencesManager(this);
			vRoot.setBackgroundColor(manager.getTitleBgColor());
		}
		// The left title-bar button only closes the screen.
		tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				finish();
			}
		});

		rlSub = (RelativeLayout) this.findViewById(R.id.rl_sub);
		tvSubMoney = (TextView) this.findViewById(R.id.tv_sub_money);
		tvSubDes = (TextView) this.findViewById(R.id.tv_sub_money_des);
		tvTitle = (TextView) this.findViewById(R.id.tv_title);
		finnish_edit_tv = (TextView) findViewById(R.id.finnish_edit_tv);
		
		btnSub = (Button) this.findViewById(R.id.btn_sub_shop);
		all_close = (LinearLayout) findViewById(R.id.all_close);
		// This click and the btnSub click both go to the activity's onClick switch by view id.
		all_close.setOnClickListener(this);

		btnSub.setOnClickListener(this);

		mListView = (TTListView) findViewById(R.id.category_lv);

		tvNoContent = (TextView) findViewById(R.id.tv_no_content);

		// The adapter gets this activity as its context, and its showToast casts the context back
		// to ShoppingCardUINew.
		scAdapter = new ShopCardAdapter(this);
		mListView.setAdapter(scAdapter);

		choosed_goods_count = (TextView) findViewById(R.id.choosed_goods_count);
		finnish_edit = (RelativeLayout) findViewById(R.id.finnish_edit);
		shop_car_top = (RelativeLayout) findViewById(R.id.shop_car_top);

		bottom_shop_car = (RelativeLayout) findViewById(R.id.bottom_shop_car);
		choosed_shop = (TextView) findViewById(R.id.choosed_shop);
		btn_exit = (ImageButton) findViewById(R.id.btn_exit);

		check_all = (CheckBox) findViewById(R.id.check_all);
		check_all
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// The else branch handles a change made by code: rows are left untouched
						// and the flag is reset for the next user tap.
						if (all_flag) {
							for (int i = 0; i < scAdapter.getCount(); i++) {
								ShopBean bean = scAdapter.getItem(i);
								bean.isSelected = isChecked;
							}
						} else {
							all_flag = true;
						}
						// This call also triggers the state listener, so the total and labels
						// follow the new selection.
						scAdapter.notifyDataSetChanged();
					}
				});

		finnish_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// shop_count sums the quantities of selected rows, and count counts the selected
				// rows. counts records every row, selected or not, for example "123=2,45=1," for
				// keys 123 and 45.
				int count = 0;
				int shop_count = 0;
				StringBuilder id;
				StringBuilder counts = new StringBuilder("");
				for (int i = 0; i < scAdapter.getCount(); i++) {
					ShopBean bean = scAdapter.getItem(i);
					if (bean.isSelected) {
						shop_count = shop_count + bean.getGoCarNumber();
						count = count + 1;
					}
					id = new StringBuilder("");
					id.append(bean.getProductid()).append(bean.getPropertyid());
					LogManager.e("id", "" + id);
					counts.append(id + "=" + bean.getGoCarNumber() + ",");
				}
				// Entering edit mode passes true, so the adapter shows the finish layout and the
				// "完成" label. Leaving it passes false and saves counts, so quantities changed
				// while editing carry over to the next load.
				if (checkoutMode) {
					scAdapter.setStateChanged(checkoutMode);
					checkoutMode = false;
					btnSub.setText("删除");
					bottom_shop_car.setVisibility(View.GONE);
					choosed_shop.setVisibility(View.VISIBLE);
					choosed_shop.setText("已选中" + shop_count + "件");
				} else {
					scAdapter.setStateChanged(checkoutMode);
					btnSub.setText("结算(" + count + ")");
					checkoutMode = true;
					bottom_shop_car.setVisibility(View.VISIBLE);
					choosed_shop.setVisibility(View.GONE);
					manager.saveShopCount("shop_car_count", counts.toString());
				}

				choosed_goods_count.setText("已选中" + shop_count + "件商品");
				choosed_shop.setText("已选中" + shop_count + "件");
				scAdapter.notifyDataSetChanged();
			}
		});

		// This runs after every adapter refresh, including those from the add, subtract and select
		// handlers and from the dialog's OK button.
		scAdapter.setOnStateChangedListener(new OnStateChangedListener() {
			
			@Override
			public void onStateChanged() {
				// For example, with selected rows of 2 × 9.9 and 1 × 5, totalMoney is 24.8 and
				// shown as "24.80". total_count is 3, pay_shop_count is 2, and the button reads
				// "结算(2)".
				double totalMoney = 0;
				int total_count = 0;
				int pay_shop_count = 0;
				for (int i = 0; i < scAdapter.getCount(); i++) {
					ShopBean bean = scAdapter.getItem(i);
					if (bean.isSelected) {
						totalMoney += bean.getGoCarNumber()
								* bean.getSalesprice();
						total_count += bean.getGoCarNumber();
						pay_shop_count++;
					}
				}
				tvSubMoney.setText("" + df.format(totalMoney));
				
				// In edit mode only the button label is set. In checkout mode with nothing
				// selected, a prompt replaces the count text.
				if(!checkoutMode){
					btnSub.setText("删除");
				}else if(pay_shop_count != 0){
					btnSub.setText("结算(" + pay_shop_count + ")");
					choosed_goods_count.setText("已选中" + total_count + "件商品");
					choosed_shop.setText("已选中" + pay_shop_count + "件");
				}else{
					choosed_goods_count.setText("您还没选择商品呢");
					btnSub.setText("结算");	
				}
			}
		});
	}

	/**
	 * 加载购物车数据
	 */
	private void loadData() {

		// The same three parameters, a fixed ecid, the module type and the stored user id, are
		// sent again in deleteShopData.
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "690528");
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("msisdn", manager.getUserId(""));

		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CARD_GETCARDLIST,
				params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						LogManager.d("CartDatas===>" + response.toString());
						setDateToList(response);
					}

					// Without a network, a toast is shown and the method returns before
					// showLoading and super.onStart. Nothing here stops the request.
					@Override
					public void onStart() {
						try {
							if (!Engine.hasInternet(ShoppingCardUINew.this)) {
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
					public void onFailure(Throwable e, JSONObject response) {
						// Any failure shows the empty-cart view.
						super.onFailure(e, response);
						hidelayout();
					}
				});

	}

	/**
	 * 設置數據到列表
	 * 
	 * @param response
	 */
	protected void setDateToList(JSONObject response) {

		// A null response is ignored. A false result, or any exception while parsing, shows the
		// empty-cart view.
		if (response != null) {
			try {
				boolean result = response.getBoolean("result");
				if (result) {
					tvNoContent.setVisibility(View.GONE);
					shop_car_top.setVisibility(View.VISIBLE);

					JSONArray info = response.getJSONArray("info");
					
					// Each row's key is productid followed directly by propertyid, with no
					// separator. Any saved entry with that key replaces the server quantity, and
					// either branch applies the same match. For example, saved "123=4," with
					// productid 12 and propertyid 3 gives key "123" and quantity 4. A malformed
					// number throws and falls into the catch below.
					String counts = manager.getShopCount("shop_car_count");
					LogManager.e("counts", counts);
					String beanCounts = "";
					for (int i = 0; i < info.length(); i++) {
						ShopBean bean = new ShopBean(info.getJSONObject(i));
						LogManager.d("CartDatas===>count:" + bean.getGoCarNumber());
						// Only concatenated for logging: quantities 2 and then 1 give "21".
						beanCounts += bean.getGoCarNumber();
						
						StringBuilder id = new StringBuilder("");
						id.append(bean.getProductid()).append(bean.getPropertyid());
						LogManager.e("choose_id", "" + id);
						if(!StringUtil.isNullOrEmpty(counts)){
							if (counts.split(",").length <= info.length()) {
								LogManager.e("equals", "" + id);
								for (int m = 0; m < counts.split(",").length; m++) {
									if (id.toString().equals(counts.split(",")[m].split("=")[0])) {
										bean.setGoCarNumber(Integer.parseInt(counts.split(",")[m].split("=")[1]));
									}
								}
							}else{
								for (int n = 0; n < counts.split(",").length; n++) {
									if (id.toString().equals(counts.split(",")[n].split("=")[0])) {
										bean.setGoCarNumber(Integer.parseInt(counts.split(",")[n].split("=")[1]));
									}
								}
							}
						}
						scAdapter.add(bean);
						
						// This sums price × quantity over every loaded row, not only the selected
						// ones.
						values += (bean.getSalesprice() * bean.getGoCarNumber());
						
						freight.add(Integer.valueOf(bean.getFreight()));
					}
					
					LogManager.e("shop_car_counts", counts);
					LogManager.e("beanCounts", beanCounts);
					
					// The string read above is written back unchanged.
					manager.saveShopCount("shop_car_count", counts);

					// The sum is rounded to two decimals through df and parsed back, so 24.8
					// becomes "24.80", then 24.8, and is displayed as "24.8".
					values = Double.parseDouble(df.format(values));

					tvSubMoney.setText("" + values);
					tvTitle.setVisibility(View.GONE);
					rlSub.setVisibility(View.VISIBLE);
					// A successful response with an empty info array still ends in the empty-cart
					// view.
					if (scAdapter.getCount() == 0) {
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

	/**
	 * A running total written by setDateToList.
	 */
	private double values;

	/**
	 * 隐藏所有数据布局
	 */
	private void hidelayout() {
		// Shows only the no-content text and hides the list header, the totals bar and the
		// selected-count text.
		shop_car_top.setVisibility(View.GONE);
		tvNoContent.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.GONE);
		rlSub.setVisibility(View.GONE);
		choosed_goods_count.setVisibility(View.GONE);
	}

	/**
	 * 获得商品ID
	 */
	private String getProductIds() {
		// Joins the product ids of selected rows with commas and drops the trailing comma, so ids
		// 12 and 45 give "12,45". Returns an empty string when nothing is selected.
		String ids = "";
		try {
			for (int i = 0; i < scAdapter.getCount(); i++) {
				ShopBean bean = scAdapter.getItem(i);
				if (bean.isSelected) {
					JSONObject jo = new JSONObject();
					jo.put("productid", bean.getProductid());
					ids += bean.getProductid() + ",";
				}
			}

			if (!StringUtil.isNullOrEmpty(ids))
				ids = ids.substring(0, ids.length() - 1);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return ids;
	}
	
	/**
	 * 获得商品属性ID
	 */
	private String getPropertyIds() {
		// This walks the rows in the same order as getProductIds, so the nth property id pairs
		// with the nth product id.
		String ids = "";
		try {
			for (int i = 0; i < scAdapter.getCount(); i++) {
				ShopBean bean = scAdapter.getItem(i);
				if (bean.isSelected) {
					JSONObject jo = new JSONObject();
					jo.put("productid", bean.getPropertyid());
					ids += bean.getPropertyid() + ",";
				}
			}

			if (!StringUtil.isNullOrEmpty(ids))
				ids = ids.substring(0, ids.length() - 1);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return ids;
	}

	/**
	 * With singleDelete, the given bean's ids are sent. Otherwise the joined lists of selected
	 * rows are sent. Every call in this class passes false and null.
	 */
	private void deleteShopData(boolean singleDelete, final ShopBean bean) {

		String productIds = getProductIds();
		String propertyIds = getPropertyIds();
		// The check uses the selection even for a single delete, so with nothing selected no
		// request is sent.
		if (StringUtil.isNullOrEmpty(productIds)) {
			showMsg("请选择要删除的商品");
		} else {

			JsonRequestParams params = new JsonRequestParams();
			params.put("ecid", "690528");
			params.put("moduletype", HomeUI.ECB_MODULETYPE);
			params.put("msisdn", manager.getUserId(""));
			if (singleDelete) {
				params.put("productid", bean.getProductid() + "");
				params.put("propertyid", bean.getPropertyid() + "");

			} else {
				params.put("productid", productIds);
				params.put("propertyid", propertyIds);
			}
			LogManager.d("UI--->deleteShopData get: "+ Constants.getEcb.MODULE_ECB_CARD_DELETE + " "+ params.toString());
			ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CARD_DELETE,
					params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							LogManager.d("UI--->deleteShopData onSuccess: "+ response.toString());
							if (response != null) {
								try {

									boolean result = response
											.getBoolean("result");
									if (result) {
										
										// After a successful delete, saved entries whose key
										// matches a selected row are removed and the rest are
										// rejoined. For example, saved "123=2,456=1," with key 123
										// selected becomes "456=1,".
										String[] id_count = manager.getShopCount("shop_car_count").split(",");
										StringBuilder ids,counts = new StringBuilder("");
										if(!StringUtil.isNullOrEmpty(manager.getShopCount("shop_car_count"))){
											ids = new StringBuilder("");
											for (int x = 0; x < scAdapter.getCount(); x++) {
												if(scAdapter.getItem(x).isSelected){
										    		ids.append(scAdapter.getItem(x).getProductid())
										    			.append(scAdapter.getItem(x).getPropertyid()).append(",");
											    }
											}
											LogManager.e("ids", ids.toString());
											
											LogManager.e("ago_shop_car_count", manager.getShopCount("shop_car_count"));
											
											List<String> list = new ArrayList<String>();
											List<String> lists = new ArrayList<String>();
											
											for (int i = 0; i < id_count.length; i++) {
												lists.add(id_count[i]);
											}
											
											for (int i = 0; i < id_count.length; i++) {
												for (int z = 0; z < ids.toString().split(",").length; z++) {
													
													if(id_count[i].split("=")[0].equals(ids.toString().split(",")[z])){
														list.add(id_count[i]);	
														LogManager.e("delete_count", id_count[i]);
													}
												}
											}
											
											lists.removeAll(list);
											
											for (int i = 0; i < lists.size(); i++) {
												counts.append(lists.get(i)).append(",");
											}
											LogManager.e("after_shop_car_count", counts.toString());
											manager.saveShopCount("shop_car_count", counts.toString());
										}
										// The list is emptied and refilled from the server, so
										// deleted rows disappear and the remaining rows are
										// rebuilt with fresh selection state.
										scAdapter.clear();
										loadData();

										// Header sync: it is unchecked if any row is unselected,
										// with all_flag held false so rows keep their state. It is
										// checked if every row is selected, and unchecked if none
										// are.
										int count = 0;
										for (int i = 0; i < scAdapter.getCount(); i++) {
											if (!scAdapter.getItem(i).isSelected) {
												all_flag = false;
												check_all.setChecked(false);
												all_flag = true;
											}else{
												count++;
											}
										}
										if(count > 0 && count == scAdapter.getCount()){
											all_flag = true;
											check_all.setChecked(true);
										}else if(count == 0){
											check_all.setChecked(false);
										}

										scAdapter.notifyDataSetChanged();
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
							// Unlike loadData, this also shows a blocking dialog, which onFinish
							// dismisses.
							try {
								if (!Engine.hasInternet(ShoppingCardUINew.this)) {
									EasyToast.showShort(R.string.global_failed_network);
									return;
								}
								showLoading();
								showLoadingDialog();

							} catch (Exception e) {
								LogManager.d("UI--->deleteShopData onStart catch: "+ e.getMessage());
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
						public void onFailure(Throwable e, JSONObject response) {
							super.onFailure(e, response);
							LogManager.d("UI--->deleteShopData onFailure: "+ response.toString());
						}
					});

		}

	}

	/**
	 * 购物项状态改变监听器
	 */
	public interface OnStateChangedListener {
		void onStateChanged();
	}

	/**
	 * 购物车Adapter
	 * 
	 */
	public class ShopCardAdapter extends ArrayAdapter<ShopBean> {

		private LayoutInflater inflater;
		/**
		 * True while the list is in edit mode, where rows show finnish_rl in place of edit_rl.
		 */
		private boolean stateChanged = false;
		
		private OnStateChangedListener mListener;

		/**
		 * The default image is shown for an empty or failed URL, and images are cached in memory
		 * and on disk.
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.module_ecb_shop_default_img)
		.showImageOnFail(R.drawable.module_ecb_shop_default_img)
		.cacheInMemory(true).cacheOnDisk(true).build();
		
		public ShopCardAdapter(Context context) {
			// The resource id is 0 because getView inflates its own row layout.
			super(context, 0);
			inflater = LayoutInflater.from(context);
		}

		/**
		 * 返回是否处于管理状态
		 */
		public boolean getStateChanged() {
			return stateChanged;
		}

		/**
		 * 设置是否处于管理状态
		 */
		public void setStateChanged(boolean state) {
			stateChanged = state;
		}

		/**
		 * 设置列表项状态变化监听器
		 */
		public void setOnStateChangedListener(OnStateChangedListener listener) {
			mListener = listener;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ShopBean bean = getItem(position);
			ViewHolder holder;
			// New rows get their views cached in a ViewHolder. The add and subtract listeners are
			// attached once, because they read the row's bean from the view tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.module_ecb_shopcard_listitem, null);
				holder = new ViewHolder();
				holder.select_cb = (CheckBox) convertView
						.findViewById(R.id.cb_shopcard);
				holder.tvDes = (TextView) convertView
						.findViewById(R.id.tv_shop_des);
				holder.tvPrice = (TextView) convertView
						.findViewById(R.id.tv_shop_price);
				holder.image = (ImageView) convertView
					.findViewById(R.id.image);
				holder.add = (ImageView) convertView
						.findViewById(R.id.btn_add);
				holder.sub = (ImageView) convertView
						.findViewById(R.id.btn_sub);
				holder.count_et = (EditText) convertView
						.findViewById(R.id.et_shop_count);
				holder.btn_jfhg = (TextView) convertView
						.findViewById(R.id.btn_jfhg);
				
				holder.single_shop_count = (TextView) convertView
						.findViewById(R.id.single_shop_count);
				
				holder.edit_rl = (RelativeLayout) convertView
						.findViewById(R.id.edit_rl);
				holder.finnish_rl = (RelativeLayout) convertView
						.findViewById(R.id.finnish_rl);
				holder.add.setOnClickListener(mOnAddClick);
				holder.sub.setOnClickListener(mOnSubClick);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (!StringUtil.isNullOrEmpty(bean.getImgurl())) {

				loadImage(bean.getImgurl(), holder.image);
			}

				holder.tvDes.setText(bean.getProductname());
				holder.tvPrice.setText("" + bean.getSalesprice());
				holder.count_et.setText("" + bean.getGoCarNumber());
				holder.single_shop_count.setText("x "+bean.getGoCarNumber());
				if (bean.isJifenflag()) {
					holder.btn_jfhg.setVisibility(View.VISIBLE);
				} else {
					holder.btn_jfhg.setVisibility(View.GONE);
				}
			LogManager.e("stateChanged====" + stateChanged);
			// Every row bind also sets the header label, so it reads "完成" in edit mode and "编辑"
			// otherwise.
			if (stateChanged) {
				holder.edit_rl.setVisibility(View.GONE);
				holder.finnish_rl.setVisibility(View.VISIBLE);
				
				finnish_edit_tv.setText("完成");
			} else {
				holder.edit_rl.setVisibility(View.VISIBLE);
				holder.finnish_rl.setVisibility(View.GONE);
				
				finnish_edit_tv.setText("编辑");
			}

			// 先解除监听器，再设置是否选中，否则会来回迭代
			holder.select_cb.setOnCheckedChangeListener(null);
			holder.select_cb.setChecked(bean.isSelected);
			holder.select_cb.setOnCheckedChangeListener(mOnSelectChanged);
			// Tags are reset on each bind, so a recycled row's shared listeners act on the bean
			// now at this position.
			holder.add.setTag(bean);
			holder.sub.setTag(bean);
			holder.select_cb.setTag(bean);
			holder.count_et.setTag(bean);
			// Tapping the quantity field opens the quantity dialog for this bean.
			holder.count_et.setOnClickListener(mOnEditClick);

			return convertView;
		}

		private View.OnClickListener mOnAddClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopBean bean = (ShopBean) v.getTag();
				// A missing or unparsable stock leaves stock at 0, so the increase is refused with
				// a toast. For example, with stock "5", quantity 4 becomes 5, while quantity 5 is
				// refused. Going from 0 to 1 also selects the row.
				int stock = 0;
				String stockStr = bean.getStock();
				try {
					if (!StringUtil.isNullOrEmpty(stockStr)) {
						stock = Integer.parseInt(stockStr);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (stock > bean.getGoCarNumber()) {
					bean.setGoCarNumber(bean.getGoCarNumber() + 1);
					if (bean.getGoCarNumber() == 1) {
						bean.isSelected = true;
					}
					notifyDataSetChanged();
				} else {
					showToast("该商品库存不足");
				}
			}
		};

		private View.OnClickListener mOnSubClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopBean bean = (ShopBean) v.getTag();
				// The quantity never goes below 0, and reaching 0 deselects the row.
				if (bean.getGoCarNumber() > 0) {
					bean.setGoCarNumber(bean.getGoCarNumber() - 1);
					LogManager.e("sub_count", "" + (bean.getGoCarNumber() - 1));
					if (bean.getGoCarNumber() == 0) {
						bean.isSelected = false;
					}
					notifyDataSetChanged();
				}
			}
		};

		private CompoundButton.OnCheckedChangeListener mOnSelectChanged = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Selecting or deselecting a row with quantity 0 sets it to 1. The header is then
				// checked only if every row is selected.
				ShopBean bean = (ShopBean) buttonView.getTag();
				bean.isSelected = isChecked;
				if (bean.getGoCarNumber() == 0)
					bean.setGoCarNumber(1);

				int count = 0;
				for (int i = 0; i < scAdapter.getCount(); i++) {
					if (!scAdapter.getItem(i).isSelected) {
						all_flag = false;
						check_all.setChecked(false);
						all_flag = true;
					}else{
						count++;
					}
				}
				if(count == scAdapter.getCount()){
					all_flag = true;
					check_all.setChecked(true);
				}
				notifyDataSetChanged();
			}
		};

		/**
		 * 重载notifyDataSetChanged()，刷新后调用mListener的信息改变接口。
		 */
		@Override
		public void notifyDataSetChanged() {
			// After each refresh, mListener recomputes the totals and labels.
			super.notifyDataSetChanged();
			if (mListener != null)
				mListener.onStateChanged();
		}

		class ViewHolder {
			CheckBox select_cb;
			TextView tvDes;
			TextView tvPrice;
			TextView btn_jfhg;
			TextView single_shop_count;
			
			EditText count_et;
			ImageView image;
			ImageView add;
			ImageView sub;
			RelativeLayout edit_rl;
			RelativeLayout finnish_rl;
		}

		private void showToast(String msg) {
			ShoppingCardUINew activity = (ShoppingCardUINew) getContext();
			activity.showToast(msg);
		}

		/**
		 * 加载图片
		 * 
		 * @param url
		 * @param img
		 */
		private void loadImage(String url, ImageView img) {
			ImageLoader.getInstance().displayImage(url,
					img, options);
		}
	}

	private View.OnClickListener mOnEditClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final ShopBean bean = (ShopBean) v.getTag();
			ShowDialog(bean);
		}
	};

	@Override
	public void onClick(View v) {
		// Clicks from btnSub and all_close arrive here, after the base UI's own handling.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_exit:
			scAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_top_right:
			deleteShopData(false, null);
			break;
		
		case R.id.btn_sub_shop:
			
			// In checkout mode, the selected beans go to the order screen as the "data" extra.
			// Request code 1002 is matched in onActivityResult. In edit mode the same button
			// deletes the selected rows.
			if(checkoutMode){
				ArrayList<ShopBean> selectedBeans = new ArrayList<ShopBean>();
				for (int i = 0; i < scAdapter.getCount(); i++) {
					ShopBean bean = scAdapter.getItem(i);
					// 判断哪些商品被选中了
					if (bean.isSelected) {
						selectedBeans.add(bean);
					}
				}
				// 判断是否选择了商品
				if (selectedBeans.isEmpty()) {
					showMsg("请选择要购买的商品");
				} else {
					Intent orderDetailIntent = new Intent(this,
							EcbOrderDetailNew.class);
					orderDetailIntent.putExtra("orderid_key", "0");
					orderDetailIntent.putExtra("data", selectedBeans);
					
					orderDetailIntent.putExtra("from_order_list", false);
					startActivityForResult(orderDetailIntent, 1002);
				}
			}else{
				deleteShopData(false, null);
			}
			break;
		}
	}
	
	/**
	 * 保存SharedPreferences "shop_car_count" 和 "shop_id"
	 */
	public void updateShopCount() {
		// Writes a quantity string for the selected rows to "shop_car_count" and their keys to
		// "shop_id".
		StringBuilder ids,counts = new StringBuilder("");
		ids = new StringBuilder("");
		for (int i = 0; i < scAdapter.getCount(); i++) {
			ShopBean bean = scAdapter.getItem(i);
			if(bean.isSelected){
				if (i == scAdapter.getCount() - 1) {
					ids.append(bean.getProductid()).append(bean.getPropertyid());
				} else {
					ids.append(bean.getProductid()).append(bean.getPropertyid() + ",");
					counts.append(bean.getGoCarNumber() + ",");
				}
			}
			
		}
		manager.saveShopCount("shop_car_count", counts.toString());
		manager.saveShopId("shop_id", ids.toString());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful order (request 1002) reports RESULT_OK to this screen's caller and
		// closes the cart.
		if (resultCode == RESULT_OK) {
			Intent it;
			switch (requestCode) {
			// 提交订单完成后
			case 1002:
				it = new Intent();
				setResult(RESULT_OK, it);
				finish();
				break;
			}
		}

	}
	
	/**
	 * 输入数量
	 */
	public void ShowDialog(final ShopBean bean) {
		// A new dialog is created on each call. The edited quantity reaches the bean only through
		// the OK button.
		dialog = new Dialog(ShoppingCardUINew.this, R.style.dialog);
		dialog.setContentView(R.layout.module_ecb_cart_goods_num_edit);
		final EditText goodsNumEdt = (EditText) dialog
				.findViewById(R.id.et_goods_num);
		goodsNumEdt.setText(String.valueOf(bean.getGoCarNumber()));
		goodsNumEdt.setSelection(goodsNumEdt.length());
		goodsNumEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The text is clamped to stock: with stock 5, typing 8 resets the text to "5" and
				// shows a toast. Because 5 is not more than 5, the re-entered watcher stops there.
				// Non-numeric text or stock skips the check.
				String numStr = goodsNumEdt.getText().toString().trim();
				if (!TextUtils.isEmpty(numStr)) {
					int num;
					int stock;
					try {
						num = Integer.parseInt(numStr);
						stock = Integer.parseInt(bean.getStock());
					} catch (NumberFormatException e) {
						return;
					}
					if (num > stock) {
						goodsNumEdt.setText(stock + "");
						showToast("该商品库存不足");
						goodsNumEdt.setSelection(goodsNumEdt.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// "0" becomes "1", and one leading zero is stripped per pass. Because setText
				// re-runs the watcher, "005" becomes "05" and then "5".
				if (s.length() == 1) {
					if (s.toString().equals("0")) {
						goodsNumEdt.setText("1");
						goodsNumEdt.setSelection(goodsNumEdt.length());
					}
				} else if (s.length() > 1) {
					String str = s.toString();
					if (str.startsWith("0")) {
						str = str.substring(str.indexOf("0") + 1);
						goodsNumEdt.setText(str);
						goodsNumEdt.setSelection(goodsNumEdt.length());
					}
				}
			}
		});
		dialog.findViewById(R.id.btn_sub).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String numStr = goodsNumEdt.getText().toString();
						// The dialog's minus button only lowers values above 1. It also saves the
						// new value in preferences under the product id.
						int num = 0;
						if (!TextUtils.isEmpty(numStr)) {
							num = Integer.valueOf(numStr);
						}
						if (num > 1) {
							goodsNumEdt.setText((num - 1) + "");
							goodsNumEdt.setSelection(goodsNumEdt.length());
							manager.savePreference(bean.getProductid()+"", num-1);
						}
					}
				});
		dialog.findViewById(R.id.btn_add).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String numStr = goodsNumEdt.getText().toString();
						int num = 0;
						if (!TextUtils.isEmpty(numStr)) {
							num = Integer.valueOf(numStr);
						}
						// The plus button has no stock check of its own. The onTextChanged clamp
						// then limits the shown value to stock.
						goodsNumEdt.setText((num + 1) + "");
						goodsNumEdt.setSelection(goodsNumEdt.length());
						manager.savePreference(bean.getProductid()+"", num+1);
					}
				});
		dialog.findViewById(R.id.btn_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The value is applied only if it is between 1 and stock. An empty or
						// unparsable stock counts as 0, so every positive value is refused. A
						// value of 0 is reset to 1 with a toast.
						String numStr = goodsNumEdt.getText().toString();
						int num = 0;
						if (!TextUtils.isEmpty(numStr)) {
							num = Integer.valueOf(numStr);
						}
						int stock = 0;
						String stockStr = bean.getStock();
						try {
							if (!StringUtil.isNullOrEmpty(stockStr)) {
								stock = Integer.parseInt(stockStr);

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (stock >= num && num > 0) {
							bean.setGoCarNumber(num);
							scAdapter.notifyDataSetChanged();
							dialog.dismiss();
						} else if (num == 0) {
							showToast("商品数量不能为零");
							goodsNumEdt.setText("1");
							goodsNumEdt.setSelection(goodsNumEdt.length());
						} else if (stock < num) {
							showToast(
									"该商品库存不足");
						}

					}
				});

		dialog.findViewById(R.id.cancel_iv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog is 200 pixels narrower than the screen width.
		lp.width = ScreenUtils.getScreenWidth(ShoppingCardUINew.this) - 200;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
}
