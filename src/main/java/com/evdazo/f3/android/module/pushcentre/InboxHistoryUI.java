/*
 * Shows a paged history of messages for one message type, passed in the launching intent under
 * msgType. getMessageList fetches a page over OkHttp, using the id of the last message shown as a
 * cursor. Its callback runs off the main thread and posts each page to a main-looper handler,
 * which appends the page, advances mMsgId and ends the loading UI. Pull-to-refresh resets the
 * cursor to "0", which makes the callback clear the list first. Scrolling to the end while hasMore
 * is set fires the footer click to load the next page. A tapped row opens a message viewer, or for
 * type 0 reads the row's JSON data to choose a membership, order or web screen.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipInfoUI;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipMoneyBalanceUI;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipPointUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.pushcentre.bean.MessageListBean;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.scan.ScanWebView;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史消息
 * 
 */
public class InboxHistoryUI extends UI implements AbsListView.OnScrollListener {
	PullToRefreshListView mPullToRefresh;
	private MessageListAdapter msgListAdapter;
	private List<MessageListBean> mMessageList;
	private View footerLayout, loadProgressBar;
	private ListView listView;

	private PreferencesManager mPreManager;

	/**
	 * Set by onScroll to firstVisibleItem + visibleItemCount - 1, so with 5 as the first visible
	 * position and 6 rows visible it is 10.
	 */
	private int lastItemIndex;// 当前ListView中最后一个Item的索引
	/**
	 * True from the moment a request is queued until its callback finishes; it stops
	 * onScrollStateChanged from starting a second load during that time.
	 */
	private boolean isLoading;

	private String mMsisdn;
	private int mMsgType;
	/**
	 * Paging cursor: "0" asks for the first page; after each page it holds the msgId of the last
	 * message appended.
	 */
	private String mMsgId;
	private String mTitleName;
	private TTMessageType cMsgType = null; // 这个消息的分类
	/**
	 * Handler what codes: MSG_REFRESH carries a page to append, and MSG_LOADING_FINISH marks the
	 * end of any request.
	 */
	private final int MSG_REFRESH = 1013;
	private final int MSG_LOADING_FINISH = 105;

