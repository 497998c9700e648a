/*
 * Shows one category's products in a pull-to-refresh list whose footer requests further pages, and
 * opens a search screen from the search bar. getProductListFromServer fetches the first page, both
 * on start and on pull-to-refresh. loadMore fetches the page after the smallest product ID already
 * loaded. Both run GetEcaProductFromServerTask, whose callback posts non-empty results to mHandle.
 * mHandle either replaces the adapter's list or appends to it, then shows or hides the footer's
 * more link from the hasMore flag. isRefreshing decides whether the loading overlay and search bar
 * are toggled, and it is cleared when a refresh finishes.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.android.util.udview.TTListViewFooter;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商城商品列表
 * 
 */
public class EcaProductUI extends UI {
	/**
	 * Message code for a first-page result; LOAD_MORE marks an appended page.
	 */
	private static final int HANDLER_ECA_LIST_MESSAGE = 1;
	private PreferencesManager manager = null;
	private List<EcaProductBean> productList;// 商品列表
	private TTListView mListView;
	private RelativeLayout searchRl;
	String categoryID = "";
	private PullToRefreshListView mPullToRefresh;
	private EcaProductAdapter productAdapter;
	private int moduleType = 0;
	private boolean isRefreshing = false;
	private boolean hasMore;
	/**
	 * Smallest numeric product ID among loaded rows, sent as SinceID by loadMore; it keeps its
	 * last value (0 at first) when the list is empty.
	 */
	private int currentMinProductId;
	private static final int ECA_LIST_PAGE_SIZE = 10;
	public static final int LOAD_MORE = 2;
	TTListViewFooter mFooter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_eca_product);

		tbSetBarTitleText("商城分类列表");
		// 获取分类类别ID
		categoryID = getIntent().getStringExtra("categoryId");
		// The module type defaults to 1 when the intent carries none, and it is passed on to the
		// adapter and the search screen.
		moduleType = getIntent().getIntExtra("module_type", 1);
		manager = new PreferencesManager(getApplicationContext());
		mPullToRefresh = (PullToRefreshListView) findViewById(R.id.eca_productist_lv);

		mListView = mPullToRefresh.getRefreshableView();
		mListView.setVerticalScrollBarEnabled(false);
		mFooter = new TTListViewFooter(EcaProductUI.this);
		mListView.addFooterView(mFooter, null, false);

		mFooter.getMoreLinearLayout().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadMore();
					}
				});
		// The adapter is built with the activity context so it has an inflater; it is only
		// attached to the list when the first page arrives in setEcaList.
		productAdapter = new EcaProductAdapter(EcaProductUI.this);
		productList = new ArrayList<EcaProductBean>();
		searchRl = (RelativeLayout) findViewById(R.id.edittext_bg_relative);
		mPullToRefresh.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {
			public void onRefresh() {
				mPullToRefresh.setLastUpdatedLabel(StringUtil
						.getCurRefreshTime(EcaProductUI.this));
				// The flag is set before fetching, so the request skips the loading overlay and
				// the pull header is closed when the result lands.
				isRefreshing = true;
				getProductListFromServer();
			}
		});
		findViewById(R.id.edittext_bg_relative).setOnClickListener(this);

		// The fetch is posted rather than called, so it runs only after this method, including
		// super.onCreate at its end, has returned.
		mHandle.postDelayed(new Runnable() {
			public void run() {
				getProductListFromServer();
			}
		}, 100);

		super.onCreate(savedInstanceState);

	}

	private void getProductListFromServer() {
		JSONObject request = new JSONObject();
		try {
			// The overlay and hidden search bar are used only for non-refresh loads, because
			// pull-to-refresh shows its own header.
			if (!isRefreshing) {
				searchRl.setVisibility(View.GONE);
				showLoading();
			}
			request.put("ECID", "690528");
			request.put("Msisdn", manager.getUserId(""));
			request.put("CategoryID", categoryID);
			request.put("ProductName", "");
			request.put("Size", ECA_LIST_PAGE_SIZE);
			// SinceID 0 with Desc order marks a first-page request, unlike loadMore's minimum ID
			// with Asc.
			request.put("SinceID", 0);
			request.put("OrderType", "Desc");

			new GetEcaProductFromServerTask().execute(new CallBack() {
				@Override
				public void doCallBack(Object result) {
					if (!isRefreshing) {
						searchRl.setVisibility(View.VISIBLE);
						hideLoading();
					}

					Message m = new Message();
					// Only a non-empty result reaches the handler; a null or empty one shows a
					// no-data message, stops the footer spinner and ends any refresh.
					if (result != null && ((List<EcaProductBean>) result).size() > 0) {
						m.obj = result;
						m.what = HANDLER_ECA_LIST_MESSAGE;
						mHandle.sendMessage(m);
					} else {

						showMsg(getString(R.string.global_request_nodata));
						mFooter.hideProgressBar();
						isRefreshing = StringUtil.finishedRefresh(isRefreshing,
								mPullToRefresh);
					}
				}
			}, EcaProductUI.this, request, categoryID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_ECA_LIST_MESSAGE:
				productList = (List<EcaProductBean>) msg.obj;
				// hasMore ends up as the last bean's flag; since every bean of one reply carries
				// the same value, this equals the reply's HasMore.
				for (EcaProductBean currentBean : productList) {
					hasMore = currentBean.isHasMore();
				}
				if (productList != null && productList.size() > 0) {
					// The adapter receives this same list object, so later appends in
					// addMoreEcaToList change it in place.
					setEcaList(productList, hasMore);
				}
				isRefreshing = StringUtil.finishedRefresh(isRefreshing,
						mPullToRefresh);
				break;
			// The appended-page path leaves isRefreshing untouched, since loadMore never sets it.
			case LOAD_MORE:
				productList = (List<EcaProductBean>) msg.obj;
				for (EcaProductBean bean : productList) {
					hasMore = bean.isHasMore();
				}
				if (productList != null && productList.size() > 0) {
					addMoreEcaToList(productList, hasMore);
				}
				break;
			}
		}
	};

	private List<EcaProductBean> setEcaList(List<EcaProductBean> productList,
			boolean hasMore) {
		try {
			if (productList != null && productList.size() > 0) {
				// onCreate always creates the adapter, so in practice each first page takes the
				// else branch, which hands over the list and attaches the adapter.
				if (productAdapter == null) {
					productAdapter = new EcaProductAdapter(EcaProductUI.this);
				} else {
					productAdapter.setProductList(productList, moduleType);
					mListView.setAdapter(productAdapter);
				}
			}
			productAdapter.notifyDataSetChanged();
			// The footer's more link appears only when the server reported further products.
			if (hasMore) {
				mFooter.showMoreLinearLayout();
			} else {
				mFooter.hideMoreLinearLayout();
			}
			mFooter.hideProgressBar();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return productList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The search bar opens the search screen with this category and module type; every other
		// click goes to the base UI.
		case R.id.edittext_bg_relative:
			try {
				Intent intent = new Intent();
				intent.putExtra("categoryID", categoryID);
				intent.putExtra("module_type", moduleType);
				intent.setClass(this, EcaSearchUI.class);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	private void loadMore() {
		try {
			mFooter.showProgressBar();

			List<EcaProductBean> currentProductList = productAdapter
					.getProductList();

			// Finds the smallest numeric product ID among loaded rows; IDs "105", "98" and "120"
			// give 98 as SinceID. A non-numeric ID makes parseInt throw, the outer catch logs it,
			// and no request is sent.
			if (currentProductList.size() > 0) {
				String productId = currentProductList.get(0).getProductID();
				currentMinProductId = Integer.parseInt(productId);
				for (int i = 1; i < currentProductList.size(); i++) {
					if (currentMinProductId > Integer
							.parseInt(currentProductList.get(i).getProductID())) {
						currentMinProductId = Integer
								.parseInt(currentProductList.get(i)
										.getProductID());
					}
				}
			}
			JSONObject request = new JSONObject();
			try {
				request.put("ECID", "690528");
				request.put("Msisdn", manager.getUserId(""));
				request.put("CategoryID", categoryID);
				request.put("ProductName", "");
				request.put("Size", ECA_LIST_PAGE_SIZE);
				request.put("SinceID", currentMinProductId);
				// Asc order with the minimum ID marks a next-page request, unlike the first page's
				// SinceID 0 and Desc.
				request.put("OrderType", "Asc");
			} catch (Exception e) {
				e.printStackTrace();
			}
			new GetEcaProductFromServerTask().execute(new CallBack() {
				@Override
				public void doCallBack(Object result) {
					Message msg = Message.obtain();
					if (result != null && ((List<EcaProductBean>) result).size() > 0) {
						msg.what = LOAD_MORE;
						msg.obj = result;
						mHandle.sendMessage(msg);
					} else {
						// An empty next page only stops the spinner; the more link keeps its
						// current state.
						showMsg(getString(R.string.global_request_nodata));
						mFooter.hideProgressBar();

					}

				}

			}, EcaProductUI.this, request, categoryID);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addMoreEcaToList(List<EcaProductBean> result, boolean hasMore) {
		try {
			List<EcaProductBean> productBeans = result;

			if (productBeans.size() > 0) {
				// Appends to the adapter's own list object in place, then redraws it.
				productAdapter.getProductList().addAll(productBeans);
			}
			productAdapter.notifyDataSetChanged();
			if (hasMore) {
				mFooter.showMoreLinearLayout();
			} else {
				mFooter.hideMoreLinearLayout();
			}
			mFooter.hideProgressBar();

		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
