/*
 * Circle settings screen: it shows the circle's name, description and member count, the user's
 * nickname in that circle, and a grid of members. Members come from a local table, or, when fewer
 * than 16 are cached, from the server page by page into that table. Setup runs through
 * initUIResource (layout, table, views, listeners) and then initUIData, which reads the "circle"
 * extra and picks cached or fetched members. Paging shares the UID cursor and ends by posting
 * message 1 to the handler; QuitCircleTask posts QUIT_CIRCLE_FINISH to close the screen. Nickname
 * edits come back through onActivityResult into updateNickName.
 */
package com.evdazo.f3.android.module.snsc.ui.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdazo.f3.android.corea.entity.snsc.SnscAtListBean;
import com.evdazo.f3.android.corea.entity.snsc.SnscAtListManger;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.BaseResponse;
import com.evdazo.f3.android.corea.personalcentre.InGetUserInfo;
import com.evdazo.f3.android.corea.personalcentre.InUpdateUserInfo;
import com.evdazo.f3.android.corea.personalcentre.OutGetUserInfo;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.snsc.ExitCircleDialog;
import com.evdazo.f3.android.module.snsc.YYCircle;
import com.evdazo.f3.android.module.snsc.YYCircleListManager;
import com.evdazo.f3.android.module.snsc.YYContactsListUI;
import com.evdazo.f3.android.module.snsc.YYUser;
import com.evdazo.f3.android.module.snsc.adapter.SnsMemberGridAdapter;
import com.evdazo.f3.android.module.snsc.entity.YYNickNameBean;
import com.evdazo.f3.android.module.snsc.ui.ChangeUserNickNameUI;
import com.evdazo.f3.android.module.snsc.ui.SnsUserCentreActivity;
import com.evdazo.f3.android.module.snsc.view.MesureGridView;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 说明:圈子设置界面
 */
