/*
 * Shows one circle's topic feed in a pull-to-refresh list. The list is filled first from a local
 * database cache, one page at a time, and falls back to network list requests whose results are
 * written to that cache and then re-read. A main-thread handler runs several jobs: polling for
 * new-topic counts, opening the composer, sending topics and resending topics that failed to
 * publish. A new topic is added locally with a negative temporary mid, prepared on a worker
 * thread, sent, and then re-keyed to the server mid once the send callback or a publish-status
 * check confirms it. Likes and shares need a nickname that differs from the phone number; if it
 * doesn't, a profile dialog (header photo capture, crop, upload) runs first and the pending action
 * resumes through sharingTag.
 */
package com.evdazo.f3.android.module.snsc.ui;

import com.evdazo.f3.android.util.base.CommonConstants;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.listener.NotifyCallBack;
import com.evdazo.f3.android.corea.listener.NotifyCallBackManager;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.BaseResponse;
import com.evdazo.f3.android.corea.personalcentre.InUpdateUserInfo;
import com.evdazo.f3.android.corea.personalcentre.OutUploadPic;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.corea.ui.DialogCompleteInfo;
import com.evdazo.f3.android.corea.ui.DialogCompleteInfoSetHeader;
import com.evdazo.f3.android.corea.ui.msginput.CustomWebView;
import com.evdazo.f3.android.module.ecb.ShoppingSHowUI;
import com.evdazo.f3.android.module.snsc.YYCircle;
import com.evdazo.f3.android.module.snsc.YYCircleListManager;
import com.evdazo.f3.android.module.snsc.adapter.Bimp;
import com.evdazo.f3.android.module.snsc.adapter.SnsTopicAdapter;
import com.evdazo.f3.android.module.snsc.entity.LocalImageEntity;
import com.evdazo.f3.android.module.snsc.entity.MessageInfoUpdateEntity;
import com.evdazo.f3.android.module.snsc.entity.MessageUpdateCountEntity;
import com.evdazo.f3.android.module.snsc.entity.ShareGoodsInfoBean;
import com.evdazo.f3.android.module.snsc.entity.SnsListEntity;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicCommentInfoEntity;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsEntity;
import com.evdazo.f3.android.module.snsc.entity.VoiceInfoBean;
import com.evdazo.f3.android.module.snsc.entity.YYNickNameBean;
import com.evdazo.f3.android.module.snsc.entity.jsonentity.SendTopicModule;
import com.evdazo.f3.android.module.snsc.entity.jsonentity.SnsListJson;
import com.evdazo.f3.android.module.snsc.indexablelistview.NowContackList;
import com.evdazo.f3.android.module.snsc.manager.CircleHM;
import com.evdazo.f3.android.module.snsc.manager.SnsTopicManager;
import com.evdazo.f3.android.module.snsc.ui.fragment.SnsMemberDetalisActivity;
import com.evdazo.f3.android.module.snsc.utils.SnscPlayRecord;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.android.util.Task_finder;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.ActionSheet;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.ec690528.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives every click from adapter rows, the title bar, the footer and the new-message banner
 * through onClick below, as well as action-sheet, share-point and share-complete callbacks.
 */
public class SnsTopicActivity extends BaseFragmentActivity implements ActionSheet.ActionSheetListener,ShareCommonDialog.UpdatePointListen,BaseFragmentActivity.OnShareCompleteListener{
	/**
	 * Read from the launching intent. If it is false and isAdmin is not 1, the send button and the
	 * empty-state prompt are hidden.
	 */
	private boolean isEnablePublicTopics;
	/**
	 * A value of 1 lets the user post even when public topics are off; the value is also passed to
	 * the more dialog and to every screen opened from here.
	 */
	private int isAdmin;
	/**
	 * Defaults to -1 when the intent lacks it; it is only forwarded to the send, detail and
	 * user-centre screens.
	 */
	private int isAt;
	/**
	 * Cursor for loading older topics from the server. The value "0" makes loadData treat the
	 * request as a pull-to-refresh, which clears the cache when the response arrives.
	 */
	private String mCurMessageId = "0";
	/**
	 * Cleared only from server responses in loadData; while false, scrolling to the bottom loads
	 * nothing more.
	 */
	private boolean hasMore = true;
	/**
	 * Request codes for startActivityForResult and what values for mHandler messages, kept in one
	 * numeric range so they stay distinct.
	 */
	private static final int CODE_SEND_TOPIC = 101;
	private static final int CODE_NOTIFY_BOTTOM_BAR_DATA = 102;
	private static final int CODE_CHOOSE_IMAGE_DIALOG = 103;
	private static final int REQUEST_NEW_MESSAGE = 105;
	private static final int REQUEST_USER_INFO = 106;
	/**
	 * Used as a result code, not a request code: the detail screen returns it to report a new
	 * share count.
	 */
	private static final int CODE_SHARE_SUCCESS = 107;
	private static final int SELECT_PIC_BY_TAKE_PHOTO = 108;
	private static final int SELECT_PIC_BY_PICK_PHOTO = 109;
	private static final int COMPLETE_INFO_HEADER_TAKE_PHOTO = 110;
	private static final int COMPLETE_INFO_HEADER_PICK_PHOTO = 111;
	private static final int CROP_PHOTO = 112;
	private static final int SEND_PHOTOS = 113;
	private static final int SEND_ERROR = 114;
	private static final int CIRCLE_CENTRE = 115;
	/**
	 * Handler what value that ends a running pull-down refresh.
	 */
	public static final int STOPPULLDOWNREFRESH = 4;
	private PullToRefreshListView mPullToRefresh;
	private ListView lv_List;
	private SnsListEntity mSnsEntity;
	private SnsTopicAdapter mAdapter;
	private LoadingDialog mLoadingDialog;
	private View mFooter;
	private DialogMore mMoreDialog;
	private ProgressBar loading_pb;
	private TextView loading_tv;
	/**
	 * Index of the next cached page that loadLocalData reads. It is reset to 0 for first-page
	 * loads and incremented after each page is shown.
	 */
	private int currPage;
	private View new_msg;
	private TextView new_msg_count;
	private ImageView new_msg_close;
	private ImageView ivTopBarRight;
	/**
	 * Count of unseen topics from the last poll. refreshData uses it to choose between a sized
	 * "new" request and a full reload, and loadData resets it to 0.
	 */
	private int newTopicCount;
	private Intent mIntent;
	private Message message;
	private PreferencesManager manager;
	/**
	 * File Uri for the header camera shot and the crop output. It is saved in the instance state
	 * so the result can still be found after the activity is recreated.
	 */
	private Uri mUri;
	private String mHeaderImgName;
	private Dialog mSelectPhotoDialog;
	private ShareGoodsInfoBean shareGoodsInfoBean;
	private VoiceInfoBean voiceInfoBean;
	private DialogCompleteInfo mCompleteInfoDialog;
	private DialogCompleteInfoSetHeader mSetHeaderDialog;
	private String moduleName = "";
	private TextView tv_about;
	private TextView tv_null;
	private TextView tv_circle_null;
	private RelativeLayout rl_circle_null;
	/**
	 * currPage as it was before refreshData reset it. It is restored when a first-page refresh
	 * returns nothing while the list still has items.
	 */
	private int orginPage;
	private int pageSize = 10;
	/**
	 * Polling interval in milliseconds, replaced by the server's pollTime times 1000 (a pollTime
	 * of 15 gives 15000). A value of zero or less stops the polling chain from being rescheduled.
	 */
	private static int mGetTopicCountPeriod = 30 * 1000;
	/**
	 * Set by loadLocalData and showFristPage when the requested cached page was empty; loadData
	 * then advances currPage one extra step.
	 */
	private boolean isNoLocalData;
	public OkHttpClient okHttpClient = new OkHttpClient();
	private static final String TAG = "SnsTopicActivity";
	private String mHeaderTempIconUrl = "";
	private int mTempPosition = -1;// 缓存position，用于分享时候，获取不同的分享内容
	private int sharingTag = -1; // tag = 1 分享消息 ，tag = 2 赞消息
	private int mTempLikeMid = -1;// 赞的msgID，上传成功后，用于使用this.mSnsManager.postLike(....);
	private MediaPlayer mPlayer = null;

	/**
	 * Handler subclass that holds the activity only through a WeakReference; handleMessage is
	 * supplied by the anonymous subclass assigned to mHandler.
	 */
	private static class MyHandler extends Handler {
		WeakReference<SnsTopicActivity> weakReference;
		public MyHandler(SnsTopicActivity activity) {
			weakReference = new WeakReference<SnsTopicActivity>(activity);
		}

	}

