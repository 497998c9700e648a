/*
 * Shows one product's detail screen: a square banner carousel, price and promotion labels, a
 * spec-selection popup, add-to-cart and buy-now actions, and a web detail page in the second half
 * of a two-part scroll container. onCreate reads the product id and then starts three independent
 * requests: banner list (setAd), product detail (loadDate, applied to views through handler
 * message 0) and property list (initShopProperty, which fills properyList and the SpecsMap fields
 * through analyzeNewSpec). The popup is built on first use from whatever property data has arrived
 * by then. Radio selections write the per-dimension values, and setSpec resolves them to specId.
 * addShopToCard sends specId, and on success updateCountsCache merges the chosen quantity into a
 * cart-count string kept in preferences.
 */
package com.evdazo.f3.android.module.ecb;

import com.evdazo.f3.android.util.base.CommonConstants;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.GoodsActivityManager;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecb.ecbn.ShoppingCardUINew;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.IntentUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.AutoScrollViewPager;
import com.evdazo.f3.android.util.udview.CirclePageIndicator;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.FlowRadioGroup;
import com.evdazo.f3.android.util.udview.ScrollViewContainer;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingSHowUI extends UI implements ScrollViewContainer.OnSwitchListener
        , ShareCommonDialog.UpdatePointListen{

	/**
	 * Request code that gotoShoppingSelect uses when its code is 0; on RESULT_OK, onActivityResult
	 * shows that result's "msg" extra.
	 */
	private final static int REQUSEST_CODE_FOR_CARD = 1000;
	private View layoutView;
	private TextView mSelectSpecsTv;
	private RelativeLayout mBottomRl;
	private TextView tvShopDes, tvShopPrice, tvShopOriginalPrice, tvShopYf;
	private Button btnXsCx, btnJfhg;
	private View vLine;
	private RelativeLayout rlCounslingTel;
	private ImageView go_back,stick_up;
	private RelativeLayout product_share;
	private AutoScrollViewPager mAutoViewPager;
	private CirclePageIndicator mIndicator;
	ShopShowBannerAdapter imageAdapter;
	private ScrollViewContainer mScrollViewContainer;
	private TTWebView webView;
	private ProgressBar mLoadingBar;
	private ProgressBar mLoadingInfoBar;
	/**
	 * These flags are set by initVisbleSpecification for each dimension row it shows. setSpec
	 * reads them to decide which selected values must be non-empty and joined into the lookup key.
	 */
	private boolean ifHaveFirstParams;
	private boolean ifHaveColorParams;
	private boolean ifHaveThreeParams;
	private boolean ifHaveFourParams;
	private boolean ifHaveFiveParams;
	/**
	 * Reset to false before each cart or buy popup is opened; showPopupWindow branches on it.
	 */
	private boolean isSelectSpec;
	private TextView mPopWindowPriceTv;
	private TextView mPopWindowStockTv;
	private TextView mPopWindowSelectTipTv;
	private LinearLayout mPopWindowOperatorLl;
	private TextView mPopPorductTitleTv;
	private ImageView mPopWindowProductIv;
	private TextView mSpecificationTitleTv, mColorTitleTv,
			mThreeSpecTitleTv, mFourSpecTitleTv, mFiveSpecTitleTv;

	private LinearLayout mSpecParamsLL;
	private LinearLayout mColorParamsLl;
	private LinearLayout mThreeParamsLl;
	private LinearLayout mFourParamsLl;
	private LinearLayout mFiveParamsLl;

	private FlowRadioGroup mSpecParamsRg;
	private FlowRadioGroup mColorParamsRg;
	private FlowRadioGroup mThreeParamsRg;
	private FlowRadioGroup mFourParamsRg;
	private FlowRadioGroup mFiveParamsRg;

	/**
	 * Each map holds "title" mapped to the dimension name and "data" mapped to a List<String> of
	 * its values, built by analyzeNewSpec. A null map means that dimension does not exist, and
	 * isSelectSpec demands a selection only for non-null maps. With attflag 0, SpecsMap0 is an
	 * empty non-null map, so aSpecValue is still required.
	 */
	private Map<String, Object> SpecsMap0;
	private Map<String, Object> SpecsMap1;
	private Map<String, Object> SpecsMap2;
	private Map<String, Object> SpecsMap3;
	private Map<String, Object> SpecsMap4;

	/**
	 * True while the second (detail) scroll view is shown, as reported by onReachTopOrBottom;
	 * btn_exit and stick_up use it to decide between going back to the first view and finishing.
	 */
	private boolean isSecondScrollView;
	private PopupWindow mPopupWindow;
	private TextView mWindow_count_tv, mWindow_minus_count_tv,
			mWindow_add_count_tv;
	private Button mConfimInWidow;
	/**
	 * Together with isGoToBuy, this tells the confirm button whether to call addShopToCard with
	 * code 0 (stay) or 1 (open cart).
	 */
	private boolean isAddToCart;
	private boolean isGoToBuy;
	/**
	 * Read from the intent, with a default of 1. A value of 0 hides the normal bottom bar and
	 * shows the bar that broadcasts goods info back to the caller.
	 */
	private int tag_type;
	private LinearLayout choose_finnished;
	/**
	 * Set to true by the cart buttons and to false by the buy buttons, so choose_finnished repeats
	 * the action that opened the popup.
	 */
	private boolean from_shop_card = true;

	/**
	 * Handler message that rewrites the selected-spec summary text from the current per-dimension
	 * values.
	 */
	private static final int SPEC_SELECT = 1;
	private static final int PRODUCT_SHARE_SINA_POINT = 108;
	/**
	 * The PropertyBean last checked in the flat (attflag 0) radio group.
	 */
	PropertyBean propertyBean;
	private PreferencesManager mPreManager;
	/**
	 * Used for the user id sent with requests and for the cart-count string that updateCountsCache
	 * reads and rewrites.
	 */
	private PreferencesManager manager;
    private ShareCommonDialog mShareDialog;

    /**
	 * 属性数据
	 */
	private ArrayList<PropertyBean> properyList = new ArrayList<PropertyBean>();
	/**
	 * Product detail from either the showdetail or the wapdetail response; it stays null until one
	 * succeeds, and several click paths check it before use.
	 */
	private ShopBean bean;
	private String imgUrl;
	/**
	 * Stays 0 when the intent has no "productid" extra; onCreate treats 0 as a missing product.
	 */
	private int productId;
	private double salesPrice;
	private String productName;
	/**
	 * Product-level stock from the property response. A value of 0 blocks the cart and buy buttons
	 * and caps nothing else, and it is the upper bound for the quantity plus button.
	 */
	private int stockCount;
	/**
	 * A value of 0 means the property list is a flat list of named variants. A value of 1 means
	 * attrs describes up to four dimensions and variants are matched by their spec string.
	 */
	private int attflag;
	private String attrs;
	/**
	 * propertyid of the variant matched by setSpec. It is sent as propertyid (and as prodetail
	 * when attflag is 1), and is also part of the cart-count key. It keeps its previous value,
	 * initially 0, when nothing matches.
	 */
	private int specId;

	/**
	 * Selected value per dimension, in order first, color, third, fourth and fifth; an empty
	 * string means that dimension is not chosen yet.
	 */
	private String aSpecValue = "";
	private String colorValue = "";
	private String cSpecValue = "";
	private String dSpecValue = "";
	private String eSpecValue = "";

	/**
	 * Display Options for {@link com.nostra13.universalimageloader.core.ImageLoader}
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.module_ecb_shop_default_img)
			.showImageForEmptyUri(R.drawable.module_ecb_shop_default_img)
			.showImageOnFail(R.drawable.module_ecb_shop_default_img)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
			.build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_shopping_info_show);
		super.onCreate(savedInstanceState);
		mPreManager = new PreferencesManager(this);
		mQQBaseUiListener = new QQBaseUiListener();

		// Must run before initLayout, which picks the bottom bar from tag_type, and before the
		// requests, which all send productId.
		initIntent();
		if (productId == 0) {
			showToast("未找到该商品");
			finish();
		}
		// setAdItemRun later swaps this view's background between transparent and the default
		// banner image.
		layoutView = findViewById(R.id.layout);
		manager = new PreferencesManager(this);
		initLayout();
		initViewTitle();
		// The detail, property and banner requests run independently, so their responses can
		// arrive in any order; the popup relies on the property response having arrived before it
		// is first opened.
		loadDate();
		// 属性数据
		initShopProperty();
        // Registered through the base class; onDestroy unregisters it when the field is non-null.
        registerWeixinShareReceiver();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The interrupt makes Thread.sleep throw, which the loop catches and breaks on.
        // removeCallbacks drops any scroll post still queued, so the pager is not paged after
        // destroy.
        threadAutoRun.interrupt();
        handler.removeCallbacks(scrollViewpagerRunnalbe);
        if (weiXinShareReceiver != null){
            unregisterReceiver(weiXinShareReceiver);
        }

        if(mShareDialog != null){
            // Only the most recently created share dialog is held here, so only that one is
            // released.
            mShareDialog.release();
        }
    }

    private void initIntent() {
		// A missing tag_type falls back to 1, which gives the normal cart and buy bar.
		tag_type = getIntent().getIntExtra("tag_type", 1);
		productId = getIntent().getIntExtra("productid", 0);
	}

    /**
     * 加载图片
     */
    private void loadImage(String url, ImageView img) {
        ImageLoader.getInstance().displayImage(url, img, options);
    }

    /**
     * Fetches the product detail; a successful response goes to setDateToList, which hands view
     * updates to the handler.
     */
    private void loadDate() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("ecid", "690528");
		params.put("productid", productId + "");

		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SHOW_SHOPDETAIL,
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						setDateToList(response);
					}

					@Override
					public void onStart() {
						try {
							// Without a network connection this shows a toast and returns before
							// showLoading and super.onStart; onFinish still calls hideLoading.
							if (!Engine.hasInternet(ShoppingSHowUI.this)) {
								EasyToast.showShort(
										R.string.global_failed_network);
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
				});
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param v
	 */
	private void showPopupWindow(View v) {
		// Creates the popup the first time. On later calls it only dismisses the existing one, so
		// the same window, with its radio buttons and selections, is reopened below.
		getPopupWindowInstance();

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the whole activity window to 30% while the popup is up; the popup's dismiss
		// listener restores alpha 1.
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);

		if (isSelectSpec) {
			mConfimInWidow.setVisibility(View.GONE);
			mPopWindowOperatorLl.setVisibility(View.VISIBLE);
		} else {
			mConfimInWidow.setVisibility(View.GONE);
			mPopWindowOperatorLl.setVisibility(View.VISIBLE);
		}
		
		// Anchored to the bottom of the window that holds v, with no offset.
		mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

	}

	private void closePopupWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Radio groups are built only inside initPopWindow, so they reflect the property data present
	 * at this first call.
	 */
	private void getPopupWindowInstance() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			return;
		} else {
			initPopWindow();
		}
	}

	private void initPopWindow() {
		View popupView = LayoutInflater.from(this).inflate(
				R.layout.module_ecb_details_type_select_pop_view, null);
		// Created full-size and then cut to two thirds of the screen height; a 1920 px tall screen
		// gives 1920 / 3 * 2 = 1280 px.
		mPopupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// A background drawable together with outside-touchable and focusable lets a touch outside
		// the popup, or the back key, dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setHeight((ScreenUtils.getScreenHeight(this) / 3) * 2);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);

		// The dismiss listener is the single place that undoes the dimming done in
		// showPopupWindow, whichever way the popup closes.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		mSpecParamsLL = (LinearLayout) popupView
				.findViewById(R.id.spec_param_ll);
		mSpecParamsRg = (FlowRadioGroup) popupView
				.findViewById(R.id.spec_param_rg);
		mColorParamsRg = (FlowRadioGroup) popupView
				.findViewById(R.id.color_params_rg);
		mColorParamsLl = (LinearLayout) popupView
				.findViewById(R.id.color_params_ll);

		mThreeParamsLl = (LinearLayout) popupView
				.findViewById(R.id.three_params_ll);
		mThreeParamsRg = (FlowRadioGroup) popupView
				.findViewById(R.id.three_params_rg);
		mFourParamsLl = (LinearLayout) popupView
				.findViewById(R.id.four_params_ll);
		mFourParamsRg = (FlowRadioGroup) popupView
				.findViewById(R.id.four_params_rg);
		mFiveParamsLl = (LinearLayout) popupView
				.findViewById(R.id.five_params_ll);
		mFiveParamsRg = (FlowRadioGroup) popupView
				.findViewById(R.id.five_params_rg);

		mSpecificationTitleTv = (TextView) popupView
				.findViewById(R.id.specification_name_tv);
		mColorTitleTv = (TextView) popupView
				.findViewById(R.id.color_params_tv);
		mThreeSpecTitleTv = (TextView) popupView
				.findViewById(R.id.three_params_tv);
		mFourSpecTitleTv = (TextView) popupView
				.findViewById(R.id.four_params_tv);
		mFiveSpecTitleTv = (TextView) popupView
				.findViewById(R.id.five_params_tv);

		mConfimInWidow = (Button) popupView
				.findViewById(R.id.confirm_in_window_bt);

		mPopPorductTitleTv = (TextView) popupView
				.findViewById(R.id.pop_product_title);
		mPopWindowProductIv = (ImageView) popupView
				.findViewById(R.id.pop_product_iv);
		mPopWindowPriceTv = (TextView) popupView
				.findViewById(R.id.pop_product_price_tv);
		mPopWindowStockTv = (TextView) popupView
				.findViewById(R.id.pop_product_stock_tv);

		mPopWindowOperatorLl = (LinearLayout) popupView
				.findViewById(R.id.ll_shopshow_operation);
		// Replaces the count view taken from the throwaway inflation in initLayout; from here on,
		// the plus and minus buttons and updateCountsCache use the popup's own counter.
		mWindow_count_tv = (TextView) popupView.findViewById(R.id.count_tv);
		popupView.findViewById(R.id.minus_count_tv).setOnClickListener(this);
		popupView.findViewById(R.id.add_count_tv).setOnClickListener(this);

		popupView.findViewById(R.id.ll_shopshow_pop_gotocard)
				.setOnClickListener(this);
		popupView.findViewById(R.id.ll_shopshow_pop_buynow)
				.setOnClickListener(this);
		choose_finnished = (LinearLayout) popupView
				.findViewById(R.id.choose_finnished);
		choose_finnished.setOnClickListener(this);
		mConfimInWidow.setOnClickListener(this);

		mPopWindowSelectTipTv = (TextView) popupView
				.findViewById(R.id.pop_product_select_tip_tv);

		// Header data is filled first; the spec rows need attflag and the SpecsMap fields, both
		// set by the property response.
		initPopUpWindowData();

		initVisbleSpecification();

		initCloseButton(popupView, mPopupWindow);
	}

	/**
	 * 初始化数据
	 */
	private void initPopUpWindowData() {
		// Shows the product-level image, stock, name and price. When attflag is 1, setSpec later
		// overwrites the stock and price with the matched variant's values.
		loadImage(imgUrl, mPopWindowProductIv);
		mPopWindowStockTv
				.setText(String.format(getString(R.string.stock_count),
						stockCount));
		mPopPorductTitleTv.setText(productName);
		// The double is concatenated directly, so a price of 59 shows as "￥59.0".
		mPopWindowPriceTv.setText("￥" + salesPrice);
	}

	private void initCloseButton(View popupView, final PopupWindow pop) {
		popupView.findViewById(R.id.close_iv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (pop != null) {
							pop.dismiss();
						}
					}
				});
	}

	/**
	 * 设置实际需要展示的商品规格
	 */
	private void setSpec() {

		// Builds a lookup key by joining the selected values in dimension order, with no
		// separator, and returns early as soon as a required dimension is still empty. For
		// example, first value "Red" and color value "XL" give "RedXL".
		String tempStr = "";

		if (ifHaveFirstParams) {
			if (aSpecValue.equals("")) {
				return;
			}
			tempStr = aSpecValue;

		}
		if (ifHaveColorParams) {
			if (colorValue.equals("")) {
				return;
			}
			tempStr += colorValue;
		}

		if (ifHaveThreeParams) {
			if (cSpecValue.equals("")) {
				return;
			}
			tempStr += cSpecValue;
		}

		if (ifHaveFourParams) {
			if (dSpecValue.equals("")) {
				return;
			}
			tempStr += dSpecValue;
		}
		LogManager.d("UI--->tempStr:" + tempStr);
		// With attflag 1, each variant's spec has its "|" separators removed before comparing, so
		// spec "Red|XL" matches key "RedXL". The first match sets specId, updates the popup and
		// main-screen prices and stock, and returns.
		if (attflag == 1) {
			if (properyList.size() > 0) {
				for (int i = 0; i < properyList.size(); i++) {
					String str = properyList.get(i).getSpec();
					LogManager.d("UI--->str:" + str.replace("|", ""));
					if (str.replace("|", "").equals(tempStr)) {
						PropertyBean bean = properyList.get(i);
						specId = bean.getPropertyid();
						if (attflag == 1) {
							mPopWindowStockTv.setText(String.format(
									getString(R.string.stock_count),
									bean.getStockcount()));
							mPopWindowPriceTv.setText("￥" + bean.getSalePrice());
							tvShopPrice.setText("￥" + bean.getSalePrice());
							tvShopOriginalPrice.setText(getString(R.string.original_price)+"：￥"
									+ bean.getPrimePrice());
							return;
						}
					}
				}
			}
		} else {
			// With attflag 0, the key is compared with propertyname. The loop does not stop, so
			// the last matching bean sets specId, and no prices are changed.
			if (properyList.size() > 0) {
				for (int i = 0; i < properyList.size(); i++) {
					String propertyname = properyList.get(i).getPropertyname();

					if (propertyname.equals(tempStr)) {
						PropertyBean bean = properyList.get(i);
						specId = bean.getPropertyid();
					}

				}
			}
		}

	}

	/**
	 * Returns false as soon as a dimension whose map is non-null still has an empty value;
	 * otherwise it returns true, including when all four maps are null.
	 */
	private boolean isSelectSpec() {
		if (SpecsMap0 != null) {
			if (!aSpecValue.equals("")) {
			} else {
				return false;
			}
		}

		if (SpecsMap1 != null) {
			if (!colorValue.equals("")) {
			} else {
				return false;
			}
		}

		if (SpecsMap2 != null) {
			if (!cSpecValue.equals("")) {
			} else {
				return false;
			}
		}

		if (SpecsMap3 != null) {
			if (!dSpecValue.equals("")) {
			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * 设置规格RadioGroup
	 */
	private void setSpecRadioGroup() {
		// Flat (attflag 0) variant row: one button per PropertyBean, labelled with propertyname.
		// Checking a button sets aSpecValue and the summary text, queues SPEC_SELECT and resolves
		// specId through setSpec.
		if (properyList.size() > 0) {
			mSpecParamsLL.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < properyList.size(); i++) {
			final RadioButton rb = new RadioButton(this);
			rb.setText(properyList.get(i).getPropertyname());
			// A final copy of the loop index lets each listener read its own bean.
			final int finalI = i;
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Checked buttons turn red and unchecked ones gray, so the highlight follows
					// the group's current choice.
					if (isChecked) {
						rb.setTextColor(getResources().getColor(R.color.red));
						propertyBean = properyList.get(finalI);
						aSpecValue = propertyBean.getPropertyname();
						mSelectSpecsTv.setText(propertyBean.getPropertyname());
						handler.sendEmptyMessage(SPEC_SELECT);
						setSpec();
					} else {
						rb.setTextColor(getResources().getColor(R.color.gray));
					}

				}
			});
			mSpecParamsRg.addView(rb);
		}
		LogManager.d("UI--->mSpecParamsRgSize:" + mSpecParamsRg.getChildCount());
	}

	private void setFirstRadioGroup() {
		if (properyList.size() > 0) {
			mSpecParamsLL.setVisibility(View.VISIBLE);
		}

		// The "data" entry is the List<String> stored by analyzeNewSpec; the cast is unchecked.
		final List<String> FirstSpecsList = (List<String>) SpecsMap0.get("data");
		for (int i = 0; i < FirstSpecsList.size(); i++) {
			final RadioButton rb = new RadioButton(this);
			rb.setText(FirstSpecsList.get(i));
			final int finalI = i;
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						rb.setTextColor(getResources().getColor(R.color.red));
						aSpecValue = FirstSpecsList.get(finalI);
						setSpec();
						handler.sendEmptyMessage(SPEC_SELECT);
					} else {
						rb.setTextColor(getResources().getColor(R.color.gray));
					}

				}
			});
			mSpecParamsRg.addView(rb);
		}
	}

	private void setColorRadioGroup() {
		final List<String> twoSpecsList = (List<String>) SpecsMap1.get("data");
		for (int i = 0; i < twoSpecsList.size(); i++) {
			final RadioButton rb = new RadioButton(this);
			 // A transparent button drawable hides the radio circle, so only the text label shows;
			 // the first-dimension rows keep the default circle.
			 rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			rb.setText(twoSpecsList.get(i));
			final int finalI = i;
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						rb.setTextColor(getResources().getColor(R.color.red));
						colorValue = twoSpecsList.get(finalI);
						setSpec();
						handler.sendEmptyMessage(SPEC_SELECT);
					} else {
						rb.setTextColor(getResources().getColor(R.color.gray));
					}
				}
			});
			mColorParamsRg.addView(rb);
		}
	}

	private void setThirdSpecRadioGroup() {
		final List<String> thirdSpecsList = (List<String>) SpecsMap2
				.get("data");
		// Logs the value count of the third dimension before its buttons are built.
		LogManager.e("thirdSpecsList.size()", thirdSpecsList.size() + "");
		for (int i = 0; i < thirdSpecsList.size(); i++) {
			final RadioButton rb = new RadioButton(this);
			 rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			rb.setText(thirdSpecsList.get(i));
			final int finalI = i;
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						rb.setTextColor(getResources().getColor(R.color.red));
						cSpecValue = thirdSpecsList.get(finalI);
						setSpec();
						handler.sendEmptyMessage(SPEC_SELECT);
					} else {
						rb.setTextColor(getResources().getColor(R.color.gray));
					}
				}
			});
			mThreeParamsRg.addView(rb);
		}
	}

	private void setFourSpecRadioGroup() {
		final List<String> fourSpecsList = (List<String>) SpecsMap3.get("data");
		for (int i = 0; i < fourSpecsList.size(); i++) {
			final RadioButton rb = new RadioButton(this);
			 rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			rb.setText(fourSpecsList.get(i));
			final int finalI = i;
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						rb.setTextColor(getResources().getColor(R.color.red));
						dSpecValue = fourSpecsList.get(finalI);
						setSpec();
						handler.sendEmptyMessage(SPEC_SELECT);
					} else {
						rb.setTextColor(getResources().getColor(R.color.gray));
					}
				}
			});
			mFourParamsRg.addView(rb);
		}
	}

	/**
	 * 查询商品属性
	 */
	private void initShopProperty() {
		// Unlike the other requests, this one also sends the user id as msisdn. Its response fills
		// properyList and the spec maps through setDetailToList.
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "690528");
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("msisdn", manager.getUserId(""));
		params.put("productid", productId + "");
		LogManager.d("UI--->spec: enter");
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SELECT_SHOP,
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						LogManager.d("UI--->spec: " + response.toString());
						setDetailToList(response);

					}

					@Override
					public void onStart() {
						try {
							if (!Engine.hasInternet(ShoppingSHowUI.this)) {
								EasyToast.showShort(
										R.string.global_failed_network);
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
					}
				});
	}

	/**
	 * Parses attrs of the form "name#v1;v2|name#v1;v2". For example, "Color#Red;Blue|Size#S;M"
	 * sets SpecsMap0 to title Color with data [Red, Blue] and SpecsMap1 to title Size with data
	 * [S, M]. Segments after the fourth are dropped, and an empty string leaves all maps null.
	 */
	private void analyzeNewSpec(String content) {
		LogManager.d("UI--->String specSize content:" + content);
		String[] specS;
		String specName;
		List<String> lists;
		if (!content.equals("")) {
			if (content.contains("|")) {
				specS = content.split("\\|");
				for (int i = 0; i < specS.length; i++) {
					// A segment without "#" makes strs[1] throw; the exception reaches the catch
					// in setDetailToList.
					String[] strs = specS[i].split("#");

					specName = strs[0];
					// Java's split drops trailing empty strings, so "Size#S;M;" still yields [S,
					// M].
					String[] spcsDetail = strs[1].split(";");
					lists = new ArrayList<String>();
					for (String spec : spcsDetail) {
						lists.add(spec);
					}
					if (i == 0) {
						SpecsMap0 = new HashMap<String, Object>();
						SpecsMap0.put("title", specName);
						SpecsMap0.put("data", lists);
						LogManager.d("UI--->SpecsMap0:" + SpecsMap0.size());
					} else if (i == 1) {
						SpecsMap1 = new HashMap<String, Object>();
						SpecsMap1.put("title", specName);
						SpecsMap1.put("data", lists);
						LogManager.d("UI--->SpecsMap1:" + SpecsMap1.size());
					} else if (i == 2) {
						SpecsMap2 = new HashMap<String, Object>();
						SpecsMap2.put("title", specName);
						SpecsMap2.put("data", lists);
					} else if (i == 3) {
						SpecsMap3 = new HashMap<String, Object>();
						SpecsMap3.put("title", specName);
						SpecsMap3.put("data", lists);
					}

				}
			} else {
				// A single dimension without "|" goes straight into SpecsMap0.
				String[] strs = content.split("#");
				specName = strs[0];
				String[] spcsDetail = strs[1].split(";");
				lists = new ArrayList<String>();
				for (String spec : spcsDetail) {
					lists.add(spec);
				}
				SpecsMap0 = new HashMap<String, Object>();
				SpecsMap0.put("title", specName);
				SpecsMap0.put("data", lists);
			}

		}

	}

	/**
	 * 解析商品属性数据
	 * 
	 * @param response
	 */
	private void setDetailToList(JSONObject response) {

		// Reads the product-level fields in order. A missing key throws a JSONException that is
		// caught below, leaving later fields and the property list unset.
		if (response != null) {
			try {
				JSONObject jo = response.getJSONObject("info");
				productName = jo.getString("productname");
				imgUrl = jo.getString("imgurl");
				salesPrice = jo.getDouble("salesprice");
				stockCount = jo.getInt("stockcount");
				attflag = jo.getInt("attflag");
				attrs = jo.getString("attrs");
				// With zero stock, the user is warned and every variant's stock is forced to 0 as
				// well.
				if(stockCount==0){
					showToast("库存不足，不能选择");
				}
				JSONArray jaProperty = jo.getJSONArray("propertylist");
				for (int i = 0; i < jaProperty.length(); i++) {
					PropertyBean pb = new PropertyBean(jaProperty
							.getJSONObject(i));
					if(stockCount==0){
						pb.setStockcount(0);
					}
					// Beans are appended without clearing the list first, so each successful call
					// adds to it.
					properyList.add(pb);
				}

				// An empty non-null map still counts as a present first dimension for
				// isSelectSpec, so a flat variant must be picked.
				if (attflag == 0) {
					SpecsMap0 = new HashMap<String, Object>();

				} else if (attflag == 1) {
					analyzeNewSpec(attrs);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ensures the web view loads its page only once, although getDetailContent runs every time the
	 * second view is reached.
	 */
	private boolean isLoad=false;

	/**
	 * 获取 html
	 * 
	 * @param content
	 */
	public void getHtml(String content, boolean isDetailUrl) {
		try {
			webView.setVisibility(View.VISIBLE);
			CustomWebViewClient customWebViewClient=new CustomWebViewClient(this);
			// In this listener, loading type 1 shows the progress bar and type 0 hides it.
			customWebViewClient.setOnLoadingListener(new CustomWebViewClient.IOnLoadingListener() {
				@Override
				public void onLoading(int type) {
					switch (type){
						case 0:
							mLoadingBar.setVisibility(View.GONE);
							break;
						case 1:
							mLoadingBar.setVisibility(View.VISIBLE);
							break;
					}
				}
			});
			webView.setWebViewClient(customWebViewClient);

			// A detail URL is loaded directly. Otherwise the HTML fragment is wrapped in a page
			// with a mobile viewport and no-cache headers and loaded with an empty base URL.
			if (isDetailUrl) {
				if(!isLoad){
					isLoad=true;
					webView.loadUrl(content);
				}
			} else {
				String html = "<html><head><meta charset='utf-8'><meta name='viewport'"
						+ " content='width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no'>"
						+ "<meta http-equiv='Cache-Control' content='max-age=0'>"
						+ "<meta http-equiv='Cache-Control' content='must-revalidate'>"
						+ "<meta http-equiv='Cache-Control' content='no-cache'><title>详情页</title></head>"
						+ "<body><div class='container'>";
				html += content;
				html += "</body></html>";
				if(!isLoad){
					isLoad=true;
					webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initVisbleSpecification() {

		// Flat variants fill only the first row. Otherwise each non-empty map gets its row made
		// visible, its title set and its buttons built, and the matching ifHave flag set for
		// setSpec.
		if (attflag == 0) {
			ifHaveFirstParams = true;
			setSpecRadioGroup();

		} else {
			// Maps built by analyzeNewSpec always hold two keys, so size() > 0 holds for any
			// non-null map from that path.
			if (SpecsMap0 != null && SpecsMap0.size() > 0) {
				ifHaveFirstParams = true;
				setFirstRadioGroup();
				mSpecParamsLL.setVisibility(View.VISIBLE);
				mSpecificationTitleTv.setText(SpecsMap0.get("title").toString());
			}

			if (SpecsMap1 != null && SpecsMap1.size() > 0) {
				ifHaveColorParams = true;
				setColorRadioGroup();
				mColorParamsLl.setVisibility(View.VISIBLE);
				mColorTitleTv.setText(SpecsMap1.get("title").toString());
				LogManager.d("UI--->SpecsMap1 title:"+SpecsMap1.get("title").toString());
			}
			if (SpecsMap2 != null && SpecsMap2.size() > 0) {
				ifHaveThreeParams = true;
				setThirdSpecRadioGroup();
				mThreeParamsLl.setVisibility(View.VISIBLE);
				LogManager.e("ifHaveThreeParams_title",
						SpecsMap2.get("title").toString());
				mThreeSpecTitleTv.setText(SpecsMap2.get("title").toString());
			}

			if (SpecsMap3 != null && SpecsMap3.size() > 0) {
				ifHaveFourParams = true;
				setFourSpecRadioGroup();
				mFourParamsLl.setVisibility(View.VISIBLE);
				mFourSpecTitleTv.setText(SpecsMap3.get("title").toString());
			}
		}
	}

	/**
	 * Called each time the second scroll view is reached. It replaces bean with the wapdetail
	 * response, whose "info" is a JSON string rather than an object, and then hands detailurl or
	 * the details HTML to getHtml.
	 */
	private void getDetailContent() {
		try {
			JsonRequestParams params = new JsonRequestParams();
			params.put("moduletype", HomeUI.ECB_MODULETYPE);
			params.put("ecid", "690528");
			params.put("productid", productId + "");

			ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SHOW_WAPDETAIL,
					params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							if (response != null) {
								try {
									LogManager.d("UI--->" + response.toString());
									boolean result = response
											.getBoolean("result");
									if (result) {
										String info = response
												.getString("info");
										bean = new ShopBean(new JSONObject(info));

										if (!StringUtil
												.isNullOrEmpty(bean
														.getDetailurl())) {
											LogManager
													.d("UI--->getDetailContent: true");
											getHtml(bean.getDetailurl(), true);
										} else {
											LogManager
													.d("UI--->getDetailContent: false");
											getHtml(bean.getDetails(), false);
										}

									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理数据
	 */
	protected void setDateToList(JSONObject response) {
		// Only a response with result true creates bean. View updates are sent as message 0 so
		// they run in handleMessage.
		if (response != null) {
			try {
				boolean result = response.getBoolean("result");
				if (result) {
					JSONObject jo = response.getJSONObject("info");
					bean = new ShopBean(jo);
					LogManager.d("bean--->" + bean.toString());
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 定时滚动广告
	 */
	Thread threadAutoRun = new Thread(new Runnable() {

		@Override
		public void run() {
			while (true) {
				try {
					Thread.sleep(3000);
					handler.post(scrollViewpagerRunnalbe);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
	});

	Runnable scrollViewpagerRunnalbe = new Runnable() {

		@Override
		public void run() {
			// Advances by one page only when there is more than one banner, so a single image
			// stays still.
			if (imageAdapter.getCount() > 1) {
				int index = mAutoViewPager.getCurrentItem() + 1;
				mAutoViewPager.setCurrentItem(index);
			}
		}
	};

	/**
	 * Created while the activity is constructed, so messages and posts run on the main thread,
	 * where view changes are allowed.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:

				if (bean != null) {
					tvShopDes.setText(bean.getProductname());
					// The sale price is shown without the currency sign here; setSpec later writes
					// "￥" plus a variant price.
					tvShopPrice.setText(bean.getSalesprice() + "");
					tvShopOriginalPrice.setText(bean.getPrimelabel() + "：￥"
							+ bean.getPrimeprice());

					if (!StringUtil.isNullOrEmpty(bean.getSaleslabel())) {
						String cxTxt = "";
						// A discount between 0 and 10 becomes a label. If it prints as "8.0", it
						// contains "0" and is cut to "8"; "8.5" has no "0" and stays "8.5". A
						// value outside that range hides the label.
						if (bean.getDiscount() < 10
								&& bean.getDiscount() > 0) {
							String discount = bean.getDiscount() + "";
							if (discount.length() > 1) {
								if (discount.contains("0")) {
									discount = discount.charAt(0) + "";
								} else {
									discount = bean.getDiscount() + "";
								}
							} else {
								discount = bean.getDiscount() + "";
							}

							cxTxt += discount + "折优惠";
							btnXsCx.setText(cxTxt);
						} else {
							btnXsCx.setVisibility(View.GONE);
						}
						// The points button is shown only when a sales label exists and the points
						// flag is set.
						if (bean.isJifenflag()) {
							btnJfhg.setVisibility(View.VISIBLE);
						} else {
							btnJfhg.setVisibility(View.GONE);
						}
					} else {
						btnXsCx.setVisibility(View.GONE);
						btnJfhg.setVisibility(View.GONE);
					}
					tvShopOriginalPrice.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
					// Zero freight shows the free-shipping text; any other value shows the amount.
					if (bean.getFreight() == 0) {
						tvShopYf.setText("包邮      ");
					} else {
						tvShopYf.setText("运费：￥" + bean.getFreight());
					}

					// An empty phone, or the literal string "null", hides the phone row and its
					// divider line.
					if (StringUtil.isNullOrEmpty(bean.getPhone())
							|| "null".equals(bean.getPhone())) {
						rlCounslingTel.setVisibility(View.GONE);
						vLine.setVisibility(View.GONE);
					}
				}
				break;

			case SPEC_SELECT:
				// The first and color values are separated by spaces, while the third and fourth
				// are joined directly.
				mSelectSpecsTv.setText(aSpecValue + " " + colorValue + " "
						+ cSpecValue + dSpecValue);
				break;
			}
		}
	};

	private void initViewTitle() {
		getDefaultCoverImage();
		// 初始化广告
		initAutoViewPager();
		// 设置广告
		setAd();
		// Must come after initAutoViewPager, because the posted runnable uses imageAdapter and
		// mAutoViewPager.
		threadAutoRun.start();
	}

	// 初始化广告
	private void initAutoViewPager() {
		mAutoViewPager = (AutoScrollViewPager) findViewById(R.id.product_details_autovp);
		imageAdapter=new ShopShowBannerAdapter(this, new ArrayList<JSONObject>());
		ivBannerBg = (ImageView) findViewById(R.id.iv_banner_bg);

		// The height is set to the screen width, giving a square pager; a 1080 px wide screen
		// gives a 1080 px tall banner.
		int vpHeight = ScreenUtils.getScreenWidth(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, vpHeight);
		mAutoViewPager.setLayoutParams(layoutParams);

		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// The pager's own auto-scroll is stopped, so paging comes only from threadAutoRun.
		mAutoViewPager.stopAutoScroll();
		mAutoViewPager.setBorderAnimation(true);
		mAutoViewPager.setStopScrollWhenTouch(true);
		mAutoViewPager.setOffscreenPageLimit(3);
		mAutoViewPager.setAdapter(imageAdapter);
		mIndicator.setViewPager(mAutoViewPager);
		mAutoViewPager.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {

			@Override
			public void onPageClick(AutoScrollViewPager autoScrollViewPager,
					int position) {
				// Opens the image viewer with all banner URLs, starting at the tapped position.
				Engine.viewImage(ShoppingSHowUI.this, imageAdapter.getUrlList(), position);
			}
		});
	}

	private void initLayout() {
		mScrollViewContainer = (ScrollViewContainer) findViewById(R.id.product_details_svc);
		mLoadingBar = (ProgressBar) findViewById(R.id.shopping_info_mProgressBar);
		mLoadingInfoBar = (ProgressBar) findViewById(R.id.shopping_info_mPb);
		webView = (TTWebView) findViewById(R.id.shopping_detail_webView);

		mScrollViewContainer.setOnSwitchListener(this);
		tvShopDes = (TextView) findViewById(R.id.tv_shop_show_des);
		tvShopPrice = (TextView) findViewById(R.id.tv_shop_show_price);
		tvShopOriginalPrice = (TextView) findViewById(R.id.tv_shop_show_originalprice);
		tvShopYf = (TextView) findViewById(R.id.tv_shop_show_yf);
		btnXsCx = (Button) findViewById(R.id.btn_xscx);
		btnJfhg = (Button) findViewById(R.id.btn_jfhg);
		mSelectSpecsTv = (TextView) findViewById(R.id.tv_select_specs);
		mBottomRl = (RelativeLayout) findViewById(R.id.shopping_into_bottom_rl);

		go_back = (ImageView) findViewById(R.id.go_back);
		stick_up = (ImageView) findViewById(R.id.stick_up);
		product_share = (RelativeLayout) findViewById(R.id.product_share);
		go_back.setOnClickListener(this);
		stick_up.setOnClickListener(this);
		product_share.setOnClickListener(this);
		// Makes the banner container square, using the screenWidth value provided by the base
		// class.
		View layout = findViewById(R.id.layout);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
		lp.width = screenWidth;
		lp.height = screenWidth;
		layout.setLayoutParams(lp);

		// Inflates a detached copy of the popup layout just to get a counter view. This lets
		// addShopToCard, called without the popup when there are no properties, and
		// updateCountsCache read a quantity before initPopWindow replaces the view.
		mWindow_count_tv = (TextView) LayoutInflater
				.from(this)
				.inflate(R.layout.module_ecb_details_type_select_pop_view, null)
				.findViewById(R.id.count_tv);

		RelativeLayout mCartIv = (RelativeLayout) findViewById(R.id.iv_shopshow_card);
		mCartIv.setOnClickListener(this);
		findViewById(R.id.ll_shopshow_gotocard).setOnClickListener(this);

		findViewById(R.id.ll_shopshow_info_gotocard).setOnClickListener(this);
		findViewById(R.id.ll_shopshow_info_buynow).setOnClickListener(this);

		findViewById(R.id.ll_shopshow_buynow).setOnClickListener(this);
		findViewById(R.id.rl_shopshow_Specifications).setOnClickListener(this);
		findViewById(R.id.rl_shopshow_detail).setOnClickListener(this);
		findViewById(R.id.rl_shopshow_online).setOnClickListener(this);
		rlCounslingTel = (RelativeLayout) findViewById(R.id.rl_shopshow_tel);

		View shopping_into_bottom_r2 = findViewById(R.id.shopping_into_bottom_r2);
		// A tag_type of 0 swaps the cart and buy bar for the send-goods bar.
		if (tag_type == 0) {
			mBottomRl.setVisibility(View.GONE);
			shopping_into_bottom_r2.setVisibility(View.VISIBLE);
		} else {
			mBottomRl.setVisibility(View.VISIBLE);
			shopping_into_bottom_r2.setVisibility(View.GONE);
		}
		shopping_into_bottom_r2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Needs bean to be loaded. The price, name and image come from the property
				// response, but the product id comes from bean; after the broadcast, all goods
				// activities and this one are finished.
				if (bean != null) {
					Intent intent = new Intent();
					intent.setAction("com.evdazo.f3.snsc.sendtopic.getgoodsinfo");
					intent.putExtra("salesPrice", salesPrice + "");
					intent.putExtra("productName", productName);
					intent.putExtra("productid", bean.getProductid());
					intent.putExtra("imgUrl", imgUrl);
					sendBroadcast(intent);
					GoodsActivityManager.finishAllActivity();
					finish();
				} else {
					showToast("数据正在加载,请稍等");
				}

			}
		});
		rlCounslingTel.setOnClickListener(this);
		vLine = findViewById(R.id.v_line);

		if ("690528".equals("605887")) {
			mBottomRl.setVisibility(View.GONE);
			mCartIv.setVisibility(View.GONE);
		}
	}

	private void getDefaultCoverImage() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(),
				R.drawable.module_ecb_home_default_img1, o);
	}
	
	/**
	 * Fetches the banner list; onCache is overridden with an empty body.
	 */
	private void setAd() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("ecid", "690528");
		params.put("productid", productId + "");

		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SHOW_BANNERLIST,
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						setAdItem(response);
						super.onSuccess(response);
					}

					@Override
					public void onStart() {
						try {
							if (!Engine.hasInternet(ShoppingSHowUI.this)) {
								EasyToast.showShort(
										R.string.global_failed_network);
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
					public void onCache(String content) {

					}
				});
	}

	private void setAdItem(final JSONObject json) {
		// Posting to the handler applies adapter changes on the main thread, in order with the
		// auto-scroll posts.
		handler.post(new Runnable() {
			@Override
			public void run() {
				setAdItemRun(json);

			}
		});
	}

	private ImageView ivBannerBg;

	private void setAdItemRun(JSONObject json) {
		try {

			if (json != null && json.has("info")) {
				JSONArray jsonData = json.getJSONArray("info");
				LogManager.d("UI--->banner image date："+json.toString());
				// A non-empty list replaces the adapter contents and clears the placeholder
				// background; an empty list or missing "info" shows the default image as the
				// background instead.
				if (jsonData.length() > 0) {
					imageAdapter.clear();
					for (int i = 0; i < jsonData.length(); i++) {
						JSONObject jo = jsonData.getJSONObject(i);
						imageAdapter.add(jo);
					}
					layoutView.setBackgroundColor(getResources().getColor(
							R.color.transparent));
				} else {
					layoutView.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.module_ecb_home_default_img1));

				}
			} else {
				layoutView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.module_ecb_home_default_img1));

			}

			// With zero or one banner, the indicator and its background are hidden; either way,
			// the indicator is reset to page 0 with the new count.
			if (imageAdapter.getCount() <= 1) {
				ivBannerBg.setVisibility(View.GONE);
				mIndicator.setVisibility(View.GONE);
			} else {
				ivBannerBg.setVisibility(View.VISIBLE);
				mIndicator.setVisibility(View.VISIBLE);
			}
			imageAdapter.notifyDataSetChanged();
			mIndicator.setItemCount(imageAdapter.getCount());
			mIndicator.setCurrentItem(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_exit:
			// While the detail view is shown, exit first returns to the first view and only
			// finishes the activity on a later press.
			if (isSecondScrollView) {
				isSecondScrollView = false;
				mScrollViewContainer.showFirstScrollView();
				break;
			}
			finish();
			break;
		case R.id.minus_count_tv:
			// The quantity never goes below 1.
			if (Integer.parseInt(mWindow_count_tv.getText().toString()) > 1) {
				mWindow_count_tv.setText((Integer.parseInt(mWindow_count_tv
						.getText().toString()) - 1)
						+ "");
			}
			break;
		case R.id.add_count_tv:
			LogManager.e("add_count_tv", mWindow_count_tv.getText().toString());
			// The quantity is capped by the product-level stockCount, not by the selected
			// variant's stock; with stock 3 and count 3, a press shows a toast instead of adding.
			if (Integer.parseInt(mWindow_count_tv.getText().toString()) < stockCount) {
				mWindow_count_tv.setText((Integer.parseInt(mWindow_count_tv
						.getText().toString()) + 1)
						+ "");
			}else{
				showToast("库存不足");
			}

			break;

		case R.id.confirm_in_window_bt:
			// The confirm button repeats whichever of cart or buy opened the popup, and only when
			// every present dimension has a selection.
			if (isAddToCart) {
				if (isSelectSpec()) {
					addShopToCard(0);
				} else {
					showToast(getString(R.string.select_specs_tip));

				}
			} else if (isGoToBuy) {
				if (isSelectSpec()) {
					addShopToCard(1);

				} else {
					showToast(getString(R.string.select_specs_tip));
				}
			}
			break;
		case R.id.ll_shopshow_pop_gotocard:
			// The popup's cart (code 0) and buy (code 1) buttons first require login through
			// isLogin, then a complete selection.
			if (isLogin(this)) {
				if (isSelectSpec()) {
					addShopToCard(0);
				} else {
					showToast(getString(R.string.select_specs_tip));

				}
			}
			break;

		case R.id.ll_shopshow_pop_buynow:
			if (isLogin(this)) {
				if (isSelectSpec()) {
					addShopToCard(1);

				} else {
					showToast(getString(R.string.select_specs_tip));
				}
			}
			break;
		case R.id.choose_finnished:
			if (isLogin(this)) {
				if (isSelectSpec()) {
					if (from_shop_card) {
						addShopToCard(0);
					} else {
						addShopToCard(1);
					}
				} else {
					showToast(getString(R.string.select_specs_tip));
				}
			}
			break;
		case R.id.iv_shopshow_card:
			if (isLogin(this)) {
				// Request code 1002 makes onActivityResult finish this screen when the cart
				// returns RESULT_OK.
				startActivityForResult(new Intent(ShoppingSHowUI.this,
						ShoppingCardUINew.class), 1002);
			}
			break;
		case R.id.ll_shopshow_info_gotocard:
		case R.id.ll_shopshow_gotocard:
			if (isLogin(this)) {
				// Zero stock blocks the action. A product with no properties is added directly
				// with code 0, without the popup and with an empty propertyid; otherwise the popup
				// opens in add-to-cart mode.
				isSelectSpec = false;
				if (stockCount == 0) {
					showToast("库存不足，不能加入购物车");
				} else {
					if (properyList.size() == 0){
						addShopToCard(0);
					} else {
						isAddToCart = true;
						isGoToBuy = false;
						showPopupWindow(v);
					}

					from_shop_card = true;
				}
			}
			break;
		case R.id.ll_shopshow_info_buynow:
		case R.id.ll_shopshow_buynow:
			if (isLogin(this)) {
				// Same flow as the cart buttons, but with code 1, so a successful add opens the
				// cart screen.
				if (stockCount == 0) {
					showToast("库存不足，不能购买");
				} else {
					isSelectSpec = false;

					if (properyList.size() == 0){
						addShopToCard(1);
					} else {
						isAddToCart = false;
						isGoToBuy = true;

						showPopupWindow(v);
					}

					from_shop_card = false;
				}
			}
			break;
			case R.id.go_back:
				finish();
				break;
			case R.id.stick_up:
				// Always returns to the first view; the visibility set here is corrected by
				// onReachTopOrBottom when the container reports the switch.
				mScrollViewContainer.showFirstScrollView();
				if(!isSecondScrollView){
					stick_up.setVisibility(View.VISIBLE);
				}else{
					stick_up.setVisibility(View.INVISIBLE);
				}
				isSecondScrollView=false;
				break;
			case R.id.product_share:
				showShareDialog();
				break;
		case R.id.rl_shopshow_Specifications:
			mScrollViewContainer.showSecondScrollView();
			break;
		case R.id.rl_shopshow_detail:
			Intent intent = new Intent(ShoppingSHowUI.this,
					ShoppingDetailUI.class);
			intent.putExtra("productid", productId);
			startActivity(intent);
			break;
		case R.id.rl_shopshow_online:
			Intent counslingIntent = new Intent(ShoppingSHowUI.this,
					ShoppingCounslingUI.class);
			counslingIntent.putExtra("productid", productId);
			startActivity(counslingIntent);
			break;
		case R.id.rl_shopshow_tel:
			// Does nothing until bean has loaded. Otherwise it asks for confirmation and then
			// starts a call intent to the product phone.
			if (bean == null) {
				break;
			}
			new AlertDialog.Builder(ShoppingSHowUI.this)
					.setTitle("提示")
					.setMessage(
							getResources().getText(
									R.string.module_ecb_call_tips)
									+ bean.getPhone())
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									startActivity(IntentUtils.getCall(bean.getPhone()));

								}
							}).show();
			break;
		}
	}

	private DialogClickListener mShareItemClickListener = new DialogClickListener() {

		@Override
		public void onClick(int id) {
		}
	};

	private void showShareDialog() {
		// The share link is the product page URL, or empty when bean or its page URL is missing.
		// The text is the product name, or a generic sentence built with the app name.
		String shareUrl = "";
		if (null != bean && !StringUtil.isNullOrEmpty(bean.getPageurl())) {
			shareUrl = bean.getPageurl();
		}
		String title =  "";
		String content = "";
		if(StringUtil.isNullOrEmpty(productName)){
			content = "我在\"" + getString(R.string.Global_AppName) +
					"\"上看到一件不错的商品，你一定喜欢";
		}else{
			content = productName;
		}
		// A new dialog is built on every share; the field keeps only the latest one for release in
		// onDestroy.
		mShareDialog = new ShareCommonDialog(this, title, content, StringUtil.isStrEmptyInit(imgUrl), shareUrl, CommonConstants.SHARE_PRODUCT);
		mShareDialog.setCallBack(mShareItemClickListener);
		mShareDialog.setQqShareListener(mQQBaseUiListener);
		mShareDialog.setShareWapUrl(shareUrl);
		mShareDialog.setUpdateListen(this);
		mShareDialog.show();
	}

	/**
	 * 加入购物车
	 */
	private void addShopToCard(final int resultCode) {
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "690528");
		params.put("msisdn", manager.getUserId(""));
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("productid", productId + "");
		
		// propertyid carries specId only when the product has properties; attflag 1 also sends
		// specId as prodetail.
		if (properyList.size() > 0) {
			// 选择规格
			params.put("propertyid", specId + "");
		} else {
			// 默认
			params.put("propertyid", "");
		}
		if (attflag == 1) {
			params.put("prodetail", specId + "");
		}
		LogManager.d("UI--->addShopToCart request:"
				+ Constants.getEcb.MODULE_ECB_CARD_ADD + ":"
				+ params.toString());

		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CARD_ADD, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							boolean result = response.getBoolean("result");
							if (result) {
								String msg = "添加成功";

								// The local count cache is updated before code 0 shows a toast or
								// code 1 opens the cart with request code 1002. The popup is then
								// closed in both cases.
								updateCountsCache();
								switch (resultCode) {
								case 0:
									showToast(msg);
									break;
								case 1:
									Intent cardIntent = new Intent(
											ShoppingSHowUI.this,
											ShoppingCardUINew.class);
									cardIntent.putExtra("msg", msg);
									startActivityForResult(cardIntent,
											1002);
									break;
								}
								closePopupWindow();
							} else {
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
							if (!Engine.hasInternet(ShoppingSHowUI.this)) {
								EasyToast.showShort(
										R.string.global_failed_network);
								return;
							}
							showLoading();
							mLoadingInfoBar.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onStart();
					}

					@Override
					public void onFinish() {
						hideLoading();
						mLoadingInfoBar.setVisibility(View.GONE);
						super.onFinish();
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						mLoadingInfoBar.setVisibility(View.GONE);
						showMsg("添加失败");
					}
				});
	}

	/**
	 * Keeps a preference string of "key=count," entries, where key is productId followed directly
	 * by specId. For example, with stored "123=2,45=1," and counter "3", key "123" matches and
	 * becomes "123=5", "45=1" is kept, and the result is "123=5,45=1,".
	 */
	public void updateCountsCache() {
		String counts = manager.getShopCount("shop_car_count");
		StringBuilder id = new StringBuilder("");
		ArrayList<String> list = new ArrayList<String>();
		StringBuilder new_counts = new StringBuilder("");

		id.append(productId).append(specId);

		int count;
		int flag_count = 0;
		if (!StringUtil.isNullOrEmpty(counts)) {
			for (int i = 0; i < counts.split(",").length; i++) {
				// The entry is split on each pass; trailing empty strings are dropped by split, so
				// the final comma adds no extra entry.
				if (counts.split(",")[i].split("=")[0].equals(id.toString())) {
					count = Integer.parseInt(counts.split(",")[i].split("=")[1])
							+ Integer.parseInt(mWindow_count_tv.getText()
									.toString());
					id.append("=").append(count + "");
					list.add(id.toString());
				} else {
					flag_count++;
					list.add(counts.split(",")[i]);
				}

			}

			// If no entry matched, every entry incremented flag_count, so a new "key=quantity"
			// entry is appended; with "45=1," and counter "3", the result is "45=1,123=3,".
			if (flag_count == counts.split(",").length) {
				list.add(id.append("=")
						.append(Integer.parseInt(mWindow_count_tv.getText()
								.toString())).toString());
			}
		} else {
			// With nothing stored, an entry is written only for a positive quantity.
			if (Integer.parseInt(mWindow_count_tv.getText().toString()) > 0) {
				count = Integer.parseInt(mWindow_count_tv.getText().toString());
				id.append("=").append(count + "");
				list.add(id.toString());
			}
		}
		for (int k = 0; k < list.size(); k++) {
			new_counts.append(list.get(k) + ",");
		}
		// The counter is reset to 1 for the next add, and the rebuilt string replaces the stored
		// one.
		mWindow_count_tv.setText("1");
		manager.saveShopCount("shop_car_count", new_counts.toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK results are handled: 1002, from the cart screen or the select screen,
		// finishes this activity, and REQUSEST_CODE_FOR_CARD shows the returned message.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUSEST_CODE_FOR_CARD:
				showMsg(data.getStringExtra("msg"));
				break;
			case 1002:
				finish();
				break;
			}
		}
	}

	/**
	 * Opens the select screen with the product id and code; code 0 returns through
	 * REQUSEST_CODE_FOR_CARD and any other code through 1002.
	 */
	private void gotoShoppingSelect(int requestCode, int productId) {
		Intent newIntent = new Intent(this, ShoppingSelectUI.class);
		newIntent.putExtra("productid", productId);
		newIntent.putExtra("code", requestCode);
		if (requestCode == 0) {
			startActivityForResult(newIntent, REQUSEST_CODE_FOR_CARD);
		} else {
			startActivityForResult(newIntent, 1002);
		}
	}

	@Override
	public void onReachTopOrBottom(int CurrentView) {
		// View 0 is the first scroll view and hides the stick-up button. View 1 is the detail
		// view: it requests detail content each time, but getHtml loads the page only once because
		// of isLoad.
		switch (CurrentView) {
		case 0:
			isSecondScrollView = false;
			stick_up.setVisibility(View.INVISIBLE);
			break;
		case 1:
			getDetailContent();
			isSecondScrollView = true;
			stick_up.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void OnUpdatePointListen(int pointType, String shareInfo) {
	}
}
