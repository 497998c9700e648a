/*
 * Lists the user's collected products or orders in two tabs. It loads ten rows per request through
 * GetEcaCollectFromServerTask or GetEcaOrderListFromServerTask and pages in further rows through a
 * clickable list footer. Task callbacks never touch the adapter directly; they post messages to
 * mHandle, which replaces the list for a first page or appends a further page, then sets the
 * footer from the hasMore flag. The adapter and this activity share one list instance, so a tab
 * switch clears it in place before reloading. curTab remembers the selected tab's view ID so the
 * footer knows which task to call; it stays 0 until a tab is tapped, and the collect tab is
 * assumed until then.
 */
package com.evdazo.f3.android.module.eca;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EcaFavoritesUI extends UI{
	/**
	 * Message codes handled by mHandle: 1 replaces the list with a first page, 2 appends a further
	 * page, and 3 and 4 show and hide the top progress bar.
	 */
	private static final int HANDLER_ECA_FAVORITES_MESSAGE = 1;
	public static final int LOAD_MORE = 2;
	private PreferencesManager manager = null;
	private int moduleType = 0;//模块类型
	private ProgressBar favoritesPb;
	private static final int SHOW_ECA_PRODUCT_PROGRESSBAR = 3;
	private static final int HIDE_ECA_PRODUCT_PROGRESSBAR = 4;
	private List<EcaFavoritesBean> favoritesList;
	private EcaFavoritesAdapter favoritesAdapter;
	private ImageView collect,orderlist;
	private View back;
	private ListView mListView;
	private View footerLayout;
	private TextView loadMore;
	private View loadProgressBar;
	private boolean hasMore;
	/**
	 * Smallest id among the loaded rows, sent as SinceID. It starts at 0 and keeps its last value
	 * when the list is empty.
	 */
	private int currentMinID;
	/**
	 * View ID of the selected tab, either R.id.favorites_collect or R.id.favorites_orderlist, or 0
	 * before any tab click.
	 */
	public int curTab = 0;
	/**
	 * Number of rows asked for per request, used for the first page and later pages alike.
	 */
	private static final int ECA_LIST_PAGE_SIZE = 10;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.module_eca_favorites);
		tbSetBarTitleText("我的商城");
		manager = new PreferencesManager(this.getApplicationContext());
		// Defaults to 1 when the launching intent has no module_type extra; the value is forwarded
		// to both server tasks.
		moduleType = this.getIntent().getIntExtra("module_type", 1);
		mListView = (ListView) findViewById(R.id.favorites_lv);
		View footerView =LayoutInflater.from(this).inflate(R.layout.module_eca_list_footer, null);
		// The footer is added as not selectable, so only its inner content view reacts to clicks,
		// through onClick.
		mListView.addFooterView(footerView, null, false);

		footerLayout = footerView.findViewById(R.id.list_footer_content);
		loadMore = (TextView) footerView.findViewById(R.id.list_text);
		footerLayout.setOnClickListener(this);
		loadProgressBar = footerView.findViewById(R.id.list_loading);

		// The adapter starts without a list and is attached to mListView only when the first
		// non-empty page reaches setFavoritesList.
		favoritesAdapter = new EcaFavoritesAdapter(this);
		favoritesList = new ArrayList<EcaFavoritesBean>();
		collect = (ImageView) findViewById(R.id.favorites_collect);
		orderlist = (ImageView) findViewById(R.id.favorites_orderlist);
		back = findViewById(R.id.btn_exit);
		favoritesPb = (ProgressBar) findViewById(R.id.favorites_pb);
		collect.setBackgroundResource(R.drawable.module_eca_conllect_p);
		orderlist.setBackgroundResource(R.drawable.module_eca_orderlist_n);
		collect.setOnClickListener(this);
		orderlist.setOnClickListener(this);
		back.setOnClickListener(this);

		// The first collect-tab request is posted through mHandle and runs 100 ms later on the
		// thread that owns the handler.
		mHandle.postDelayed(new Runnable() {

			@Override
			public void run() {
				getFavoritesFromServer(R.id.favorites_collect);
			}
		}, 100);

		super.onCreate(savedInstanceState);
	}
	public int getCurTab() {
		return curTab;
	}

	public void setCurTab(int curTab) {
		this.curTab = curTab;
	}
	public Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_ECA_FAVORITES_MESSAGE:
					if (msg.arg1 != (curTab != 0 ? curTab : R.id.favorites_collect)) {
						break;
					}
					// Replaces the activity's list with the received page; setFavoritesList then
					// hands this same instance to the adapter.
					favoritesList = (List<EcaFavoritesBean>) msg.obj;
					// After the loop, hasMore holds the flag of the last bean: if a page's last
					// row says true, the footer is shown.
					for (EcaFavoritesBean bean : favoritesList) {
						hasMore = bean.isHasMore();
					}
					if (favoritesList != null && favoritesList.size() > 0) {
						setFavoritesList(favoritesList,hasMore);
					}
					break;
				case LOAD_MORE:
					if (msg.arg1 != (curTab != 0 ? curTab : R.id.favorites_collect)) {
						break;
					}
					// A further page goes to addMoreEcaToList, which appends it to the adapter's
					// list instead of replacing it.
					favoritesList = (List<EcaFavoritesBean>) msg.obj;
					for (EcaFavoritesBean bean : favoritesList) {
						hasMore = bean.isHasMore();
					}
					if (favoritesList != null && favoritesList.size() > 0) {
						addMoreEcaToList(favoritesList,hasMore);
					}
					break;
				case SHOW_ECA_PRODUCT_PROGRESSBAR:
					favoritesPb.setVisibility(View.VISIBLE);
					break;
				case HIDE_ECA_PRODUCT_PROGRESSBAR:
					favoritesPb.setVisibility(View.GONE);
					break;
				default:
					break;
			}

		}
	};

	private void getFavoritesFromServer(final int curTab) {
		//加载中
		mHandle.sendEmptyMessage(SHOW_ECA_PRODUCT_PROGRESSBAR);
		// First-page request: SinceID 0 and descending order. The tab ID passed in picks which
		// task runs, and any other value sends nothing.
		JSONObject request = new JSONObject();
		try {
			request.put("ECID", "690528");
			//请求的用户手机号码
			request.put("Msisdn", manager.getUserId(""));
			//本次请求的数量
			request.put("Size", ECA_LIST_PAGE_SIZE);
			//本次请求的起始点
			request.put("SinceID",0);
			//请求排列升，降序 Asc升序，Desc降序
			request.put("OrderType", "Desc");
			if(curTab==R.id.favorites_collect){
				new GetEcaCollectFromServerTask().execute(new CallBack() {
					@Override
					public void doCallBack(Object result) {
						// Both outcomes hide the top progress bar. A null or empty result only
						// shows the no-data message and resets the footer text, leaving the
						// current list as it is.
						mHandle.sendEmptyMessage(HIDE_ECA_PRODUCT_PROGRESSBAR);
						if (result != null && ((List<EcaFavoritesBean>)result).size()>0) {
							Message m = new Message();
							m.arg1 = curTab;
							m.obj = result;
							m.what = HANDLER_ECA_FAVORITES_MESSAGE;
							mHandle.sendMessage(m);
						} else {
							showMsg(getString(R.string.global_request_nodata));
							loadProgressBar.setVisibility(View.GONE);
							loadMore.setText("更多");
						}

					}
				}, this, request, moduleType);
			}else if(curTab==R.id.favorites_orderlist){

				new GetEcaOrderListFromServerTask().execute(new CallBack() {
					@Override
					public void doCallBack(Object result) {
						mHandle.sendEmptyMessage(HIDE_ECA_PRODUCT_PROGRESSBAR);
						if (result != null && ((List<EcaFavoritesBean>)result).size()>0) {
							Message m = new Message();
							m.arg1 = curTab;
							m.obj = result;
							m.what = HANDLER_ECA_FAVORITES_MESSAGE;
							mHandle.sendMessage(m);
						} else {
							showMsg(getString(R.string.global_request_nodata));
							loadProgressBar.setVisibility(View.GONE);
							loadMore.setText("更多");
						}

					}
				}, this, request, moduleType);
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private List<EcaFavoritesBean> setFavoritesList(
			List<EcaFavoritesBean> favoritesList, boolean hasMore) {
		try {
			if (favoritesList != null && favoritesList.size() > 0) {
				if (favoritesAdapter == null) {
					favoritesAdapter = new EcaFavoritesAdapter(this);
				}else{
					// Passes the field, not the parameter; when called from mHandle they are the
					// same list, since the handler stores the page in the field before calling
					// here.
					favoritesAdapter.setFavoritesList(this.favoritesList,moduleType);
					// Setting the adapter here is what first attaches it to the list view; later
					// calls reattach the same adapter.
					mListView.setAdapter(favoritesAdapter);
				}

			}
			favoritesAdapter.notifyDataSetChanged();
			// The footer is shown with its "更多" label only when the page reported more rows;
			// otherwise it is hidden and cannot be clicked.
			if (hasMore) {
				footerLayout.setVisibility(View.VISIBLE);
				loadMore.setText("更多");
			} else {
				footerLayout.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return favoritesList;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_exit:
				try {
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.favorites_collect:
				try {
					collect.setBackgroundResource(R.drawable.module_eca_conllect_p);
					orderlist.setBackgroundResource(R.drawable.module_eca_orderlist_n);
					// Clears the shared list in place so the old tab's rows disappear at once, and
					// hides the footer until the new first page reports whether more rows exist.
					if(favoritesAdapter!=null && favoritesAdapter.getCount()!=0){
						favoritesAdapter.getFavoritesList().clear();
						favoritesAdapter.notifyDataSetChanged();
						footerLayout.setVisibility(View.GONE);

					}
					curTab = R.id.favorites_collect;
					setCurTab(curTab);
					getFavoritesFromServer(R.id.favorites_collect);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.favorites_orderlist:
				try {
					collect.setBackgroundResource(R.drawable.module_eca_conllect_n);
					orderlist.setBackgroundResource(R.drawable.module_eca_orderlist_p);
					if(favoritesAdapter!=null && favoritesAdapter.getCount()!=0){
						favoritesAdapter.getFavoritesList().clear();
						favoritesAdapter.notifyDataSetChanged();
						footerLayout.setVisibility(View.GONE);

					}
					curTab = R.id.favorites_orderlist;
					setCurTab(curTab);
					getFavoritesFromServer(R.id.favorites_orderlist);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.list_footer_content:
				try {
					int curTab = getCurTab();
					// A curTab of 0 means no tab was tapped yet, so the collect tab that onCreate
					// loaded is used.
					if(curTab!= 0){
						loadMore(curTab);
					}else{
						loadMore(R.id.favorites_collect);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
		// super.onClick runs after every case, including after finish().
		super.onClick(v);
	}

	private void loadMore(int curTab) {
		// Puts the footer into a loading state; the task callbacks or addMoreEcaToList restore it.
		loadProgressBar.setVisibility(View.VISIBLE);
		loadMore.setText("加载中...");

		List<EcaFavoritesBean> currentList = favoritesAdapter.getFavoritesList();
		// Linear scan for the smallest id: for loaded ids 15, 12 and 9, the next request uses
		// SinceID 9.
		if (currentList.size() > 0) {
			currentMinID = currentList.get(0).getId();
			for (int i = 1; i < currentList.size(); i++) {
				if (currentMinID > currentList.get(i).getId()) {
					currentMinID = currentList.get(i).getId();
				}
			}
		}

		if(curTab==R.id.favorites_collect){
			getMoreFavoritesFromServer(curTab,currentMinID);
		}else if(curTab==R.id.favorites_orderlist){
			getMoreFavoritesFromServer(curTab,currentMinID);
		}


	}

	/**
	 * Builds the same request as the first page, except that SinceID is the smallest loaded id and
	 * OrderType is "Asc", then routes the answer as LOAD_MORE.
	 */
	private void getMoreFavoritesFromServer(final int curTab, int currentMinID) {
		final JSONObject request = new JSONObject();
		try {
			request.put("ECID", "690528");
			//请求的用户手机号码
			request.put("Msisdn", manager.getUserId(""));
			//本次请求的数量
			request.put("Size", ECA_LIST_PAGE_SIZE);
			//本次请求的起始点
			request.put("SinceID",currentMinID);
			//请求排列升，降序 Asc升序，Desc降序
			request.put("OrderType", "Asc");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(curTab==R.id.favorites_collect){
			new GetEcaCollectFromServerTask().execute(new CallBack() {
				@Override
				public void doCallBack(Object result) {
					// Message.obtain takes a pooled message. A non-empty list is posted for
					// appending; a null or empty one only resets the footer's loading state.
					Message msg = Message.obtain();
					if (result != null && ((List<EcaFavoritesBean>) result).size()>0) {
						msg.what = LOAD_MORE;
						msg.arg1 = curTab;
						msg.obj = result;
						mHandle.sendMessage(msg);
					} else {
						showMsg(getString(R.string.global_request_nodata));

						loadProgressBar.setVisibility(View.GONE);
						loadMore.setText("更多");
					}
				}
			}, this, request, moduleType);
		}else if(curTab==R.id.favorites_orderlist){

			new GetEcaOrderListFromServerTask().execute(new CallBack() {
				@Override
				public void doCallBack(Object result) {
					Message msg = Message.obtain();
					if (result != null && ((List<EcaFavoritesBean>) result).size()>0) {
						msg.what = LOAD_MORE;
						msg.arg1 = curTab;
						msg.obj = result;
						mHandle.sendMessage(msg);
					} else {
						showMsg(getString(R.string.global_request_nodata));

						loadProgressBar.setVisibility(View.GONE);
						loadMore.setText("更多");
					}
				}
			}, this, request, moduleType);
		}

	}

	private void addMoreEcaToList(List<EcaFavoritesBean> result,boolean hasMore) {
		if(result.size()>=0){
			// Appends to the list instance the adapter holds, so notifyDataSetChanged shows the
			// new rows below the old ones.
			favoritesAdapter.getFavoritesList().addAll(result);
		}
		favoritesAdapter.notifyDataSetChanged();

		if (hasMore) {
			footerLayout.setVisibility(View.VISIBLE);
			loadMore.setText("更多");
		} else {
			footerLayout.setVisibility(View.GONE);
		}
		loadProgressBar.setVisibility(View.GONE);
	}
}