	/**
	 * Built while the activity is constructed on the main thread, so messages posted from worker
	 * threads and network callbacks are handled on the main thread.
	 */
	private MyHandler mHandler = new MyHandler(this) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case STOPPULLDOWNREFRESH:
				stopPullDownRefresh();
				break;
			case CODE_CHOOSE_IMAGE_DIALOG:
				jumpToSnsSendAcitivity();
				break;
			case REQUEST_NEW_MESSAGE:
				pollingRequestNewMessageCount();
				break;
			// Posted by sendTopicNew once the entity is prepared. The SendTopicCB updates that
			// row's send status and its mid when the server answers.
			case SEND_PHOTOS:
				SendTopicCB topicCB = new SendTopicCB();
				topicCB.setEntity((SnsTopicDetailsEntity)msg.obj);
				CircleHM.sendTopic(topicCB, (SnsTopicDetailsEntity) msg.obj, getCid(), moduleType);
				break;
			// Posted by checkPublishStatus with the cached unpublished topics that the server did
			// not confirm. Each is resent with state false, so it is not added to the list or the
			// database a second time.
			case SEND_ERROR:
				List<SnsTopicDetailsEntity> errorTopicDetails = (List<SnsTopicDetailsEntity>) msg.obj;
				if(errorTopicDetails!=null && !errorTopicDetails.isEmpty()){
					for (int i = 0; i <  errorTopicDetails.size(); i++) {
						SnsTopicDetailsEntity entity= errorTopicDetails.get(i);
						sendTopicNew(entity,false);
					}
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Slides the about-me notice out, then opens SnsNewMsgActivity after 300 ms so the animation
	 * can finish first.
	 */
	private View.OnClickListener mNewAboutOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Animation anim = AnimationUtils.loadAnimation(SnsTopicActivity.this, R.anim.slide_right_out);
			tv_about.startAnimation(anim);
			tv_about.setVisibility(View.GONE);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(SnsTopicActivity.this, SnsNewMsgActivity.class);
					intent.putExtra("module_type", moduleType);
					intent.putExtra("cid", getCid());
					intent.putExtra("uid", getUId());
					startActivity(intent);
				}
			}, 300);
		}
	};
	/**
	 * Handles the more dialog for the mid stored in mMoreDialog. The topic is looked up again by
	 * mid because the list may have changed since the dialog opened.
	 */
	private DialogClickListener mDialogClickListener = new DialogClickListener() {

		@Override
		public void onClick(int id) {
			int mid = mMoreDialog.getMid();
			SnsTopicDetailsEntity curItem = mAdapter.getItemByMid(mid);
			if (curItem == null) {
				EasyToast.showShort(R.string.sns_topic_not_exist);
			} else {
				Intent intent;
				switch (id) {
				case R.id.tv_copy:
					ClipboardManager cmb = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(curItem.getMcontent());
					break;
				case R.id.tv_report:
					intent = new Intent(SnsTopicActivity.this, SnsReportActivity.class);
					intent.putExtra("cid", getCid());
					intent.putExtra("mid", curItem.getMid());
					intent.putExtra("uid", getUId());
					SnsTopicActivity.this.startActivity(intent);
					break;
				case R.id.tv_stick:
					// Sends whether the topic is currently stuck (istop == 1). The loading dialog
					// opens in onBefore and closes in onAfter, whatever the outcome.
					SnsTopicManager.postStick("" + getUId(), getCid(), mid, curItem.getIstop() == 1 ? true : false,
							new HttpManager.ResultCallback<Response>() {
								@Override
								public void onBefore(Request request) {
									mLoadingDialog.show(SnsTopicActivity.this);
								}

								@Override
								public void onError(Request request, Exception e) {
									if (!NetUtils.isNetworkAvailable(SnsTopicActivity.this)) {
										EasyToast.showShort(R.string.global_failed_network);
									}
								}

								@Override
								public void onResponse(Response response) {
									if (response != null && response.isSuccess()) {
										// Looks the item up again inside the callback, because the
										// adapter may have changed while the request was in
										// flight.
										SnsTopicDetailsEntity curItem = mAdapter.getItemByMid(mid);
										mAdapter.stick(curItem.getIstop(), mid, moduleType, getUId(), getCid());
										// Reloads page 0 from the database so the new stick order
										// shows, then jumps to the top.
										showFristPage();
										lv_List.setSelection(0);
									}
								}

								@Override
								public void onAfter() {
									mLoadingDialog.close();
								}
							});
					break;
				case R.id.tv_delete:
					// mSnsManager was built with mAdapter, so the deletion is carried out through
					// that manager rather than here.
					mSnsManager.postDelete(getCid(), curItem.getMid(), String.valueOf(getUId()),moduleType);
					break;
				}
			}
		}
	};
	private NotifyCallBack mCallBack;
	private boolean isChooseImage = false;
	private boolean isActivityRunning = true;
	private SNSPreferencesManager mSnsPreferencesManager;
	protected boolean isPullDownRefreshing;
	public ImageView ivCircleCenter;
	private SnscPlayRecord snscPlayRecord;

	@Override
	public void OnUpdatePointListen(int pointType, String shareInfo) {
	}

	/**
	 * Fired by the base class after a share completes; reports the mid that showShareDialog
	 * remembered.
	 */
	@Override
	public void onShareSuccess() {
		tellServerShareMessage(mShareMid);
	}

	/**
	 * Builds the share text from a topic. For example, "Hi[face001] there[model]x[/model]" loses
	 * the face code and becomes "Hi there[model]x[/model]", is then cut before the first [model]
	 * tag to "Hi there", and is finally limited to 80 characters.
	 */
	private void showShareDialog(int position) {
		SnsTopicDetailsEntity item = mAdapter.getItem(position);
		String imageUrl = null;
		if (item.getImgurl() != null && item.getImgurl().size() > 0) {
			imageUrl = item.getImgurl().get(0);
		}
		// Remembered so that onShareSuccess can report the share for this topic.
		mShareMid = item.getMid();
		String origContent = item.getMcontent();
		String re = "\\[face\\d{3}\\]";
		Pattern p = Pattern.compile(re);
		String content = p.matcher(origContent).replaceAll("");//$ replace emotion content
		
		String title = getString(R.string.Global_AppName) + "-" + moduleName;
		
		// Keeps only the text before the first [model]...[/model] block; content without such a
		// block is left unchanged.
		Pattern pModule = Pattern.compile("\\[model\\](.+?)\\[/model\\]");
		Matcher mModule = pModule.matcher(content);
		if (mModule.find()) {
			int start = mModule.start();
			content = content.substring(0, start);
		}
		// Text longer than 80 characters is cut to its first 80; shorter text is kept whole.
		if (content.length() > 80)
			content = content.substring(0, 80);
		mShareDialog = new ShareCommonDialog(this, title, content, imageUrl, StringUtil.isStrEmptyInit(item.getTopicUrl()),CommonConstants.SHARE_CIRCLE);
		mShareDialog.setCallBack(mShareItemClickListener);
		mShareDialog.setQqShareListener(mQQBaseUiListener);
		mShareDialog.setShareWapUrl(StringUtil.isStrEmptyInit(item.getTopicUrl()));
		mShareDialog.setUpdateListen(this);
		mShareDialog.show();
	}

	private ShareCommonDialog mShareDialog;
	private DialogClickListener mShareItemClickListener = new DialogClickListener() {
		@Override
		public void onClick(int id) {
		}
	};
	private int mShareMid;
	/**
	 * Kind of topic returned by the composer: 1 reads voice fields and 3 reads goods fields in
	 * onActivityResult, and 0 takes the selected images in sendTopicNew.
	 */
	private int mTopicType = 0;
	/**
	 * True when the current loadData call started from mid "0"; its response then wipes the cached
	 * list before saving new rows.
	 */
	private boolean mIsPullToRefresh;
	/**
	 * Cached topics that failed to publish, shared with checkPublishStatus. Confirmed entries are
	 * removed from this same list before the rest is resent.
	 */
	private List<SnsTopicDetailsEntity> topicDetails;
	/**
	 * Mid of the topic last opened in the detail screen; used when that screen reports that the
	 * topic was deleted.
	 */
	private int currMid = 0;
	private ImageView ivsendTopic;
	private int circleType;
	private YYCircle yyCircle;

	/**
	 * setTopBarAndAction must run first: it sets the content view, reads the intent and assigns
	 * ivsendTopic, all of which the lookups and visibility checks below rely on.
	 */
	@Override
	public void initUIResource() {
		setTopBarAndAction();
		super.initUIResource();
		mPullToRefresh = (PullToRefreshListView) findViewById(R.id.lv_sns_topic_list);
		lv_List = (ListView) mPullToRefresh.getRefreshableView();
		mPullToRefresh.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Ignores further pull gestures until stopPullDownRefresh clears the flag, so
				// refreshes never overlap.
				if (!isPullDownRefreshing) {
					isPullDownRefreshing = true;
					refreshData();
				}
			}
		});
		// This is the same view as ivTopBarRight. The click listener set here replaces the one set
		// in setTopBarAndAction, while the long-click listener stays in place.
		ivCircleCenter = (ImageView) findViewById(R.id.iv_title_bar_right);
		// The circle-centre button shows only when a circle was passed in and it is not the
		// default circle (getDefaultCircle() == 1).
		if(yyCircle!=null){
			if(yyCircle.getDefaultCircle() == 1){
				ivCircleCenter.setVisibility(View.GONE);
			}else{
				ivCircleCenter.setVisibility(View.VISIBLE);
			}
		}else {
			ivCircleCenter.setVisibility(View.GONE);
		}
		ivCircleCenter.setImageResource(R.drawable.module_snsc_circle_center);
		ivCircleCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("circle", yyCircle);
				intent.putExtra("isPublicCircel", circleType == 1 ? true : false);
				intent.setClass(SnsTopicActivity.this, SnsMemberDetalisActivity.class);
				// A RESULT_OK from the member screen also finishes this activity with RESULT_OK.
				startActivityForResult(intent, CIRCLE_CENTRE);
			}
		});
		tv_null = (TextView) findViewById(R.id.tv_null);
		tv_circle_null = (TextView) findViewById(R.id.tv_circle_null);
		rl_circle_null = (RelativeLayout) findViewById(R.id.rl_circle_null);
		tv_circle_null.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				jumpToSnsSendAcitivity();
			}
		});
		// 提示框
		mLoadingDialog = new LoadingDialog();
		moduleName = getIntent().getStringExtra("moduleName");
		isAdmin = getIntent().getIntExtra("isAdmin", 0);
		isAt = getIntent().getIntExtra("isAt", -1);
		isEnablePublicTopics = getIntent().getBooleanExtra("isEnablePublicTopics", false);
		circleType = getIntent().getIntExtra("circleType", 0);
		// Posting stays visible only when public topics are enabled or the user is an admin
		// (isAdmin == 1).
		if (!isEnablePublicTopics && isAdmin != 1) {
			ivsendTopic.setVisibility(View.GONE);
			tv_circle_null.setVisibility(View.INVISIBLE);
		}
		manager = ((App) getApplicationContext()).getPreferencesManager();
		// 分享回调注册
		registerWeixinShareReceiver();
		// Views must exist before initUIData, because the first load may call refreshData and
		// loadData, which touch new_msg, loading_tv and the footer.
		initViews();
		initUIData();
		mQQBaseUiListener = new QQBaseUiListener();
		this.setOnShareCompleteListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops any voice playback and resets its icon when the activity leaves the screen.
		stopMediaPlayer();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera or crop target across recreation, because the photo results arrive only
		// after the external activity returns.
		outState.putParcelable("mUri", mUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mUri = savedInstanceState.getParcelable("mUri");
	}

	/**
	 * Sets the layout and caches the intent before any view lookup. The title-bar button starts
	 * hidden; initUIResource later decides whether it shows.
	 */
	public void setTopBarAndAction() {
		setContentView(R.layout.module_snsc_topics_view_new);
		mSnsPreferencesManager = new SNSPreferencesManager(this);
		initIntent();
		ivTopBarRight = (ImageView) findViewById(R.id.iv_title_bar_right);
		
		ivTopBarRight.setVisibility(View.GONE);
		ivTopBarRight.setOnLongClickListener(mOnLongClickListener);
		ivTopBarRight.setOnClickListener(this);
		ivTopBarRight.setImageResource(com.evdazo.f3.ec690528.android.R.drawable.ic_sns_send_topic);

		ivsendTopic = (ImageView) findViewById(R.id.snsc_sendtopic_iv);
		ivsendTopic.setOnClickListener(this);
	}

	/**
	 * Only a pull-down refresh that is in progress is completed, so calls from error, onAfter and
	 * the handler are harmless when none is running.
	 */
	private void stopPullDownRefresh() {
		if (isPullDownRefreshing) {
			isPullDownRefreshing = false;// 当前的刷新完成
			mPullToRefresh.onRefreshComplete();
		}
	}

	/**
	 * Caches the launching intent for getCid, getFlag and getSortType, and reads the current
	 * circle from the cur_topic extra.
	 */
	private void initIntent() {
		mIntent = getIntent();
		yyCircle = (YYCircle) getIntent().getSerializableExtra("cur_topic");
	}

	/**
	 * Returns -1 until mSnsPreferencesManager is created in setTopBarAndAction.
	 */
	private int getUId() {
		int uid = -1;
		if (mSnsPreferencesManager != null)
			uid = mSnsPreferencesManager.getUID();
		return uid;
	}

	/**
	 * Returns -1 when the intent has no cid extra.
	 */
	private int getCid() {
		return mIntent.getIntExtra("cid", -1);
	}

	private String getFlag() {
		return mIntent.getStringExtra("get_flag");
	}

	private String getSortType() {
		return mIntent.getStringExtra("sort_type");
	}

	public void initUIData() {
		// The adapter must exist before SnsTopicManager, which receives it, and before the first
		// page is shown.
		initAdapter();
		initSnsHttpManager();
		getFristPageData();
		postErrorMessage();
		snscPlayRecord = new SnscPlayRecord(getCid());
	}

	private void postErrorMessage() {
		// Loads topics that failed to publish and asks the server whether they went through after
		// all.
		topicDetails =SnsTopicListManager.getErrorTopicListFromDB(this, moduleType, getUId(), getCid());
		checkPublishStatus(topicDetails);
	}

	/**
	 * from db cache
	 */
	private void getFristPageData() {
		// Tries page 0 from the local cache; if the cache is empty, falls back to a network
		// refresh.
		currPage = 0;
		hasMore = true;
		List<SnsTopicDetailsEntity> topicDetailsEntityList = loadLocalData(currPage, pageSize);
		if (topicDetailsEntityList != null && topicDetailsEntityList.size() >= 1) {
			setListData(true, topicDetailsEntityList);
			currPage++;
		} else {
			refreshData();
		}
	}

	private void startPollingTopicMsg() {
		// Removes any pending poll before sending a new one, so only one polling chain runs at a
		// time.
		message = mHandler.obtainMessage();
		message.what = REQUEST_NEW_MESSAGE;
		mHandler.removeMessages(REQUEST_NEW_MESSAGE);
		mHandler.sendMessage(message);
	}

	private void initViews() {
		initMoreDialog();
		initNewMSGPolling();
		tv_about = (TextView) findViewById(R.id.tv_about_new_message);
		initFooter();
	}

	/** initialize new msg polling */
	private void initNewMSGPolling() {
		new_msg = findViewById(R.id.rl_new_msg);
		new_msg.setVisibility(View.GONE);
		new_msg_count = (TextView) findViewById(R.id.tv_new_msg_count);
		new_msg_close = (ImageView) findViewById(R.id.tv_new_msg_close);
		new_msg.setOnClickListener(this);
		new_msg_close.setOnClickListener(this);
	}

	private int max_mid = 0;
	private int currMaxMid;

	private int getMaxMId() {
		return SnsTopicListManager.getMaxId(SnsTopicActivity.this, moduleType, getUId(), getCid());
	}

	/**
	 * Asks for the count of topics newer than the database's largest mid. With an empty list the
	 * banner is hidden and no request is made, so no further poll is scheduled until the next
	 * onResume.
	 */
	private void pollingRequestNewMessageCount() {
		List<SnsTopicDetailsEntity> list = mAdapter.getList();
		if (list != null && list.size() > 0) {
			max_mid = getMaxMId();
			MessageUpdateCount(String.valueOf(getCid()), String.valueOf(max_mid));
		} else {
			new_msg.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces any queued poll with one delayed by dalaytime milliseconds.
	 */
	private void updateCountPolling(int dalaytime) {
		message = mHandler.obtainMessage();
		message.what = REQUEST_NEW_MESSAGE;
		mHandler.removeMessages(REQUEST_NEW_MESSAGE);
		mHandler.sendMessageDelayed(message, dalaytime);
	}

	/** 上啦加载更多 ***/
	private void initFooter() {
		// The footer is added to the list, so the list's item count includes it; the scroll
		// listener relies on this to detect the bottom.
		mFooter = getLayoutInflater().inflate(R.layout.framework_footer_listview_loading, null);
		mFooter.setVisibility(View.VISIBLE);
		loading_pb = (ProgressBar) mFooter.findViewById(R.id.loading_pb);
		loading_pb.setVisibility(View.INVISIBLE);
		loading_tv = (TextView) mFooter.findViewById(R.id.loading_tv);
		loading_tv.setVisibility(View.INVISIBLE);
		lv_List.addFooterView(mFooter);
		lv_List.setOnScrollListener(mOnScrollListener);
		mFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap retries only when the footer shows the load-failure text; it then asks
				// again for topics older than mCurMessageId.
				if (loading_tv.getText().toString().equals(getString(R.string.load_fail))) {
					loading_tv.setText(R.string.loadingui);
					loading_tv.setVisibility(View.VISIBLE);
					loading_pb.setVisibility(View.VISIBLE);
					loadData(false, String.valueOf(getCid()), mCurMessageId, "690528", getFlag(), getSortType(), getUId(),
							"10");
				}
			}
		});
	}

	private void initAdapter() {
		// The adapter sends row clicks back to this activity's onClick through the listener set on
		// the next line.
		mAdapter = new SnsTopicAdapter(this, getCid(), moduleType, true);
		mAdapter.setOnClickListener(this);
		lv_List.setAdapter(mAdapter);
	}

	private SnsTopicManager mSnsManager;

	private void initSnsHttpManager() {
		// The manager takes the adapter so it can change rows itself for likes, deletes and
		// similar actions.
		mSnsManager = new SnsTopicManager(this, mAdapter);
	}

	private void initMoreDialog() {
		mMoreDialog = new DialogMore(this);
		mMoreDialog.setCallBack(mDialogClickListener);
	}

	/**
	 * When scrolling stops, a page load may start. The guard isNotRequestingData is cleared while
	 * a network request runs and set again in loadData's onAfter.
	 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// 判断是滚动到底部
				int viewCount = view.getCount();
				// Because the footer counts as an item, the last visible position equals count - 1
				// only when the footer is on screen.
				if (view.getLastVisiblePosition() == (viewCount - 1)) {
					if (hasMore) {
						if (isNotRequestingData) {
							if (mFooter != null) {
								mFooter.setVisibility(View.VISIBLE);
								loading_tv.setText(R.string.loadingui);
								isNotRequestingData = false;
								loading_tv.setVisibility(View.VISIBLE);
								loading_pb.setVisibility(View.VISIBLE);
								// Scrolls to the footer so its loading text is visible.
								SnsTopicActivity.this.lv_List.setSelection(view.getCount());
							}

							// The next cached page is used first. Only when the cache is exhausted
							// does the server get asked for older topics.
							List<SnsTopicDetailsEntity> topicList = loadLocalData(currPage, pageSize);
							if (topicList != null && topicList.size() > 0) {
								setListData(false, topicList);
								isNotRequestingData = true;
								currPage++;
								mFooter.setVisibility(View.INVISIBLE);
							} else {
								if (mAdapter.getList() != null && mAdapter.getList().size() > 0) {
									List<SnsTopicDetailsEntity> list = mAdapter.getList();
									SnsTopicDetailsEntity minEntity = list.get(list.size() - 1);
									SnsTopicDetailsEntity maxEntity = list.get(0);
									// The cursor comes from the database's smallest mid rather
									// than the last list row, so paging resumes from what is
									// cached.
									mCurMessageId = ""+SnsTopicListManager.getMinId(SnsTopicActivity.this, moduleType, getUId(), getCid());
								}
								// request internet data.
								loadData(false, String.valueOf(getCid()), mCurMessageId, "690528", getFlag(), getSortType(),
										getUId(), "10");
							}
						} else {
							// A request is already running, so the loading text is shown and
							// nothing new starts.
							mFooter.setVisibility(View.VISIBLE);
							loading_tv.setText(R.string.loadingui);
						}
					}
				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	/**
	 * Reloads the list from cached page 0 without any network request, and resets paging so
	 * scrolling continues from page 1.
	 */
	private void showFristPage() {
		currPage = 0;
		hasMore = true;
		// request from local data.
		List<SnsTopicDetailsEntity> topicList =SnsTopicListManager.getTopicPageListFromDB(this, moduleType, getUId(), getCid(), currPage, pageSize);
		if (topicList != null && topicList.size() >= 1) {
			isNoLocalData = false;
			setListData(true, topicList);
			currPage++;
		} else {
			isNoLocalData = true;
		}
	}

	/**
	 * Every branch except the voice-stop case ends with super.onClick, so the base class also sees
	 * these clicks.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.linear_msg_info:// sns inner web message go to from h5.
			// The row tag holds the page address; a missing tag throws, and the catch ignores it,
			// so the tap does nothing.
			try {
				intent = new Intent(this,CustomWebView.class);
				intent.putExtra("url", v.getTag().toString());
				startActivity(intent);
			} catch (Exception e) {
			}
			break;
		case R.id.take_photo:
			takePhoto(SELECT_PIC_BY_TAKE_PHOTO);
			mSelectPhotoDialog.dismiss();
			break;
		case R.id.pick_photo:
			pickPhoto();
			mSelectPhotoDialog.dismiss();
			break;
		case R.id.cancel:
			mSelectPhotoDialog.dismiss();
			break;
		// A share is allowed only when a nickname exists and differs from the phone number.
		// Otherwise the position and sharingTag 1 are kept, so showShareDialog resumes after the
		// profile update succeeds.
		case R.id.rl_share:
			String currName2 = manager.getUserCentreName(manager.getUserNewId());
			String msisdn2 = manager.getUserCentreMsisdn(manager.getUserNewId());
			if (StringUtil.isNullOrEmpty(currName2) == false && currName2.equals(msisdn2) == false){
				showShareDialog((Integer) v.getTag());
			}else{
				sharingTag = 1;
				mTempPosition = (Integer) v.getTag();
				showCompleteInfoDailog();
			}
			break;
		case R.id.rl_comment:
			intoTopicDetails(v, true);
			break;
		case R.id.rl_like:
			String currName = manager.getUserCentreName(manager.getUserNewId());
			String msisdn = manager.getUserCentreMsisdn(manager.getUserNewId());
			// The tag holds the topic's mid. Without a usable nickname, sharingTag 2 makes
			// updateUserInfo send the like after the profile is saved.
			if(v.getTag() instanceof Integer){
				mTempLikeMid = (Integer) v.getTag();
				if (StringUtil.isNullOrEmpty(currName) == false && currName.equals(msisdn) == false){
					String phone = manager.getUserNewPhone();
					mSnsManager.postLike(getCid(), mTempLikeMid, getUId(), phone, currName, moduleType);
				}else{
					sharingTag = 2;
					showCompleteInfoDailog();
				}
			}
			break;
		case R.id.tv_sending_status:
			resendTopic(v);
			break;
		case R.id.d_logo_iv:
			intoUserCentreOfSns(v);
			break;
		case R.id.item_more_iv:
			// The more icon's tag is the topic mid, which the dialog keeps for
			// mDialogClickListener.
			int mid = (Integer) v.getTag();
			SnsTopicDetailsEntity entity = mAdapter.getItemByMid(mid);
			mMoreDialog.showDialog(isAdmin, entity.getIstop(), entity.getUid(), getUId(), mid, entity.getMcontent());
			break;
		case R.id.topic_root_ll:
			intoTopicDetails(v, false);
			break;
		case R.id.voice_view:
			// A true result from stopMediaPlayer means a voice was playing and is now stopped.
			// Only when nothing was playing does this tap start playback, so tapping another voice
			// while one plays only stops the first.
			if(!stopMediaPlayer()){
				mIvVoicePlayer = (ImageView) v.findViewById(R.id.iv_voice);
				mIvVoicePlayerAnimation =  (AnimationDrawable)  mIvVoicePlayer.getDrawable();
				mIvVoicePlayerAnimation.start();
				
				final SnsTopicDetailsEntity entity2 = (SnsTopicDetailsEntity) v.getTag(R.id.entity);
				// Stores the entity on the icon so stopMediaPlayer can clear its isPlayingAnim
				// flag later.
				mIvVoicePlayer.setTag(entity2);
				if(entity2!=null){
					snscPlayRecord.setL(new SnscPlayRecord.RecordListener() {
						@Override
						public void onStart() {
							entity2.isPlayingAnim = true;
						}
						@Override
						public void onError() {
							mIvVoicePlayer.setImageResource(R.drawable.module_snsc_player_animation);
							entity2.isPlayingAnim = false;
							EasyToast.showShort("播放错误");
						}
						@Override
						public void onCompletion() {
							mIvVoicePlayerAnimation.stop();
							mIvVoicePlayer.setImageResource(R.drawable.module_snsc_player_animation);
							entity2.isPlayingAnim = false;
							// played to its end: the next tap plays again instead of stopping nothing
							mIvVoicePlayer = null;
						}
					});
					snscPlayRecord.start(entity2);
				}
			} else {
				// a playing voice was stopped; skip the base click handling
				return;
			}
			
			break;
		case R.id.rl_new_msg:
			new_msg.setVisibility(View.GONE);
			// Hides the banner and reloads; refreshData uses newTopicCount to size the request.
			refreshData();
			break;
		case R.id.tv_new_msg_close:
			new_msg.setVisibility(View.GONE);
			// Closing the banner also cancels the queued poll, so polling pauses until onResume
			// starts it again.
			mHandler.removeMessages(REQUEST_NEW_MESSAGE);
			break;
		case R.id.rl_share_goods:
			SnsTopicDetailsEntity goodsEntity = (SnsTopicDetailsEntity) v.getTag();
			Intent goodsIntent = new Intent(this,ShoppingSHowUI.class);
			goodsIntent.putExtra("productid", goodsEntity.product_id);
			startActivity(goodsIntent);
			break;
		case R.id.snsc_sendtopic_iv:
			// Opening the composer goes through mHandler rather than a direct call, the same path
			// the long press uses.
			Message msg = Message.obtain();
			msg.what = CODE_CHOOSE_IMAGE_DIALOG;
			mHandler.sendMessage(msg);
			break;
		default:
			break;
		}

		super.onClick(v);
	}

	private void showActionSheet() {
		// The theme is set before the sheet is built so the sheet picks up its style.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle(getString(R.string.cancel))
				.setOtherButtonTitles(getString(R.string.personal_center_take_photo),
						         	 getString(R.string.personal_center_pick_photo))
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	private void resendTopic(View v) {
		// The tag here is a list position, not a mid. Resending uses state false, so the row is
		// not added again.
		int position = (Integer) v.getTag();
		SnsTopicDetailsEntity entity = mAdapter.getCurItem(position);
		if (entity != null) {
			sendTopicNew(entity,false);
		}
	}

	/**
	 * Opens the topic author's user centre: view_type 2 for the current user and 3 for others.
	 * Only the own-profile screen is awaited, because a profile change there requires reloading
	 * the cached list.
	 */
	private void intoUserCentreOfSns(View v) {
		Integer position = (Integer) v.getTag();
		SnsTopicDetailsEntity entity = mAdapter.getCurItem(position);
		String phoneNum = entity.getMsisdn();
		int curType;
		int curUserId = entity.getUid();
		if (curUserId == getUId()) {
			curType = 2;
		} else {
			curType = 3;
		}
		Intent snsUserCentreIntent = new Intent(this, SnsUserCentreActivity.class);
		snsUserCentreIntent.putExtra("view_type", curType);
		snsUserCentreIntent.putExtra("uid", curUserId);
		snsUserCentreIntent.putExtra("msisdn", phoneNum);
		snsUserCentreIntent.putExtra("module_type", moduleType);
		snsUserCentreIntent.putExtra("cid", getCid());
		snsUserCentreIntent.putExtra("FROM_TYPE", "isFromTopicList");
		snsUserCentreIntent.putExtra("isAdmin", isAdmin);
		snsUserCentreIntent.putExtra("moduleName", moduleName);
		snsUserCentreIntent.putExtra("isAt", isAt);
		snsUserCentreIntent.putExtra("isPublicCircel", circleType == 1 ? true : false);
		snsUserCentreIntent.putExtra("hideUserInfo", yyCircle.getHideMsisdn());
		if (curType == 2)
			startActivityForResult(snsUserCentreIntent, REQUEST_USER_INFO);
		else
			startActivity(snsUserCentreIntent);
	}

	/**
	 * flag is true for the comment button; jumpComscount is added only when the topic has no
	 * comments yet. currMid is remembered for a delete result.
	 */
	private void intoTopicDetails(View v, boolean flag) {
		SnsTopicDetailsEntity entity = (SnsTopicDetailsEntity) v.getTag(R.id.entity);
		Intent topicIntent = new Intent(this, SnsTopicDetailsActivityNew_New.class);
		if (flag && entity.getComscount() == 0)
			topicIntent.putExtra("jumpComscount", true);
		topicIntent.putExtra("view_type", 0);
		topicIntent.putExtra("cid", getCid());
		topicIntent.putExtra("uid", getUId());
		topicIntent.putExtra("mid", String.valueOf(entity.getMid()));
		currMid = entity.getMid();
		topicIntent.putExtra("sns_details", entity);
		topicIntent.putExtra("title", getIntent().getStringExtra("title"));
		topicIntent.putExtra("module_type", moduleType);
		topicIntent.putExtra("moduleName", moduleName);
		topicIntent.putExtra("isAdmin", isAdmin);
		topicIntent.putExtra("isAt", isAt);
		topicIntent.putExtra("isPublicCircel", circleType == 1 ? true : false);
		topicIntent.putExtra("hideUserInfo", yyCircle.getHideMsisdn());
		startActivityForResult(topicIntent, CODE_NOTIFY_BOTTOM_BAR_DATA);
	}

	/**
	 * Saves and resets the page index, then chooses the request. For example, 7 new topics send
	 * flag "new" after max_mid with size 7, while 0 or 25 send flag "all" from mid 0 with size 10.
	 */
	public void refreshData() {
		orginPage = currPage;
		currPage = 0;
		new_msg.setVisibility(View.GONE);
		max_mid = getMaxMId();
		if (isNoLocalData && mAdapter.getList() != null && mAdapter.getList().size() < 1 && newTopicCount >= 20) {
		}
		String flag = "all";
		if (newTopicCount > 0 && newTopicCount <= 20) {
			flag = "new";
			loadData(true, String.valueOf(getCid()), String.valueOf(max_mid), "690528", flag, getSortType(), getUId(),
					String.valueOf(Math.min(newTopicCount, 20)));
		} else {
			loadData(true, String.valueOf(getCid()), "0", "690528", flag, getSortType(), getUId(), "10");
		}
	}

	private boolean isNotRequestingData = true;

	// if "0" pull to refresh;else load more;
	private void loadData(final boolean isFirstPage, String cid, String msgId, String eCid, String isNew, String sortType,
			int uid, String pageSizeDate) {
		if ("0".equals(msgId)) {
			mIsPullToRefresh = true;
		} else {
			mIsPullToRefresh = false;
		}
		
		// param json
		String json = new SnsListJson(cid, msgId, eCid, isNew, sortType, uid, pageSizeDate).convert2json();
		HttpManager.postAsync(30000, "http://sns-api.example/SNSC/api/MessagesInfo", json,
				new HttpManager.ResultCallback<SnsListEntity>() {

					@Override
					public void onBefore(Request request) {
						// Only first-page loads show the blocking loading view and hide the footer
						// contents.
						if (isFirstPage) {
							showLoading();
							loading_tv.setVisibility(View.GONE);
							loading_pb.setVisibility(View.GONE);
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						// On failure the refresh stops, the footer shows the load-failure text
						// that its tap handler checks for, and the empty view appears if the list
						// is empty.
						stopPullDownRefresh();
						hideLoading();
						loading_tv.setText(R.string.load_fail);
						loading_pb.setVisibility(View.GONE);
						e.printStackTrace();
						showNoContentView();
					}

					@Override
					public void onResponse(SnsListEntity entity) {
						hideLoading();
						if (mIsPullToRefresh) {
							// The cache is cleared before the success check, so a refresh answered
							// with a failure still empties the cached list.
							SnsTopicListManager.deleteTopicListFromCache(SnsTopicActivity.this, moduleType, getUId(), getCid());
						}
						if (entity.isSuccess() && entity.getData() != null) {
							mSnsEntity = entity.getData();
							mSnsEntity.arrangeField();
							// set up mCurMessageId for MoreView
							mCurMessageId = mSnsEntity.getMinmsgid();
							loading_pb.setVisibility(View.GONE);
							// On a first-page load with at most one item in the adapter, hasMore
							// keeps the true value set earlier instead of the server's.
							if (!isFirstPage || mAdapter.getCount() > 1) {
								hasMore = mSnsEntity.hasMore();
							}
							// After a "new" load, older pages may still exist, so hasMore is
							// forced true and the pending count is consumed.
							if (newTopicCount > 0) {
								hasMore = true;
								newTopicCount = 0;
							}
							changeFooter(hasMore);
							if (mSnsEntity.getSnsList() != null && mSnsEntity.getSnsList().size() > 0) {
								rl_circle_null.setVisibility(View.GONE);
								// Load-more rows are appended straight to the adapter and also
								// cached.
								if (!isFirstPage) {
									mAdapter.addList(isFirstPage, mSnsEntity.getSnsList());
									mAdapter.notifyDataSetChanged();
									cache(mSnsEntity.getSnsList());
								} else {
									// add local db.
									
									cache(mSnsEntity.getSnsList());
									List<SnsTopicDetailsEntity> topicDetailsEntityList = loadLocalData(currPage, 10);
									// Sorts by istop in descending order, so stuck topics (1) come
									// before normal ones (0).
									Collections.sort(topicDetailsEntityList, new Comparator<SnsTopicDetailsEntity> () {
										@Override
										public int compare(SnsTopicDetailsEntity a,SnsTopicDetailsEntity b) {
											Long i1 = Long.parseLong(a.getIstop() + "");
											Long i2 = Long.parseLong(b.getIstop() + "");
											return i2.compareTo(i1);
										}
									});
									// The page is shown if it has rows or if
									// SnsTopicListManager.sErrorCount exceeds 5; otherwise
									// refreshData runs again.
									if (topicDetailsEntityList != null && (topicDetailsEntityList.size() >= 1 || SnsTopicListManager.sErrorCount>5)) {
										setListData(true, topicDetailsEntityList);
										currPage++;
									}else{
										refreshData();
									}
								}
								// isNoLocalData was set by the loadLocalData call above; when that
								// read was empty, the page index moves on anyway.
								if(isNoLocalData){
									currPage++;
								}
							} else {
								// An empty refresh over a non-empty list restores the page index
								// saved in refreshData.
								if(isFirstPage){
									if(mAdapter.getList() != null && mAdapter.getList().size() > 0){
										currPage = orginPage;
									}
								}
								showNoContentView();
							}
						} else {
							loading_tv.setText(R.string.load_fail);
							loading_pb.setVisibility(View.GONE);
						}
					}

					@Override
					public void onAfter() {
						stopPullDownRefresh();
						hideLoading();
						// Reopens the scroll listener for the next load whatever the outcome.
						isNotRequestingData = true;
					}
				});
	}

	/**
	 * Passes isFirstPage through to the adapter's addList. An empty or null list shows the empty
	 * view instead, and the adapter is redrawn in either case.
	 */
	private void setListData(boolean isFirstPage, List<SnsTopicDetailsEntity> entityList) {
		if (entityList != null && entityList.size() > 0) {
			rl_circle_null.setVisibility(View.GONE);
			mAdapter.addList(isFirstPage, entityList);
		} else {
			showNoContentView();
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the footer's loading text when more data may follow, and the no-more text otherwise.
	 */
	public void changeFooter(boolean hasMore) {
		loading_pb.setVisibility(View.GONE);
		if (hasMore) {// displays loading
			loading_tv.setVisibility(View.VISIBLE);
			loading_tv.setText(R.string.loadingui);
		} else {
			mFooter.setVisibility(View.VISIBLE);
			loading_tv.setVisibility(View.VISIBLE);
			loading_tv.setText(R.string.no_more);
		}
	}

	/**
	 * Prepares a topic on a worker thread, then hands it to mHandler for sending. With state true
	 * (a new topic) it is also added to the adapter and the database; with state false (a resend)
	 * it is not.
	 */
	private void sendTopicNew(final SnsTopicDetailsEntity entity,final boolean state) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				switch (entity.type) {
				case 0:
					// Image topics take the selected image list only when new; the selection is
					// cleared in either case.
					if (state == true) {
						entity.setImgurl(Bimp.getUrlList());
					}
					Bimp.tempSelectBitmap.clear();
					break;
				case 1:
					String voice_url = entity.voice_url;
					File voiceFile = new File(voice_url);
					int startIndex = voice_url.lastIndexOf("/");
					// The file name is taken between the last "/" and ".amr". For example,
					// "/rec/abc.amr" gives "abc"; a path missing either part gives "". File.length
					// reports 0 for a missing file.
					int endIndex = voice_url.indexOf(".amr");
					String fileName = "";
					if (startIndex != -1 && endIndex != -1) {
						fileName = voice_url.substring(startIndex + 1, endIndex) + "";
					}
					entity.voice_name = fileName;
					entity.voice_size = (int) voiceFile.length();
					break;
				}
				if (state) {
					// runOnUiThread and mHandler both post to the main queue from this same
					// thread, so the row is added before SEND_PHOTOS is handled.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							final int modifyPosition = mAdapter.addTopic(entity);
							//add db cache.
							SnsTopicListManager.insertTopicToDB(SnsTopicActivity.this, entity, moduleType, getUId(), getCid());
							mAdapter.notifyDataSetChanged();
							// The scroll is delayed 300 ms so the list has laid out the new row
							// first.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									lv_List.smoothScrollToPosition(modifyPosition);
								}
							}, 300);
						}
					});
				}
				Message message = Message.obtain();
				message.what = SEND_PHOTOS;
				message.arg1 = entity.getMid();
				message.obj = entity;
				mHandler.sendMessage(message);
			}
		}).start();
	}
	/**
	 * Puts each list entry into the map under the keys image0, image1 and so on, in list order.
	 */
	private void getFileByBase64(List<String> imgList,Map<String,String> map){
		for (int i = 0; i < imgList.size(); i++) {
			map.put("image"+i, imgList.get(i));
		}
	}
	
	/**
	 * Empty or null lists are skipped, so the database is not touched.
	 */
	private void cache(List<SnsTopicDetailsEntity> result) {
		if(result!=null && result.size()>0){
			SnsTopicListManager.saveTopicListToDB(this, result, moduleType, getUId(), getCid());
		}
	}

	/**
	 * Reads one cached page and also asks the server to refresh those topics through
	 * messageInfoUpdate. isNoLocalData records whether the page was empty.
	 */
	private List<SnsTopicDetailsEntity> loadLocalData(int currPage, int pageSize) {
		List<SnsTopicDetailsEntity> topicList = SnsTopicListManager.getTopicPageListFromDB(SnsTopicActivity.this,moduleType, getUId(), getCid(), currPage, pageSize);
		messageInfoUpdate(topicList);
			if (topicList != null && topicList.size() >= 1) {
				isNoLocalData = false;
			} else {
				isNoLocalData = true;
			}
		return topicList;
	}

	private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {
			switch (view.getId()) {
			case R.id.iv_title_bar_right:
				Message msg = new Message();
				msg.what = CODE_CHOOSE_IMAGE_DIALOG;
				mHandler.sendMessage(msg);
				break;
			default:
				break;
			}
			return false;
		}
	};

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 0 is the camera button and index 1 the album button, in the order they were added
		// in showActionSheet.
		switch (index) {
		case 0:
			/** take photo */
			takePhoto(SELECT_PIC_BY_TAKE_PHOTO);
			break;
		case 1:
			/** pick photo */
			pickPhoto();
			break;
		}
	}

	/**
	 * Replaces any earlier callback so only one is registered. isChooseImage makes the
	 * notification open the composer exactly once.
	 */
	private void pickPhoto() {
		if (mCallBack != null) {
			NotifyCallBackManager.removeListener(mCallBack);
		}
		chooseLocalImageCallBack();
		NotifyCallBackManager.addListener(mCallBack);
		Intent intent = new Intent();
		intent.setClass(this, AlbumPhotosActivity.class);
		intent.putExtra("isTopic", true);
		isChooseImage=true;
		startActivity(intent);
	}

	/**
	 * Picks a header image from the gallery; the result is cropped in onActivityResult.
	 */
	private void pickHeaderPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, COMPLETE_INFO_HEADER_PICK_PHOTO);
	}

	/**
	 * No EXTRA_OUTPUT is given, so the camera returns a thumbnail bitmap in the "data" extra,
	 * which onActivityResult reads.
	 */
	private void takePhoto(int requestCode) {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, requestCode);
	}

	/**
	 * Runs only when external storage is present. The photo is written to a file named IMG_ plus a
	 * yyyyMMdd_HHmmss timestamp and .jpg, and mUri keeps that file for the crop step.
	 */
	private void takeHeaderIconPhoto(int requestCode) {
		if (Engine.hasSDCard()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String strImgPath = Constants.TT_DOWNLOAD_ROOT;
			// 存放相片的文件夹
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"'IMG'_yyyyMMdd_HHmmss");
			mHeaderImgName = dateFormat.format(new java.util.Date()) + ".jpg";
			// 照相图片名称
			// 利用当前系统时间作为照相图片的名称，这样就不怕重名了
			File out = new File(strImgPath);
			if (!out.exists()) {
				out.mkdirs();
			}
			out = new File(strImgPath, mHeaderImgName);
			// 指定存储路径,根据文件地址创建文件
			mUri = Uri.fromFile(out);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Builds the callback that the album screen's notification reaches. It acts only while a pick
	 * started by pickPhoto is pending.
	 */
	private void chooseLocalImageCallBack() {
		mCallBack = new NotifyCallBack() {
			@Override
			public void doNotify() {
				if (isChooseImage) {
					jumpToSnsSendAcitivity();
					isChooseImage = false;
				}
			}
		};
	}

	/**
	 * The composer's result returns as CODE_SEND_TOPIC and builds the local topic in
	 * onActivityResult.
	 */
	private void jumpToSnsSendAcitivity() {
		Intent intent = new Intent(this, SnsSendActivityNew.class);
		intent.putExtra("uid", getUId());
		intent.putExtra("cid", getCid());
		intent.putExtra("isAdmin", isAdmin);
		intent.putExtra("isAt", isAt);
		 startActivityForResult(intent, CODE_SEND_TOPIC);
	}

	/**
	 * The empty-state view shows only when the adapter has no items.
	 */
	private void showNoContentView() {
		// Count >0 not visible else visible
		if (mAdapter != null && mAdapter.getCount() > 0) {
			rl_circle_null.setVisibility(View.GONE);
		} else {
			rl_circle_null.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CODE_SEND_TOPIC) {
			if (resultCode == android.app.Activity.RESULT_OK) {
				// The current database maximum mid is captured before sending, so SendTopicCB can
				// detect topics published in between.
				currMaxMid = getMaxMId();
				mTopicType = data.getIntExtra("TopicType", 0);
				SnsTopicDetailsEntity entity = new SnsTopicDetailsEntity();
				String uname;
				// Chooses the display name. With a phone: the circle nickname, else the uid; and
				// when no nickname record exists, the user-centre name, else the phone. Without a
				// phone: the user-centre name, else the uid.
				String userNewPhone = manager.getUserNewPhone();
				if (!StringUtil.isNullOrEmpty(userNewPhone)) {
					YYNickNameBean nickNameBean = YYCircleListManager.checkNickNameBean(this, userNewPhone, getCid(), getUId());
					if (nickNameBean != null) {
						String userName = nickNameBean.getUserName();
						if (!StringUtil.isNullOrEmpty(userName)) {
							uname = userName;
						}else{
							uname = ""+getUId();
						}
					} else {
						String userCommonName = manager.getUserCentreName(manager.getUserNewId());
						if (!StringUtil.isNullOrEmpty(userCommonName)) {
							uname = userCommonName;
						}else{
							uname = userNewPhone;
						}
					}
				} else {
					uname = manager.getUserCentreName(manager.getUserNewId());
					if (TextUtils.isEmpty(uname)) {
						uname = "" + getUId();
					}
				}
				if (StringUtil.isNullOrEmpty(uname)) {
					uname = "";
				}
				entity.setUname(uname);
				entity.setUid(getUId());
				entity.setMsisdn(manager.getUserNewPhone());
				// The temporary mid is the negated send time in seconds. For example, 1000 s gives
				// addtime "1000" and mid -1000, and checkPublishStatus rebuilds that mid by
				// negating the timestamp.
				long nowSeconds = System.currentTimeMillis()/1000;
				entity.setAddtime(String.valueOf(nowSeconds));
				entity.setMcontent(data.getStringExtra("content"));
				entity.setHeadphoto(manager.getUserHeadPhotourl(manager.getUserNewId()));
				entity.setMsgthump(new ArrayList<>());
				entity.setMgscom(new ArrayList<>());
				// temporary negative mid until the server assigns one
				entity.setMid(0-(int)nowSeconds);
				entity.type = mTopicType;
				switch (mTopicType) {
				case 1:
					voiceInfoBean = (VoiceInfoBean) data.getSerializableExtra("voiceInfoBean");
					entity.voice_duration = voiceInfoBean.voiceDuration;
					entity.voice_url = voiceInfoBean.voiceName;
					entity.voice_size = voiceInfoBean.voiceSize;
					break;
				case 3:
					shareGoodsInfoBean = (ShareGoodsInfoBean) data.getSerializableExtra("goodsInfoBean");
					entity.product_id = shareGoodsInfoBean.productid;
					entity.product_imgurl = shareGoodsInfoBean.imgUrl;
					entity.product_name = shareGoodsInfoBean.productName;
					entity.product_price = shareGoodsInfoBean.salesPrice;
					break;
				}
				if (NowContackList.mNowSelectContact.size() != 0) {
					StringBuffer atList = new StringBuffer();
					// Joins the selected contacts' user ids with commas, with no trailing comma.
					// For example, ids 5, 9 and 12 give "5,9,12".
					for (int i = 1; NowContackList.mNowSelectContact.size() >= i; i++) {
						if (i != NowContackList.mNowSelectContact.size()) {
							atList.append(NowContackList.mNowSelectContact.get(i - 1).getUserId()+",");
						} else if (i == NowContackList.mNowSelectContact.size()
								) {
							atList.append(NowContackList.mNowSelectContact.get(i - 1).getUserId());
						}
					}
					entity.at_list=atList.toString();
				}
				rl_circle_null.setVisibility(View.GONE);
				sendTopicNew(entity, true);
			}
		} else if (requestCode == CODE_NOTIFY_BOTTOM_BAR_DATA && resultCode == android.app.Activity.RESULT_OK) {
			int mid = data.getIntExtra("mid", -1);
			boolean hasDelete = data.getBooleanExtra("hasDelete", false);
			// A deletion removes the topic remembered in currMid and skips the other updates.
			if (hasDelete) {
				mAdapter.deleteCurTopic(moduleType,String.valueOf(getUId()), getCid(), currMid);
				return;
			}
			int isStickTop = data.getIntExtra("isStickTop", -1);
			int isStickTopChanged = data.getIntExtra("isStickTopChanged", -1);
			int isLike = data.getIntExtra("isLike", -1);
			int likeCount = data.getIntExtra("LikeCount", -1);
			// A stick change reorders the list, so page 0 is reloaded from the database.
			if (isStickTop != -1 && isStickTopChanged == 1 && mid != -1) {
				mAdapter.stick(isStickTop, mid, moduleType, getUId(),getCid());
				// reload the first page from the database and jump to the top
				showFristPage() ;
				lv_List.setSelection(0);
			}
			SnsTopicDetailsEntity itemByMid = mAdapter.getItemByMid(mid);
			// Like state is copied only when the detail screen returned either value.
			if (isLike != -1 || likeCount != -1) {
				itemByMid.setIsthumbup(isLike);
				itemByMid.setThumbup(likeCount);
				itemByMid.isDeal = data.getIntExtra("isDeal", 0);
			}
			List<SnsTopicCommentInfoEntity> commentList = (List<SnsTopicCommentInfoEntity>) data.getSerializableExtra("addComment");
			if (commentList != null && commentList.size() > 0)
				mAdapter.addComment(mid, commentList,moduleType,getUId(),getCid());
			mAdapter.notifyDataSetChanged();
		} else if (requestCode == SELECT_PIC_BY_TAKE_PHOTO) {

			// A camera shot is taken only while fewer than 9 images are selected. The thumbnail is
			// saved as <millis>.jpg under FileUtils.SDPATH and the composer is reopened.
			if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				FileUtils.saveBitmap(bm, fileName);
				
				LocalImageEntity takePhoto = new LocalImageEntity();
				takePhoto.setThumbnailPath(FileUtils.SDPATH + fileName + ".jpg");
				takePhoto.setImagePath(FileUtils.SDPATH + fileName + ".jpg");
				Bimp.tempSelectBitmap.add(takePhoto);
				jumpToSnsSendAcitivity();
			}
		} else if (requestCode == REQUEST_USER_INFO && resultCode == android.app.Activity.RESULT_OK) {
			boolean loacalUserInfoChanged = data.getBooleanExtra("loacalUserInfoChanged", false);
			// A changed profile means cached rows carry old names, so the list reloads from the
			// cache.
			if (loacalUserInfoChanged) {
				//  local data reload;
				getFristPageData();
			}
		} else if (requestCode == CODE_NOTIFY_BOTTOM_BAR_DATA && resultCode == CODE_SHARE_SUCCESS) {
			int mid = data.getIntExtra("mid", -1);
			int allShareCount = data.getIntExtra("allShareCount", -1);
			if (mid != -1 && allShareCount != -1)
				mAdapter.resetShareCount(mid, allShareCount);
		} else if (requestCode == CODE_NOTIFY_BOTTOM_BAR_DATA && resultCode == SnsTopicDetailsActivityNew_New.NULLNAME) {
			sharingTag = 2;
			showCompleteInfoDailog();
		}
		// This second chain runs for any RESULT_OK, after the branches above, and handles the
		// profile-photo and circle-centre results.
		if (resultCode == RESULT_OK) {
			if (requestCode == COMPLETE_INFO_HEADER_PICK_PHOTO) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			} else if (requestCode == CROP_PHOTO) {
				// The crop writes to the mUri set in startPhotoZoom, since return-data is false.
				if (mUri != null) {
					// 取得裁切后的图片
					Bitmap bmp = decodeUriAsBitmap(mUri);
					try {
						upLoadeImg(bmp);
					} catch (Exception e) {
						e.printStackTrace();
						showToast("上传图片失败");
					}
				} else {
					showToast("上传图片失败");
				}
			} else if (requestCode == COMPLETE_INFO_HEADER_TAKE_PHOTO) {
				startPhotoZoom(mUri);
			}else if(requestCode == CIRCLE_CENTRE){
				setResult(RESULT_OK);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Polling runs only while the activity is resumed; onPause removes the queued poll.
		startPollingTopicMsg();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeMessages(REQUEST_NEW_MESSAGE);
	}

	@Override
	protected void onDestroy() {
		// Releases receivers, dialogs and the manager, and clears the shared image selection.
		// isActivityRunning false stops MessageUpdateCount from rescheduling.
		if (weiXinShareReceiver != null) {
			unregisterReceiver(weiXinShareReceiver);
		}
		if(mShareDialog!=null){
			mShareDialog.release();
		}
		destroySnsManager();
		destroyDialog();
		
		// clear selected images
		Bimp.tempSelectBitmap.clear();
		isActivityRunning = false;
		super.onDestroy();
	}

	private void destroyDialog() {
		if (mMoreDialog != null && mMoreDialog.isShowing()) {
			mMoreDialog.dismiss();
			mMoreDialog = null;
		}
	}

	private void destroySnsManager() {
		if (mSnsManager != null) {
			mSnsManager.cancelAllTag();
			mSnsManager = null;
		}
		if(mCallBack!=null){
			NotifyCallBackManager.removeListener(mCallBack);
		}
	}

	// tell server for share message
	private void tellServerShareMessage(final int mid) {
		// set up passing parameters
		Map<String, String> map = new HashMap<String, String>();
		map.put("cid", String.valueOf(getCid()));
		map.put("uid", String.valueOf(getUId()));
		map.put("mid", String.valueOf(mid));
		map.put("username", manager.getUserCentreName(manager.getUserNewId()));
		map.put("userphoto", manager.getUserHeadPhotourl(manager.getUserNewId()));
		// Generate a JSON format of the data
		Gson gson = new Gson();
		String json = gson.toJson(map);
		HttpManager.postAsync(30 * 1000, "http://sns-api.example/SNSC/api/MessageShare", json,
				new HttpManager.ResultCallback<Response<Map<String,String>>>() {
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(Response<Map<String,String>> response) {
						try {
							if(response.isSuccess() && response.getData() != null){
								int allShareCount = Integer.valueOf(response.getData().get("allShareCount"));
								mAdapter.resetShareCount(mid, allShareCount);
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onAfter() {
					}
				});
	}

	/***
	 * newTopicCount = updataCount && rl_new_msg is hide
	 */
	private void MessageUpdateCount(String cid, final String max_mid) {
		// set up passing parameters
		Map<String, String> map = new HashMap<String, String>();
		map.put("cid", cid);
		map.put("mid", max_mid);
		map.put("uid", String.valueOf(getUId()));

		// Generate a JSON format of the data
		Gson gson = new Gson();
		String json = gson.toJson(map);
		HttpManager.postAsync(30 * 1000, "http://sns-api.example/SNSC/api/MessageUpdateCountInfo", json,
				new HttpManager.ResultCallback<MessageUpdateCountEntity>() {
					@Override
					public void onBefore(Request request) {
					}

					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(MessageUpdateCountEntity response) {
						if (response != null && response.isResult() && response.getData() != null) {
							mGetTopicCountPeriod = response.getData().getPollTime() * 1000;
							newTopicCount = response.getData().getUpdateCount();
							if (newTopicCount > 0) {
								new_msg.setVisibility(View.VISIBLE);
								// For example, a count of 3 shows the banner with that count; a
								// count of 0 hides it.
								new_msg_count.setText("有" + newTopicCount + "条新话题等待更新...");
							} else {
								new_msg.setVisibility(View.GONE);
							}
							int count = response.getData().getAboutMeCount();
							// The about-me notice animates in only when it is not already showing,
							// so repeated polls don't replay the animation.
							if (count > 0 && (!tv_about.isShown())) {
								tv_about.setText(String.format(getString(R.string.sns_about_me_new_message), "" + count));
								Animation anim = AnimationUtils.loadAnimation(SnsTopicActivity.this, R.anim.slide_right_in);
								tv_about.startAnimation(anim);
								tv_about.setVisibility(View.VISIBLE);
								tv_about.setOnClickListener(mNewAboutOnClickListener);
							}
						} else {
							new_msg.setVisibility(View.GONE);
						}
					}

					@Override
					public void onAfter() {
						if (isActivityRunning && mGetTopicCountPeriod > 0) {
							updateCountPolling(mGetTopicCountPeriod);
						}
					}
				});
	}

	/***
	 * Topic info update: refreshes cached topics and deletes those the server reports as removed
	 */
	private void messageInfoUpdate(final List<SnsTopicDetailsEntity> topicDetails) {
		if(topicDetails ==null || topicDetails.isEmpty()){
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("ecid", "690528");
			json.put("moduleType", String.valueOf(moduleType));
			JSONArray mids=new JSONArray();
			for (SnsTopicDetailsEntity entity : topicDetails) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("mid", entity.getMid());
				mids.put(jsonObject);
			}
			json.put("info", mids);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}
		HttpManager.postAsync(30 * 1000, "http://sns-api.example/SNSC/api/MessageInfoUpdate", json.toString(),
				new HttpManager.ResultCallback<MessageInfoUpdateEntity>() {
					@Override
					public void onBefore(Request request) {
					}
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
					}
					@Override
					public void onResponse(MessageInfoUpdateEntity response) {
						if (response != null && response.isResult()) {
							List<SnsTopicDetailsEntity> dataModified = mAdapter.updateList(response.getData(),topicDetails);
							// Orders the changed topics by istop in ascending order before they
							// are written to the database.
							Collections.sort(dataModified, new Comparator<SnsTopicDetailsEntity>() {
								@Override
								public int compare(SnsTopicDetailsEntity a,SnsTopicDetailsEntity b) {
									int compareTo = 1;
									if (StringUtil.isNullOrEmpty(("" + a.getIstop())) || StringUtil.isNullOrEmpty(("" + b.getIstop()))) {
									} else {
										Long i1 = Long.parseLong(a.getIstop() + "");
										Long i2 = Long.parseLong(b.getIstop() + "");
										compareTo = i1.compareTo(i2);
									}
									return compareTo;
								}
							});
							if (dataModified != null && !dataModified.isEmpty()) {
								for (SnsTopicDetailsEntity entity : dataModified) {
									SnsTopicListManager.updateTopic(SnsTopicActivity.this, moduleType, getUId(), getCid(), entity);
								}
							}
							if (response.getData() != null && response.getData().getMInfo() != null && !response.getData().getMInfo().isEmpty()) {
								for (MessageInfoUpdateEntity.MInfoEntity mInfoEntity : response.getData().getMInfo()) {
									if (mInfoEntity.getState() != 0) {
										SnsTopicListManager.deleteTopic(SnsTopicActivity.this, moduleType, String.valueOf(getUId()), getCid(), Integer.valueOf(mInfoEntity.getMid()));
									}
								}
							}
						}
					}
					@Override
					public void onAfter() {
					}
				});
	}

	/**
	 * A new dialog is created on each call, showing the current header photo.
	 */
	private void showCompleteInfoDailog() {
		mCompleteInfoDialog = new DialogCompleteInfo(this);
		mCompleteInfoDialog.setUserHeaderIcon(manager.getUserHeadPhotourl(manager.getUserNewId()));
		mCompleteInfoDialog.setCallBack(mCompleteInfoDialogClickListener);
		mCompleteInfoDialog.showDialog();
	}

	private DialogClickListener mCompleteInfoDialogClickListener = new DialogClickListener() {
		@Override
		public void onClick(int id) {
			switch (id) {
			case R.id.iv_complete_header_edit:
				showSetHeaderDailog();
				break;
			case R.id.civ_complete_info_hearder:
				showSetHeaderDailog();
				break;
			case R.id.tv_complete_info_comfirm:
				String nickName = mCompleteInfoDialog.getNickNameEditTextString();
				String tempNickName = ""+manager.getUserCentreName(manager.getUserNewId());
				// Confirming with the unchanged nickname shows an input tip instead of sending an
				// update.
				if(tempNickName.equals(nickName)){
					mCompleteInfoDialog.setNickNameInputTip(true);
				}else{
					updateHeaderIconAndNickName(nickName);
				}
				break;
			case R.id.iv_close_complete_view:
				// 重置
				mHeaderTempIconUrl="";
				sharingTag = -1;
				break;
			}
		}
	};
	
	private void showSetHeaderDailog(){
		mSetHeaderDialog = new DialogCompleteInfoSetHeader(this);
		mSetHeaderDialog.setCallBack(mSetHeaderDialogClickListener);
		mSetHeaderDialog.showDialog();
	}
	
	private DialogClickListener mSetHeaderDialogClickListener = new DialogClickListener() {
		@Override
		public void onClick(int id) {
			switch (id) {
			case R.id.tv_take_photo_icon:// 拍照
				takeHeaderIconPhoto(COMPLETE_INFO_HEADER_TAKE_PHOTO);
				mSetHeaderDialog.dismiss();
				break;
			case R.id.tv_select_header_picture:// 从相册选择
				pickHeaderPhoto();
				mSetHeaderDialog.dismiss();
				break;
			case R.id.tv_cancel_set_header:
				mSetHeaderDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * Start the image cropper
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		mUri = Uri.parse("file://" + Constants.TT_DOWNLOAD_ROOT + "temp" + ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		startActivityForResult(intent, CROP_PHOTO);
	}

	/**
	 * Decode Bitmap from Uri
	 * 
	 * @param uri
	 * @return Bitmap
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	/**
	 * Update UserInfo
	 * 
	 * @param nickName
	 */
	private void updateHeaderIconAndNickName(String nickName){
		InUpdateUserInfo in = new InUpdateUserInfo();
		in.setECID("690528");
		in.setMsisdn(manager.getUserNewPhone());
		in.setUserId(manager.getUserNewId());
		if(!StringUtil.isNullOrEmpty(mHeaderTempIconUrl)){
			in.setIcon(mHeaderTempIconUrl);
		}
		in.setName(nickName);
		in.setPlatform(5);
		updateUserInfo(in,nickName);
	}
	
	/**
	 * On success the pending action from sharingTag resumes: 1 reopens sharing at mTempPosition
	 * and 2 sends the like with the new nickname. Then the new header and name are saved locally
	 * and the tag is reset.
	 */
	protected void updateUserInfo(final InUpdateUserInfo in,final String nickName) {
		APIClient.post("app/app_terminal_user!updateUserInfo.action", in,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}
					@Override
					public void onFinish() {
						super.onFinish();
						hideLoading();
					}
					@Override
					public void onSuccess(int statusCode,String content) {
						super.onSuccess(statusCode,content);
						try{
							BaseResponse response = JSON.parseObject(content, BaseResponse.class);
							if(response.isSuccess()){
								mCompleteInfoDialog.dismiss();
								if(sharingTag == 1){
									if(mTempPosition!=-1){
										showShareDialog(mTempPosition);
									}
								}else if(sharingTag == 2){
									String phone = manager.getUserNewPhone();
									mSnsManager.postLike(getCid(), mTempLikeMid, getUId(), phone , nickName, moduleType);
								}
								if(!StringUtil.isNullOrEmpty(mHeaderTempIconUrl)){
									manager.setUserHeadPhotourl(manager.getUserNewId(), mHeaderTempIconUrl);
								}
								manager.saveUserCentreName(manager.getUserNewId(), nickName);
								sharingTag = -1;
							}else{
								showToast(response.getNotice());
							}
						}catch(Exception e){
							showToast("更新资料失败");
						}
					}
					@Override
					public void onFailure(Throwable error,String content) {
						super.onFailure(error,content);
						if (!NetUtils.isNetworkAvailable(SnsTopicActivity.this)) {
							EasyToast.showShort(R.string.global_failed_network);
						}
					}
				});
	}
	
	/**
	 * Uploads the cropped temp.jpg. bmp serves only as the dialog preview, and the returned icon
	 * address waits in mHeaderTempIconUrl for the profile update.
	 */
	private void upLoadeImg(final Bitmap bmp) {
		String urlEnd ="ECID=690528&Msisdn="+manager.getUserNewPhone()+"&UserId="+manager.getUserNewId()+"&Platform=5";
		new Task_finder("http://wap-upload.example/app/upload!index.action?", urlEnd,
		new File(Constants.TT_DOWNLOAD_ROOT, "temp.jpg"),
		new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
			}
			public void onSuccess(int statusCode,String content) {
				super.onSuccess(statusCode,content);
				try{
					OutUploadPic out = JSON.parseObject(content, OutUploadPic.class);
					if(out.isSuccess()){
						if(!TextUtils.isEmpty(out.getBean().getIcon())){
							mCompleteInfoDialog.setUserHeaderBitmapIcon(bmp);
							mHeaderTempIconUrl = out.getBean().getIcon();
						}else{
							mHeaderTempIconUrl = "";
						}
					}else{
						showToast(out.getNotice());
						mHeaderTempIconUrl = "";
					}
				}catch(Exception e){
					if (!NetUtils.isNetworkAvailable(SnsTopicActivity.this)) {
						EasyToast.showShort(R.string.global_failed_network);
					}
					mHeaderTempIconUrl = "";
				}
			}
			@Override
			public void onFailure(Throwable error,String content) {
				super.onFailure(error,content);
				if (!NetUtils.isNetworkAvailable(SnsTopicActivity.this)) {
					EasyToast.showShort(R.string.global_failed_network);
				}
			}
			}).execute();
		}
	/**
	 * Asks which cached unpublished topics, identified by uid and addtime, reached the server.
	 * Answers are keyed "uid_addtime"; for each non-empty entry the row and its database record
	 * are re-keyed to the server mid. Confirmed entries are dropped and the rest are resent
	 * through SEND_ERROR.
	 */
	public void checkPublishStatus(final List<SnsTopicDetailsEntity> topicDetails2) {
		topicDetails = topicDetails2;
		if(topicDetails ==null || topicDetails.isEmpty()){
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("ecid", "690528");
			JSONArray mids=new JSONArray();
			for (SnsTopicDetailsEntity entity : topicDetails) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("uid", entity.getUid());
				jsonObject.put("clientTimestamp", entity.getAddtime());
				mids.put(jsonObject);
			}
			json.put("info", mids);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}
		HttpManager.postAsync(120 * 1000, "http://sns-api.example/SNSC/api/CheckPublishStatus", json.toString(),
				new HttpManager.ResultCallback<Response<Map<String,Object>>>() {
					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(Response<Map<String,Object>> response) {
						if(response.isSuccess() && response.getData() != null){
							Map<String, Object> data = response.getData();
							Set<String> mapSet = data.keySet();
							Iterator<String> tempIterator = mapSet.iterator();
							String key;
							int currentMaxMid = 0;
							while (tempIterator.hasNext()) {
								key = tempIterator.next();
								LinkedTreeMap itemData = (LinkedTreeMap) data.get(key);
								if(!itemData.isEmpty()){
									Double midDouble = (Double) itemData.get("mid");
									DecimalFormat df = new DecimalFormat("0");
									// The mid arrives as a Double, and formatting with pattern "0"
									// drops the fraction: 12345.0 becomes "12345".
									int mid = Integer.parseInt(df.format(midDouble));
									if(currentMaxMid<mid){
										currentMaxMid = mid;
									}
									String imgurl = itemData.get("imgurl")+"";
									String topicUrl = itemData.get("topicUrl")+"";
									String voiceurl = itemData.get("voiceurl")+"";
									String phomeModel=itemData.get("phoneModel")+"";
									String[] keyArray = key.split("_");//key 格式 uid_addtime
									int uid = -1;
									String clientTimestamp = "";
									// A key that does not split into exactly two parts leaves uid
									// at -1 and clientTimestamp empty.
									if(keyArray.length == 2){
										if(!StringUtil.isNullOrEmpty(keyArray[0])){
											try {
												uid = Integer.parseInt(keyArray[0]);
											} catch (Exception e) {
												uid = getUId();
											}
										}
										clientTimestamp = keyArray[1];
									}
									mAdapter.resetMidNew(uid, mid, clientTimestamp, imgurl, topicUrl, voiceurl,phomeModel);
									// Rebuilds the temporary negative mid given in
									// onActivityResult, so the database row can be moved to the
									// server mid.
									int tempMid = 0-Integer.parseInt(clientTimestamp);
									SnsTopicListManager.updateTopicStatus(SnsTopicActivity.this, moduleType, getUId(), getCid(), mid, tempMid);
									for (int i = 0; i < topicDetails.size(); i++) {
										SnsTopicDetailsEntity entity = topicDetails.get(i);
										if(uid == entity.getUid() && clientTimestamp.equals(entity.getAddtime()) && mid>0){
											topicDetails.remove(i);
											// Steps the index back after a removal so the element
											// that moved into slot i is still checked.
											i--;
										}
									}
								}
							}
							currMaxMid = getMaxMId();
							// Loads any gap between the local and server maximum mids. For
							// example, local 100 and server 105 request the 4 "new" topics after
							// 100; a local maximum of 0 skips this.
							if((currentMaxMid-currMaxMid)>1 && currMaxMid!=0){
								int size =currentMaxMid-currMaxMid-1;
								currPage = 0;
								loadData(true, String.valueOf(getCid()), String.valueOf(currMaxMid), "690528", "new", getSortType(), getUId(), String.valueOf(size));
							}
							Message message = Message.obtain();
							message.what = SEND_ERROR;
							// This is the same list as topicDetails, so it holds only the topics
							// the server did not confirm.
							message.obj = topicDetails2;
							mHandler.sendMessage(message);
						}
					}

					@Override
					public void onAfter() {
					}
				});
	}
	/**
	 * Icon of the voice that is playing, or null when none is; stopMediaPlayer uses it to decide
	 * whether anything is playing.
	 */
	public ImageView mIvVoicePlayer;
	public AnimationDrawable mIvVoicePlayerAnimation;
	/**
	 * Send callback for one topic. It passes status 1 before the request, 2 on success and 3 on
	 * error to changedSendStatusNew, always through runOnUiThread so adapter changes happen on the
	 * main thread.
	 */
	public class SendTopicCB extends com.zhy.http.okhttp.callback.Callback<SendTopicModule>{

		SnsTopicDetailsEntity entity;

		public void setEntity(SnsTopicDetailsEntity entity) {
			this.entity = entity;
		}

		@Override
		public SendTopicModule parseNetworkResponse(okhttp3.Response response, int i) throws Exception {
			// Reads the whole body as a string and maps it to SendTopicModule with fastjson.
			String json = response.body().string();
			return JSON.parseObject(json, SendTopicModule.class);
		}

		@Override
		public void onBefore(okhttp3.Request request, int id) {
			super.onBefore(request, id);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.changedSendStatusNew(entity.getMid(), 1);
				}
			});
		}

		@Override
		public void onError(Call call, Exception e, int i) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.changedSendStatusNew(entity.getMid(), 3);
				}
			});
		}

		@Override
		public void onResponse(final SendTopicModule sendTopicModule, int i) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(sendTopicModule!=null && sendTopicModule.isResult()){
						mAdapter.changedSendStatusNew(entity.getMid(), 2);
						SendTopicModule.DataBean data = sendTopicModule.getData();
						// reset topic view of mid， imgurl，topicurl，voiceurl
						mAdapter.resetMidNew(getUId(),data.getMid(),entity.getMid()+"",data.getImgurl(),data.getTopicUrl(),data.getVoiceurl(),data.getPhoneModel());
						SnsTopicListManager.updateTopicStatus(SnsTopicActivity.this, moduleType, getUId(), getCid(), data.getMid(),entity.getMid());
						// if topics were published in between, load them
						if(Integer.valueOf(data.getMid()) - currMaxMid >1 && currMaxMid!=0){
							int size =Integer.valueOf(data.getMid())-currMaxMid-1;
							currPage = 0;
							loadData(true, String.valueOf(getCid()), String.valueOf(currMaxMid), "690528", "new", getSortType(), getUId(), String.valueOf(size));
						}
						// notify adapter
						mAdapter.notifyDataSetChanged();
					}else{
						// An unsuccessful or empty answer takes the error path and sets status 3
						// on the row.
						onError(null,null,1);
					}
				}
			});
		}
	}
	/**
	 * Returns true only when a voice was playing. It releases the player, clears the entity's
	 * flag, resets the icon and forgets it.
	 */
	public boolean stopMediaPlayer(){
		boolean stopped = false;
		if(mIvVoicePlayer!=null){
			snscPlayRecord.release();
			SnsTopicDetailsEntity entity = (SnsTopicDetailsEntity) mIvVoicePlayer.getTag();
			entity.isPlayingAnim = false;
			mIvVoicePlayer.setImageResource(R.drawable.module_snsc_player_animation);
			mIvVoicePlayer = null;
			stopped = true;
		}
		return stopped;
	}
}
