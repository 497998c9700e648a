/*
 * Shows one product's options and adds the chosen option to the cart. onCreate reads a product id
 * and a mode code from the intent, builds the views, then requests the product's details. The
 * response fills properyList, the option grid, the image, the name and the price. Tapping a grid
 * cell selects that option only when it has stock. The confirm button sends an add-to-cart request
 * with the selected option's id. On success, mode 0 returns a message to the caller and closes;
 * mode 1 opens the cart screen and closes once the cart returns RESULT_OK.
 */
package com.evdazo.f3.android.module.ecb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecb.ecbn.ShoppingCardUINew;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品属性选择
 */
public class ShoppingSelectUI extends UI {
	private ImageView ivShopTitle;
	private TextView tvShopDes;
	private TextView tvShopPrice;
	private TextView tvShopSelect;
	private MyGridView gvColor;
	private PropertySelectAdapter gvSa;
	private Button btnOk;
	private LinearLayout llGv;

	/**
	 * Options parsed from the "propertylist" array, in server order. The list is handed to the
	 * grid adapter in initLayout, and notifyDataSetChanged is called after it is filled.
	 */
	private ArrayList<PropertyBean> properyList = new ArrayList<PropertyBean>();
	/**
	 * Read from the "productid" extra (0 if absent) and sent as a string in both the detail and
	 * the add-to-cart requests.
	 */
	private int productId;
	private String productName;
	/**
	 * Longest option name seen while parsing; its length alone decides the grid's column count.
	 */
	private String propertyName;
	private double salesPrice;
	/**
	 * Product-level stock; when it is 0, every option's stock is forced to 0 and the confirm
	 * button is hidden.
	 */
	private int stockCount;
	private String imgUrl;
	/**
	 * Index into properyList of the selected option. It starts at 0, so option 0 counts as
	 * selected until the user taps another.
	 */
	private int currentPropery;
	private PreferencesManager manager = null; // 配置
	/**
	 * Mode from the "code" extra, default 0: 0 returns to the caller, 1 opens the cart screen. Any
	 * other value adds to the cart but does not navigate.
	 */
	private int resultCode;

