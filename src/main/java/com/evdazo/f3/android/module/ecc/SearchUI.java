/*
 * Lets the user search shops by name. With an empty query the screen shows locally stored search
 * history. Once text is typed, it shows the search button, the clear control and the result list
 * instead. Submitting a query, either with the button or by tapping a history entry, stores it in
 * mShopName and requests page 1 from the server. Each parsed response is kept in mHomeShopBean,
 * and pull-up reads it to request the next page until the last one. History is one comma-separated
 * string with the newest term appended last, and it is reversed for display.
 */
package com.evdazo.f3.android.module.ecc;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecc.adapter.EccHomeAdapter;
import com.evdazo.f3.android.module.ecc.bean.HomeShopBean;
import com.evdazo.f3.android.module.ecc.bean.ResponseBean;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.SearchHistoryUtil;
import com.evdazo.f3.android.util.TextViewDoneHelper;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 搜索模块
 */
public class SearchUI extends UI implements PullToRefreshBaseNew.OnRefreshListener2 {
	
	private ImageButton mBackBtn;
	private LinearLayout mSearchHistoryLl;
	private ListView mSearchHistoryLv;
	private PullToRefreshListView mSearchResultLv;
	private RelativeLayout mSearchDelRl;
	private TextView mClearHistoryTv;
	private SearchHistoryAdapter mAdapter;
	private EccHomeAdapter mShopAdapter;
	private EditText mSearchNameEt;
	private Button mSearchBtn;
	/**
	 * Query sent with every page request. It is set only on submit, so paging keeps following the
	 * last submitted search even after the edit text changes.
	 */
	private String mShopName = "";
	private GPSTracker gps;
	/**
	 * Last parsed result page, and the source of curPage and totalPage for paging. It stays null
	 * until the first successful response.
	 */
	private HomeShopBean mHomeShopBean;
	private RelativeLayout mNoSearchResultRl;
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters here. Views must exist before initAdapter binds to them, and mAdapter
		// must exist before getHistoryDataFromLocal calls setList on it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_ecc_search);
		initView();
		initAdapter();
		getHistoryDataFromLocal();
		initEditText();
		getLocation();
	}
	 
	/**
	 * 初始化View
	 */
	private void initView() {
		mSearchHistoryLl = (LinearLayout) findViewById(R.id.module_ecc_search_history_ll);
		mSearchHistoryLv = (ListView) findViewById(R.id.ecc_search_history_lv);
		mSearchResultLv = (PullToRefreshListView) findViewById(R.id.ecc_search_result_lv);
		mSearchDelRl = (RelativeLayout) findViewById(R.id.ecc_search_delete_rl);
		mNoSearchResultRl = (RelativeLayout) findViewById(R.id.ecc_no_search_result_rl);
		// The footer is inflated without a parent and added to the history list, so the
		// clear-history entry scrolls below the items.
		View footView = LayoutInflater.from(this).inflate(R.layout.module_ecc_search_history_footer_view, null);
		mClearHistoryTv = (TextView) footView.findViewById(R.id.search_history_footer_tv);
		mSearchNameEt = (EditText) findViewById(R.id.ecc_search_nameEdt);
		mSearchHistoryLv.addFooterView(footView);
		mBackBtn = (ImageButton) findViewById(R.id.btn_exit);
		mSearchBtn = (Button) findViewById(R.id.ecc_search_btn);
		// Starts in the same state that setViewVisible(0) produces for an empty query.
		mSearchDelRl.setVisibility(View.GONE);
		mSearchBtn.setVisibility(View.GONE);
		// All clicks go to the single onClick switch, which dispatches by view id.
		mSearchBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mClearHistoryTv.setOnClickListener(this);
		mSearchDelRl.setOnClickListener(this);
		TextViewDoneHelper.bind(mSearchBtn, mSearchNameEt);
	}
	
	 /**
     * 初始化Adapter
     */
    private void initAdapter() {
        mAdapter = new SearchHistoryAdapter(this);
        // onClick handles history rows through the ecc_search_history_tv case and reads the entry
        // text from the view tag.
        mAdapter.setOnclick(this);
        mSearchHistoryLv.setAdapter(mAdapter);
        
        mShopAdapter = new EccHomeAdapter(this);
        mSearchResultLv.setOnRefreshListener(this);
        mSearchResultLv.getRefreshableView().setAdapter(mShopAdapter);
        // Only pull-up paging is enabled, because onPullDownToRefresh does nothing.
        mSearchResultLv.setMode(PullToRefreshBaseNew.Mode.PULL_UP_TO_REFRESH);
    }
	
	/**
	 * editText监听事件
	 */
	private void initEditText() {
		mSearchNameEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including the setText calls made from onClick, so
				// clearing or filling the field also switches the views.
				setViewVisible(s.length());
			}
		});
	}
	
	/**
	 * 根据文字长度动态控制视图的显示与隐藏
	 */
	private void setViewVisible(int length) {
		// An empty query shows history and a non-empty one shows the result area. Both branches
		// hide the no-result panel, which appears only after a response with no entries.
		if (length == 0) {
			mSearchBtn.setVisibility(View.GONE);
			mSearchDelRl.setVisibility(View.GONE);
			mSearchHistoryLl.setVisibility(View.VISIBLE);
			mSearchResultLv.setVisibility(View.GONE);
			mNoSearchResultRl.setVisibility(View.GONE);
		} else {
			mSearchBtn.setVisibility(View.VISIBLE);
			mSearchDelRl.setVisibility(View.VISIBLE);
			mSearchHistoryLl.setVisibility(View.GONE);
			mSearchResultLv.setVisibility(View.VISIBLE);
			mNoSearchResultRl.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取当前位置
	 */
	private void getLocation() {
		gps = new GPSTracker(this);
	}
	
	
	/**
     * 获取搜索历史
     */
    private void getHistoryDataFromLocal() {
    	String currentHistory = SearchHistoryUtil.getCurrentHistory(this);
    	if (currentHistory.equals("")) {
			// The trailing comma makes the placeholder split into exactly one entry.
			currentHistory = getString(R.string.no_history)+",";
		}
    	// String.split drops trailing empty strings. For example, "a,b," becomes ["a","b"], which
    	// reverses to ["b","a"], newest first.
    	String[] array = currentHistory.split(",");
    	List<String> list = Arrays.asList(array);
    	Collections.reverse(list);
    	mAdapter.setList(list);
    }
    
    /**
     * 保存搜索记录
     */
    private void saveHistory(String content) {
    	String currentHistory = SearchHistoryUtil.getCurrentHistory(this);
    	StringBuilder bf = new StringBuilder(currentHistory);
    	bf.append(content).append(",");
    	// Skips saving when the term is already stored as a whole entry. For example, with
    	// history "pizza," a new "pizza" search leaves it unchanged.
    	if (!("," + currentHistory).contains("," + content + ",")) {
    		SearchHistoryUtil.saveHistory(this, bf.toString());
		}
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
             case R.id.btn_exit:
			 finish();
			break;
             case R.id.ecc_search_delete_rl:
             // The cleared text fires the watcher, which returns the screen to the history view.
             mSearchNameEt.setText("");
		 break;
             case R.id.ecc_search_btn:
             if (!TextUtils.isEmpty(mSearchNameEt.getText().toString())) {
    			// Saving happens before reloading so the displayed history includes the new term.
    			// mShopName must be set before the load because the request reads it.
    			saveHistory(mSearchNameEt.getText().toString());
    			getHistoryDataFromLocal();
    			mShopName = mSearchNameEt.getText().toString();
    			loadShopListData(1);
    		}
             break;
             case R.id.search_history_footer_tv:
             // After clearing, the reload falls back to the placeholder entry.
             SearchHistoryUtil.clearHistory(this);
			getHistoryDataFromLocal();
             break;
             case R.id.ecc_search_history_tv:
             String searchName = (String) v.getTag();
    		// Setting the text fires the watcher, so the result area is visible before the request
    		// starts.
    		mSearchNameEt.setText(searchName);
    		if (!TextUtils.isEmpty(searchName)) {
    			mShopName = searchName;
    			loadShopListData(1);
    		}
             break;
		default:
			break;
		}
	}
	
	/**
	 *@description 查询商户数据
	 */
	private void loadShopListData(int page) {
		JsonRequestParams params = new JsonRequestParams();
		params.put("client", "android");
		params.put("ecid", "690528");
		// Coordinates come from App's static fields. Paging uses a fixed size of 10 and the
		// one-based page number as a string.
		params.put("lat", App.latitude);
		params.put("lng", App.longitude);
		params.put("curPage", String.valueOf(page));
		params.put("pageSize", "10");
		params.put("shopName", mShopName);
		APIClient.post("mealshopclient/meal_shopclient!listShop", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The dialog is dismissed in onFinish, which also ends any pull-up refresh, on
				// success and failure alike.
				showLoadingDialog();
			}
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
                LogManager.d("UI--->searchShopListData onSuccess: " + content);
				try {
					ResponseBean responseBean = JSON.parseObject(content, ResponseBean.class);
					if(responseBean.result) {
		                LogManager.d("UI--->searchShopListData onSuccess data: " + responseBean.data);
						// The data field is turned back into a string with toString and parsed
						// again as a HomeShopBean. A false result changes nothing on screen.
						mHomeShopBean = JSON.parseObject(responseBean.data.toString(), HomeShopBean.class);
						if (mHomeShopBean != null) {
			                LogManager.d("UI--->searchShopListData onSuccess dataSize: " + mHomeShopBean.getDataList().size());
			                // Page 1 clears the adapter so a new search replaces old results,
			                // while later pages append.
			                if (mHomeShopBean.getCurPage() == 1) {
			                	mShopAdapter.clear();
							}
			                if (mHomeShopBean.getDataList().size() > 0) {
			                	mSearchHistoryLl.setVisibility(View.GONE);
			                	mSearchResultLv.setVisibility(View.VISIBLE);
			                	mNoSearchResultRl.setVisibility(View.GONE);
			                	mShopAdapter.addAll(mHomeShopBean.getDataList());
			        		} else {
			        			// A page with no entries hides both history and list and shows the
			        			// no-result panel.
			        			mSearchHistoryLl.setVisibility(View.GONE);
			        			mSearchResultLv.setVisibility(View.GONE);
			        			mNoSearchResultRl.setVisibility(View.VISIBLE);
			        		}
						}
					}
				} catch (Exception e) {
					// Parse errors are only logged, and the views keep their previous state.
					LogManager.e(SearchUI.class, e.toString());
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
                LogManager.d("UI--->searchShopListData onFailure: " + error.getMessage());
				showToast(getString(R.string.module_ecc_network_error));
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoadingDialog();
				mSearchResultLv.onRefreshComplete();
			}
		});
		
	}

	@Override
	public void onPullDownToRefresh() {
		
	}

	@Override
	public void onPullUpToRefresh() {
		// Requests curPage + 1 only while below totalPage. With page 2 of 3 it loads page 3; at
		// page 3 it just completes the refresh so the loading indicator stops.
		if (mHomeShopBean != null
				&& mHomeShopBean.getCurPage() < mHomeShopBean.getTotalPage()) {
			loadShopListData(mHomeShopBean.getCurPage() + 1);
		} else {
			mSearchResultLv.onRefreshComplete();
		}
	}
}