public class SnsMemberDetalisActivity extends UI {
	/**
	 * Circle passed in under the "circle" intent extra; it supplies cid, the name, description and
	 * count labels, and the hideUserInfo flag sent to the user centre.
	 */
	YYCircle mData;
	TextView mTvUserName, mTvListName, mTvCount, mTvNotify, mTvClearCache,
			mTvQuitList;
    public String uname;
    private List<SnscAtListBean> atList;
	SnsMemberGridAdapter mAdapter;
	MesureGridView mGridView;
	View mLLCount; // 查看圈员
	View mPbListLoad;
	View processBar;
	SNSPreferencesManager snsManager;
	PreferencesManager mPM;
	PreferencesManager preferencesManager;
	/**
	 * Taken from each page response; true makes getAllAtUserList request another page with the
	 * updated UID cursor.
	 */
	private boolean hasMore;
	private boolean isPublicCircel;
	private String userNewIdStr;
    public static final String EXTRA_STRING = "extra_string";
    public static final String REQUEST_CODE = "request_code";
	/**
	 * Request code for the nickname editor; onActivityResult acts only on this code.
	 */
	public static final int NICKNAMELAYOUT_UPDATE = 10086;
	private static final int QUIT_CIRCLE_START = 5;
	private static final int QUIT_CIRCLE_END = 6;
	/**
	 * Posted by QuitCircleTask when the server confirms the quit; the handler then finishes with
	 * RESULT_OK.
	 */
	private static final int QUIT_CIRCLE_FINISH = 7;
	/**
	 * Stays -1 when no circle extra is given; it keys the local member table, the nickname lookup
	 * and every circle request.
	 */
	private int cid = -1;
	/**
	 * Built during activity construction, so messages run on the main thread; callbacks use it to
	 * update views after network work.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The server name of the current user is replaced by the circle nickname, so the
				// grid and mTvUserName agree; ids are compared as strings because the beans store
				// them as text.
				for (SnscAtListBean temp:atList){
					if (temp.getUserId().equals(String.valueOf(snsManager.getUID()))){
						temp.setUsername(uname);
					}
				}
				mAdapter.setData(atList);
				mPbListLoad.setVisibility(View.GONE);
				mGridView.setVisibility(View.VISIBLE);
				// After a fetch the count comes from the local list size, replacing the circle's
				// own count set in initUIData.
				mTvCount.setText("全部成员(" + atList.size()
								+ ")");
				break;

			case QUIT_CIRCLE_FINISH:
				// An empty result intent only signals that the user left the circle.
				Intent returnInent = new Intent();
				setResult(RESULT_OK, returnInent);
				finish();
			}

		}
	};

	ArrayList<YYUser> itemList = new ArrayList<>();

    public void initUIResource() {
        super.initUIResource();
		setContentView(R.layout.module_snsc_member_list);
		// The table must exist before initUIData reads it.
		SnscAtListManger.createAtListTable(this);
		initView();
		initListener();
	}

    private void initView() {
		mPM = new PreferencesManager(this);
		userNewIdStr = mPM.getUserNewId();
		snsManager = new SNSPreferencesManager(SnsMemberDetalisActivity.this);
		initHeadView();
		mTvCount = (TextView) findViewById(R.id.module_snsc_member_tv_count);
		mLLCount =  findViewById(R.id.module_snsc_member_tv_count_ll);
		mTvListName = (TextView) findViewById(R.id.module_snsc_member_tv_list_name);
		mTvUserName = (TextView) findViewById(R.id.module_snsc_member_tv_list_username);
		mPbListLoad =  findViewById(R.id.module_snsc_member_list_load);
		// Default name from the user centre; initUIData replaces it when a circle nickname is
		// stored.
		uname = mPM.getUserCentreName(mPM.getUserNewId());
		mTvNotify = (TextView) findViewById(R.id.module_snsc_member_tv_list_notify);
		mTvClearCache = (TextView) findViewById(R.id.module_snsc_member_tv_list_clear_cache);
		mTvQuitList = (TextView) findViewById(R.id.module_snsc_member_tv_list_quit);
        mGridView = (MesureGridView) findViewById(R.id.module_snsc_member_gv);
		// The adapter gets the logged-in uid.
		mAdapter = new SnsMemberGridAdapter(this, snsManager.getUID());
	}

    private void initHeadView() {
		TextView mTvTitle = (TextView) findViewById(R.id.content_tv_title);
		processBar = findViewById(R.id.top_progressbar);
		mTvTitle.setText("圈子设置");
        View mBtExit = findViewById(R.id.btn_exit);
		mBtExit.setOnClickListener(this);
		View vRoot = findViewById(R.id.title_bar);
		if (vRoot != null) {
            PreferencesManager manager = new PreferencesManager(this);
			vRoot.setBackgroundColor(manager.getTitleBgColor());
		}

	}
	
	public void initUIData() {
		super.initUIData();
		
		mData = (YYCircle) getIntent().getSerializableExtra("circle");
		
		isPublicCircel = getIntent().getBooleanExtra("isPublicCircel", false);
		
		if (mData != null) {
			cid = mData.getId();
        }
		// Lookup is keyed by phone, circle and uid; a stored null or empty nickname becomes "".
		YYNickNameBean nickNameBean = YYCircleListManager.checkNickNameBean(
				this, mPM.getUserNewPhone(), cid, snsManager.getUID());
		if (nickNameBean != null) {
			uname = nickNameBean.getUserName();
			if (StringUtil.isNullOrEmpty(uname)) {
				uname = "";
			}
        }
		preferencesManager = ((App) getApplication()).getPreferencesManager();
		mTvUserName.setText(uname);
		atList = SnscAtListManger.getSnscAtListFromDB(this, cid);
		// The cache is used only with at least 16 rows: 10 cached rows start a server fetch, 20
		// are shown at once with the loader hidden.
		if (atList.size()<16){
			getAllAtUserList();
		}else {
			mAdapter.setData(atList);
			mPbListLoad.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
		}
		// The adapter is attached on both paths; the fetch path fills it later through handler
		// message 1.
		mGridView.setAdapter(mAdapter);
		mTvCount.setText("全部成员(" + mData.getUserCount()
				+ ")");
		mTvListName.setText(mData.getCname());
		mTvNotify.setText(mData.getDescription());
	}

    private void initListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SnsMemberGridAdapter.ViewHolder holder = (SnsMemberGridAdapter.ViewHolder) view.getTag();
                SnscAtListBean yyUser = holder.data;
                // The string userId is parsed so it can be compared with the numeric uid;
                // view_type is 2 for the user's own entry and 3 for anyone else.
                int curSelectedUserId = Integer.valueOf(yyUser.getUserId());
                int curLoginUserId = snsManager.getUID();
				int viewType = curSelectedUserId == curLoginUserId ? 2 : 3;
				intent = new Intent(SnsMemberDetalisActivity.this,
						SnsUserCentreActivity.class);
				intent.putExtra("view_type", viewType);
				intent.putExtra("uid",
						curSelectedUserId);
				intent.putExtra("msisdn",
						yyUser.getMsisdn());
				intent.putExtra("isPublicCircel", isPublicCircel);
				if (mData != null) {
					// hideUserInfo is passed only when a circle was supplied.
					intent.putExtra("hideUserInfo", mData.getHideMsisdn());
				}
				startActivity(intent);
			}
		});
		mLLCount.setOnClickListener(this);
		mTvClearCache.setOnClickListener(this);
		mTvQuitList.setOnClickListener(this);
		findViewById(R.id.module_snsc_member_ll_list_username)
				.setOnClickListener(this);

	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_exit:
			finish();
			break;
		case R.id.module_snsc_member_tv_count_ll: {
            Intent intent = new Intent();
			// The member list screen receives the whole circle object.
			intent.putExtra("circle", mData);
			intent.setClass(SnsMemberDetalisActivity.this,
					YYContactsListUI.class);
			startActivityForResult(intent, 10000);
			break;
		}
		case R.id.module_snsc_member_ll_list_username: {
			// 修改成员在圈子的昵称
			Intent intent = new Intent(SnsMemberDetalisActivity.this,
					ChangeUserNickNameUI.class);
			// The editor gets the current nickname plus circle and user ids, and returns the new
			// name under "userName".
			intent.putExtra("userName", uname);
			intent.putExtra("cid", cid);
			intent.putExtra("uid", snsManager.getUID());
			startActivityForResult(intent, NICKNAMELAYOUT_UPDATE);
			break;
		}

		case R.id.module_snsc_member_tv_list_clear_cache:
			EasyToast.showShort("清除成功");
			break;

		case R.id.module_snsc_member_tv_list_quit:
			// Kept in a field so destroyDialog can dismiss it from the listener or from
			// QuitCircleTask.
			dialog = new ExitCircleDialog(this);
			dialog.setCallBack(mDialogClickListener);
			dialog.setCanceledOnTouchOutside(true);
			dialog.showDialog();
			break;

		default:
			break;
		}

	}

	ExitCircleDialog dialog;

	private DialogClickListener mDialogClickListener = new DialogClickListener() {

		@Override
		public void onClick(int id) {
			switch (id) {
			// quit_ok only closes the dialog; confirm_delete sends the quit request, and the
			// dialog stays open until the task completes.
			case R.id.quit_ok:
				destroyDialog();
				break;
			case R.id.confirm_delete:
				new QuitCircleTask().execute();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * The field is cleared only when the dialog was showing; an already hidden dialog keeps its
	 * reference.
	 */
	private void destroyDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Paging cursor for GetUsersByCID: it starts at 0 and each response's "minUid" replaces it.
	 */
	public int UID = 0;

