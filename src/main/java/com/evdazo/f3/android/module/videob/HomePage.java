/*
 * Shows a pull-to-refresh list of videos. It first fills the list from a local database table,
 * then asks a server for the newest page, and a list footer asks for further pages. Server tasks
 * report back through callbacks that post messages to a Handler, which updates the adapter, footer
 * and refresh state; jsonObjectFromServer and pageIndex are shared between those callbacks and the
 * Handler. A title-bar popup opens liked or history lists, and tapping a row opens a details
 * screen; each of these registers a one-shot broadcast receiver that updates the list when the
 * other screen reports changes.
 */
package com.evdazo.f3.android.module.videob;

import com.evdazo.f3.android.util.base.CommonConstants;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.android.module.videob.constant.VideobConstant;
import com.evdazo.f3.android.module.videob.videobactivity.VideoDetailsActivity;
import com.evdazo.f3.android.module.videob.videobactivity.VideoHistoryLikeActivity;
import com.evdazo.f3.android.module.videob.viewholder.VideoListViewHolder;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePage extends UI implements AdapterView.OnItemClickListener, ShareCommonDialog.UpdatePointListen {
	public static final String BROADCAST_ACTION_UPDATA = "BROADCAST_ACTION_UPDATA";
	// 下拉listView
	private PullToRefreshListView pullToRefresh = null;
	private ListView listView = null;
	View footerView = null;
	// 每次获取视频条数
	private int GET_VIDEO_NUM = 10;
	private VideoListAdapter adapter = null;
	private List<VideoListItem> itemList = null;
	private final int HANDLER_VIDEO_LIST_MESSAGE = 3;
	private final int GET_LIVE_VIDEO_SUCESS = 4;
	private final int GET_LIVE_VIDEO_FAIL = 5;
	private final int DELETE_VIDEO_SUCCESS = 6;
	private final int DELETE_VIDEO_FAIL = 7;
	public final int UPDATE_SUCCESS = 8;
	public final int UPDATE_FAIL = 9;
	public final int UPDATE_VIDEO_INFO = 10;
	public final int GET_MORE_VIDEO_SUCESS = 11;
	public final int GET_MORE_VIDEO_FAIL = 12;
	public final int GET_LIVE_VIDEO_ZERO = 17;
	// 加载更多
	private View footerLayout;
	private View loadProgressBar;

	/** 输入法管理 */
	InputMethodManager imm;
	/** 长按对话框的项目信息 */
	AdapterView.AdapterContextMenuInfo info;
	/** 加载标示 */
	protected boolean isRefreshing;
	/** 视频列表根布局 */
	private RelativeLayout videoLayout;
	/** 视频文本框背景图片 */
	private View textLayout = null;
	/**
	 * Written by the load-more callback and read later by the Handler, so each
	 * GET_MORE_VIDEO_SUCESS message processes the response stored most recently.
	 */
	private JSONObject jsonObjectFromServer;
	/** 是否有更多数据页面 */
	public boolean hasMoreVideoFlag;
	/** 页数 */
	int pageIndex = 1;
	/**
	 * The "info" value of the last load-more reply; addMoreVideosToList appends only when it is a
	 * JSONArray.
	 */
	public Object videoJsonArrayFromServer;
	// 视频历史和喜欢按钮

	private  ImageView mTopRightiv;
	private ShareCommonDialog mShareDialog;
	private String mShareUrl;

	/** 处理加载结果的消息 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The refresh task's result is cast to a list here; an empty list leaves the current
			// rows untouched.
			case HANDLER_VIDEO_LIST_MESSAGE: {
				List<VideoListItem> itemList = (List<VideoListItem>) msg.obj;
				if (itemList.size() > 0) {
					adapter.setVideoList(itemList);
					adapter.notifyDataSetChanged();
				}
				// Example: 10 items with GET_VIDEO_NUM 10 keep the footer visible for another
				// page; 7 items hide it.
				if (itemList.size() >= GET_VIDEO_NUM) {
					footerLayout.setVisibility(View.VISIBLE);
					break;
				}
				footerLayout.setVisibility(View.GONE);
				break;
			}
			case GET_LIVE_VIDEO_SUCESS:
				initLiveVideoListData(jsonObjectFromServer);
				// Clearing the flag here makes the shared check after the switch do nothing for
				// this message.
				if (isRefreshing) {
					pullToRefresh.onRefreshComplete();
					isRefreshing = false;
				}
				textLayout.setVisibility(View.GONE);
				break;
			case GET_LIVE_VIDEO_FAIL:
				// A toast appears only when the network is down; other failures just hide the
				// empty-list background.
				if (!NetUtils.isNetworkAvailable(HomePage.this)) {
					EasyToast.showShort(R.string.global_failed_network);
				}
				textLayout.setVisibility(View.GONE);
				break;
			case DELETE_VIDEO_SUCCESS:
				initVideoListById();
				break;
			case DELETE_VIDEO_FAIL:
				showMsg("\u5220\u9664\u89c6\u9891\u5931\u8d25");
				break;
			case UPDATE_SUCCESS:
				showMsg("\u4fdd\u5b58\u6210\u529f");
				initVideoListById();
				break;
			case UPDATE_FAIL:
				showMsg("\u4fee\u6539\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
				break;
			case GET_MORE_VIDEO_SUCESS:
				addMoreVideosToList(jsonObjectFromServer);
				break;
			case GET_MORE_VIDEO_FAIL:
				loadProgressBar.setVisibility(View.GONE);
				showMsg("\u83b7\u53d6\u66f4\u591a\u89c6\u9891\u5931\u8d25");
				break;
			case GET_LIVE_VIDEO_ZERO:
				textLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			// Runs for every message, failures included, so any reply ends the refresh animation
			// started by onRefresh or initVideoListById.
			if (isRefreshing) {
				pullToRefresh.onRefreshComplete();
				isRefreshing = false;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so its views already exist while the base class
		// initialises.
		setContentView(R.layout.module_videob_homepage);
		super.onCreate(savedInstanceState);
		// The video table for this module type is created before initVideoListById reads from it.
		DataBaseBean.createVideoTable(moduleType, new DataBaseHelper(this).getWritableDatabase());
		mQQBaseUiListener = new QQBaseUiListener();
		// initView must come first: initVideoListById uses listView, footerLayout and
		// pullToRefresh.
		initView();
		initVideoListById();
		// 注册微信分享接受器
		registerWeixinShareReceiver();

	}

	private void initView() {
		videoLayout = (RelativeLayout) findViewById(R.id.videolist_root);
		textLayout = videoLayout.findViewById(R.id.textView_bg);
		pullToRefresh = (PullToRefreshListView) videoLayout.findViewById(R.id.pullable_scroll);
		listView = pullToRefresh.getRefreshableView();
		listView.setDivider(null);
		listView.setOnCreateContextMenuListener(this);
		listView.setOnItemClickListener(this);

		mTopRightiv = (ImageView) findViewById(R.id.iv_title_bar_right);
		mTopRightiv.setVisibility(View.VISIBLE);
		mTopRightiv.setImageResource(R.drawable.framework_webview_three_point);
		mTopRightiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup drops below the title bar, shifted 2000 pixels along x from its left
				// edge.
				createPopWindow().showAsDropDown(getTitleBar(), 2000, 0);
			}
		});

		// 加载更多
		View footerView = LayoutInflater.from(this).inflate(R.layout.module_videob_list_footer, null);
		// A non-selectable footer stays out of item clicks, so onItemClick only sees rows; taps on
		// footerLayout go to its own listener.
		listView.addFooterView(footerView, null, false);
		footerLayout = footerView.findViewById(R.id.list_footer_content);
		footerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		loadProgressBar = footerView.findViewById(R.id.list_loading);
		pullToRefresh.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The flag is set before the request so the Handler knows to end the refresh when
				// the reply comes.
				isRefreshing = true;
				getVideoListFromServer();
			}
		});
	}

	/** 重新初始化视频列表 */
	private void initVideoListById() {
		// Existing rows are cleared and the footer hidden before the list is rebuilt from the
		// database.
		if (adapter != null && adapter.getCount() != 0) {
			adapter.getVideoList().clear();
			adapter.notifyDataSetChanged();
			footerLayout.setVisibility(View.GONE);
		}
		initVideoList();
		// When no update is recorded, a refresh starts after 200 ms: the header is shown and the
		// listener called directly, as if the user had pulled.
		if (!Constants.hasUpdate(this, moduleType)) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullToRefresh.setRefreshing();
					pullToRefresh.getOnRefreshListener().onRefresh();
					isRefreshing = true;
				}
			}, 200);

		}
	}

	private void initVideoList() {
		// The adapter must exist before setVideoList, which writes to it and notifies it.
		adapter = new VideoListAdapter(this);
		itemList = setVideoList();
		adapter.setVideoList(itemList);
		listView.setAdapter(adapter);
	}

	/**
	 * 初始化视频信息
	 */
	protected void initLiveVideoListData(JSONObject res) {
		try {
			itemList = new ArrayList<VideoListItem>();
			adapter = new VideoListAdapter(this);
			// get throws if "info" is absent; the exception is caught and the list keeps its old
			// adapter. A non-array "info" yields an empty list and leaves hasMoreVideoFlag
			// unchanged.
			Object infoArray = res.get("info");
			if (infoArray instanceof JSONArray) {
				hasMoreVideoFlag = res.getBoolean("hasmore");
				itemList = parseInfoArrayToGetVideoList((JSONArray) infoArray);
			}
			adapter.setVideoList(itemList);
			listView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从数据库获取视频信息列表
	 */
	private List<VideoListItem> setVideoList() {
		// Reads the first GET_VIDEO_NUM rows, at offset 0, for this module type; the cast requires
		// the result to be an ArrayList.
		int vId = 0;
		ArrayList<VideoListItem> itemList = (ArrayList<VideoListItem>) VideoListManager.getVideoListFromDB(this,
				GET_VIDEO_NUM, 0, vId, false, moduleType);
		// Rows go straight into the current adapter; an empty result leaves its content alone, but
		// the list is returned either way.
		if (itemList.size() > 0) {
			// 取出数据不为空，则存入
			adapter.setVideoList(itemList);
		}
		adapter.notifyDataSetChanged();
		return itemList;
	}

	// 加载更多视频
	private void addMoreVideosToList(JSONObject object) {
		try {
			// When the stored "info" is not an array, nothing changes and the loading indicator
			// stays visible.
			if (videoJsonArrayFromServer instanceof JSONArray) {
				JSONArray infoArray = jsonObjectFromServer.getJSONArray("info");
				List<VideoListItem> itemlist = parseInfoArrayToGetVideoList(infoArray);
				adapter.getVideoList().addAll(itemlist);
				adapter.notifyDataSetChanged();
				loadProgressBar.setVisibility(View.GONE);
				hasMoreVideoFlag = jsonObjectFromServer.getBoolean("hasmore");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 从服务器端获取视频信息 */
	private void getVideoListFromServer() {
		// Type 1 makes the request for the newest page and resets pageIndex to 1 before sending.
		new GetVideoListFromServerTask().execute(new CallBack() {
			@Override
			public void doCallBack(Object result) {
				// A null result counts as failure and is posted as GET_LIVE_VIDEO_FAIL.
				if (result != null) {
					Message msg = new Message();
					msg.obj = result;
					msg.what = HANDLER_VIDEO_LIST_MESSAGE;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(GET_LIVE_VIDEO_FAIL);
				}
			}
		}, this, prepareJSONObjectToGetVideoList(1), moduleType);

	}

	/**
	 * 解析存放视频列表的JsonArray,并且返回存放视频信息的列表。
	 */
	private List<VideoListItem> parseInfoArrayToGetVideoList(JSONArray infoArray) {
		List<VideoListItem> itemlist = new ArrayList<VideoListItem>();
		// Each entry has its own try, so a malformed entry is skipped and the rest are kept: 10
		// entries with one bad one give 9 items.
		for (int i = 0; i < infoArray.length(); i++) {
			try {
				itemlist.add(VideoListManager.parseJson(infoArray.getJSONObject(i)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return itemlist;
	}

	/** 加载更多 */
	private void loadMore() {
		// The indicator stays until the Handler appends the page or reports failure.
		loadProgressBar.setVisibility(View.VISIBLE);
		// Get the video list Json object from server
		new GetMoreVideoListTask().execute(new CallBack() {
			@Override
			public void doCallBack(Object result) {
				// The response is stored in the shared field before the message is posted, since
				// the Handler reads it from there.
				jsonObjectFromServer = (JSONObject) result;
				try {
					if (jsonObjectFromServer != null) {
						// Example: with pageIndex 1 the request asks for page 2; after the reply
						// pageIndex becomes 2, so the next asks for 3. A null reply leaves
						// pageIndex unchanged and the same page is asked for again.
						pageIndex++;
						videoJsonArrayFromServer = jsonObjectFromServer.get("info");
						handler.sendEmptyMessage(GET_MORE_VIDEO_SUCESS);
					} else {
						handler.sendEmptyMessage(GET_MORE_VIDEO_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_MORE_VIDEO_FAIL);
				}
			}
		}, prepareJSONObjectToGetVideoList(0), moduleType);

	}

	/**
	 * @param type
	 *            type == 0，加载更多视频，否则加载最新的视频
	 */
	private JSONObject prepareJSONObjectToGetVideoList(int type) {
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("videotype", 0);
			jsonObject.put("size", GET_VIDEO_NUM);

			// Any type other than 0 is treated as a request for the newest page.
			if (type == 0) {// 加载更多
				// pageIndex itself is not changed here; it advances only in the load-more
				// callback.
				jsonObject.put("pageindex", pageIndex + 1);
				jsonObject.put("size", GET_VIDEO_NUM);
				jsonObject.put("ordertype", "desc");
			} else {
				// The reset makes the next load-more continue from page 2.
				pageIndex = 1;
				jsonObject.put("pageindex", pageIndex);
				jsonObject.put("size", GET_VIDEO_NUM);
				jsonObject.put("ordertype", "desc");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Registered each time a popup entry is clicked; it handles one broadcast with action
	 * "HomePageUpData" and then unregisters itself.
	 */
	public class UpDataVideoDataBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// With the default false, the receiver only unregisters; true reloads the first
			// database page into the adapter.
			boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
			if (isRefresh) {
				itemList = setVideoList();
				adapter.addNewVideoList(itemList);
				adapter.notifyDataSetChanged();
			}
			unregisterReceiver(this);
		}
	}

	/**
	 * Registered on each row tap; the first BROADCAST_ACTION_UPDATA broadcast replaces the
	 * matching row with the "entity" extra, then the receiver unregisters itself.
	 */
	public class UpVideoDataBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			VideoListItem entity = (VideoListItem) intent.getSerializableExtra("entity");
			adapter.replaceEntity(entity);
			adapter.notifyDataSetChanged();
			unregisterReceiver(this);
		}
	}

	/**
	 * 对话框点击事件
	 */
	private DialogClickListener mShareItemClickListener = new DialogClickListener() {

		// Share dialog clicks are accepted and ignored.
		@Override
		public void onClick(int tag) {
		}
	};

	/**
	 * 创建PopWindow
	 */
	private PopupWindow createPopWindow() {
		View view = View.inflate(this, R.layout.module_videob_home_popup_view, null);
		// The last argument makes the popup focusable, so it takes touches and the back key while
		// shown.
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setContentView(view);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.black));

		View.OnClickListener myListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed first so it does not stay over the next screen.
				popupWindow.dismiss();
				Intent intent = new Intent(HomePage.this, VideoHistoryLikeActivity.class);
				// The like entry sends isLike true, the history entry false.
				switch (v.getId()) {
				case R.id.ll_video_like:// 打开喜欢页
					intent.putExtra("isLike", true);
					break;
				case R.id.ll_video_play_history:// 播放历史
					intent.putExtra("isLike", false);
					break;
				}
				// Request code 202; the receiver registered next hears updates sent while that
				// screen is open.
				startActivityForResult(intent, 202);
				UpDataVideoDataBroadcast upDataPlayHistoryVideoDataBroadcast = new UpDataVideoDataBroadcast();
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("HomePageUpData");
				registerReceiver(upDataPlayHistoryVideoDataBroadcast, intentFilter);

			}
		};
		view.findViewById(R.id.ll_video_like).setOnClickListener(myListener);
		view.findViewById(R.id.ll_video_play_history).setOnClickListener(myListener);
		return popupWindow;
	}

	/**
	 * listview中分享
	 */
	public void onShare(VideoListItem entity) {
		showShareDialog(entity);
	}

	private void showShareDialog(VideoListItem entity) {
		// The dialog is shown only when the entity is non-null and both shareurl and videoname are
		// non-empty; otherwise nothing happens.
		if (entity != null && !StringUtil.isNullOrEmpty(entity.shareurl)) {
			String shareUrl = entity.shareurl;
			if (entity != null && !StringUtil.isNullOrEmpty(entity.videoname)) {
				mShareDialog = new ShareCommonDialog(this, StringUtil.isStrEmptyInit(entity.videoname),
						StringUtil.isStrEmptyInit(entity.description), StringUtil.isStrEmptyInit(entity.iconurl),
						StringUtil.isStrEmptyInit(shareUrl), CommonConstants.SHARE_VIDEO);
				mShareDialog.setCallBack(mShareItemClickListener);
				mShareDialog.setShareWapUrl(StringUtil.isStrEmptyInit(shareUrl));
				mShareDialog.setQqShareListener(mQQBaseUiListener);
				mShareDialog.setUpdateListen(this);
				mShareDialog.show();
			}
		}
	}

	/**
	 * listview中每一条点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, VideoDetailsActivity.class);
		// The row's tag holds its view holder, whose mData is passed as the "entity" extra.
		VideoListViewHolder videoListViewHolder = (VideoListViewHolder) view.getTag();
		intent.putExtra("entity", videoListViewHolder.mData);
		startActivityForResult(intent, VideobConstant.jumpDetails);
		UpVideoDataBroadcast upVideoDataBroadcast = new UpVideoDataBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_ACTION_UPDATA);
		registerReceiver(upVideoDataBroadcast, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// weiXinShareReceiver comes from registerWeixinShareReceiver in onCreate and is
		// unregistered only when non-null.
		if (weiXinShareReceiver != null) {
			unregisterReceiver(weiXinShareReceiver);
		}
		if (mShareDialog != null) {
			// The share dialog is released before the base class is torn down.
			mShareDialog.release();
		}

		super.onDestroy();

	}

	/**
	 * Point updates from the share dialog are ignored.
	 */
	@Override
	public void OnUpdatePointListen(int pointType, String shareInfo) {
	}
}
