/*
 * Shows the current user's circles in a pull-to-refresh list, with a hidden footer grid of up to
 * six suggested circles the user can join. onCreateView first fills the list from the local
 * database and then fires the refresh listener, which reloads the user state and asks the server
 * for the circle list. The server task posts GET_CIRCLE_SUCCESS or GET_CIRCLE_FAIL to the handler,
 * which rebuilds both adapters, syncs nickname records and saves the list back to the database.
 * Clicks, long presses, the quit task and a 5-second refresh timeout all go through the same
 * handler. itemList, intersetCirlceList and userState are written by the refresh path and read by
 * the click handlers, so positions taken from view tags index whichever list was stored last.
 */
package com.evdazo.f3.android.module.snsc.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.BaseFragment;
import com.evdazo.f3.android.module.snsc.DialogShowAddCircle;
import com.evdazo.f3.android.module.snsc.SNSCircleListAdapter;
import com.evdazo.f3.android.module.snsc.SnscDatabase;
import com.evdazo.f3.android.module.snsc.YYCircle;
import com.evdazo.f3.android.module.snsc.YYCircleAddMoreCircle;
import com.evdazo.f3.android.module.snsc.YYCircleListManager;
import com.evdazo.f3.android.module.snsc.YYContactsListUI;
import com.evdazo.f3.android.module.snsc.YYGetCircleListFromServerTask;
import com.evdazo.f3.android.module.snsc.adapter.InterestCircleAdapter;
import com.evdazo.f3.android.module.snsc.asynctask.GetYYUserInfoTask;
import com.evdazo.f3.android.module.snsc.entity.YYNickNameBean;
import com.evdazo.f3.android.module.snsc.manager.SnsTopicManager;
import com.evdazo.f3.android.module.snsc.ui.AddCircleVerifyUI;
import com.evdazo.f3.android.module.snsc.ui.SnsTopicActivity;
import com.evdazo.f3.android.module.snsc.ui.SnsTopicListManager;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.NoScrollGridView;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class SnsCircleListFragment extends BaseFragment {
	private View view;
	private View llCircle;// 当前用户有圈子的情况下
	private View llNoCircle;// 当前用户没有圈子的情况下
	private PullToRefreshListView mPullToRefresh;
	private View loadingView;

	/**
	 * Starts empty, so the delayed check in initUIData shows the loading indicator when there is
	 * no cached list (always the case when uid <= 0). The list is replaced whole by the database
	 * list and by each server result.
	 */
	private LinkedList<YYCircle> itemList = new LinkedList<YYCircle>();
	private View mFooter;

	/** 获取圈子列表成功 */
	private static final int GET_CIRCLE_SUCCESS = 1;
	/** 获取圈子列表失败 */
	private static final int GET_CIRCLE_FAIL = 2;

	/**
	 * Handler message codes. QUIT_CIRCLE, ADD_TO_CIRCLR and AUDIT_USER are also request codes for
	 * startActivityForResult, so onActivityResult switches on the same values.
	 */
	public static final int GO_CONTACTLISTUI = 3;
	public static final int STOPPULLDOWNREFRESH = 4;

	public static final int QUIT_CIRCLE = 10000;

	public static final int QUIT_CIRCLE_SUCCESS = 10001;

	public static final int REQUEST_PROTOCOL = 10002;
	public static final int DAILOG_LOADING = 10003;
	public static final int ADD_TO_CIRCLR = 10004;

	public static final int AUDIT_USER = 10005;

	private SNSCircleListAdapter adapter;
	private ListView listView;

	private Button headBtn = null;
	private NoScrollGridView mGridView;
	private InterestCircleAdapter mGridViewAdapter;

	private PreferencesManager preferences = null;
	private SNSPreferencesManager snsManager;
	/**
	 * uid is re-read from snsManager before use. userState is set only by the initUserInfo
	 * callback and keeps its default 0 until then; onClick treats 0 as allowed to enter.
	 */
	private int uid, userState;

	/**
	 * Set when a refresh starts and cleared by stopPullDownRefresh. The server result and the
	 * 5-second timeout both try to stop the refresh, and this flag makes only the first of them
	 * complete the header.
	 */
	protected boolean isPullDownRefreshing;

	private Activity mActivity;
	private String moduleName;

	/**
	 * The circle picked for quitting. The QUIT_CIRCLE message sets it, and QuitCircleTask reads it
	 * later on its background thread.
	 */
	public YYCircle yyCircle;
	private List<YYCircle> intersetCirlceList;
	private List<YYNickNameBean> yyNickNameList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.module_snsc_circle_fm_list, container,
				false);
		initUIResource();
		initUIData();

		// Registering only while the field is null stops a second onCreateView from adding a
		// duplicate receiver. onDestroy unregisters the same instance.
		if (mAddCircleSuccessReceiver == null) {
			mAddCircleSuccessReceiver = new AddCircleSuccessReceiver();
			IntentFilter filter = new IntentFilter(
					"com.evdazo.f3.addcirclesuccess");
			getActivity().registerReceiver(mAddCircleSuccessReceiver, filter);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean isLogin = snsManager.getIsLogin();
		uid = snsManager.getUID();
		// A refresh on resume runs only when the user is logged in but has no positive uid.
		if (isLogin && uid <= 0) {
			startPullDownRefresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAddCircleSuccessReceiver != null) {
			getActivity().unregisterReceiver(mAddCircleSuccessReceiver);
		}
	}

	public void onAttach(android.app.Activity activity) {
		super.onAttach(activity);
		// initUIData later uses mActivity as the context for the preference managers, adapters and
		// intents, so it must be set before onCreateView runs.
		mActivity = getActivity();
	}

	public void initUIResource() {
		llCircle = view.findViewById(R.id.ll_circle);
		llNoCircle = view.findViewById(R.id.ll_nocircle);
		mPullToRefresh = (PullToRefreshListView) view
				.findViewById(R.id.pullable_scroll);
		listView = mPullToRefresh.getRefreshableView();
		// The footer holds the suggestion grid. It is added here, before initCircleList sets any
		// adapter on the list.
		mFooter = getActivity().getLayoutInflater().inflate(
				R.layout.framework_circle_listview_footer, null);
		mGridView = (NoScrollGridView) mFooter
				.findViewById(R.id.gridview_interesting);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		listView.addFooterView(mFooter);
		// Stays hidden until a server result has at most five circles and at least three
		// suggestions.
		mFooter.setVisibility(View.GONE);

		mGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes intersetCirlceList. GET_CIRCLE_SUCCESS builds the grid
						// adapter from that same list, so the two stay aligned until the next
						// refresh replaces it.
						if (intersetCirlceList != null) {
							YYCircle yyCircle = intersetCirlceList
									.get(position);
							if (yyCircle != null) {
								// Public circles (type 1) are joined directly through
								// requestJoinCircle. Audit status 2 means a join is already
								// pending, so only a toast is shown and no second request is sent.
								if (yyCircle.getType() == 1) {// 公共圈子
									if (yyCircle.getAuditStatus() == 2) {// 正在申请加入圈子
										EasyToast
												.showShort("加入中.请稍等片刻~");
									} else {// 直接加入公共圈子
										// One callback instance serves every join. It must be
										// given the circle before the request goes out so that
										// onStart, onSuccess and onFailure update that circle.
										mJoinCircleCallBack
												.setmYyCircle(yyCircle);
										SnsTopicManager.requestJoinCircle("" + SnsCircleListFragment.this.snsManager.getUID(),
												"" + yyCircle.getId(),
												"0",
												SnsCircleListFragment.this.preferences.getUserNewPhone(),
												getModuleType(), "",
												mJoinCircleCallBack);
									}
								} else {// 非公共圈子
									// Status 3 opens a dialog. Confirming it reopens the verify
									// screen for the position stored here.
									if (yyCircle.getAuditStatus() == 3) {// 弹出加入对话框等待重新申请加入

										mInterestCirclePosition = position;
										mDialogShowAddCircle = new DialogShowAddCircle(
												getActivity());
										mDialogShowAddCircle
												.setCallBack(mShowAddClickListener);
										// The content text is set only when the circle has a name.
										// A blank remark is replaced by a fixed message.
										if (!StringUtil.isNullOrEmpty(yyCircle
												.getCname())) {// 审核被拒原因
											String auditRemark = yyCircle
													.getAuditRemark();
											if (StringUtil
													.isNullOrEmpty(auditRemark)) {
												auditRemark = "管理员太懒，没有填写驳回原因";
											}
											mDialogShowAddCircle
													.setContentText(auditRemark);
										}
										mDialogShowAddCircle.showDialog();

									} else if (yyCircle.getAuditStatus() == 1
											|| yyCircle.getAuditStatus() == 2) {
										// 不用处理
									} else {
										// Any status other than 1, 2 or 3 goes straight to the
										// verify screen. The position is kept so onActivityResult
										// can mark that grid item as pending.
										mInterestCircle = yyCircle;
										mInterestCirclePosition = position;
										showAddCircleDailog(yyCircle);
									}

								}
							}
						}

					}
				});

		mPullToRefresh
				.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Each refresh starts the user-state request and the list request
						// together. The delayed STOPPULLDOWNREFRESH collapses the header after
						// 5000 ms even if the server never answers.
						isPullDownRefreshing = true;
						initUserInfo();
						getCircleListFormServer();
						handler.sendEmptyMessageDelayed(STOPPULLDOWNREFRESH,
								5000);
					}
				});
	}

	/**
	 * Shared by the grid click, the rejection dialog and onActivityResult for ADD_TO_CIRCLR.
	 */
	private int mInterestCirclePosition;// 当前被点击的推荐圈子位置
	private DialogShowAddCircle mDialogShowAddCircle;
	private YYCircle mInterestCircle;

	private DialogClickListener mShowAddClickListener = new DialogClickListener() {

		@Override
		public void onClick(int id) {
			switch (id) {
			case R.id.confirm_delete:
				mDialogShowAddCircle.dismiss();
				// Bounds are checked because a refresh may replace intersetCirlceList while the
				// dialog is open.
				if (intersetCirlceList != null
						&& intersetCirlceList.size() > mInterestCirclePosition
						&& mInterestCirclePosition >= 0) {
					YYCircle yyCircle = intersetCirlceList
							.get(mInterestCirclePosition);
					if (yyCircle != null) {
						showAddCircleDailog(yyCircle);
					}
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Sends the ids, circle name, phone and module type to AddCircleVerifyUI. The result comes
	 * back under ADD_TO_CIRCLR.
	 */
	private void showAddCircleDailog(YYCircle yyCircle) {
		Intent intent = new Intent(getActivity(), AddCircleVerifyUI.class);
		intent.putExtra("ECID", "690528");
		intent.putExtra("UID", "" + snsManager.getUID());
		intent.putExtra("CID", "" + yyCircle.getId());
		intent.putExtra("knowflag", "0");
		intent.putExtra("circleName", yyCircle.getCname());
		intent.putExtra("Msisdn", preferences.getUserNewPhone());
		intent.putExtra("moduleType", getModuleType());
		startActivityForResult(intent, ADD_TO_CIRCLR);
	}

	public void initUIData() {
		// getArguments() must be non-null here. moduleName is passed on to SnsTopicActivity in
		// goToSnsTopic.
		moduleName = getArguments().getString("moduleName");
		snsManager = new SNSPreferencesManager(mActivity);
		preferences = new PreferencesManager(mActivity);

		initCircleList();
		// Posting with no delay defers the work until onCreateView has returned on the main
		// thread. The loading indicator is shown only when the cache was empty, but the refresh
		// starts every time.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (itemList != null && itemList.size() == 0) {
					Message m = Message.obtain();
					m.what = DAILOG_LOADING;
					m.obj = "";
					handler.sendMessage(m);
				}
				startPullDownRefreshService();
			}
		}, 0);
	}

	/**
	 * Keeps circles whose audit status is not 1, in list order, and stops adding after six. With
	 * statuses 1,0,0,1,2,3,0,0,0,0, eight circles qualify and only the first six (indexes
	 * 1,2,4,5,6,7) are returned. The loop still visits every item.
	 */
	private List<YYCircle> getIntersetCirlceList(List<YYCircle> circleList) {
		List<YYCircle> interestCircleList = new ArrayList<YYCircle>();
		int circleSize = 0;
		for (int i = 0; i < circleList.size(); i++) {
			YYCircle yyCircle = circleList.get(i);
			if (yyCircle.getAuditStatus() != 1) {
				if (circleSize < 6) {// 最多取六个数据显示
					circleSize++;
					interestCircleList.add(yyCircle);
				}
			}
		}
		return interestCircleList;
	}

	private void initCircleList() {
		adapter = new SNSCircleListAdapter(mActivity);
		uid = snsManager.getUID();
		// With uid <= 0 no adapter is set on the list until a server result arrives.
		if (uid > 0) {// uid有效时才加载本地圈子列表
			itemList = getLocalCircleList(uid);
			if (adapter != null) {
				// The fragment itself is the row click listener through onClick, and the rows
				// carry their positions as view tags.
				adapter.setOnCLick(this);
				adapter.setOnLongClick(mOnLongClickListener);
				adapter.setItemList(itemList);
				listView.setAdapter(adapter);
				adapter.setNotLookMsgVisible(false);
				listView.setTextFilterEnabled(true);
			}
		}
	}

	private void initUserInfo() {
		new GetYYUserInfoTask().execute(new CallBack<Object>() {

			@Override
			public void doCallBack(Object result) {
				try {
					JSONObject jb = (JSONObject) result;
					// A failed cast or a missing "state" key is only logged, and userState keeps
					// its previous value.
					userState = jb.getInt("state");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}, snsManager.getUID());
	};

	private LinkedList<YYCircle> getLocalCircleList(int uid) {
		return YYCircleListManager
				.getCircleListFromDB(mActivity, getModuleType(),
						preferences.getUserNewPhone(), uid);
	}

	/**
	 * Created with the default constructor, so messages run on the thread that creates the
	 * fragment. Background callbacks post here so that all view changes happen on that thread.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CIRCLE_SUCCESS:
				stopPullDownRefresh();
				hideLoading();
				itemList = (LinkedList<YYCircle>) msg.obj;
				// True when at least one circle is not yet joined (status other than 1). Only then
				// is the suggestion list rebuilt.
				boolean isHasMore = false;
				if (itemList != null) {
					llNoCircle.setVisibility(View.GONE);
					for (int i = 0; i < itemList.size(); i++) {
						if (itemList.get(i).getAuditStatus() != 1) {
							isHasMore = true;
						}
					}
					if (isHasMore) {
						intersetCirlceList = getIntersetCirlceList(itemList);
						// The grid adapter is replaced only when there are more than two
						// suggestions. With fewer, the grid keeps its earlier adapter.
						if (intersetCirlceList != null
								&& intersetCirlceList.size() > 2) {
							mGridViewAdapter = new InterestCircleAdapter(
									getActivity(), intersetCirlceList);
							mGridView.setAdapter(mGridViewAdapter);
						}
					}

					adapter = new SNSCircleListAdapter(mActivity, itemList,
							getModuleType(), userState);
					adapter.setOnCLick(SnsCircleListFragment.this);
					adapter.setOnLongClick(mOnLongClickListener);
					adapter.setItemList(itemList);
					// Each circle gets a nickname record keyed by cid and the current uid. A
					// missing record is inserted, and a stored one is updated only when its name
					// differs. A null or empty user name is stored as "".
					for (int i = 0; i < itemList.size(); i++) {
						YYNickNameBean nickNameBean = new YYNickNameBean();
						int cid = itemList.get(i).getId();
						String userName = itemList.get(i).getUserName();
						if (StringUtil.isNullOrEmpty(userName)) {
							userName = "";
						}
						nickNameBean.setCid(cid);
						nickNameBean.setUid(snsManager.getUID());
						nickNameBean.setUserName(userName);

						YYNickNameBean nickNameBean1 = YYCircleListManager
								.checkNickNameBean(getActivity(),
										preferences.getUserNewPhone(), cid,
										snsManager.getUID());
						if (nickNameBean1 != null) {
							if (cid == nickNameBean1.getCid()
									&& snsManager.getUID() == nickNameBean1
											.getUid()) {// 存在记录，但不同名字,更新uname
								if (!userName.equals(nickNameBean1
										.getUserName())) {
									YYCircleListManager.updateNickNameBean(
											getActivity(),
											preferences.getUserNewPhone(),
											nickNameBean);
								}
							}
						} else {
							YYCircleListManager.saveNickNameBeanToDB(
									getActivity(),
									preferences.getUserNewPhone(), nickNameBean);
						}
					}
					// Example: five circles with three suggestions makes the footer visible, while
					// six circles leave it as it was. Nothing in this path hides the footer again.
					if (intersetCirlceList != null) {
						if (itemList.size() <= 5 && intersetCirlceList.size() >= 3) {
							mFooter.setVisibility(View.VISIBLE);
						}
					}

					// Caches the list so the next initCircleList can show it before the network
					// answers.
					YYCircleListManager.saveCircleListToDB(getActivity(),
							itemList, preferences.getUserNewPhone(),
							getModuleType(), snsManager.getUID());
					listView.setAdapter(adapter);
					listView.setTextFilterEnabled(true);
				} else {
					llNoCircle.setVisibility(View.VISIBLE);
				}

				break;

			case GET_CIRCLE_FAIL:
				// The toast appears only when the network is down. Other failures just stop the
				// refresh header.
				if (!NetUtils.isNetworkAvailable(getActivity())) {
					EasyToast.showShort(R.string.global_failed_network);
				}
				stopPullDownRefresh();
				break;

			case GO_CONTACTLISTUI: {
				Intent intent = new Intent();
				// The circle goes into the intent as an extra, so YYCircle must be Parcelable or
				// Serializable. AUDIT_USER makes the return refresh the list.
				intent.putExtra("circle", (YYCircle) msg.obj);
				intent.setClass(mActivity, YYContactsListUI.class);
				startActivityForResult(intent, AUDIT_USER);
			}
				break;

			case STOPPULLDOWNREFRESH:
				stopPullDownRefresh();
				break;
			case QUIT_CIRCLE_SUCCESS:

				startPullDownRefresh();

				break;
			case QUIT_CIRCLE: {
				// Stored in the field because QuitCircleTask reads the circle from there, not from
				// its parameters.
				yyCircle = (YYCircle) msg.obj;
				Dialog dialog = buildDialog(mActivity, R.style.MyDialog,
						yyCircle);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
				break;
			case DAILOG_LOADING:

				showLoading();

				break;

			default:
				break;
			}
		}
	};
	private AddCircleSuccessReceiver mAddCircleSuccessReceiver;

	/**
	 * CInfo lists each cached circle as "cid:maxMsgId", separated by commas. Circles 12 and 40
	 * with max ids 305 and 0 give "12:305,40:0"; an empty list gives "". A JSON exception is only
	 * logged, and the partly built request is still sent.
	 */
	private void getCircleListFormServer() {
		JSONObject request = new JSONObject();
		try {
			request.put("ECID", "690528");
			request.put("Msisdn", preferences.getUserNewPhone());
			request.put("moduleType", getModuleType());
			request.put("uid", snsManager.getUID());

			StringBuffer cInfo = new StringBuffer();
			if (itemList != null && itemList.size() > 0) {
				for (int i = 0; i < itemList.size(); i++) {
					int cId = itemList.get(i).getId();
					int maxMsgId = SnsTopicListManager.getMaxId(mActivity,
							getModuleType(), snsManager.getUID(), cId);
					cInfo.append(cId).append(":").append(maxMsgId);
					if (i != itemList.size() - 1) {
						cInfo.append(",");
					}
				}
			}
			request.put("CInfo", cInfo.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		new YYGetCircleListFromServerTask().execute(new CallBack<LinkedList>() {

			@Override
			public void doCallBack(LinkedList result) {
				Message m = Message.obtain();
				// Pull-to-refresh is re-enabled whether the fetch succeeded or failed.
				mPullToRefresh.setPullToRefreshEnabled(true);
				if (result != null) {
					m.what = GET_CIRCLE_SUCCESS;
					m.obj = result;
					handler.sendMessage(m);
				} else {
					handler.sendEmptyMessage(GET_CIRCLE_FAIL);
				}

			}

		}, mActivity, request, getModuleType());

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; cancelled screens trigger nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PROTOCOL: {// 判断是否显示协议的标记, 如果不是显示手续，则不进入圈子
				// The hosting activity is closed when the protocol flag is not set.
				if (!preferences.isShowProtocol()) {
					mActivity.finish();
				}
			}
				break;
			case ADD_TO_CIRCLR://添加圈子
				// Marks the suggestion as pending (status 2), so a later tap on that non-public
				// circle does nothing.
				if (intersetCirlceList != null) {
					YYCircle yyCircle = intersetCirlceList
							.get(mInterestCirclePosition);
					if (yyCircle != null) {
						yyCircle.setAuditStatus(2);
					}
					if (mGridViewAdapter != null) {
						mGridViewAdapter.notifyDataSetChanged();
					}
				}

				break;
			// goToSnsTopic uses QUIT_CIRCLE as its request code, so returning from a circle's
			// topics refreshes the list.
			case QUIT_CIRCLE:
				// 有圈子退出更新列表
				startPullDownRefresh();
				break;
			case AUDIT_USER:
				// 审核圈子更新列表
				startPullDownRefresh();
				break;

			default:
				break;
			}
		}
	}

	// 执行下拉刷新
	private void startPullDownRefresh() {
		// Calls the registered listener directly, so a programmatic refresh takes the same path as
		// a user pull.
		mPullToRefresh.getOnRefreshListener().onRefresh();
	}

	private void startPullDownRefreshService() {
		mPullToRefresh.getOnRefreshListener().onRefresh();
	}

	/** 去掉下拉刷新的头部 */
	private void stopPullDownRefresh() {
		// Only the first call after a refresh starts completes the header. Later calls do nothing
		// until the next refresh.
		if (isPullDownRefreshing) {
			isPullDownRefreshing = false;
			mPullToRefresh.onRefreshComplete();

		}
	}

	/**
	 * Builds the quit confirmation dialog at 80% of screen width; a 1080 px screen gives 864 px.
	 * OK starts QuitCircleTask, and Cancel only dismisses the dialog.
	 */
	Dialog buildDialog(Context context, int theme, YYCircle item) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.module_snsc_dialog_quit, null);
		LinearLayout mainLayout = (LinearLayout) view
				.findViewById(R.id.ll_main_layout);

		// The cast requires the dialog layout to place ll_main_layout inside a RelativeLayout.
		RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();

		int screenWidth = ScreenUtils.getScreenWidth(mActivity);
		rlParams.width = (int) (screenWidth * 0.8);

		mainLayout.setLayoutParams(rlParams);

		Button ok = (Button) view.findViewById(R.id.dialog_button_ok);
		Button cancel = (Button) view.findViewById(R.id.dialog_button_cancle);
		final Dialog dialog = new Dialog(context, theme);

		dialog.setContentView(view);
		dialog.setCancelable(true);

		View.OnClickListener dialogListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.dialog_button_cancle:
					dialog.dismiss();
					break;
				case R.id.dialog_button_ok:
					// The task reads the yyCircle field when it runs, so it acts on the circle
					// most recently set by a QUIT_CIRCLE message.
					new QuitCircleTask().execute();
					dialog.dismiss();
				default:
					break;
				}
			}
		};

		ok.setOnClickListener(dialogListener);
		cancel.setOnClickListener(dialogListener);

		return dialog;
	}

	/**
	 * 长按退出群组
	 */
	private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.ll: {
					// The tag is the row position, and row 0 is never offered for quitting.
					// Returning false does not mark the long press as consumed.
					int position = (Integer) v.getTag();
					if (position != 0) {
						Message msg = new Message();
						msg.obj = itemList.get(position);
						msg.what = QUIT_CIRCLE;
						handler.sendMessage(msg);
					}
				}
				break;
			default:
				break;
			}
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		// Every case reads the item position from the view tag. For row clicks, userState 0 enters
		// the circle, 2 shows the blacklist tip, and any other value does nothing.
		switch (v.getId()) {
		case R.id.ll://进入圈子
			switch (userState) {
			case 0:
				goToSnsTopic((Integer) v.getTag(), "all", "desc", "0", 10);
				break;
			case 2:
				EasyToast.showShort(R.string.in_blacklist_tips);
				break;
			}
			break;
		case R.id.btn_book://添加圈子
			if (userState == 0) {
				gonContact((Integer) v.getTag());
			} else {
				EasyToast.showShort(R.string.in_blacklist_tips);
			}
			break;

		case R.id.iv_get_more_circle://查看更多圈子
			if (userState == 2) {
				showToast("你已被列入黑名单，不能进入");
			} else {
				startActivity(new Intent(getContext(),
						YYCircleAddMoreCircle.class));
			}
			break;

		default:
			break;
		}
	}

	private void gonContact(int position) {
		// Only non-default circles (defaultCircle 0) open the contacts screen.
		if (itemList.get(position).getDefaultCircle() == 0) {
			Message msg = Message.obtain();
			msg.what = GO_CONTACTLISTUI;
			msg.obj = itemList.get(position);
			handler.sendMessage(msg);
		}
	}

	private void goToSnsTopic(int position, String flag, String sortType,
			String currentMsgId, int pageSize) {// 存入要拉取数据库的消息id
		// Entry is allowed only for circles whose join was approved (status 1) or for the default
		// circle. The unread count is cleared, the topic table is ensured and the topic screen is
		// started; any other circle gets the join tip.
		if (itemList.get(position).getAuditStatus() == 1
				|| itemList.get(position).getDefaultCircle() == 1) {// 圈子已通过审核或为默认圈子
			YYCircle yyCircle = itemList.get(position);
			if (yyCircle != null) {
				Intent intent = new Intent();
				intent.putExtra("module_type", getModuleType());
				intent.putExtra("uid", snsManager.getUID());
				intent.putExtra("cid", yyCircle.getId());
				intent.putExtra("cur_topic", yyCircle);
				intent.putExtra("curmsgid", currentMsgId);
				intent.putExtra("get_flag", flag);
				intent.putExtra("sort_type", sortType);
				intent.putExtra("title", yyCircle.getCname());
				intent.putExtra("isAdmin", yyCircle.getIsAdmin());
				intent.putExtra("moduleName", moduleName);
				intent.putExtra("isAt", yyCircle.getDefaultCircle());
				intent.putExtra("isEnablePublicTopics",
						yyCircle.isEnablePublicTopics());
				intent.putExtra("circleType", yyCircle.getType());
				intent.setClass(mActivity, SnsTopicActivity.class);

				((YYCircle) adapter.getItem(position)).setNoReadCount(0);
				adapter.notifyDataSetChanged();
				// Creates the circle's topic table if it does not exist, so the topic screen can
				// read from it.
				DataBaseHelper db = new DataBaseHelper(mActivity);
				SnscDatabase.createTopicTable(getModuleType(),
						db.getWritableDatabase(), snsManager.getUID(),
						yyCircle.getId());// 如果数据库不存在该圈子的表单则重新建立表单
				db.close();
				startActivityForResult(intent, QUIT_CIRCLE);// 返回时刷新列表
			}

		} else {
			EasyToast.showShort(R.string.join_circle_tips);
		}
	}

	/**
	 * 
	 * 圈子退出异步调用服务器
	 * 
	 */
	class QuitCircleTask extends AsyncTask<Object, Object, Object> {
		JSONObject jsonObject = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Object doInBackground(Object... params) {
			// Runs off the main thread. Any exception is logged and null is returned, which
			// onPostExecute handles separately.
			Response response = new Response();
			JSONObject jResult = null;
			try {
				jsonObject = new JSONObject();

				jsonObject.put("ECID", "690528");
				jsonObject.put("CID", yyCircle.getId());
				jsonObject.put("UID", "" + snsManager.getUID());
				jResult = response.execute(
						Constants.SNSC_SERVER_DOMAIN + "QuitCircle",
						jsonObject);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return jResult;
		}

		protected void onPostExecute(Object result) {
			JSONObject quitResult = (JSONObject) result;
			Message msg = new Message();

			// A true "Result" posts QUIT_CIRCLE_SUCCESS, which refreshes the list. A false one
			// shows the server's "Notice" text.
			if (quitResult != null) {
				try {
					boolean isQuit = quitResult.getBoolean("Result");
					String notice = quitResult.getString("Notice");
					if (isQuit) {
						handler.sendEmptyMessage(QUIT_CIRCLE_SUCCESS);
						showToast("退出成功");
					} else {
						showToast(notice);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				msg.what = -1;
			}
			handler.sendMessage(msg);
		}

	}

	/** 显示加载动画 */
	public void showLoading() {
		try {
			// The indicator is looked up in the host activity rather than the fragment view, then
			// cached. Exceptions, such as a detached fragment, are only logged.
			if (loadingView == null) {
				loadingView = getActivity().findViewById(
						R.id.top_progressbar);
			}
			if (loadingView != null) {
				loadingView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 隐藏加载动画 */
	public void hideLoading() {
		try {

			if (loadingView == null) {
				loadingView = getActivity().findViewById(
						R.id.top_progressbar);

			}
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class AddCircleSuccessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Fetches directly without setting isPullDownRefreshing, so the result does not
			// complete a refresh header.
			getCircleListFormServer();
		}

	}

	/**
	 * Tracks one circle through a public join. onStart marks it pending (2), success marks it
	 * joined (1), adds one member, moves it from the grid into the list, and failure resets it to
	 * 0.
	 */
	public class JoinCircleCallBack extends AsyncHttpResponseHandler {
		public YYCircle mYyCircle;

		public void setmYyCircle(YYCircle mYyCircle) {
			this.mYyCircle = mYyCircle;
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				JSONObject json = new JSONObject(content);
				// Success requires the "Result" value to equal the string "true". Parse errors are
				// swallowed and leave the circle pending.
				if (json != null && json.getString("Result").equals("true")) {
					showToast("加入圈子成功");
					if (mYyCircle != null) {
						mYyCircle.setAuditStatus(1);
						mYyCircle.setUserCount(mYyCircle.getUserCount()+1);//自定义圈子人数加一
						adapter.addCircleToList(mYyCircle);
						mGridViewAdapter.removeData(mYyCircle);
					}
				}
			} catch (Exception e) {

			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			EasyToast.showShort("加入圈子异常");
			mYyCircle.setAuditStatus(0);
			mGridViewAdapter.notifyDataSetChanged();
		}

		@Override
		public void onStart() {
			super.onStart();
			mYyCircle.setAuditStatus(2);
		}

	}

	/**
	 * A single instance is shared by all grid joins. setmYyCircle replaces its circle before each
	 * request.
	 */
	JoinCircleCallBack mJoinCircleCallBack = new JoinCircleCallBack();
}
