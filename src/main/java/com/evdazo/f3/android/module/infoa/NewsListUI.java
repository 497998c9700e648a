/*
 * Shows one module's news as a category strip, a carousel of top stories and a paged list with
 * pull-to-refresh and a load-more footer. Every list and carousel fill reads the local database
 * through NewsListManager, keyed by the static catagoryID and by moduleType. Server tasks only
 * signal completion, and the screen then re-reads the database rather than using the response.
 * Server callbacks post codes to mHandle, which rebuilds the list or carousel. onCreate shows
 * local categories and top stories first, then fetches from the server after 100 ms unless
 * Constants reports the module already updated.
 */
package com.evdazo.f3.android.module.infoa;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.TTCarousel;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.android.util.udview.viewflow.ViewFlow;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsListUI extends UI {
	/**
	 * 新闻列表的数量（一页加载多少条新闻）
	 */
	private static final int NEWS_LIST_PAGE_SIZE = 10;
	/**
	 * 列表Message的what
	 */
	private static final int HANDLER_NEWS_LIST_MESSAGE = 1;
	/**
	 * 轮播热点新闻Message的what
	 */
	private static final int HANDLER_NEWS_FLOW_MESSAGE = 2;
	/**
	 * 显示本地数据
	 */
	public static final int HANDLER_NEWS_INIT_NEWSLIST = 3;

	/**
	 * 新闻列表和热点新闻分页显示的控件
	 */
	private PullToRefreshListView nmPullToRefresh;

	/**
	 * 新闻列表
	 */
	private TTListView nmListView;
	/**
	 * Sliding highlight that changeTab animates under the selected category button through MoveBg.
	 */
	private ImageView ivBannerBg;

	/**
	 * 绑定控件ViewFlow
	 */
	private ViewFlow viewFlow;
	/**
	 * 绑定控件轮播图片
	 */
	private FrameLayout newViewFlow;

	/**
	 * 新闻列表的adapter
	 */
	private NewsListAdapter newsListAdapter;

	/**
	 * Supplies carousel pages from topNewsList; its list size decides whether the carousel can be
	 * shown again and whether top stories get reloaded.
	 */
	private ImageAdapter imageAdapter;
	/**
	 * 水平滚动条
	 */
	private HorizontalScrollView scrollView;
	/**
	 * 更多加载的进程条
	 */
	private View loadProgressBar;
	/** 列表底部 **/
	private View footerLayout;

	/** 轮播的控件 **/
	private TTCarousel ttCarousel = null;

	/**
	 * Holds one Button per category, each with the category id as its view id, so changeTab can
	 * find the selected one by id.
	 */
	private LinearLayout newsCatagoryButtonLayout;
	/**
	 * Tracks whether the carousel is currently shown, so onClickCatagory only toggles visibility
	 * when the state actually changes.
	 */
	private boolean isHasHeader = true;
	/**
	 * Window x of the previously selected button and of the newly selected one, used as the start
	 * and end of the highlight slide.
	 */
	private int startX;
	private int toX;
	/**
	 * 更多按钮的布局
	 */
	private LinearLayout newsMoreLayout;
	private View loading;
	/**
	 * 更多按钮弹出的ListView跟他的数据
	 */
	private ListView newsMoreListView;
	private List<NewsCatagoryBean> newsMoreList;

	/**
	 * 获取本地最新的热点新闻
	 */
	private List<NewsListBean> topNewsList;

	/**
	 * 判断当前是否是从更多按钮进入
	 */
	private boolean isFromMoreButton = false;

	/**
	 * 当前新闻列表中最小的MsgId
	 */
	private int currentMinMsgId;

	/**
	 * Static, so it is shared by every instance. Every database query and server request for the
	 * list reads it.
	 */
	private static String catagoryID = "0";

	/**
	 * Taken from the "module_type" extra (default 1). It selects the module's news table and is
	 * passed to every manager call.
	 */
	private int moduleType = 0;

	/**
	 * Set true when a pull refresh starts. StringUtil.finishedRefresh takes it and returns the new
	 * value, which is stored back here.
	 */
	private boolean isRefreshing = false;

	/**
	 * Display width in pixels. It sizes the carousel and decides when the category strip must
	 * scroll.
	 */
	private static int SCREEN_WIDTH;

	/**
	 * Previously selected category button. It is null until the first changeTab, which then slides
	 * the highlight from x 0.
	 */
	private Button lastButton;
	/**
	 * 是否显示热点新闻轮播（选中默认栏目时）
	 */
	private boolean isDefaultFlag = true;
	/**
	 * Public static title from the "title" extra, overwritten on every onCreate.
	 */
	public static String TITLE_INFOA = "";
	/** 当前选中button id **/
	private int curCategoryId;

	public static String getCatagoryID() {
		return catagoryID;
	}

	public static void setCatagoryID(String catagoryID) {
		NewsListUI.catagoryID = catagoryID;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById below.
		setContentView(R.layout.module_infoa_newslist);
		moduleType = getIntent().getIntExtra("module_type", 1);
		TITLE_INFOA = getIntent().getStringExtra("title");
		// Creates the module's news table before initTopNewsList and initLocalNewsCatagory query
		// it.
		DataBaseHelper db = new DataBaseHelper(getApplicationContext());
		db.createNewsTable(moduleType);
		nmPullToRefresh = (PullToRefreshListView) findViewById(R.id.news_listV);
		scrollView = (HorizontalScrollView) this
				.findViewById(R.id.horizontalScrollView1);
		SCREEN_WIDTH = getWindowManager().getDefaultDisplay().getWidth();

		nmListView = nmPullToRefresh.getRefreshableView();
		nmListView.setVerticalScrollBarEnabled(false);
		/**
		 * 注册listview刷新事件
		 */
		nmPullToRefresh
				.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {
					@Override
					public void onRefresh() {
						String label = StringUtil
								.getCurRefreshTime(NewsListUI.this);
						nmPullToRefresh.setLastUpdatedLabel(label);
						// Reloads list-type items (icon type 1) for the current category. The
						// result comes back as HANDLER_NEWS_LIST_MESSAGE.
						isRefreshing = true;
						getNewsListFormService(1);
					}
				});
		if (imageAdapter == null)
			imageAdapter = new ImageAdapter(NewsListUI.this);
		// 添加更多功能的按钮在ListView的底部
		View footerView = LayoutInflater.from(this).inflate(
				R.layout.module_infoa_list_footer, null);
		// The footer is not selectable. Its inner footerLayout routes clicks to onClick and on to
		// loadMore.
		nmListView.addFooterView(footerView, null, false);
		loadProgressBar = footerView.findViewById(R.id.list_loading);
		footerLayout = footerView.findViewById(R.id.list_footer_content);
		footerLayout.setOnClickListener(this);
		if (ttCarousel == null) {
			ttCarousel = new TTCarousel(this);
		}

		// Header and footer are added before initNewsList calls setAdapter, which older ListView
		// versions require.
		nmListView.addHeaderView(ttCarousel, null, false);
		newViewFlow = ttCarousel.getFViewFlow();
		ttCarousel.setViewFlowSize(SCREEN_WIDTH, 2);
		viewFlow = ttCarousel.getMViewFlow();
		ttCarousel.setScollCallBack(nmListView);
		newsCatagoryButtonLayout = (LinearLayout) this
				.findViewById(R.id.newsCatagoryButtonLayout);
		newsCatagoryButtonLayout.setGravity(Gravity.CENTER);
		newsMoreLayout = (LinearLayout) this.findViewById(R.id.news_more_layout);
		newsMoreListView = (ListView) this.findViewById(R.id.news_more_listview);
		ivBannerBg = (ImageView) this.findViewById(R.id.imageView_banner_bg);
		// Local data is shown first: top stories, then local categories, whose first entry is
		// selected and its list loaded.
		initTopNewsList();
		initLocalNewsCatagory();
		boolean hasUpdate = Constants
				.hasUpdate(NewsListUI.this, moduleType + "");
		// hasUpdate becomes true only after initServerNewsCatagory gets a non-null result and
		// calls setUpdateStats, so later launches skip this server load.
		if (!hasUpdate) {
			showLoading();
			mHandle.postDelayed(new Runnable() {
				@Override
				public void run() {
					initServerNewsCatagory();
					getTopNewsListFormService();
				}
			}, 100);

		} else {
			LogManager.d("has update");
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * 显示热点新闻（如果有）
	 */
	private void initTopNewsList() {
		// Reads top stories for category "0" and icon type 2, bounded by the stored maximum id for
		// that pair. parseInt throws if getMaxID returns a non-numeric string.
		topNewsList = NewsListManager.getTopNewsListFromDB(this, 3, 0, Integer
				.parseInt(NewsListManager.getMaxID(getApplicationContext(), "0",
						2, moduleType)), false, moduleType);
		if (topNewsList != null && topNewsList.size() > 0) {
			// The carousel is made visible only while the default (first) category is selected.
			if (isDefaultFlag) {
				newViewFlow.setVisibility(View.VISIBLE);
			}
			int listSize = topNewsList.size();
			try {
				imageAdapter.setList(topNewsList);

				List<String> listTitle = new ArrayList<String>();
				if (topNewsList != null && topNewsList.size() > 0) {
					for (int i = 0; i < topNewsList.size(); i++) {
						listTitle.add(topNewsList.get(i).getTitle());
					}
				}
				viewFlow.setTopList(listTitle);
				viewFlow.setAdapter(imageAdapter);
				// The auto-flow timer is stopped while the adapter and side buffer change, then
				// restarted.
				viewFlow.stopAutoFlowTimer();
				viewFlow.setmSideBuffer(listSize);
				viewFlow.setTimeSpan(4500);
				// Starts at listSize * 1000, for example 3000 for three stories. This is a
				// multiple of the list size and far from index 0.
				viewFlow.setSelection(listSize * 1000);
				viewFlow.startAutoFlowTimer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			newViewFlow.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * initial newsList
	 */
	private void initNewsList() {
		// A new adapter is built on each category switch. setNewsList then fills it from the
		// database and also sets footer visibility.
		newsListAdapter = new NewsListAdapter(this);
		beans = setNewsList();
		newsListAdapter.setNewsList(beans);
		nmListView.setAdapter(newsListAdapter);
	}

	/**
	 * 当初始化该新闻模块时应该先加载这些本地的栏目button，并取第一个为默认选项
	 */
	private void initLocalNewsCatagory() {
		List newsCatagoryButtonList = NewsCatagoryManager
				.getNewsCatagoryListFromDB(this, moduleType);
		addCatagoryButtonToLayout(newsCatagoryButtonList);
		if (newsCatagoryButtonList != null && newsCatagoryButtonList.size() > 0) {
			for (int i = 0; i < newsCatagoryButtonList.size(); i++) {
				NewsCatagoryBean newsCatagoryBean = (NewsCatagoryBean) newsCatagoryButtonList
						.get(i);
				// Marking every local category as clicked stops onClickCatagory from
				// auto-refreshing it on its first selection.
				newsCatagoryBean.setClickFlag(true);
			}
			// 点击第一个
			onClickCatagory((NewsCatagoryBean) newsCatagoryButtonList.get(0),
					true);
		}
	}

	/**
	 * 从服务器获得栏目开始加载
	 */
	private void initServerNewsCatagory() {
		// A null result means the fetch failed. A non-null result records the update even when
		// empty. Loading is hidden on every path.
		new GetNewsCatagoryFromServerTask().execute(new CallBack() {
			@Override
			public void doCallBack(Object result) {
				List<NewsCatagoryBean> newsCatagoryButtonList = (List<NewsCatagoryBean>) result;
				if (newsCatagoryButtonList != null) {
					Constants.setUpdateStats(NewsListUI.this, moduleType + "");
					if (newsCatagoryButtonList.size() > 0) {
						addCatagoryButtonToLayout(newsCatagoryButtonList);
						onClickCatagory(newsCatagoryButtonList.get(0), true);
					} else {
						showMessage(getString(R.string.global_request_noupdatedata));
					}
					hideLoading();
				} else {
					showMessage(getString(R.string.global_request_noupdatedata));
					hideLoading();
				}
			}
		}, Integer.parseInt("690528"), this, moduleType);
	}

	private void showMessage(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	private void addCatagoryButtonToLayout(List newsCatagoryButtonList) {
		// Clearing first lets the server list replace the buttons built from the local list.
		newsCatagoryButtonLayout.removeAllViews();
		newsMoreList = new ArrayList<NewsCatagoryBean>();
		if (newsCatagoryButtonList != null && newsCatagoryButtonList.size() > 0) {
			// With fewer than two categories the strip is hidden.
			if (newsCatagoryButtonList.size() < 2) {
				scrollView.setVisibility(View.GONE);
			} else {
				scrollView.setVisibility(View.VISIBLE);
			}
			ivBannerBg.setVisibility(View.VISIBLE);

			for (int i = 0; i < newsCatagoryButtonList.size(); i++) {
				final NewsCatagoryBean bean = (NewsCatagoryBean) newsCatagoryButtonList
						.get(i);

				Button button = new Button(this);

				button.setTextAppearance(getApplicationContext(),
						R.style.NewsTypeButton);
				button.setText(bean.getCategoryName());
				button.setTextColor(Color.WHITE);
				button.setBackgroundDrawable(null);
				// Category ids must parse as integers, since the button id is how changeTab and
				// the click handler identify the category.
				button.setId(Integer.parseInt(bean.getCategoryID()));
				button.setGravity(Gravity.CENTER);
				// Width comes from the selected-tab drawable and height from the background
				// drawable minus 10 px, so all buttons share one size.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						getResources().getDrawable(
								R.drawable.module_infoa_category_selected)
								.getMinimumWidth(), getResources().getDrawable(
								R.drawable.module_infoa_category_bg)
								.getMinimumHeight() - 10);
				lp.setMargins(5, 0, 5, 1);
				button.setLayoutParams(lp);
				button.setPadding(0, 5, 0, 5);
				newsCatagoryButtonLayout.addView(button);

				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicking the already selected category does nothing.
						if (v.getId() != curCategoryId) {
							int[] location = new int[2];
							v.getLocationOnScreen(location);
							int button_x = location[0];
							location = new int[2];
							scrollView.getLocationOnScreen(location);
							int scroll_y = location[1];
							// A button past the right edge is scrolled into view. Example: screen
							// 480, width 100, x 420 gives 480-100-420-10 = -50, so scrollX grows
							// by 50.
							if (v.getWidth() + button_x > SCREEN_WIDTH - 10) {
								scrollView
										.scrollTo(scrollView.getScrollX()
												- (SCREEN_WIDTH - v.getWidth()
														- button_x - 10),
												scroll_y);
							} else {
								// A button within 10 px of the left edge scrolls the strip back by
								// one button width.
								if (button_x < 10) {
									scrollView
											.scrollTo(scrollView.getScrollX()
													- v.getWidth(), scroll_y);
								}

							}
							// Only the first category shows the carousel.
							if (newsCatagoryButtonList.get(0).equals(bean)) {
								onClickCatagory(bean, true);
							} else {
								onClickCatagory(bean, false);
							}
						}
					}
				});
			}
		} else {
			scrollView.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击栏目时调用，切换到该栏目的新闻列表
	 * 
	 * @param bean
	 * @param showTopNews
	 */
	private void onClickCatagory(final NewsCatagoryBean bean,
			boolean showTopNews) {
		// Ends any pull refresh still in progress before switching category.
		isRefreshing = StringUtil.finishedRefresh(isRefreshing, nmPullToRefresh);
		if (showTopNews) {
			// The carousel comes back only if it was hidden and there are top stories to show.
			if (!isHasHeader
					&& imageAdapter.getList() != null
					&& imageAdapter.getList().size() > 0) {
				newViewFlow.setVisibility(View.VISIBLE);
				isHasHeader = true;
				isDefaultFlag = true;
			}
		} else {
			if (isHasHeader) {
				newViewFlow.setVisibility(View.GONE);
				isHasHeader = false;
				isDefaultFlag = false;
			}
		}
		// The static id is set before changeTab and initNewsList, which both depend on it.
		catagoryID = bean.getCategoryID();
		this.changeTab(Integer.parseInt(catagoryID));
		if (isFromMoreButton) {
			nmPullToRefresh.setVisibility(View.VISIBLE);
			newsMoreLayout.setVisibility(View.GONE);
			isFromMoreButton = false;
		}
		initNewsList();
		// A category not fetched yet gets a programmatic pull refresh after 200 ms. The flag is
		// set first, so later clicks only read the database.
		if (!bean.isClickFlag()) {
			bean.setClickFlag(true);
			mHandle.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 调用pull刷新，刷新该新闻栏目
					nmPullToRefresh.setRefreshing();
					nmPullToRefresh.getOnRefreshListener().onRefresh();
				}
			}, 200);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_footer_content:
			loadMore();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void loadMore() {
		loadProgressBar.setVisibility(View.VISIBLE);
		List<NewsListBean> currentList = newsListAdapter.getNewsList();
		// Finds the smallest msgId among the loaded items as the paging bound. On an empty list
		// the previous bound (initially 0) is kept.
		if (currentList.size() > 0) {
			currentMinMsgId = currentList.get(0).getMsgID();
			for (int i = 1; i < currentList.size(); i++) {
				if (currentMinMsgId > currentList.get(i).getMsgID()) {
					currentMinMsgId = currentList.get(i).getMsgID();
				}
			}
		}
		final List<NewsListBean> beans = NewsListManager.getNewsListFromDB(
				this, catagoryID, NEWS_LIST_PAGE_SIZE, 0, currentMinMsgId, 1,
				true, moduleType);
		// A page shorter than NEWS_LIST_PAGE_SIZE means the database ran out, so the server is
		// asked too, with the stored minimum id as SinceID.
		if (beans.size() < NEWS_LIST_PAGE_SIZE) {
			// 获取新闻列表形式的IconType是1
			JSONObject request = new JSONObject();
			try {
				request.put("ECID", "690528");
				request.put("CategoryID", catagoryID);
				request.put("Size", NEWS_LIST_PAGE_SIZE);
				request.put("SinceID",
						NewsListManager.getMinID(getApplicationContext(),
								catagoryID, moduleType));
				request.put("OrderType", "Asc");
				request.put("IConType", 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			new GetNewsListFromServerTask().execute(new CallBack() {
				@Override
				public void doCallBack(Object response) {
					List<NewsListBean> result = (List) response;
					if (result != null) {
						if (result.size() > 0) {
							Toast.makeText(NewsListUI.this, "更新成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(NewsListUI.this, "暂无更新",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// A null result shows the network error only when the network is down.
						if (!NetUtils.isNetworkAvailable(NewsListUI.this)) {
							EasyToast
									.showShort(R.string.global_failed_network);
						}
					}
					// The database is re-read with the same bound whatever the server returned, so
					// rows the fetch stored appear in this page.
					List<NewsListBean> beans = NewsListManager
							.getNewsListFromDB(NewsListUI.this, catagoryID,
									NEWS_LIST_PAGE_SIZE, 0, currentMinMsgId, 1,
									true, moduleType);
					addMoreNewsToList(beans);
				}
			}, this, request, moduleType);

		} else {
			addMoreNewsToList(beans);
		}

	}

	/***
	 * 显示更多
	 * 
	 * @param beans
	 */
	private void addMoreNewsToList(List<NewsListBean> beans) {
		if (beans != null && beans.size() > 0) {
			// Appends straight into the adapter's own list, so notifyDataSetChanged below must
			// follow.
			newsListAdapter.getNewsList().addAll(beans);
			// On the default category, a carousel with fewer than 3 stories is reloaded, since the
			// fetch may have stored more.
			if (isDefaultFlag && imageAdapter.getList() != null
					&& imageAdapter.getList().size() < 3) {
				initTopNewsList();
			}
		}

		newsListAdapter.notifyDataSetChanged();
		// The footer stays only after a full page. For example, 10 items keep it visible, while 7
		// or null hide it.
		if (beans != null && beans.size() >= NEWS_LIST_PAGE_SIZE) {
			footerLayout.setVisibility(View.VISIBLE);
		} else {
			footerLayout.setVisibility(View.GONE);
		}
		loadProgressBar.setVisibility(View.GONE);
	}

	/**
	 * 获得最新新闻列表 传入iconType 决定显示焦点新闻(2)还是新闻列表(1)
	 */
	private void getNewsListFormService(final int iconType) {
		try {
			Log.d("touch", "getNewsListFormService" + iconType);
			// The newest stored id for this category and icon type is sent as SinceID, with
			// descending order.
			String msgID = NewsListManager.getMaxID(getApplicationContext(),
					catagoryID, iconType, moduleType);
			JSONObject request = new JSONObject();
			try {
				request.put("ECID", "690528");
				request.put("CategoryID", catagoryID);
				request.put("Size", NEWS_LIST_PAGE_SIZE);
				request.put("SinceID", msgID);
				request.put("OrderType", "Desc");
				request.put("IConType", iconType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			new GetNewsListFromServerTask().execute(new CallBack() {
				@Override
				public void doCallBack(Object response) {
					List<NewsListBean> result = (List) response;
					Message m = new Message();
					Bundle data = new Bundle();
					// A null result is encoded as count -2; otherwise the count is the number of
					// items received.
					if (result != null) {
						data.putInt("count", result.size());
					} else {
						data.putInt("count", -2);
					}
					m.setData(data);
					m.what = HANDLER_NEWS_LIST_MESSAGE;
					// Routed through mHandle so the list update and toast run on the handler's
					// thread, not the task's.
					mHandle.sendMessage(m);
				}
			}, this, request, moduleType);
		} catch (Exception e) {
			LogManager.logEx(e);
		}
	}

	/**
	 * 获取服务器上最新新闻头条
	 */
	private void getTopNewsListFormService() {
		try {
			// 获取焦点新闻形式的IconType是2
			String msgID = NewsListManager.getMaxID(getApplicationContext(),
					catagoryID, 2, moduleType);
			JSONObject request = new JSONObject();
			try {
				request.put("ECID", "690528");
				//热点新闻不区分栏目
				request.put("CategoryID", 0);
				request.put("Size", 3);
				request.put("SinceID", msgID);
				request.put("OrderType", "Desc");
				request.put("IConType", 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			new GetNewsListFromServerTask().execute(new CallBack() {
				@Override
				public void doCallBack(Object result) {
					// Only a non-empty result triggers a carousel reload from the database;
					// otherwise a "no update" toast is shown.
					if (result != null && ((List) result).size() > 0) {
						Message m = new Message();
						m.what = HANDLER_NEWS_FLOW_MESSAGE;
						mHandle.sendMessage(m);
					} else {
						showMessage(getString(R.string.global_request_noupdatedata));
					}
				}
			}, this, request, moduleType);
		} catch (Exception e) {
			LogManager.logEx(e);
		}
	}

	/**
	 * 当前栏目的新闻列表
	 */
	List<NewsListBean> beans = null;

	private List<NewsListBean> setNewsList() {
		// The newest stored list-type id bounds the read of the first page.
		String msgID = NewsListManager.getMaxID(getApplicationContext(),
				catagoryID, 1, moduleType);
		beans = NewsListManager.getNewsListFromDB(this, catagoryID,
				NEWS_LIST_PAGE_SIZE, 0, Integer.parseInt(msgID), 1, false,
				moduleType);
		// An empty read leaves the adapter's existing list in place.
		if (beans != null && beans.size() > 0) {
			newsListAdapter.setNewsList(beans);
		}
		newsListAdapter.notifyDataSetChanged();
		if (beans.size() >= NEWS_LIST_PAGE_SIZE) {
			footerLayout.setVisibility(View.VISIBLE);
		} else {
			footerLayout.setVisibility(View.GONE);
		}
		return beans;
	}

	/**
	 * Created with the activity, so it handles messages on the thread that built the activity.
	 */
	public Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_NEWS_LIST_MESSAGE:
				int count = msg.getData().getInt("count");
				String strMsg = "";
				// Maps the count to a toast: -1 server error, -2 no update data, 0 no toast, any
				// positive N an "updated N items" text.
				switch (count) {
				case -1:
					strMsg = "服务器错误";
					break;
				case 0:
					strMsg = "";
					break;
				case -2:
					strMsg = getString(R.string.global_request_noupdatedata);
					break;
				default:
					strMsg = "已为您更新" + count + "条内容";
					break;
				}
				// Only a positive count reloads the first page and starts the database cleanup.
				if (count > 0) {
					setNewsList();
					clearMessage();
				}
				isRefreshing = StringUtil.finishedRefresh(isRefreshing,
						nmPullToRefresh);
				if (!strMsg.equals("")) {
					EasyToast.showShort(strMsg);
				}
				break;
			case HANDLER_NEWS_FLOW_MESSAGE:
				if (isDefaultFlag) {
					initTopNewsList();
				}
				break;
			// Rebuilds the list from the database, then triggers a pull refresh after 200 ms.
			case HANDLER_NEWS_INIT_NEWSLIST:
				initNewsList();
				mHandle.postDelayed(new Runnable() {
					@Override
					public void run() {
						nmPullToRefresh.setRefreshing();
						nmPullToRefresh.getOnRefreshListener().onRefresh();
						isRefreshing = true;
					}
				}, 200);
				break;
			}
		}
	};

	/**
	 * 移动标示区域
	 * */
	private void changeTab(int categoryID) {
		// Both the current-id field and the static category id are updated here.
		curCategoryId = categoryID;
		this.setCatagoryID(String.valueOf(categoryID));
		for (int i = 0; i < newsCatagoryButtonLayout.getChildCount(); i++) {
			Button button = (Button) newsCatagoryButtonLayout.getChildAt(i);
			if (button.getId() == categoryID) {
				int[] location = new int[2];
				// Slides from the old button to the new one, both shifted by scrollX. Example: old
				// x 20, new x 130, scrollX 0 gives a slide from 20 to 120.
				if (lastButton != null) {
					button.getLocationInWindow(location);// 获取在窗口内的坐标
					toX = location[0];
					location = new int[2];
					lastButton.getLocationInWindow(location);// 获取在窗口内的坐标
					startX = location[0];
					MoveBg.moveBackBg(ivBannerBg, startX
							+ scrollView.getScrollX(), toX
							+ scrollView.getScrollX() - 10, 0, 0);
				} else {
					button.getLocationInWindow(location);// 获取在窗口内的坐标
					toX = location[0];
					// With no earlier selection, the slide starts at 0 and ends 5 px left of the
					// button.
					MoveBg.moveBackBg(ivBannerBg, 0, toX - 5, 0, 0);
				}

				lastButton = button;
				scrollView.invalidate();
				// Only the first button with a matching id is used.
				break;
			}
		}
	}

	public void clearMessage() {
		// Runs the database cleanup on its own thread, keeping it off the UI thread. It reads
		// catagoryID when the thread runs.
		new Thread(new Runnable() {
			public void run() {
				NewsListManager.clearMsg(getApplicationContext(), catagoryID,
						20, moduleType);
			}
		}).start();
	}

	/**
	 * update from read by position
	 * 
	 * @param position
	 */
	public void updateReadInDB(int position) {
		// position indexes the adapter's current list and must be within its size.
		int msgId = newsListAdapter.getNewsList().get(position).getMsgID();
		NewsListManager.updateMsgIsRead(msgId, this, moduleType);
	}

	@Override
	protected void onDestroy() {
		if (ttCarousel != null)
			ttCarousel = null;
		super.onDestroy();
	}

}