	private RelativeLayout mRlHistoryMegEmpty;
	public OkHttpClient sOkHttpClient;
	private final int PAGE_SIZE = 10;
	/**
	 * True only while the last page came back full; an empty "[]" data array or a page shorter
	 * than PAGE_SIZE clears it, and that stops further loads.
	 */
	private boolean hasMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				cMsgType = (TTMessageType) bundle.getSerializable("msgType");
			}

			// Only takes effect if the adapter already exists here: type id 0 sets adapter type 2,
			// and any other id sets type 1.
			if (msgListAdapter != null && cMsgType != null) {
				if (cMsgType.getTypeId() == 0) {
					msgListAdapter.setType(2);
				} else {
					msgListAdapter.setType(1);
				}
			}
		}
		sOkHttpClient = new OkHttpClient();
		// Without a msgType extra no page is requested, and mMsisdn and mMsgType keep their
		// defaults.
		if (cMsgType != null) {
			mMsisdn = Engine.getMe(getApplicationContext()).getMsisdn();
			mMsgType = cMsgType.getTypeId();
			mMsgId = "0";
			getMessageList(mMsisdn, mMsgType, mMsgId);
			tbSetBarTitleText("历史消息");
		}
	}

	@Override
	public void initUIResource() {
		super.initUIResource();

		mPreManager = new PreferencesManager(this);

		setContentView(R.layout.module_pushcentre_inbox_history_list);

		mPullToRefresh = (PullToRefreshListView) findViewById(R.id.message_list);
		mPullToRefresh.setPullToRefreshEnabled(true);
		mPullToRefresh
				.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Resetting the cursor to "0" makes the response callback clear the list
						// before the new first page is appended.
						mMsgId = "0";
						getMessageList(mMsisdn, mMsgType, mMsgId);
					}
				});

		LayoutInflater inflater = LayoutInflater.from(this);
		findViewById(R.id.btn_exit).setOnClickListener(this);

		listView = mPullToRefresh.getRefreshableView();
		listView.setOnScrollListener(this);
		listView.setTextFilterEnabled(true);

		final View footerView = inflater.inflate(
				R.layout.module_infoa_list_footer, null);
		// Added as not selectable, so taps on it are not item clicks; its content view is wired to
		// onClick instead, and the auto-load path clicks it too.
		listView.addFooterView(footerView, null, false);
		footerLayout = footerView.findViewById(R.id.list_footer_content);
		footerLayout.setOnClickListener(this);
		loadProgressBar = footerView.findViewById(R.id.list_loading);

		mRlHistoryMegEmpty = (RelativeLayout) findViewById(R.id.rl_message_list_empty);

		View vRoot = findViewById(R.id.title_bar);
		if (vRoot != null) {
			vRoot.setBackgroundColor(mPreManager.getTitleBgColor());
		}

		if (cMsgType != null && cMsgType.getId() >= 0) {
			mTitleName = cMsgType.getTypeName();
			tbSetBarTitleText(StringUtil.isStrEmptyInit(mTitleName));
		}

		// 设置列表项的点击监听事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (cMsgType != null) {
					// Positive type ids open TTViewUI with the row's id, url, cover, description
					// and title. Rows are read at position - 1, so list position 1 maps to
					// mMessageList index 0.
					if (cMsgType.getTypeId() > 0) {
						MessageListBean messageListBean = mMessageList
								.get(position - 1);
						if (messageListBean != null) {
							Intent intent = new Intent(InboxHistoryUI.this,
									TTViewUI.class);
							intent.putExtra("msgFromHistory", true);
							intent.putExtra("msgId",
									"" + messageListBean.getMsgId());
							intent.putExtra("msgType", "" + mMsgType);
							intent.putExtra("msgUrl",
									messageListBean.getWapUrl());
							intent.putExtra("msgCover",
									messageListBean.getCover());
							intent.putExtra("msgDesc",
									messageListBean.getMsgDescription());
							intent.putExtra("msgTitle",
									messageListBean.getTitle());
							InboxHistoryUI.this.startActivity(intent);
						}
					} else if (cMsgType.getTypeId() == 0) {
						MessageListBean messageListBean = mMessageList
								.get(position - 1);
						if (messageListBean != null) {
							String data = messageListBean.getData();
							if (!StringUtil.isStringEmpty(data)) {
								// Malformed JSON, a missing target object or a class that cannot
								// be found all end in this catch, and then the tap opens nothing.
								try {
									JSONObject dataObj = JSON
											.parseObject(data);
									// The data's integer type picks the target: 0 opens the
									// balance screen and 1 the points screen, both only when
									// memberId and cardsetId are non-empty. 2 opens order detail
									// for orderId, and 5 branches on serverType.
									int type = dataObj.getIntValue("type");
									if (type == 0) {
										JSONObject targetObj = dataObj
												.getJSONObject("target");
										String memberId = targetObj
												.getString("memberId");
										String cardsetId = targetObj
												.getString("cardsetId");
										if (!StringUtil.isNullOrEmpty(memberId)
												&& !StringUtil
														.isNullOrEmpty(cardsetId)) {
											Intent intent = new Intent(
													InboxHistoryUI.this,
													MemberShipMoneyBalanceUI.class);
											intent.putExtra("member_id",
													memberId);
											intent.putExtra("card_set_id",
													cardsetId);
											intent.putExtra("balance", "0");
											intent.putExtra("fromMsg", true);
											startActivity(intent);
										}
									} else if (type == 1) {
										JSONObject targetObj = dataObj
												.getJSONObject("target");
										String memberId = targetObj
												.getString("memberId");
										String cardsetId = targetObj
												.getString("cardsetId");
										if (!StringUtil.isNullOrEmpty(memberId)
												&& !StringUtil
														.isNullOrEmpty(cardsetId)) {
											Intent intent = new Intent(
													InboxHistoryUI.this,
													MemberShipPointUI.class);
											intent.putExtra("member_id",
													memberId);
											intent.putExtra("card_set_id",
													cardsetId);
											intent.putExtra("fromMsg", true);
											intent.putExtra("point", "0");
											startActivity(intent);
										}
									} else if (type == 2) {
										JSONObject targetObj = dataObj
												.getJSONObject("target");
										String orderId = targetObj
												.getString("orderId");
										if (!StringUtil.isStringEmpty(orderId)) {
											// The order screen is loaded by class name at run time
											// rather than referenced directly.
											Class clazz = Class
													.forName("com.evdazo.f3.android.module.ecb.ecbn.EcbOrderDetailNew");
											Intent orderDetailIntent = new Intent(
													InboxHistoryUI.this, clazz);
											orderDetailIntent.putExtra(
													"orderid_key", orderId);
											orderDetailIntent.putExtra(
													"fromMsg", true);
											startActivity(orderDetailIntent);
										}
									} else if (type == 5) {
										JSONObject targetObj = dataObj
												.getJSONObject("target");
										String serverUrl = targetObj
												.getString("serverUrl");
										int serverType = targetObj
												.getIntValue("serverType");
										// serverType 1 opens membership info from the target's ids
										// and shop name; 2 or 3 open serverUrl in ScanWebView if
										// it is non-empty; other values do nothing.
										if (serverType == 1) {
											String shopName = targetObj
													.getString("shopName");
											String memberId = targetObj
													.getString("memberId");
											String cardsetId = targetObj
													.getString("cardsetId");
											Intent infoIntent = new Intent(
													InboxHistoryUI.this,
													MemberShipInfoUI.class);
											infoIntent
													.putExtra(
															"member_id",
															StringUtil
																	.isStrEmptyInit(memberId));
											infoIntent
													.putExtra(
															"card_set_id",
															StringUtil
																	.isStrEmptyInit(cardsetId));
											infoIntent
													.putExtra(
															"binShopName",
															StringUtil
																	.isStrEmptyInit(shopName));
											startActivity(infoIntent);

										} else if (serverType == 2
												|| serverType == 3) {
											if (!StringUtil
													.isStringEmpty(serverUrl)) {
												Intent intent = new Intent(
														InboxHistoryUI.this,
														ScanWebView.class);
												intent.putExtra("url",
														serverUrl);
												startActivity(intent);
											}
										}
									}

								} catch (Exception e) {
								}
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void initUIData() {
		super.initUIData();
		mMessageList = new ArrayList<MessageListBean>();
		msgListAdapter = new MessageListAdapter(this, mMessageList);
		listView.setAdapter(msgListAdapter);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// Loads more only once scrolling stops with the last visible index at or past the
			// adapter's row count. For example, with 10 rows loaded it fires when index 10 is
			// reached, by reusing the footer click path.
			if (lastItemIndex >= msgListAdapter.getCount()) {
				if (hasMore && !isLoading) {
					footerLayout.performClick();
				}
			}
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItemIndex = firstVisibleItem + visibleItemCount - 1;
	}

	private void getMessageList(String msisdn, int type, String lastId) {
		// The query carries msisdn, message type, the cursor and PAGE_SIZE; a lastId of "0" asks
		// for the first page.
		String url = Constants.getModuleInterfaceServer(InboxHistoryUI.this)
				+ Constants.PUSHB_GET_MESSAGE_LIST + "?ecid=690528"
				+ "&msisdn=" + msisdn + "&msgType=" + type + "&msgId=" + lastId
				+ "&size=" + PAGE_SIZE;
		Request request = new Request.Builder().url(url).get().build();
		isLoading = true;
		// enqueue returns at once and the callback runs on an OkHttp worker thread, so list and
		// adapter changes are all posted to handler on the main looper.
		sOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				String resultStr = null;
				if (response != null && response.isSuccessful()) {
					resultStr = response.body().string();
					JSONObject resultObj = null;
					try {
						if (!StringUtil.isNullOrEmpty(resultStr)) {
							resultObj = JSONObject.parseObject(resultStr);
							int status = resultObj.getIntValue("status");
							if (status == 1) {
								// The clear is posted before the page message on the same looper,
								// so it runs first and a refresh replaces the list instead of
								// appending to it.
								if ("0".equals(lastId)) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											mMessageList.clear();
											msgListAdapter.notifyDataSetChanged();
										}
									});
								}
								String dataStr = resultObj.getString("data");
								// With PAGE_SIZE 10, a page of 10 keeps hasMore true and a page of
								// 7 clears it. An empty or "[]" data string clears it without
								// posting any page.
								if (StringUtil.isNullOrEmpty(dataStr)
										|| dataStr.equals("[]")) {
									hasMore = false;
								} else {
									hasMore = true;
									List<MessageListBean> tempMsgList = JSON
											.parseArray(dataStr,
													MessageListBean.class);
									if (tempMsgList != null
											&& !tempMsgList.isEmpty()) {
										if (tempMsgList.size() < PAGE_SIZE) {
											hasMore = false;
										}
										Message message = Message.obtain();
										message.obj = tempMsgList;
										message.what = MSG_REFRESH;
										handler.sendMessage(message);
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (response != null) {
					response.body().close();
				}
				// Sent after every response, successful or not, and delayed by 500 ms; it hides
				// the footer and ends the refresh state.
				Message message = Message.obtain();
				message.what = MSG_LOADING_FINISH;
				handler.sendMessageDelayed(message, 500);
				isLoading = false;
			}

			@Override
			public void onFailure(Request failedRequest, IOException e) {
				// A network failure posts only the finish message, so the list keeps whatever it
				// showed before.
				isLoading = false;
				Message message = Message.obtain();
				message.what = MSG_LOADING_FINISH;
				handler.sendMessageDelayed(message, 500);
			}
		});
	}

	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_REFRESH:
				@SuppressWarnings("unchecked")
				List<MessageListBean> tempMsgList = (List<MessageListBean>) msg.obj;
				if (tempMsgList != null) {
					// The sender posts only non-empty lists, so this last element always exists,
					// and its msgId becomes the cursor for the next page.
					mMsgId = tempMsgList.get(tempMsgList.size() - 1).getMsgId();
					mMessageList.addAll(tempMsgList);
					msgListAdapter.notifyDataSetChanged();
				}
				// Once the list is still empty after a page, the ListView is hidden and the
				// empty-state layout is shown.
				if (mMessageList == null || mMessageList.isEmpty()) {
					listView.setVisibility(View.GONE);
					mRlHistoryMegEmpty.setVisibility(View.VISIBLE);
				}
				break;
			case MSG_LOADING_FINISH:
				if (mMessageList == null || mMessageList.isEmpty()) {
					listView.setVisibility(View.GONE);
					mRlHistoryMegEmpty.setVisibility(View.VISIBLE);
				}
				// Runs whatever the outcome: it hides the footer and its spinner and stops the
				// pull-to-refresh indicator.
				footerLayout.setVisibility(View.GONE);
				loadProgressBar.setVisibility(View.GONE);
				mPullToRefresh.onRefreshComplete();
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.list_footer_content:// 点击加载更多数据
			// The footer stays visible only while more pages are expected, but a request with the
			// current cursor is sent in either case.
			if (hasMore) {
				footerLayout.setVisibility(View.VISIBLE);
			} else {
				footerLayout.setVisibility(View.GONE);
			}
			getMessageList(mMsisdn, mMsgType, mMsgId);
			break;
		case R.id.btn_exit:// 顶端栏的返回按钮事件
			finish();
			break;
		}
	}
}
