/*
 * Shows one product's details for the screen opened with a product ID. It requests the details
 * from a server, fills the text fields and price labels, and runs a picture carousel through
 * EcaDetailCarouselAdapter. Background task callbacks and the adapter report back by posting
 * message codes to mHandle, whose handleMessage runs the parsing, the favourite toggling and the
 * toasts. productDetail stays null until a reply with a true Result is parsed, and the buy,
 * favourite and phone actions do nothing until then. The favourite state is flipped locally only
 * after the server confirms the change, and the enlarged-picture popup is dismissed when the
 * activity is destroyed.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.TextUtil;
import com.evdazo.f3.android.util.udview.TTScrollView;
import com.evdazo.f3.android.util.udview.viewflow.CircleFlowIndicator;
import com.evdazo.f3.android.util.udview.viewflow.ScrollCallBack;
import com.evdazo.f3.android.util.udview.viewflow.ViewFlow;
import com.evdazo.f3.ec690528.android.R;

import java.util.List;

import org.json.JSONObject;

public class EcaDetailUI extends UI {

	private String tag = "EcaDetailUI";

	/**
	 * Message codes understood by mHandle; ECA_NO_IMAGE is public so the carousel adapter can post
	 * it.
	 */
	private static final int SHOW_ECA_CATEGORY_PROGRESSBAR = 1;
	private static final int HIDE_ECA_CATEGORY_PROGRESSBAR = 2;
	private static final int HANDLER_ECA_DETAIL_MESSAGE = 3;
	private final int ECA_COLLECT_SUCCESS = 4;
	private final int ECA_COLLECT_FAIL = 5;
	private final int ECA_REPORT_SUCCESS = 6;
	private final int ECA_REPORT_FAIL = 7;
	public final int ECA_NO_IMAGE = 8;
	private PreferencesManager manager = null;

	private LinearLayout progressLayout = null;

	private String productId = "0";
	private int moduleType = 0;
	private TextView descriptionTextView = null;
	private TextView tvSalePrice = null;
	private TextView tvPointPrice = null;
	private TextView tvPrimePrice = null;
	private TextView tvDetail = null;
	private TextView tvStaff = null;
	private TextView tvPhone = null;
	private TextView tvDescription = null;

	private ImageButton falseProductReportBtn = null;
	private ImageButton buyBtn = null;
	private ImageButton phoneBtn = null;
	private ImageButton collectBtn = null;

	private TTScrollView scrollView = null;
	/**
	 * Records which of two height states the details text is in: true after collapseTextView lets
	 * it wrap its content, false after spreadTextView fixes it to 65 dp.
	 */
	private boolean collapseFlag = false;
	private EcaDetailBean productDetail;

	private ImageView showTextBtn = null;

	private TextView tv_promotion;
	private TextView tv_primePrice;
	private PopupWindow popupWindow;

	private ViewFlow viewFlow;
	private EcaDetailCarouselAdapter picAdapter;
	private ImageView previousBtn;
	private ImageView nextBtn;
	private FrameLayout ecaViewFlow;

	/**
	 * Display width in pixels, read in onCreate; it sizes the popup picture and is passed to the
	 * carousel adapter.
	 */
	int screenWidth;

	/**
	 * Replies and error outcomes are funnelled through this handler so the view updates run in
	 * handleMessage; the two progress-bar codes are accepted but do nothing.
	 */
	public Handler mHandle = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_ECA_CATEGORY_PROGRESSBAR:
				break;
			case HIDE_ECA_CATEGORY_PROGRESSBAR:
				break;
			case HANDLER_ECA_DETAIL_MESSAGE:
				if (msg.obj != null) {
					JSONObject productJsonResult = (JSONObject) msg.obj;
					parseProductDetailData(productJsonResult);
				}
				break;
			case ECA_COLLECT_SUCCESS:
				exchangeCollectBuff();
				break;
			case ECA_COLLECT_FAIL:
				showMessage("操作失败");
				break;
			case ECA_REPORT_SUCCESS:
				showMessage("举报成功");
				break;
			case ECA_REPORT_FAIL:
				showMessage("举报失败，请稍后再试");
				break;
			case ECA_NO_IMAGE:
				showMessage(getString(R.string.eca_no_image));
				break;
			}
		}
	};

	public Handler getmHandle() {
		return mHandle;
	}

	public void setmHandle(Handler mHandle) {
		this.mHandle = mHandle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_eca_detail);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();

		tbSetBarTitleText("商品展示");
		manager = new PreferencesManager(getApplicationContext());
		Intent intent = getIntent();
		// productId comes from the "productID" extra and is sent unchanged in both the detail and
		// the favourite requests.
		productId = intent.getStringExtra("productID");
		moduleType = intent.getIntExtra("module_type", 0);

		descriptionTextView = (TextView) findViewById(R.id.detail_description);
		tvSalePrice = (TextView) findViewById(R.id.detail_salesPrice);
		tvPointPrice = (TextView) findViewById(R.id.tv_pointPrice);
		tvPrimePrice = (TextView) findViewById(R.id.detail_primePrice);
		tvDetail = (TextView) findViewById(R.id.detail_details);
		tvStaff = (TextView) findViewById(R.id.detail_csStaff);
		tvPhone = (TextView) findViewById(R.id.detail_csPhone);
		tvDescription = (TextView) findViewById(R.id.detail_description);
		buyBtn = (ImageButton) findViewById(R.id.detail_cart_btn);
		phoneBtn = (ImageButton) findViewById(R.id.detail_phone_btn);
		collectBtn = (ImageButton) findViewById(R.id.detail_collect_btn);
		tv_promotion = (TextView) findViewById(R.id.tv_promotion);
		tv_primePrice = (TextView) findViewById(R.id.tv_primePrice);
		buyBtn.setOnClickListener(this);
		phoneBtn.setOnClickListener(this);
		collectBtn.setOnClickListener(this);

		previousBtn = (ImageView) findViewById(R.id.previous_btn);
		nextBtn = (ImageView) findViewById(R.id.next_btn);
		previousBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);

		falseProductReportBtn = (ImageButton) findViewById(R.id.detail_falseproduct_btn);
		falseProductReportBtn.setOnClickListener(this);
		ecaViewFlow = (FrameLayout) findViewById(R.id.ecaviewflow);
		WindowManager wManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wManager.getDefaultDisplay().getWidth();

		ViewGroup.LayoutParams params = ecaViewFlow.getLayoutParams();
		// The carousel frame's height is set to half the screen width, so a screen 1080 px wide
		// gives 540 px.
		params.height = width / 2;
		ecaViewFlow.setLayoutParams(params);
		showTextBtn = (ImageView) findViewById(R.id.tv_collpse_spread_btn);
		showTextBtn.setOnClickListener(this);
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);

		scrollView = (TTScrollView) findViewById(R.id.detail_scollview);

		viewFlow = (ViewFlow) findViewById(R.id.ecaViewflow);
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		// The scroll view is given the carousel as its sub view, and the flow's scroll callback
		// marks the scroll view as having a sub view scrolling.
		scrollView.setSubScrollView(viewFlow);
		viewFlow.setScollCallBack(new ScrollCallBack() {

			@Override
			public void doScollCallBack() {
				scrollView.setSubViewScolling(true);
			}
		});
		findViewById(R.id.btn_exit).setOnClickListener(this);
		// Starts the detail request only after all views are found, because the request shows
		// progressLayout and the reply fills the fields.
		getDetailListFromServer();

		super.onCreate(savedInstanceState);
	}

	/**
	 * Runs only for ECA_COLLECT_SUCCESS. It flips the local favourite flag to match the change the
	 * server accepted, then sets the toast and button image for the new state.
	 */
	protected void exchangeCollectBuff() {
		productDetail.setFavoriteFlag(!productDetail.isFavoriteFlag());

		if (productDetail.isFavoriteFlag()) {
			showMessage("收藏成功");
			collectBtn.setBackgroundResource(R.drawable.module_eca_detail_collect_p);
		} else {
			showMessage("取消收藏");
			collectBtn.setBackgroundResource(R.drawable.module_eca_detail_collect_n);
		}

	}

	/**
	 * A reply whose "Result" is false, or that lacks the key so getBoolean throws, or that fails
	 * to build the bean, shows the no-data message. productDetail is assigned only after the bean
	 * is built from a true Result.
	 */
	protected void parseProductDetailData(JSONObject productJsonResult) {
		if (productJsonResult != null) {
			try {
				boolean Result = productJsonResult.getBoolean("Result");
				if (Result) {
					productDetail = new EcaDetailBean(productJsonResult);
					productDetail.setProductID(productId);
					initView(productDetail);
				} else {
					showMessage(getString(R.string.global_request_nodata));
				}
			} catch (Exception e) {
				e.printStackTrace();
				showMessage(getString(R.string.global_request_nodata));
			}
		}
	}

	private void initView(EcaDetailBean productDetail) {
		descriptionTextView.setText(productDetail.getDescription());
		String price = productDetail.getSalesPrice();
		// A price with a decimal point is split across two views through TextUtil.formatPrice with
		// "Integer" and "Point". Otherwise the whole string goes to the sale price view and the
		// point view keeps its previous text.
		if ((price != null) && price.contains(".")) {
			tvSalePrice.setText(TextUtil.formatPrice(price, "Integer"));
			tvPointPrice.setText(TextUtil.formatPrice(price, "Point"));
		} else {
			tvSalePrice.setText(price);
		}

		String primePrice = productDetail.getPrimePrice();
		tvPrimePrice.setText(primePrice);
		// setFlags replaces the paint's flags, so only anti-aliasing and strike-through remain,
		// and the original price is drawn crossed out.
		tvPrimePrice.getPaint().setFlags(
				Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

		tvDetail.setText(productDetail.getDetails());
		tvStaff.setText(productDetail.getCsStaff());
		tvPhone.setText("客服电话: " + productDetail.getCsPhone());
		tv_promotion.setText(productDetail.getSalesLabel());
		tv_primePrice.setText(productDetail.getPrimeLabel());
		tvDescription.setText(productDetail.getProductName());

		if (productDetail.isFavoriteFlag()) {
			collectBtn.setBackgroundResource(R.drawable.module_eca_detail_collect_p);
		} else {
			collectBtn.setBackgroundResource(R.drawable.module_eca_detail_collect_n);
		}

		initDetailList(productDetail.getOriginalUrlList());
	}

	private void getDetailListFromServer() {
		// The request carries the product ID, a fixed EC ID and the stored user ID. The callback
		// hides the progress layout and posts the raw result as HANDLER_ECA_DETAIL_MESSAGE, so
		// parsing happens in mHandle rather than in the callback.
		mHandle.sendEmptyMessage(SHOW_ECA_CATEGORY_PROGRESSBAR);
		JSONObject request = new JSONObject();

		try {
			request.put("ProductID", productId);
			request.put("ECID", "690528");
			request.put("Msisdn", manager.getUserId(""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(tag, request.toString());
		progressLayout.setVisibility(View.VISIBLE);
		new GetEcaDetailFromServerTask().execute(new CallBack() {
			public void doCallBack(Object result) {
				progressLayout.setVisibility(View.GONE);
				Message msg = new Message();
				msg.obj = result;
				msg.what = HANDLER_ECA_DETAIL_MESSAGE;
				mHandle.sendMessage(msg);
			}
		}, this, request);
	}

	private void initDetailList(List<String> picList) {
		// A null or empty list hides the carousel frame entirely.
		if ((picList != null) && (picList.size() > 0)) {
			int listSize = picList.size();
			ecaViewFlow.setVisibility(View.VISIBLE);
			picAdapter = new EcaDetailCarouselAdapter(this, screenWidth);
			picAdapter.setCarouselList(picList);
			viewFlow.setAdapter(picAdapter);

			// The auto-flow timer is stopped while the side buffer and the 4500 ms interval are
			// set, and it is restarted after the starting selection.
			viewFlow.stopAutoFlowTimer();
			viewFlow.setmSideBuffer(listSize);
			viewFlow.setTimeSpan(4500);
			// Starting at listSize * 1000 leaves room to scroll backwards in the adapter's endless
			// range. Because that value is a multiple of the size, it lands on the first picture:
			// 4 pictures give position 4000, and 4000 % 4 = 0.
			viewFlow.setSelection(listSize * 1000);
			viewFlow.startAutoFlowTimer();
		} else {
			ecaViewFlow.setVisibility(View.GONE);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			finish();
			break;
		case R.id.detail_cart_btn:
			if (productDetail == null) {// 商品详情未取到时不能购买
				break;
			}
			Intent intent = new Intent();
			// productDetail is passed whole as an extra, together with moduleType, for the order
			// screen.
			intent.putExtra("productInfo", productDetail);
			intent.putExtra("module_type", moduleType);
			intent.setClass(this, EcaOrderUI.class);
			startActivity(intent);
			break;
		case R.id.detail_falseproduct_btn:
			// Reporting needs only the product ID, so unlike buying it works before the details
			// have loaded.
			Intent intent1 = new Intent();
			intent1.putExtra("productID", productId);
			intent1.putExtra("module_type", moduleType);
			intent1.setClass(this, EcaReportFalseUI.class);
			startActivity(intent1);
			break;
		case R.id.detail_collect_btn:
			if (productDetail == null) {// 商品详情未取到
				break;
			}
			collectProduct(productId);
			break;
		case R.id.tv_collpse_spread_btn:
			// collapseFlag starts false, so the first tap lets the details text wrap its full
			// content and the next tap fixes it back to 65 dp.
			if (collapseFlag) {
				spreadTextView();
			} else {
				collapseTextView();
			}
			break;
		case R.id.detail_phone_btn:
			if (productDetail == null) {// 商品详情未取到
				break;
			}
			// An empty phone string shows a toast. Otherwise ACTION_DIAL opens the dialer with the
			// number filled in rather than placing the call.
			if (productDetail.getCsPhone().equals("")) {
				showMessage("商家没有提供电话哦");
			} else {
				Uri uri = Uri.parse("tel:" + productDetail.getCsPhone());
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(it);
			}
			break;
		case R.id.next_btn:
			Log.d(tag, "right");
			// Moves one screen right or left from the flow's current screen; the adapter's modulo
			// turns any index into a picture.
			viewFlow.snapToScreen(viewFlow.getmCurrentScreen() + 1);
			break;
		case R.id.previous_btn:
			Log.d(tag, "left");
			viewFlow.snapToScreen(viewFlow.getmCurrentScreen() - 1);
			break;
		}
	}

	private void collapseTextView() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvDetail
				.getLayoutParams();
		params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		tvDetail.setLayoutParams(params);
		showTextBtn.setImageResource(R.drawable.module_eca_detail_uarrow_up);
		collapseFlag = true;
	}

	private void spreadTextView() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvDetail
				.getLayoutParams();
		params.height = dipToPixels(65);
		tvDetail.setLayoutParams(params);
		showTextBtn.setImageResource(R.drawable.module_eca_detail_uarrow_down);
		collapseFlag = false;
	}

	/**
	 * Converts density-independent pixels using the display density and truncates the result: 65
	 * dp at density 1.5 gives 97.5, returned as 97.
	 */
	public int dipToPixels(int dip) {
		final float SCALE = getResources().getDisplayMetrics().density;
		float valueDips = dip;
		int valuePixels = (int) (valueDips * SCALE);
		return valuePixels;
	}

	/**
	 * OpType is "0" when the product is already a favourite and "1" when it is not. The request is
	 * sent only for a non-empty productId; otherwise a failure toast matching the current state is
	 * shown without contacting the server.
	 */
	private void collectProduct(String productId) {
		if (!productId.equals("")) {
			JSONObject request = new JSONObject();
			try {
				request.put("ProductID", productId);
				request.put("ECID", "690528");
				request.put("Msisdn", manager.getUserId(""));
				if (productDetail.isFavoriteFlag()) {
					request.put("OpType", "0");
				} else {
					request.put("OpType", "1");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d(tag, "收藏准备数据" + request.toString());
			new GetCollectProductByIdTask().execute(new CallBack() {
				public void doCallBack(Object result) {
					Log.d(tag, "收藏结果:" + result.toString());
					dealCollectResult((JSONObject) result);
				}
			}, request, moduleType);
		} else {
			if (productDetail.isFavoriteFlag()) {
				showMessage("取消收藏失败");
			} else {
				showMessage("收藏失败");
			}
		}
	}

	/**
	 * A null reply, or a "Result" that is false or missing, counts as failure; optBoolean gives
	 * false for a missing key. Both outcomes are posted to mHandle so the toast and the button
	 * change run in handleMessage.
	 */
	protected void dealCollectResult(JSONObject result) {
		try {
			if (result != null) {
				if (result.optBoolean("Result")) {
					mHandle.sendEmptyMessage(ECA_COLLECT_SUCCESS);
				} else {
					mHandle.sendEmptyMessage(ECA_COLLECT_FAIL);
				}
			} else {
				mHandle.sendEmptyMessage(ECA_COLLECT_FAIL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showMessage(String messageStr) {
		Toast.makeText(this, messageStr, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds a full-screen, focusable popup shown over the tapped carousel item's text view. The
	 * picture inside closes the popup when tapped.
	 */
	public void initPopWindow(Bitmap mBitmap, TextView textView) {

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.module_eca_image_zoomin_popup, null);
		contentView.setBackgroundColor(getResources().getColor(R.color.black_90));

		popupWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		popupWindow.setFocusable(true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(textView, Gravity.CENTER_VERTICAL, 0, 0);
		ImageView imageView = (ImageView) contentView.findViewById(R.id.logo_b);
		float width = screenWidth * 1.0f;
		float imgWidth = mBitmap.getWidth() * 1.0f;
		float imgHeight = mBitmap.getHeight() * 1.0f;
		// The picture is scaled to the screen width while keeping its aspect ratio: a 720 px
		// screen and a 360 x 240 image give scale 2 and a 720 x 480 bitmap.
		float scale = (width / imgWidth);
		int w = (int) (imgWidth * scale);
		int h = (int) (imgHeight * scale);
		Bitmap bitmap = Bitmap.createScaledBitmap(mBitmap, w, h, true);
		imageView.setImageBitmap(bitmap);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The popup is dismissed before the activity goes away so its window is not left attached
		// to a destroyed activity.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.onDestroy();
	}
}