	/**
	 * 更新用户信息
	 */
	protected void updateUserInfo(InUpdateUserInfo in) {
		// On a successful response it chains getUserInfo to reload the profile; parse errors are
		// ignored, and the progress bar and loading view follow the request start and finish.
		APIClient.post("app/app_terminal_user!updateUserInfo.action", in,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						processBar.setVisibility(View.VISIBLE);
						showLoading();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hideLoading();
						processBar.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							BaseResponse response = JSON.parseObject(content,
									BaseResponse.class);
							if (response.isSuccess()) {
								getUserInfo();
							}
						} catch (Exception e) {
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
                        // A toast appears only when the device has no network; other failures pass
                        // silently.
                        if (!NetUtils
								.isNetworkAvailable(SnsMemberDetalisActivity.this)) {
							EasyToast.showShort(R.string.global_failed_network);
						}
					}
				});
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		// The profile is requested for the stored user id and phone with platform 5.
		InGetUserInfo info = new InGetUserInfo();
		info.setECID("690528");
		info.setMsisdn(mPM.getUserNewPhone());
		info.setPlatform(5);
		info.setUserId(userNewIdStr);
		APIClient.post("app/app_terminal_user!getUserInfo.action", info,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoading();
						processBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hideLoading();
						processBar.setVisibility(View.GONE);

					}

					@Override
					public void onSuccess(String content) {
						try {
							OutGetUserInfo out = JSON.parseObject(content,
									OutGetUserInfo.class);
							// On success the name goes to the label, and the bean is cached as
							// JSON with its signature under userNewIdStr; a failure shows the
							// server's notice.
							if (out.isSuccess() && out.getBean() != null) {
								OutGetUserInfo.OutGetUserInfoBean bean = out.getBean();
								mTvUserName.setText(bean.getName());
								mPM.setPersonalInfo(userNewIdStr,
										JSON.toJSONString(bean));
								mPM.saveUserSignature(userNewIdStr,
										bean.getSignature());
                                EasyToast.showShort("修改成功");
							} else {
								EasyToast.showShort(out.getNotice());

							}
						} catch (Exception e) {
							// Any parse or access error ends in a generic data-error toast.
							EasyToast.showShort("数据异常");

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
                        if (!NetUtils
								.isNetworkAvailable(SnsMemberDetalisActivity.this)) {
							EasyToast.showShort(R.string.global_failed_network);
						}

					}
				});
	}

	// *更新用户在圈子中的昵称 
	protected void updateNickName(String nickName) {
		// The label, the stored circle nickname and the uname field are all updated, so the
		// handler and the editor see the new name.
		mTvUserName.setText(nickName);
		YYNickNameBean bean = new YYNickNameBean();
		bean.setUid(snsManager.getUID());
		bean.setCid(cid);
		bean.setUserName(nickName);
		YYCircleListManager.updateNickNameBean(this,
				preferencesManager.getUserNewPhone(), bean);
		uname = nickName;
		//更新@列表中自己的信息
		if (atList.size()<=16){
			for (SnscAtListBean temp:atList){
				if (temp.getUserId().equals(String.valueOf(snsManager.getUID()))){
					temp.setUsername(nickName);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored; an OK result from the nickname editor is expected to
		// carry an intent.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case NICKNAMELAYOUT_UPDATE:
			String userName = data.getStringExtra("userName");
			// An empty returned name leaves the current nickname unchanged.
			if (!StringUtil.isNullOrEmpty(userName)) {
				updateNickName(userName);
			}
			break;

		default:
			break;
		}
	}


	/**
	 * 获取@列表------
	 */
	private void getAllAtUserList() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("ECID", "690528");
		contentValues.put("CID", cid);
		contentValues.put("UID", UID);
		// Each page asks for up to 50 members of the circle, starting after the UID cursor.
		contentValues.put("PageSize", 50);
		ResponseJsonClient.post(Constants.SNSC_SERVER_DOMAIN
				+ "GetUsersByCID", contentValues, false,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						if (!StringUtil.isNullOrEmpty(content)) {
							JSONObject contactsResult = JSONObject
									.parseObject(content);
							if (contactsResult != null) {
								try {
									hasMore = contactsResult
											.getBoolean("hasMore");
									// Saved as the cursor for the next page request.
									UID = contactsResult.getIntValue("minUid");
									JSONArray jArray = contactsResult
											.getJSONArray("Info");
									if (jArray != null && jArray.size() > 0) {
										for (int i = 0; i < jArray.size(); i++) {
											JSONObject jo = jArray
													.getJSONObject(i);
											int uid = jo.getIntValue("UID");
											// Concatenating with "" turns a missing field into the
											// text "null" rather than a null reference.
											String imgUrl = ""
													+ jo.getString("New_AvatarImgUrl");
											String msisdn = ""
													+ jo.getString("OriginalMsisdn");
											String userName = "" + jo.getString("UserName");
											// Members are merged into the shared local table: an
											// existing row gets fresh name, phone and avatar, and
											// this circle is added to its circle list if absent.
											SnscAtListBean snscAtListBean = SnscAtListManger.checkAtBean(SnsMemberDetalisActivity.this,
													uid);
											if (snscAtListBean!=null){
												String circles = snscAtListBean.getCircles();
												if (circles == null){
													circles = "";
												}
												// Commas around both sides make the check exact:
												// with circles "3,7," and cid 7, ",3,7,," holds
												// ",7," and nothing changes; cid 9 gives "3,7,9,",
												// and "3" with cid 9 gives "3,9,".
												if (!("," + circles + ",").contains("," + cid + ",")){
													circles = circles + (circles.length() == 0 || circles.endsWith(",") ? "" : ",") + cid + ",";
												}
												snscAtListBean.setUsername(userName);
												snscAtListBean.setMsisdn(msisdn);
												snscAtListBean.setAvatar(imgUrl);
												snscAtListBean.setCircles(circles);
												SnscAtListManger.updateAtBean(SnsMemberDetalisActivity.this,snscAtListBean);
											}else {
												snscAtListBean = new SnscAtListBean();
												// A new row starts with a one-circle list in the
												// same trailing-comma form.
												snscAtListBean.setCircles(cid + ",");
												snscAtListBean.setAvatar(imgUrl);
												snscAtListBean.setMsisdn(msisdn);
												snscAtListBean.setUsername(userName);
												snscAtListBean.setUserId(""+uid);
												SnscAtListManger.saveCircleBeanToDB(SnsMemberDetalisActivity.this, snscAtListBean);
											}
										}
									}
									// The list is reloaded after every page, so it holds all rows
									// stored for the circle so far.
									atList.clear();
									atList = SnscAtListManger.getSnscAtListFromDB(SnsMemberDetalisActivity.this,cid);
									// Pages are fetched one after another from the success
									// callback; only the last page (hasMore false) posts message 1
									// to fill the grid.
									if (hasMore){
										getAllAtUserList();
									}else {
										handler.sendEmptyMessage(1);
									}

								} catch (Exception e) {
									// On a parse error the loader is hidden and the grid is shown
									// with whatever it already holds.
									e.printStackTrace();
									mPbListLoad.setVisibility(View.GONE);
									mGridView.setVisibility(View.VISIBLE);
									EasyToast.showShort("数据异常");
								}

							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

				});

	}


	/**
	 * 退出圈子任务（后台任务） 非UI
	 * 
	 * 
	 */
	class QuitCircleTask extends AsyncTask<Object, Object, Object> {

		/**
		 * Request body, built in doInBackground.
		 */
		org.json.JSONObject jsonObject = null;

		public QuitCircleTask() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			org.json.JSONObject jResult = null;
			Response response = new Response();
			try {
				jsonObject = new org.json.JSONObject();
				jsonObject.put("ECID", "690528");
				jsonObject.put("CID", cid);
				jsonObject.put("UID", "" + snsManager.getUID());
				// Runs off the main thread; any exception leaves jResult null, which onPostExecute
				// treats as failure.
				jResult = response.execute(Constants.SNSC_SERVER_DOMAIN
						+ "QuitCircle", jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jResult;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A non-null result reports success in "Result" and a server message in "Notice".
			org.json.JSONObject quitResult = (org.json.JSONObject) result;
			Message msg = Message.obtain();
			if (quitResult != null) {// 成功了
				try {
					boolean isQuit = quitResult.getBoolean("Result");
					String notice = quitResult.getString("Notice");
					if (isQuit) {
						// The handler finishes the activity after this method returns, so the
						// success toast is shown first.
						handler.sendEmptyMessage(QUIT_CIRCLE_FINISH);
						showToast(R.string.quit_succ);
					} else {
						handler.sendEmptyMessage(QUIT_CIRCLE_END);
						showToast(notice);
					}
				} catch (Exception e) {
					destroyDialog();
					e.printStackTrace();
				}
			} else {// failed
				msg.what = -1;
			}

			// The dialog is dismissed after every outcome, including a null result.
			destroyDialog();
			handler.sendMessage(msg);
		}
	}

}