	/**
	 * Shows the same placeholder while loading, for an empty URL and on failure. It caches in
	 * memory and on disk, and decodes as RGB_565 (2 bytes per pixel) scaled to the view size.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.module_ecb_shop_default_img)
			// resource or drawable
			.showImageForEmptyUri(R.drawable.module_ecb_shop_default_img)
			// resource or drawable
			.showImageOnFail(R.drawable.module_ecb_shop_default_img)
			// resource or drawable
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_shopping_select);
		super.onCreate(savedInstanceState);
		resultCode = getIntent().getIntExtra("code", 0);
		productId = getIntent().getIntExtra("productid", 0);
		initLayout();
		initShopProperty();
	}

	/** 初始化layout **/
	private void initLayout() {
		tbSetBarTitleText("属性选择");

		manager = new PreferencesManager(this); // 配置

		ivShopTitle = (ImageView) findViewById(R.id.iv_shop_select);
		tvShopDes = (TextView) findViewById(R.id.tv_shop_select_des);
		tvShopPrice = (TextView) findViewById(R.id.tv_shop_select_price);
		tvShopSelect = (TextView) findViewById(R.id.tv_shop_select_name);
		llGv = (LinearLayout) findViewById(R.id.ll_gv);

		btnOk = (Button) findViewById(R.id.btn_shop_select);
		// Routes button clicks to this activity's onClick, which checks the selection before
		// adding to the cart.
		btnOk.setOnClickListener(this);

		gvColor = (MyGridView) findViewById(R.id.gv_shop_select_color);

		// The adapter starts with the default column count; setColume updates it once the option
		// names have been parsed.
		gvSa = new PropertySelectAdapter(this, screenWidth);
		gvSa.setList(properyList);
		gvColor.setAdapter(gvSa);

		/**
		 * 属性按钮监听,选中改变背景
		 */
		gvColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					// Options with no stock cannot be selected. A tap on one only shows a toast,
					// and the previous selection stays. Any exception, such as an out-of-range
					// position, leaves the selection unchanged.
					if (properyList.get(arg2).getStockcount() > 0) {
						gvSa.setSelected(arg2);
						gvSa.notifyDataSetChanged();
						// The only place the selection index changes after a tap.
						currentPropery = arg2;
					} else {
						showToast("库存不足，不能选择");
					}
				} catch (Exception e) {

				}

			}
		});
	}

	/** 初始化商品属性 **/
	private void initShopProperty() {
		JsonRequestParams params = new JsonRequestParams();
		// The same fixed ecid value is sent in the add-to-cart request.
		params.put("ecid", "690528");
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		// User id from preferences, or an empty string if none is stored.
		params.put("msisdn", manager.getUserId(""));
		params.put("productid", productId + "");

		ResponseJsonClient.get(
				Constants.getEcb.MODULE_ECB_SELECT_SHOP,
				params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						setDateToList(response);
					}

					@Override
					public void onStart() {
						try {

							// Without a network connection, this shows a toast and returns before
							// showLoading and super.onStart.
							if (!Engine.hasInternet(ShoppingSelectUI.this)) {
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
						// Runs after both success and failure, so the loading indicator is cleared
						// on either path.
						hideLoading();
						super.onFinish();
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						// On failure the option label and grid are hidden, but the confirm button
						// keeps its layout state.
						tvShopSelect.setVisibility(View.INVISIBLE);
						llGv.setVisibility(View.GONE);
					}

				});
	}

	/** 设置商品类别的信息 **/
	protected void setDateToList(JSONObject response) {

		if (response != null) {
			try {
				// A missing key or a wrong type throws JSONException. The catch below then hides
				// the option views.
				JSONObject jo = response.getJSONObject("info");

				productName = jo.getString("productname");
				imgUrl = jo.getString("imgurl");
				salesPrice = jo.getDouble("salesprice");
				stockCount = jo.getInt("stockcount");
				if (stockCount == 0) {
					showToast("库存不足，不能选择");
				}
				JSONArray jaProperty = jo.getJSONArray("propertylist");

				for (int i = 0; i < jaProperty.length(); i++) {
					PropertyBean pb = new PropertyBean(
							jaProperty.getJSONObject(i));
					// Zeroing each option's stock makes the grid's tap handler refuse every option
					// when the product itself is out of stock.
					if (stockCount == 0) {
						pb.setStockcount(0);
					}
					properyList.add(pb);
					String name = pb.getPropertyname();
					// Keeps the longest non-null name. For the names "S", "XL" and "Red", it ends
					// as "Red", because a later name replaces it only when strictly longer.
					if (name != null && (propertyName == null || name.length() > propertyName.length())) {
						propertyName = name;
					}
				}

				// 按属性名长度决定列数
				int coulume = 4;
				// Shorter labels fit more per row. Longest name length 2 gives 4 columns, 5 gives
				// 3, 10 gives 2, 13 or more gives 1. With no names, the default is 4.
				if (!StringUtil.isNullOrEmpty(propertyName)) {
					int length = propertyName.length();
					if (length < 4) {
						coulume = 4;
					} else if (length < 7) {
						coulume = 3;
					} else if (length < 13) {
						coulume = 2;
					} else {
						coulume = 1;
					}
				}

				// The grid and the adapter get the same count, so cell widths match the layout.
				gvColor.setNumColumns(coulume);
				gvSa.setColume(coulume);
				gvSa.notifyDataSetChanged();
				// With no options the selector is hidden. onClick then adds to the cart with an
				// empty propertyid.
				if (properyList.size() == 0) {
					tvShopSelect.setVisibility(View.GONE);
					llGv.setVisibility(View.GONE);
				}

				if (!StringUtil.isNullOrEmpty(imgUrl)) {
					loadImage(imgUrl, ivShopTitle);
				}

				tvShopDes.setText(productName);
				// The double is concatenated directly, so 12.5 shows as "￥12.5" and 10 shows as
				// "￥10.0".
				tvShopPrice.setText("￥" + salesPrice);

				btnOk.setVisibility(View.VISIBLE);

				// Made visible first, then hidden again when stock is 0 or below, so an
				// out-of-stock product cannot be added.
				if (stockCount <= 0) {
					btnOk.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
				// On a parse error, only the option views are hidden; fields already read keep
				// their values.
				tvShopSelect.setVisibility(View.GONE);
				llGv.setVisibility(View.GONE);
			}
		}

	}

	/** 添加进购物车 **/
	private void addShopToCard(final int resultCode) {
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "690528");
		params.put("msisdn", manager.getUserId(""));
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("productid", productId + "");
		// Sends the selected option's id, or an empty string when the product has no options.
		if (properyList.size() > 0) {
			params.put("propertyid", properyList.get(currentPropery)
					.getPropertyid() + "");
		} else {
			params.put("propertyid", "");
		}

		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CARD_ADD, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							boolean result = response.getBoolean("result");
							if (result) {
								String msg = "添加成功";
								// Both branches use the message "添加成功". With any other mode,
								// success only dismisses the loading indicator.
								switch (resultCode) {
								case 0:
									Intent returnIntent = new Intent();
									returnIntent.putExtra("msg", msg);
									setResult(Activity.RESULT_OK, returnIntent);
									finish();

									break;

								case 1:
									Intent cardIntent = new Intent(
											ShoppingSelectUI.this,
											ShoppingCardUINew.class);
									cardIntent.putExtra("msg", msg);
									// Request code 1002 is matched in onActivityResult to close
									// this screen after the cart returns OK.
									startActivityForResult(cardIntent, 1002);
									break;
								}
							} else {
								// A false "result" and a missing "result" key both show the same
								// failure message.
								showMsg("添加失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showMsg("添加失败");

						}
					}

					@Override
					public void onStart() {
						try {
							if (!Engine.hasInternet(ShoppingSelectUI.this)) {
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
						// Network or HTTP errors show the same message as a false "result".
						showMsg("添加失败");
					}

				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_shop_select:
			// With options present, the selected one must have stock. Because the index defaults
			// to 0, an out-of-stock option 0 blocks adding until another option is tapped.
			if (properyList.size() > 0) {
				if (properyList.get(currentPropery).getStockcount() > 0) {
					addShopToCard(resultCode);
				} else {
					showToast("请选择商品属性");
				}
			} else {
				addShopToCard(resultCode);
			}
			break;
		default:
			break;
		}
	}

	private void loadImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the cart screen (request 1002) closes this screen. Any other result
		// leaves it open.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1002:
				Intent returnIntent = new Intent();
				// The intent passed back carries no "msg" extra, unlike the direct return in mode
				// 0.
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
				break;
			}

		}
	}
}
