/*
 * Searches products by keyword and shows the results in pages. Every text change resets to page 1,
 * clears the list and calls loadData; clicking the footer loads the next page. loadData records
 * the keyword and page it asked for, and onSuccess drops any response whose recorded values no
 * longer match searchTxt and pageIndex. A matching response appends ShopBeans, advances pageIndex
 * and shows or hides the footer from "hasmore". The no-content text appears whenever a response
 * leaves the list empty.
 */
package com.evdazo.f3.android.module.ecb;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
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

public class ShoppingSearchUI extends UI {

	private View loadProgressBar;
	private ImageView ivSearchCancel;
	private ListView lvShopSearch;
	private SearchAdapter saAdapter;
	private View footerLayout;
	public Handler handler = new Handler();
	private AutoCompleteTextView autoTvSearch;
	private TextView tvNoContent;
	private List<ShopBean> searchList = new ArrayList<ShopBean>();
	/**
	 * Next page to request, starting at 1; it advances only in a matching successful response.
	 */
	private int pageIndex = 1;
	/**
	 * Sent as "pagesize" on every request.
	 */
	private static int pageSize = 6;
	/**
	 * Keyword of the latest loadData call; each response's recorded query is compared against it.
	 */
	private String searchTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_shopping_search);
		super.onCreate(savedInstanceState);
		initLayout();
	}

	private void initLayout() {
		tbSetBarTitleText("搜索");
		autoTvSearch = (AutoCompleteTextView) findViewById(R.id.searchtext);
		autoTvSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The cancel icon is shown only while there is text.
				if (StringUtil.isNullOrEmpty(s.toString())) {
					ivSearchCancel.setVisibility(View.GONE);
				} else {
					ivSearchCancel.setVisibility(View.VISIBLE);
				}
				// Resetting before the load makes a changed keyword start at page 1 with an empty
				// list; for empty text loadData only shows its toast.
				pageIndex = 1;
				searchList.clear();
				saAdapter.notifyDataSetChanged();
				loadData();
			}
		});

		ivSearchCancel = (ImageView) findViewById(R.id.iv_search_cancel);
		ivSearchCancel.setOnClickListener(this);

		tvNoContent = (TextView) findViewById(R.id.tv_no_content);
		lvShopSearch = (ListView) findViewById(R.id.lv_shop_search);
		View footerView = LayoutInflater.from(this).inflate(
				R.layout.module_ecb_list_footer, null);
		// The footer is not selectable and is added before setAdapter, which older Android
		// versions require.
		lvShopSearch.addFooterView(footerView, null, false);
		footerLayout = footerView.findViewById(R.id.list_footer_content);
		footerLayout.setOnClickListener(this);
		loadProgressBar = footerView.findViewById(R.id.list_loading);
		saAdapter = new SearchAdapter(this, screenWidth);
		lvShopSearch.setAdapter(saAdapter);
		saAdapter.setSearchList(searchList);

	}

	private void loadData() {

		// The keyword is trimmed, so input made only of spaces counts as empty.
		searchTxt = autoTvSearch.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(searchTxt)) {
			showToast("请输入搜索内容");
			return;
		}

		JsonRequestParams params = new JsonRequestParams();
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("ecid", "690528");
		params.put("pagesize", pageSize + "");
		params.put("pageindex", pageIndex + "");
		params.put("s", searchTxt);// 搜索关键字
		// These copies identify the request. Example: typing "ab" then "abc" sends two requests;
		// if the "ab" response arrives last, "ab" differs from searchTxt "abc" and it is dropped.
		final String query = searchTxt;
		final int page = pageIndex;
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SEARCH_SHOPDLIST,
				params, new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						try {
							if (Engine.hasInternet(ShoppingSearchUI.this)) {
								showLoading();
							} else {
								EasyToast.showShort(R.string.global_failed_network);
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onStart();
					}

					@Override
					public void onFinish() {
						hideLoading();
						loadProgressBar.setVisibility(View.GONE);
						footerLayout.setEnabled(true);
						super.onFinish();
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						LogManager.d("onSuccess:" + response);
						// The page is compared too, so a response for page 1 that arrives after
						// the list has moved on to page 2 is also dropped.
						if (!query.equals(searchTxt) || page != pageIndex) {
							return;
						}
						if (response != null) {
							try {
								boolean result = response.getBoolean("result");
								if (result) {

									tvNoContent.setVisibility(View.GONE);
									// Clearing again on page 1 removes anything added since the
									// text change reset the list.
									if (pageIndex == 1) {
										searchList.clear();
									}
									// The page advances before "info" is read, so a later parse
									// error still leaves pageIndex moved on.
									pageIndex++;
									JSONArray info = response
											.getJSONArray("info");
									for (int i = 0; i < info.length(); i++) {
										searchList.add(new ShopBean(info
												.getJSONObject(i)));
									}
									if (searchList.size() == 0) {
										tvNoContent.setVisibility(View.VISIBLE);
									}
									// 分页
									boolean hasmore = response
											.getBoolean("hasmore");
									showHasMore(hasmore);
									saAdapter.notifyDataSetChanged();
								} else {
									if (searchList.size() == 0) {
										tvNoContent.setVisibility(View.VISIBLE);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (searchList.size() == 0) {
									tvNoContent.setVisibility(View.VISIBLE);
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						if (searchList.size() == 0) {
							tvNoContent.setVisibility(View.VISIBLE);
						}
					}
				});

	}

	/**
	 * The footer spinner is hidden in both cases; a visible footer is enabled again for the next
	 * click.
	 */
	private void showHasMore(boolean hasMore) {

		if (hasMore) {
			footerLayout.setVisibility(View.VISIBLE);
			footerLayout.setEnabled(true);

		} else {
			footerLayout.setVisibility(View.GONE);

		}
		loadProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.list_footer_content:
			loadProgressBar.setVisibility(View.VISIBLE);
			// The footer stays disabled while a page loads so repeated clicks cannot request it
			// again; onFinish enables it again.
			footerLayout.setEnabled(false);
			loadData();
			break;
		case R.id.iv_search_cancel:
			// setText("") fires afterTextChanged, which already clears the list and calls
			// loadData, and that call only shows the empty-input toast; the lines below repeat the
			// clearing.
			autoTvSearch.setText("");
			tvNoContent.setVisibility(View.GONE);
			searchList.clear();
			saAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
