/*
 * Shows the products of one category as a paged two-column list. onCreate reads the category id
 * and name from the intent, sets up the list, footer and CategoryAdapter, then requests the first
 * page. Each successful response appends to categoryList, which the adapter shares, and advances
 * pageIndex; the "hasmore" flag decides whether the footer stays clickable. Further pages load
 * from a footer tap or when scrolling stops on the last row, with isLoading keeping requests from
 * overlapping.
 */
package com.evdazo.f3.android.module.ecb;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.GoodsActivityManager;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryDetailUI extends UI implements AbsListView.OnScrollListener {
	private ListView lvCategoryDetail;
	private TextView list_text, tvNoContent;
	private CategoryAdapter caAdapter;
	private List<ShopBean> categoryList = new ArrayList<ShopBean>();
	/**
	 * Products per request; 6 products fill 3 adapter rows.
	 */
	private static int pageSize = 6;
	/**
	 * Next page to request, starting at 1 and advanced only after a successful result.
	 */
	private int pageIndex = 1;
	/**
	 * Index of the last visible product row, set by onScroll and compared in onScrollStateChanged.
	 */
	private int lastItemIndex;
	private boolean hasMore = false;
	private boolean isLoading;
	private View footerLayout, loadProgressBar;
	private String categoryId;
	private String categoryName;
	private int tag_type;
	public Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_cotegory_detail);
		super.onCreate(savedInstanceState);
		categoryId = getIntent().getStringExtra("category_key");
		categoryName = getIntent().getStringExtra("name_key");
		// finish() does not return from onCreate, so the method returns right after it and the
		// layout setup and first request below do not run.
		if (StringUtil.isNullOrEmpty(categoryId)) {
			showToast("该分类下暂无商品");
			finish();
			return;
		}
		initIntent();
		initLayout();
		loadData();
	}

	private void initIntent() {
		// Defaults to 1 when the intent carries no value; 0 also registers this screen with
		// GoodsActivityManager.
		tag_type = getIntent().getIntExtra("tag_type", 1);
		if (tag_type == 0) {
			GoodsActivityManager.mActivities.add(this);
		}
	}

	private void initLayout() {
		if (!StringUtil.isNullOrEmpty(categoryName)) {
			tbSetBarTitleText(categoryName);
		} else {
			tbSetBarTitleText("商品分类");
		}

		lvCategoryDetail = (ListView) findViewById(R.id.lv_shop_category_detail);
		tvNoContent = (TextView) findViewById(R.id.tv_no_content);
		View footerView = LayoutInflater.from(this).inflate(
				R.layout.module_ecb_list_footer, null);
		// Added as a non-selectable footer; it is one extra list item after the adapter rows,
		// which onScroll allows for.
		lvCategoryDetail.addFooterView(footerView, null, false);
		footerLayout = footerView.findViewById(R.id.list_footer_content);
		list_text = (TextView) footerView.findViewById(R.id.list_text);
		footerLayout.setOnClickListener(this);
		loadProgressBar = footerView.findViewById(R.id.list_loading);
		caAdapter = new CategoryAdapter(this, this.screenWidth);
		caAdapter.addTag_Type(tag_type);
		lvCategoryDetail.setAdapter(caAdapter);
		// The adapter gets this very list, so appends in onSuccess reach it once
		// notifyDataSetChanged is called.
		caAdapter.setCategoryList(categoryList);
		lvCategoryDetail.setOnScrollListener(this);

	}

	private void loadData() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("ecid", "690528");
		params.put("categoryid", categoryId);
		// Page size and index are sent as strings; ecid is fixed here.
		params.put("pagesize", pageSize + "");
		params.put("pageindex", pageIndex + "");
		ResponseJsonClient.get(
				Constants.getEcb.MODULE_ECB_SEARCH_SHOPDLIST, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// Set on start and cleared in onFinish and onFailure, so scrolling cannot
						// start a second request while one is running.
						isLoading = true;
						try {
							if (!Engine.hasInternet(CategoryDetailUI.this)) {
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
						hideLoading();
						isLoading = false;
						super.onFinish();
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						LogManager.d("onSuccess:" + response);
						if(response!=null){
							try {
								boolean result = response.getBoolean("result");
								if (result) {
									tvNoContent.setVisibility(View.GONE);
									// The first page replaces whatever the list held; later pages
									// append.
									if (pageIndex == 1) {
										categoryList.clear();
									}
									pageIndex++;
									JSONArray ja = response.getJSONArray("info");
									for (int i = 0; i < ja.length(); i++) {
										categoryList.add(new ShopBean(ja
												.getJSONObject(i)));
									}
									// The empty view appears only when the list is still empty
									// after this page.
									if (categoryList.size() == 0) {
										tvNoContent.setVisibility(View.VISIBLE);
									}
									showHasMore(response.getBoolean("hasmore"));
									caAdapter.notifyDataSetChanged();
		
								}else {
									if (categoryList.size() == 0) {
										tvNoContent.setVisibility(View.VISIBLE);
									} else {
										showHasMore(hasMore);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (categoryList.size() == 0) {
									tvNoContent.setVisibility(View.VISIBLE);
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						isLoading = false;
						if (categoryList.size() == 0) {
							tvNoContent.setVisibility(View.VISIBLE);
						} else {
							showHasMore(hasMore);
						}
					}
				});

	}

	/**
	 * 显示是否有更多
	 */
	private void showHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		// With more pages the footer stays enabled for a tap; otherwise it is disabled and shows
		// the no-more text. The progress bar is hidden in both cases once a page arrives.
		if (hasMore) {
			footerLayout.setVisibility(View.VISIBLE);
			footerLayout.setEnabled(true);
		} else {
			footerLayout.setVisibility(View.VISIBLE);
			loadProgressBar.setVisibility(View.GONE);
			footerLayout.setEnabled(false);
			list_text.setText("没有更多了");
		}
		loadProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.list_footer_content:
			// Showing progress and disabling the footer before loadData blocks repeated taps until
			// showHasMore enables it again.
			loadProgressBar.setVisibility(View.VISIBLE);
			footerLayout.setEnabled(false);
			loadData();
			break;

		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// Follows the footer's click path only when the list rests on the last product row,
			// more pages exist and no request is running.
			if (lastItemIndex == caAdapter.getCount() - 1) {
				if (hasMore) {
					if (!isLoading) {
						footerLayout.performClick();
					}
				}
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The extra -1 discounts the footer item: with 3 rows plus the footer, first 0 and 4
		// visible give 0+4-1-1 = 2, which equals getCount()-1 and triggers loading.
		lastItemIndex = firstVisibleItem + visibleItemCount - 1 - 1;
	}
}
