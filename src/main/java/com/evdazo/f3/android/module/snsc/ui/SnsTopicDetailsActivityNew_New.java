/*
 * Shows one social-circle topic post, with a header for the author, text, voice, goods, link card
 * and images, and a list below that switches between its comments, likes and shares.
 * initUIResource reads the launch extras and parses any push payload, builds the list with its
 * header and footer, and creates the three list adapters, each of which starts its first server
 * load. WrapperAdapter shows only the adapter picked by its mode, and each tab's paging cursor and
 * loading flags are kept in a PageData slot that the footer reflects. The header is filled after
 * the list's first layout, from the intent's entity or from the detail request. Stick, delete,
 * comment, like and share actions post JSON, update the shared entity and views, and finish()
 * packs the changes into a result intent for the caller.
 */
package com.evdazo.f3.android.module.snsc.ui;

import com.evdazo.f3.android.util.base.CommonConstants;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.entity.push.base.BaseReceiverEntity;
import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.manager.HttpManager.ResultCallback;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.corea.ui.msginput.CustomWebView;
import com.evdazo.f3.android.corea.ui.msginput.FaceTextView;
import com.evdazo.f3.android.corea.ui.msginput.MessageTypeModule;
import com.evdazo.f3.android.corea.ui.msginput.OnMsgListener;
import com.evdazo.f3.android.module.ecb.ShoppingSHowUI;
import com.evdazo.f3.android.module.snsc.SnsMsgListManager;
import com.evdazo.f3.android.module.snsc.adapter.GridIvAdapter;
import com.evdazo.f3.android.module.snsc.adapter.SnsTopicDetailsCommentAdapter;
import com.evdazo.f3.android.module.snsc.adapter.SnsTopicDetailsLikedAdapter;
import com.evdazo.f3.android.module.snsc.adapter.SnsTopicDetailsShareAdapter;
import com.evdazo.f3.android.module.snsc.entity.SnsNewMsgEntity;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicCommentInfoEntity;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsCommentEntity;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsEntity;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsLikedEntity;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsShareEntity;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicShareInfoEntity;
import com.evdazo.f3.android.module.snsc.entity.jsonentity.SendCommentEntity;
import com.evdazo.f3.android.module.snsc.indexablelistview.NowContackList;
import com.evdazo.f3.android.module.snsc.listener.SnscStickListener;
import com.evdazo.f3.android.module.snsc.utils.SnscPlayRecord;
import com.evdazo.f3.android.util.DateTimeUtil;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.android.util.udview.NoScrollGridView;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.ec690528.android.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Through its interfaces the screen receives sent text (onSend), comment-row taps and new-comment
 * maps (doCallBack), and share completion (onShareSuccess).
 */
public class SnsTopicDetailsActivityNew_New extends BaseFragmentActivity implements
		OnMsgListener, CallBack, ShareCommonDialog.UpdatePointListen,
		BaseFragmentActivity.OnShareCompleteListener {
	/**
	 * Indices into WrapperAdapter.adapters and mPageData: share 0, comment 1, liked 2. They are
	 * numbered differently from the SELECT_* constants below, which only drive tab highlighting.
	 */
	private static final int COMMENT_INDEX = 1;
	private static final int LIKED_INDEX = 2;
	private static final int SHARE_INDEX = 0;
	/**
	 * Sent as the "pagesize" string in every comments, likes and shares request, so one request
	 * normally returns the whole list.
	 */
	private static final String PAGE_SIZE = "1000";
	/**
	 * Values of the entity's isthumbup flag; setIsLike flips between them and the like checkbox is
	 * checked for any value other than UN_LIKED.
	 */
	private static final int LIKED = 1;
	private static final int UN_LIKED = 0;
	/**
	 * Result code set when the viewer tries to like a post without a profile name distinct from
	 * their phone number; the caller receives it instead of the usual RESULT_OK bundle.
	 */
	public static final int NULLNAME = 404;

	/**
	 * Single adapter given to the ListView; it forwards to whichever of the three tab adapters
	 * matches its mode.
	 */
	private WrapperAdapter mAdapters = new WrapperAdapter();
	/**
	 * Per-tab paging state, indexed by SHARE_INDEX, COMMENT_INDEX and LIKED_INDEX; filled by
	 * initPageData before any load is started.
	 */
	private PageData[] mPageData;
	/**
	 * Starts on the comment tab, matching the mode initAdapter sets; changePage acts only when the
	 * requested index differs from this value.
	 */
	private int mCurrentPage = COMMENT_INDEX;
	private View mFooter;
	private TextView mFooterHint;
	private ProgressBar mFooterPb;
	private ListView mListView;
	/**
	 * Parent comment id for the next comment: "0" means a top-level comment, otherwise the mcid of
	 * the comment being replied to (set in doCallBack, reset by resetParams).
	 */
	private String mParentId = "0";
	/**
	 * Author's uid as a string, set in initMainContent; resetParams makes the author the default
	 * reply target again.
	 */
	private String topicUId = "";
	/**
	 * Comment count shown on the comment tab; starts from the entity's comscount and is raised by
	 * one for each comment posted here.
	 */
	private int commentCount;
	CheckBox mCbLike;
	/**
	 * Detail entity from the server request; getTopicDetails returns it instead of the intent
	 * entity when the screen was opened from the message list or a push.
	 */
	SnsTopicDetailsEntity responseData;
	private DisplayImageOptions headOptions = ImageLoaderOptions
			.headerImageOptions();
	/**
	 * Entity currently driving the header and all actions; set by initMainContent and replaced
	 * when the detail request succeeds, and null until one of them runs.
	 */
	private SnsTopicDetailsEntity entity;
	/**
	 * Same App-level preferences object as manager; this one is fetched in initUIResource, manager
	 * in onCreate.
	 */
	private PreferencesManager mPreferencesManager;
	private ShareCommonDialog mShareDialog;
	private Intent mIntent;
	private PreferencesManager manager;
	private int isAdmin;
	private boolean isPublicCircel;
	private int userInfoDisplay;
	/**
	 * True when the launch intent carries a "key_message" push extra; finish() then opens the app
	 * home instead of returning a result.
	 */
	private boolean isFromXmPush;
	private String mToUserName;
	private String mToUserId = "0";
	private String mToMsisdn = "0";
	/**
	 * Push payload parsed in initIntent; while it is non-null on a push launch, getCid, getUId,
	 * getMid and getType read from it instead of the intent extras.
	 */
	private com.evdazo.f3.android.corea.ui.snsc.SnsPushMessage mPushMessage;
	/**
	 * Post id captured when the share dialog opens, so onShareSuccess reports the share for that
	 * post.
	 */
	private int mShareMid;
	/**
	 * Marks a launch from the message list, or a push whose message was present; getTopicDetails
	 * then uses responseData and finish() sets no result.
	 */
	private boolean isFromSnsNewMegActivity;
	/**
	 * Intent "uid" extra (default -1), sent as the uid when sticking or deleting the post.
	 */
	private int uid;
	private int isAt;

	public TextView mAdminTv;
	public LinearLayout mShowUaLL;
	public TextView mUaTv;
	private TextView mGoodsNameTv;
	private TextView mGoodsPriceTv;
	private LoadingDialog mLoadingDialog;
	private RelativeLayout mShareGoodsRl;
	private ImageView mShareGoodsImgIv;
	ImageView mIvVoice;
	private LinearLayout mVoiceLL;
	private SnscPlayRecord snscPlayRecord;
	private SNSPreferencesManager snsPreferencesManager;
	private DialogMore mMoreDialog;
	private TextView tv_stick;
	TextView tv_shareCount;
	private TextView tv_commentCount;

	/**
	 * From the "jumpComscount" extra; when true the comment input screen opens as soon as the
	 * header is filled.
	 */
	private boolean mJumpState;
	/**
	 * Underline views under the share, comment and like tab labels; changeViewState makes exactly
	 * one visible.
	 */
	View mShare_line;
	View mComment_line;
	View mLike_line;
	private Button mTopRightButton;
	private TextView mVoiceDuration;
	private LinearLayout mLlMessage;
	private ImageView mIvMsgIcon;
	private TextView mTvMsgTitle;
	private String mMsgUrl;
	private int mScreenWidth;

	/**
	 * Stick state when the header was first filled; finish() compares it with the current state to
	 * report whether sticking changed.
	 */
	private int originStickTop;
	/**
	 * Tab selectors for changeViewState. Note the numbering: SELECT_LIKE is 0 while LIKED_INDEX is
	 * 2, and SELECT_SHARE is 2 while SHARE_INDEX is 0.
	 */
	public static final int SELECT_LIKE = 0;
	public static final int SELECT_COMMENT = 1;
	public static final int SELECT_SHARE = 2;
	/**
	 * "Resolved" badge in the header, shown when the entity's isDeal is 1.
	 */
	View mVIsDeal;

	/**
	 * Holds the share, comment and liked adapters at their *_INDEX slots and exposes only the one
	 * at mode to the ListView. Callers switch tabs with setMode and then call notifyDataSetChanged
	 * themselves.
	 */
	private static class WrapperAdapter extends BaseAdapter {
		BaseAdapter[] adapters = new BaseAdapter[3];
		private int mode = 0;

		/**
		 * Installs a tab adapter and refreshes the list at once, which matters when the slot being
		 * replaced is the one currently shown.
		 */
		private void setAdapter(int index, BaseAdapter adapter) {
			this.adapters[index] = adapter;
			notifyDataSetChanged();
		}

		private SnsTopicDetailsShareAdapter getShareAdapter() {
			return (SnsTopicDetailsShareAdapter) getAdapter(SHARE_INDEX);
		}

		private SnsTopicDetailsCommentAdapter getCommentAdapter() {
			return (SnsTopicDetailsCommentAdapter) getAdapter(COMMENT_INDEX);
		}

		private SnsTopicDetailsLikedAdapter getLikedAdapter() {
			return (SnsTopicDetailsLikedAdapter) getAdapter(LIKED_INDEX);
		}

		/**
		 * Index must be 0, 1 or 2; a slot not yet set returns null, which the typed getters above
		 * pass through.
		 */
		public BaseAdapter getAdapter(int index) {
			return adapters[index];
		}

		/**
		 * A missing adapter for the current mode yields an empty list rather than an exception.
		 */
		@Override
		public int getCount() {
			return adapters[mode] != null ? adapters[mode].getCount() : 0;
		}

		@Override
		public Object getItem(int position) {
			return adapters[mode].getItem(position);
		}

		/**
		 * Every row reports the current mode as its id, not its position.
		 */
		@Override
		public long getItemId(int position) {
			return mode;
		}

		@Override
		public int getItemViewType(int position) {
			return mode;
		}

		/**
		 * The sub-adapter always receives a null convertView, so it builds a fresh row on each
		 * call instead of reusing one that may belong to another tab.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			return adapters[mode].getView(position, null, parent);
		}

		/**
		 * Changes only the field; the list is not redrawn until notifyDataSetChanged is called.
		 */
		public void setMode(int mode) {
			this.mode = mode;
		}

		public int getMode() {
			return mode;
		}
	}

	/**
	 * Paging and status flags for one tab; the defaults mean "first page, more may exist, idle, no
	 * failure".
	 */
	private static class PageData {
		/**
		 * Cursor sent as curmsgid or cursid; "0" asks for the first page and later values come
		 * from the server's minmcid.
		 */
		String mMinMsgId;
		/**
		 * Scroll-to-bottom loading happens only while this is true; each successful response
		 * overwrites it.
		 */
		boolean mHasMore;
		/**
		 * Set in a request's onBefore and cleared in onAfter; blocks duplicate loads from
		 * scrolling and switches the footer to its loading text.
		 */
		boolean mIsLoadingData;
		/**
		 * When set on the comment tab and nothing takes precedence, the footer shows the failure
		 * text and becomes clickable to retry.
		 */
		boolean mIsLoadFail;
		public PageData() {
			this.mMinMsgId = "0";
			this.mHasMore = true;
			this.mIsLoadingData = false;
			this.mIsLoadFail = false;
		}
	}

	/**
	 * Runs before the base class calls initUIResource; the share hooks set here must exist before
	 * any share dialog is shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.manager = ((App) getApplicationContext()).getPreferencesManager();
		// QQ share callbacks, later passed to each share dialog in showShareDialog.
		this.mQQBaseUiListener = new QQBaseUiListener();
		// The WeChat share receiver registered here is unregistered in onDestroy.
		registerWeixinShareReceiver();
		// Makes the base activity call onShareSuccess after a completed share.
		this.setOnShareCompleteListener(this);
	}

	@Override
	public void initUIResource() {
		mPreferencesManager = ((App) getApplication()).getPreferencesManager();
		snsPreferencesManager = new SNSPreferencesManager(this);

		// The layout is set before the base setup call and before any findViewById below.
		setContentView(R.layout.module_snsc_topics_details_view_new_5_5);
		super.initUIResource();
		mLoadingDialog = new LoadingDialog();

		// Defaults apply when an extra is absent: not admin, isAt -1, uid -1, not a public circle,
		// user info shown.
		this.isAdmin = getIntent().getIntExtra("isAdmin", 0);
		this.isAt=getIntent().getIntExtra("isAt", -1);
		this.uid = getIntent().getIntExtra("uid", -1);
		this.isPublicCircel = getIntent().getBooleanExtra("isPublicCircel",
				false);
		this.userInfoDisplay = getIntent().getIntExtra("hideUserInfo", 0);
		isFromSnsNewMegActivity = getIntent().getBooleanExtra(
				"isFromSnsNewMegActivity", false);

		// Must run before initAdapter, whose load calls read mPageData[...].mMinMsgId.
		initPageData();
		// Sets mIntent and the push fields that getCid, getUId and getMid depend on, so it must
		// precede saveDataToDB and every request.
		initIntent();
		// A push launch with a readable payload first stores the viewer's "about me" messages,
		// then is treated like a message-list launch so details come from the server.
		if (isFromXmPush && mPushMessage != null) {
			saveDataToDB();
			isFromSnsNewMegActivity = true;
		}

		// initView creates the list, header and footer that the load callbacks started in
		// initAdapter update through resetFooter.
		initView();
		initDialogMore();
		initAdapter();

		// Header filling and the detail request are deferred until the list has been laid out.
		setData();
	}



	/**
	 * Creates all three tab adapters up front and starts each tab's first load, so the show*
	 * methods later find adapters present and take their refresh branch. Each response callback
	 * looks the adapter up through mAdapters rather than using the local variable.
	 */
	private void initAdapter() {
		SnsTopicDetailsCommentAdapter commentAdapter = new SnsTopicDetailsCommentAdapter(
				this);
		commentAdapter.setOnClick(mOnClick);
		// The comment cursor comes from mPageData, which is "0" at this point; the share load
		// below passes the literal "0".
		loadCommentData(getCid() + "", getUId(), getMid(), "690528",
				mPageData[COMMENT_INDEX].mMinMsgId, PAGE_SIZE);
		mAdapters.setAdapter(COMMENT_INDEX, commentAdapter);

		SnsTopicDetailsShareAdapter shareAdapter = new SnsTopicDetailsShareAdapter(
				this);
		loadShareData(getCid(), getUId(), getMid(), "690528", "0",
				PAGE_SIZE);
		mAdapters.setAdapter(SHARE_INDEX, shareAdapter);

		SnsTopicDetailsLikedAdapter likeAdapter = new SnsTopicDetailsLikedAdapter(
				this);
		loadLikedData(getCid() + "", getUId(), getMid(), "690528",
				mPageData[LIKED_INDEX].mMinMsgId, PAGE_SIZE);
		mAdapters.setAdapter(LIKED_INDEX, likeAdapter);
		// Comments are the tab shown first, matching mCurrentPage's initial value.
		mAdapters.setMode(COMMENT_INDEX);
	}

	/**
	 * The same listener handles stick, report, delete and copy choices from the "more" dialog.
	 */
	private void initDialogMore() {
		mMoreDialog = new DialogMore(this);
		mMoreDialog.setCallBack(mDialogClickListener);
	}

	/**
	 * Every action needs the loaded entity; before it exists only a "topic not found" toast is
	 * shown.
	 */
	private DialogClickListener mDialogClickListener = new DialogClickListener() {
		@Override
		public void onClick(int id) {
			if (entity == null) {
				EasyToast.showShort(R.string.sns_topic_not_exist);
				return;
			}
			switch (id) {
			case R.id.tv_stick:
				// Requests the opposite of the current stick state: istop 1 sends "0", anything
				// else sends "1".
				int top = entity.getIstop() == 1 ? 0 : 1;
				postStick(Integer.valueOf(getCid()), Integer.valueOf(getMid()),
						uid + "", top+"");
				break;
			case R.id.tv_report:
				Intent reportIntent = new Intent(SnsTopicDetailsActivityNew_New.this,
						SnsReportActivity.class);
				// getCid, getMid and getUId must hold numeric strings here, or Integer.valueOf
				// throws NumberFormatException.
				reportIntent.putExtra("cid", Integer.valueOf(getCid()));
				Log.d("topicDemo", "De=" + Integer.valueOf(getCid()));
				reportIntent.putExtra("mid", entity.getMid());
				reportIntent.putExtra("uid", Integer.valueOf(getUId()));
				startActivity(reportIntent);

				break;
			case R.id.tv_delete:

				postDelete(Integer.valueOf(getCid()), Integer.valueOf(getMid()),
						uid + "");
				break;
			// Copies the raw post text, including any inline tokens, to the system clipboard.
			case R.id.tv_copy:
				ClipboardManager cmb = (ClipboardManager) SnsTopicDetailsActivityNew_New.this
						.getApplicationContext().getSystemService(
								Context.CLIPBOARD_SERVICE);
				cmb.setText(entity.getMcontent());

				break;
			}
		}
	};
	/**
	 * Comments posted during this visit, appended by doCallBack and returned to the caller as
	 * "addComment" in finish().
	 */
	List<SnsTopicCommentInfoEntity> commentList = new ArrayList<SnsTopicCommentInfoEntity>();

	/**
	 * Posts cid, mid, uid and the requested istop as JSON, with the loading dialog shown for the
	 * duration of the request.
	 */
	public void postStick(int cid, int mid, String uid, String iStop) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", String.valueOf(cid));
		params.put("mid", String.valueOf(mid));
		params.put("uid", uid);
		params.put("istop", "" + iStop);
		String jsonStr = new Gson().toJson(params);

		HttpManager.postAsync("http://api.snsc.example/SNSC/api/MessageTop", jsonStr,
				new ResultCallback<Response>() {

					@Override
					public void onBefore(Request request) {
						mLoadingDialog.show(SnsTopicDetailsActivityNew_New.this);
					}

					@Override
					public void onError(Request request, Exception e) {
						// A toast appears only when the device has no network; other request
						// errors leave no message.
						if (!NetUtils
								.isNetworkAvailable(SnsTopicDetailsActivityNew_New.this)) {
							EasyToast.showShort(R.string.global_failed_network);
						}
					}

					@Override
					public void onResponse(Response response) {
						// On success the local state is flipped from the entity itself rather than
						// taken from iStop, then the stick label is refreshed.
						if (response != null && response.isSuccess()) {
							if (entity.getIstop() == 1) {
								entity.setIstop(0);
								EasyToast.showShort("取消置顶成功");
							} else {
								entity.setIstop(1);
								EasyToast.showShort("置顶成功");
							}
							notifyIsTopView();

						}
					}

					@Override
					public void onAfter() {
						mLoadingDialog.close();
					}
				});
	}

	private void notifyIsTopView() {
		tv_stick.setVisibility(entity.getIstop() == 1 ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * Deletes the post on the server; on success it marks hasDelete and closes the screen so
	 * finish() can report the deletion.
	 */
	public void postDelete(int cid, int mid, String uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", String.valueOf(cid));
		params.put("mid", String.valueOf(mid));
		params.put("uid", uid);
		String jsonStr = new Gson().toJson(params);

		HttpManager.postAsync("http://api.snsc.example/SNSC/api/MessageDelete", jsonStr,
				new ResultCallback<Response>() {

					@Override
					public void onBefore(Request request) {
						mLoadingDialog.show(SnsTopicDetailsActivityNew_New.this);
					}

					@Override
					public void onError(Request request, Exception e) {
						if (!NetUtils
								.isNetworkAvailable(SnsTopicDetailsActivityNew_New.this)) {
							EasyToast.showShort(R.string.global_failed_network);
						}
					}

					@Override
					public void onResponse(Response response) {
						
						// On failure the server's notice text is shown and the screen stays open.
						if (response.isSuccess()) {
							hasDelete = true;
							finish();

						} else {
							EasyToast.showShort(response.getNotice());
						}
					}

					@Override
					public void onAfter() {
						mLoadingDialog.close();
					}
				});
	}

	/**
	 * Creates one default PageData per tab, all starting at cursor "0".
	 */
	private void initPageData() {
		mPageData = new PageData[3];
		for (int i = 0; i < 3; i++) {
			mPageData[i] = new PageData();
		}
	}

	/**
	 * Set only after a successful delete; sent as "hasDelete" in the result intent.
	 */
	boolean hasDelete = false;
	// 已设置的其它结果(404 补全资料、107 转发数)不被 finish 的 RESULT_OK 覆盖
	private boolean hasOtherResult = false;

	/**
	 * Push launches go to the app home; otherwise a RESULT_OK bundle is built only when an entity
	 * is loaded, the screen was not opened from messages, and no NULLNAME or 107 result was set
	 * earlier.
	 */
	@Override
	public void finish() {

		if (isFromXmPush) {
			Engine.showAppHome(this);
		} else if (entity != null && !isFromSnsNewMegActivity && !hasOtherResult) {
			// isStickTopChanged is 1 when the stick state differs from originStickTop, else 0.
			Intent resultIntent = new Intent();
			resultIntent.putExtra("isStickTopChanged",
					(entity.getIstop() == originStickTop) ? 0 : 1);
			// isStickTop holds the inverse of the entity flag: istop 1 sends 0 and istop 0 sends
			// 1.
			resultIntent.putExtra("isStickTop", (entity.getIstop() != 1) ? 1
					: 0);
			resultIntent.putExtra("hasDelete", hasDelete);
			resultIntent.putExtra("addComment", (Serializable) commentList);

			// The like flag is read from getTopicDetails, which is the intent entity unless the
			// screen came from messages.
			if (getTopicDetails() != null) {
				resultIntent.putExtra("isLike",
						getTopicDetails().isthumbup());
			}

			resultIntent.putExtra("LikeCount", entity.getThumbup());
			resultIntent.putExtra("mid", entity.getMid());
			resultIntent.putExtra("isDeal", entity.isDeal);
			setResult(RESULT_OK, resultIntent);
		}
		// Always reached, so the push branch also closes this screen after opening the home
		// screen.
		super.finish();
	}

	/**
	 * Defers header filling and the detail request with mListView.post.
	 */
	private void setData() {
		// 列表头部的控件在列表首次布局后才能找到: 头部和详情请求都等到那时
		mListView.post(new Runnable() {
			@Override
			public void run() {
				// View type 0 means the intent already carries the topic entity, so the header is
				// filled at once and the later detail response only refreshes the like label;
				// other types build the header from that response.
				if (getType(mIntent) == 0) {
					initHeaderData(getTopicDetails());
				}
				getData(getMid(), "690528");
			}
		});
	}

	/**
	 * Redraws the footer for the current tab from its PageData.
	 */
	private void resetFooter() {
		// Not clickable unless the comment tab ends in the failure branch below.
		this.mFooter.setClickable(false);
		// Share and liked tabs only hide the spinner here; their hint text is managed by
		// changeShareState and changeLikeState.
		if (mCurrentPage == SHARE_INDEX || mCurrentPage == LIKED_INDEX) {
			mFooterPb.setVisibility(View.GONE);
		} else {
			// Precedence on the comment tab is loading, then "no more", then failure. When idle
			// with more to load and no failure, the hint is left as it was.
			PageData data = mPageData[mCurrentPage];
			if (data.mIsLoadingData) {
				mFooterPb.setVisibility(View.VISIBLE);
				mFooterHint.setVisibility(View.VISIBLE);
				mFooterHint.setText(R.string.loadingui);
			} else if (!data.mHasMore) {
				mFooterPb.setVisibility(View.GONE);
				mFooterHint.setVisibility(View.VISIBLE);
				mFooterHint.setText("暂时没有更多评论");
			} else if (data.mIsLoadFail) {
				mFooterPb.setVisibility(View.GONE);
				mFooterHint.setVisibility(View.VISIBLE);
				mFooterHint.setText(R.string.load_fail);
				mFooter.setClickable(true);
			}
		}
	}

	/**
	 * Handles taps on a comment row; the adapter sets this listener and stores the row's comment
	 * under the R.id.entity tag.
	 */
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.rl_comment_root:
				// Rows without a comment entity in the tag are ignored.
				if (v.getTag(R.id.entity) instanceof SnsTopicCommentInfoEntity) {
					SnsTopicCommentInfoEntity commentInfo = (SnsTopicCommentInfoEntity) v
							.getTag(R.id.entity);

					doCallBack(commentInfo);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Loads the next page of the current tab when scrolling stops at the list's end.
	 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// getCount includes the header and footer, so the last position is the footer.
				// With 1 header, 5 rows and the footer, count is 7 and loading starts when
				// position 6 is visible.
				int count = view.getCount();
				PageData data = mPageData[mCurrentPage];
				if (view.getLastVisiblePosition() == count - 1
						&& !data.mIsLoadingData && data.mHasMore) {
					loadData(data);
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

	};

	/**
	 * Builds the footer with its spinner and hint and attaches it with the scroll listener.
	 */
	private void initFooter() {
		this.mFooter = this.getLayoutInflater().inflate(
				R.layout.framework_footer_listview_loading, null);

		this.mFooterHint = (TextView) mFooter.findViewById(R.id.loading_tv);
		this.mFooterPb = (ProgressBar) mFooter.findViewById(R.id.loading_pb);

		// Tapping retries the current tab's load from its stored cursor. setOnClickListener also
		// makes the view clickable, which resetFooter turns off except after a failed comment
		// load.
		this.mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageData data = mPageData[mCurrentPage];
				loadData(data);
			}
		});

		// Header and footer are added before setAdapter in initView, since older platform versions
		// reject them afterwards.
		this.mListView.addFooterView(mFooter);
		this.mListView.setOnScrollListener(this.mOnScrollListener);
	}

	/**
	 * Stores the launch intent, reads the jump flag and, for a push launch, parses its nested JSON
	 * payload.
	 */
	private void initIntent() {
		mIntent = getIntent();
		this.mJumpState = mIntent.getBooleanExtra("jumpComscount", false);
		// Only the presence of the key matters; its value is read below.
		if (mIntent.hasExtra("key_message")) {
			isFromXmPush = true;
		} else {
			isFromXmPush = false;
		}

		if (isFromXmPush) {
			MiPushMessage msg = (MiPushMessage) getIntent()
					.getSerializableExtra("key_message");
			// A present message marks the launch as message-based even if the payload below fails
			// to parse.
			if (msg != null) {
				isFromSnsNewMegActivity = true;
				String contentStr = msg.getContent();
				if (!StringUtil.isStringEmpty(contentStr)) {
					try {
						// The push content is JSON whose custom_content.data field is a second
						// JSON string holding cid, uid and mid.
						BaseReceiverEntity entity = new Gson().fromJson(
								contentStr, BaseReceiverEntity.class);
						// Any parse failure is swallowed, leaving mPushMessage null, so the id
						// getters fall back to intent extras.
						BaseReceiverEntity.CustomMessage customContent = entity.getCustom_content();
						if (customContent != null) {
							String data = customContent.getData();
							if (!StringUtil.isStringEmpty(data)) {
								mPushMessage = new Gson().fromJson(data,
										com.evdazo.f3.android.corea.ui.snsc.SnsPushMessage.class);
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Switches the list to another tab; choosing the tab already shown does nothing.
	 */
	private void changePage(int pageIndex) {
		if (mCurrentPage != pageIndex) {
			mCurrentPage = pageIndex;
			switch (pageIndex) {
			case COMMENT_INDEX:
				showComment();
				break;
			case LIKED_INDEX:
				showLiked();

				break;
			case SHARE_INDEX:
				showShare();
				break;
			}
			// setMode in the show* methods does not redraw, so the list is refreshed here and the
			// footer updated for the new tab.
			mAdapters.notifyDataSetChanged();
			resetFooter();
		}
	}

	/**
	 * Reuses the share adapter when it exists and only updates the empty-list hint; otherwise it
	 * creates the adapter and loads the first page.
	 */
	private void showShare() {
		if (mAdapters.getShareAdapter() == null) {
			SnsTopicDetailsShareAdapter shareAdapter = new SnsTopicDetailsShareAdapter(
					this);
			loadShareData(getCid(), getUId(), getMid(), "690528", "0",
					PAGE_SIZE);
			mAdapters.setAdapter(SHARE_INDEX, shareAdapter);
		} else {
			changeShareState();
		}

		mAdapters.setMode(SHARE_INDEX);
	}

	/**
	 * On an existing adapter this clears the comment tab's loading flag and redraws the footer
	 * without issuing a request.
	 */
	private void showComment() {
		if (mAdapters.getCommentAdapter() == null) {
			SnsTopicDetailsCommentAdapter commentAapter = new SnsTopicDetailsCommentAdapter(
					this);
			commentAapter.setOnClick(mOnClick);
			loadCommentData(getCid() + "", getUId(), getMid(),
					"690528", mPageData[COMMENT_INDEX].mMinMsgId,
					PAGE_SIZE);
			mAdapters.setAdapter(COMMENT_INDEX, commentAapter);
		} else {
			mPageData[COMMENT_INDEX].mIsLoadingData = false;
			resetFooter();
		}
		mAdapters.setMode(COMMENT_INDEX);
	}

	/**
	 * Same pattern as showShare, using the liked adapter, its cursor and its empty hint.
	 */
	private void showLiked() {
		if (mAdapters.getLikedAdapter() == null) {
			SnsTopicDetailsLikedAdapter likedAdpager = new SnsTopicDetailsLikedAdapter(
					this);
			loadLikedData(getCid() + "", getUId(), getMid(), "690528",
					mPageData[LIKED_INDEX].mMinMsgId, PAGE_SIZE);
			mAdapters.setAdapter(LIKED_INDEX, likedAdpager);
		} else {
			changeLikeState();
		}
		mAdapters.setMode(LIKED_INDEX);
	}

	/**
	 * Returns the "sns_details" intent entity for ordinary launches; for message and push launches
	 * it returns responseData, which is null until the detail request succeeds.
	 */
	private SnsTopicDetailsEntity getTopicDetails() {
		return !isFromSnsNewMegActivity ? (SnsTopicDetailsEntity) mIntent
				.getSerializableExtra("sns_details") : responseData;
	}

	TextView tv_like;

	/**
	 * Builds the title, the list with its header and footer, and the hidden top-right share
	 * button.
	 */
	private void initView() {

		this.tbSetBarTitleText("话题详情");
		this.mScreenWidth = ScreenUtils.getScreenWidth(this);
		this.mListView = (ListView) this.findViewById(R.id.list_view);
		mTopRightButton = (Button) this.findViewById(R.id.btn_top_right);
		View header = LayoutInflater.from(this).inflate(
				R.layout.module_snsc_topics_details_view_header_5_5, null);
		mVIsDeal = header.findViewById(R.id.snsc_topic_isdeal);
		// The header is added as a non-selectable row, so list positions start at 1 for tab rows.
		this.mListView.addHeaderView(header, null, false);
		// The button stays hidden but is wired, and onClick routes it to the share dialog.
		mTopRightButton.setVisibility(View.GONE);
		mTopRightButton.setText("分享");
		mTopRightButton.setOnClickListener(this);

		// Footer and scroll listener go in before setAdapter below.
		initFooter();
		this.mListView.setAdapter(this.mAdapters);
	}

	/**
	 * Fills the header from one entity; called from setData for view type 0, otherwise from a
	 * successful detail response. Its views live in the list header, so this must run after the
	 * list is laid out.
	 */
	private void initHeaderData(SnsTopicDetailsEntity entity) {
		findViewById(R.id.item_more_iv).setVisibility(View.GONE);

		// The author's phone number becomes the reply target msisdn for comments.
		mToMsisdn = entity.getMsisdn();

		// initMainContent runs first because it stores the entity and the reply target the later
		// steps and clicks rely on.
		initMainContent(entity);

		initBottomBar(entity);

		ifShowCenterBar();

		initGridImage(entity);

		mVIsDeal
				.setVisibility(entity.isDeal == 1 ? View.VISIBLE : View.GONE);
		initBottomView(entity);
		// The "more" button was hidden at the start and is shown again only once the header has
		// been filled.
		View moreIv = findViewById(R.id.item_more_iv);
		moreIv.setVisibility(View.VISIBLE);
		moreIv.setOnClickListener(this);

		View logoIv = findViewById(R.id.d_logo_iv);
		logoIv.setOnClickListener(this);

		// Recorded after the header is built so finish() can tell whether sticking changed since.
		originStickTop = entity.getIstop();
		// On first display mCurrentPage is already COMMENT_INDEX, so this call leaves the tab as
		// it is.
		changePage(COMMENT_INDEX);
	}

	/**
	 * Wires the share, comment and like actions under the post and sets the like checkbox from the
	 * entity.
	 */
	private void initBottomView(SnsTopicDetailsEntity entity) {
		findViewById(R.id.rl_share).setOnClickListener(this);
		findViewById(R.id.rl_comment).setOnClickListener(this);
		findViewById(R.id.rl_like).setOnClickListener(this);
		mCbLike = (CheckBox) findViewById(R.id.like_cb);
		// Shows "赞" alone for zero likes, otherwise the count after a space, for example "赞 3".
		mCbLike.setText(entity.getThumbup() == 0 ? "赞" : "赞 "
				+ entity.getThumbup());
		mCbLike.setChecked((entity.isthumbup() != UN_LIKED));
		// The checkbox only displays state; taps on rl_like perform the like.
		mCbLike.setEnabled(false);
	}

	/**
	 * Sets up the tab bar with counts and selects the comment tab visually.
	 */
	private void initBottomBar(SnsTopicDetailsEntity entity) {

		tv_shareCount = (TextView) findViewById(R.id.bottom_bar_share_tv);
		tv_commentCount = (TextView) findViewById(R.id.bottom_bar_comment_tv);
		tv_like = (TextView) findViewById(R.id.bottom_bar_raise_tv);
		mShare_line = findViewById(R.id.bottom_bar_share_bt);
		mLike_line = findViewById(R.id.bottom_bar_raise_bt);
		mComment_line = findViewById(R.id.bottom_bar_comment_bt);
		// Matches the initial comment tab; changeViewState changes the highlight later.
		mComment_line.setVisibility(View.VISIBLE);
		tv_commentCount.setTextColor(Color.BLACK);

		tv_shareCount.setOnClickListener(this);
		tv_commentCount.setOnClickListener(this);
		tv_like.setOnClickListener(this);

		commentCount = entity.getComscount();
		// Zero shows "转发 0"; other counts follow two spaces, for example "转发  12". The comment and
		// like labels follow the same rule.
		tv_shareCount.setText(entity.getSharecount() == 0 ? "转发 0" : "转发  "
				+ entity.getSharecount());
		tv_commentCount.setText(commentCount == 0 ? "评论 0" : "评论  "
				+ commentCount);
		tv_like.setText(entity.getThumbup() == 0 ? "赞 0" : "赞  "
				+ entity.getThumbup());
	}

	/**
	 * 初始化一些主要内容
	 */
	private void initMainContent(final SnsTopicDetailsEntity entity) {
		// Voice playback is scoped to this circle's cid, which must be numeric.
		snscPlayRecord = new SnscPlayRecord(Integer.valueOf(getCid()));
		// Stored before anything else so later clicks and dialogs act on this entity.
		this.entity = entity;
		initLogo(entity);

		// The author is the default reply target until a comment row is tapped.
		topicUId = entity.getUid() + "";
		mToUserId = topicUId;
		mToUserName = entity.getUname();

		// With the jump flag set, the comment input opens immediately under request code 0, and
		// onActivityResult posts the entered text.
		if (mJumpState) {
			Intent intent = new Intent(SnsTopicDetailsActivityNew_New.this,
					SnsTopicCommentActivity.class);
			intent.putExtra("isAdmin", isAdmin);
			intent.putExtra("isAt", isAt);
			intent.putExtra("cid", Integer.valueOf(getCid()));
			Log.d("topicDemo", "De-cid=" + Integer.valueOf(getCid()));
			startActivityForResult(intent, 0);
		}

		TextView nicknameTv = (TextView) findViewById(R.id.user_name_tv);
		TextView dateTv = (TextView) findViewById(R.id.date_tv);
		tv_stick = (TextView) findViewById(R.id.tv_stick);
		final FaceTextView faceTextView = (FaceTextView) findViewById(R.id.tv_content);
		String userName = entity.getUname();

		// Display name falls back from uname to phone number to "佚名_" plus the uid, for example
		// uid 42 gives "佚名_42".
		if (TextUtils.isEmpty(userName)) {
			if (!StringUtil.isNullOrEmpty(entity.getMsisdn())) {
				userName = entity.getMsisdn();
			} else {
				userName = "佚名_" + entity.getUid();

			}
		}

		// 语音部分

		mVoiceLL = (LinearLayout) findViewById(R.id.voice_view);

		mIvVoice = (ImageView) findViewById(R.id.iv_voice);

		mVoiceDuration = (TextView) findViewById(R.id.tv_voice_time);

		// 商品部分

		mShareGoodsRl = (RelativeLayout) findViewById(R.id.rl_share_goods);
		mShareGoodsImgIv = (ImageView) findViewById(R.id.iv_share_good_image);
		mGoodsNameTv = (TextView) findViewById(R.id.tv_share_good_name);
		mGoodsPriceTv = (TextView) findViewById(R.id.tv_shop_price);

		// 渠道商 ua

		mAdminTv = (TextView) findViewById(R.id.tv_admin);
		mUaTv = (TextView) findViewById(R.id.tv_ua);

		mShowUaLL = (LinearLayout) findViewById(R.id.ll_show_ua);

		mLlMessage = (LinearLayout) findViewById(R.id.linear_msg_info);
		mIvMsgIcon = (ImageView) findViewById(R.id.iv_msg_icon);
		mTvMsgTitle = (TextView) findViewById(R.id.tv_msg_title);
		mLlMessage.setOnClickListener(this);
		// The device model row appears only when the entity carries one.
		if (!TextUtils.isEmpty(entity.phoneModel)) {
			mShowUaLL.setVisibility(View.VISIBLE);
			mUaTv.setText(entity.phoneModel);
		}

		// Role 2 shows the admin badge.
		if (entity.role == 2) {
			mAdminTv.setVisibility(View.VISIBLE);
		}

		// Type 1 is a voice post and type 3 a shared product; any other type hides both sections.
		switch (entity.type) {
		case 1:
			mVoiceLL.setVisibility(View.VISIBLE);
			mVoiceLL.setTag(entity.voice_url);
			// Duration in seconds becomes minutes and seconds without padding: 75 shows 1'15" and
			// 65 shows 1'5".
			int time = entity.voice_duration;
			int m = time / 60;
			int s = time % 60;
			mVoiceDuration.setText(m + "'" + s + "\"");
			mShareGoodsRl.setVisibility(View.GONE);
			mVoiceLL.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The animated drawable is set before reading it back, so the cast below gets
					// the AnimationDrawable.
					mIvVoice.setImageResource(R.drawable.module_snsc_player_animation);

					final AnimationDrawable nowPlayAnimation = (AnimationDrawable) mIvVoice
							.getDrawable();
					// A tap while audio plays only stops it; otherwise playback starts with a
					// completion listener.
					if (!stopPlaying()) {

						snscPlayRecord
								.setL(new SnscPlayRecord.RecordListener() {

									@Override
									public void onStart() {
									
									}

									@Override
									public void onError() {
	
									}

									// On completion the animation stops and the static icon
									// returns.
									@Override
									public void onCompletion() {
										((AnimationDrawable) mIvVoice.getDrawable())
												.stop();
										mIvVoice.setImageResource(R.drawable.voice_play3);
										
									}
								});

						nowPlayAnimation.start();

						snscPlayRecord.start(entity);
					}

				}
			});

			break;
		// Product price, name and image come from the entity; tapping opens the product screen
		// with its id.
		case 3:
			mShareGoodsRl.setVisibility(View.VISIBLE);
			mGoodsPriceTv.setText(entity.product_price);
			mGoodsNameTv.setText(entity.product_name);

			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(entity.product_imgurl, mShareGoodsImgIv);
			mVoiceLL.setVisibility(View.GONE);

			mShareGoodsRl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							SnsTopicDetailsActivityNew_New.this,
							ShoppingSHowUI.class);
					intent.putExtra("productid", entity.product_id);
					startActivity(intent);

				}
			});
			break;
		// Neither voice nor goods are shown for other types.
		default:
			mVoiceLL.setVisibility(View.GONE);
			mShareGoodsRl.setVisibility(View.GONE);
			break;
		}

		nicknameTv.setText(userName);
		// addtime is in seconds, so it is multiplied by 1000 for the millisecond date formatter.
		dateTv.setText(DateTimeUtil.getFriendlyDate(Long.valueOf(entity
				.getAddtime()) * 1000));

		// The stick listener is attached to the text only when the post is stuck.
		final SnscStickListener listener = new SnscStickListener(this);
		// A trailing space is appended to the content before display.
		String content = entity.getMcontent() + " ";

		// Called when the text contains a message module; shows a tappable card with its title,
		// URL and icon.
		faceTextView.setMessageListener(new FaceTextView.MessageListener() {

			@Override
			public void onMessage(MessageTypeModule messageTypeModule) {
				if (messageTypeModule != null) {
					mLlMessage.setVisibility(View.VISIBLE);
					mMsgUrl = StringUtil.isStrEmptyInit(messageTypeModule
							.getMsgUrl());
					mTvMsgTitle.setText(StringUtil.isStrEmptyInit(messageTypeModule.getMsgTitle()));
					String msgIconUrl=messageTypeModule.getMsgIconUrl();
					// Without an icon URL the card shows a default background instead of loading
					// an image.
					if(!StringUtil.isNullOrEmpty(msgIconUrl)){
						Picasso.with(SnsTopicDetailsActivityNew_New.this).load(msgIconUrl).fit().centerCrop().into(mIvMsgIcon);
					}else {
						mIvMsgIcon.setBackgroundResource(R.drawable.bg_default_shape_100_100);
					}
				}
			}
		});

		faceTextView
				.setOnStickListener(entity.getIstop() == 1 ? listener : null);
		faceTextView.setText(content);
		// The text view is shown only when both the raw content and the rendered text are
		// non-empty.
		faceTextView.setVisibility(!StringUtil.isNullOrEmpty(entity
				.getMcontent())
				&& !StringUtil
						.isNullOrEmpty(faceTextView.getText().toString()) ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * Returns true only when it stopped an active playback, which the voice click uses as its
	 * toggle. It also resets the icon and releases the player.
	 */
	public boolean stopPlaying() {
		boolean isPlaying = false;
		if (snscPlayRecord != null && snscPlayRecord.isPlaying()) {
			AnimationDrawable nowPlayAnimation = (AnimationDrawable) mIvVoice
					.getDrawable();
			nowPlayAnimation.stop();
			mIvVoice.setImageResource(R.drawable.voice_play3);
			snscPlayRecord.release();
			isPlaying = true;
		}
		return isPlaying;
	}

	public ArrayList<String> splitUrls(SnsTopicDetailsEntity entity) {
		List<String> imgUrls = entity.getImgurl();
		ArrayList<String> imgArrayList = null;
		if (imgUrls != null && !imgUrls.isEmpty()) {

			imgArrayList = new ArrayList<String>();
			for (String imgurl : imgUrls) {
				// split takes a regular expression, and a URL that is only ".zip" splits to an
				// empty array and is skipped by the length check.
				if (imgurl.contains(".zip")) {
					String[] u = imgurl.split(".zip");
					if (u.length > 0) {
						imgArrayList.add(u[0]);
					}
				} else {
					imgArrayList.add(imgurl);
				}
			}
		}
		return imgArrayList;
	}

	/**
	 * 初始化gridimage
	 */
	private void initGridImage(final SnsTopicDetailsEntity entity) {
		// The grid is set up only when the post has at least one image.
		if (entity.getImgurl() != null && entity.getImgurl().size() != 0) {
			NoScrollGridView gv = (NoScrollGridView) findViewById(R.id.gv_image);
			gv.setVisibility(View.VISIBLE);
			// One or four images use two columns, for example four images form a 2x2 grid; other
			// counts use three.
			gv.setNumColumns(entity.getImgurl().size() == 1
					|| entity.getImgurl().size() == 4 ? 2 : 3);
			gv.setAdapter(new GridIvAdapter(this, entity.getImgurl()));

			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The viewer receives the cleaned URLs and starts at the tapped position.
					ArrayList<String> imgArray = splitUrls(entity);
					if (imgArray != null) {
						Engine.viewImage(SnsTopicDetailsActivityNew_New.this,
								imgArray, position);
					}
				}
			});
		}
	}

	/**
	 * 初始化浮标
	 * 
	 * @param entity
	 *            话题列表item实体
	 */
	private void initLogo(SnsTopicDetailsEntity entity) {
		// Loads the author's avatar into the header with the header image options.
		ImageView logoIv = (ImageView) this.findViewById(R.id.d_logo_iv);
		ImageLoader.getInstance().displayImage(entity.getHeadphoto(), logoIv,
				headOptions);

	}

	/**
	 * Fetches the post by mid with the fixed ecid value, showing the base loading view while the
	 * request runs.
	 */
	private void getData(String mid, String ecid) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", mid);
		params.put("ecid", ecid);
		String jsonStr = new Gson().toJson(params);

		HttpManager.postAsync("http://api.snsc.example/SNSC/api/MessagesInfoByMid", jsonStr,
				new ResultCallback<SnsTopicDetailsEntity>() {

					@Override
					public void onBefore(Request request) {
						showLoading();
					}

					@Override
					public void onError(Request request, Exception e) {
						hideLoading();
						// The network toast takes precedence; otherwise type 0 stays silent since
						// intent data is already shown, and other types show a failure toast.
						if (!NetUtils
								.isNetworkAvailable(SnsTopicDetailsActivityNew_New.this)) {
							EasyToast.showShort(R.string.global_failed_network);
						} else if (getType(mIntent) != 0) {
							showToast("查看话题详情失败");
						}
					}

					@Override
					public void onResponse(SnsTopicDetailsEntity response) {
						hideLoading();
						// Success needs both the flag and a data object; anything else reports the
						// topic may be deleted and closes the screen.
						if (response.isSuccess() && response.getData() != null) {
							entity = response.getData();
							// arrangeField is called before the entity is stored or displayed.
							entity.arrangeField();
							responseData = entity;
							// For type 0 only the like checkbox text is updated from the fresh
							// data, while entity and responseData now point to the server copy.
							if (getType(mIntent) == 0)
								mCbLike.setText(entity.getThumbup() == 0 ? "赞 0"
										: "赞 " + entity.getThumbup());
							// 添加赞的数量
							else
								initHeaderData(entity);
						} else {
							showToast("查看话题详情失败，该话题可能已被发布者删除");
							finish();
						}
					}

					@Override
					public void onAfter() {

					}
				});
	}

	/**
	 * The center bar is hidden unconditionally.
	 */
	private void ifShowCenterBar() {
		findViewById(R.id.rl_center_bar_root).setVisibility(View.GONE);
	}

	/**
	 * Sends the trimmed text as a comment to the current reply target (parent id, user id, name,
	 * msisdn).
	 */
	@Override
	public void onSend(String msg) {
		postComment(getCid() + "", getUId(), getMid(), "690528", msg
				.trim(), mParentId, mToUserId, mToUserName, mToMsisdn,
				mTopBarTitle);
	}

	@Override
	public void onSend(String msg, String[] pictures) {

	}

	/**
	 * Central click handler for the header, bottom actions, tab labels and top button.
	 */
	@Override
	public void onClick(View v) {
		// The base class sees every click first.
		super.onClick(v);
		switch (v.getId()) {

		case R.id.linear_msg_info:// 消息详情

			Intent intent = new Intent(
					SnsTopicDetailsActivityNew_New.this,
					CustomWebView.class);
			intent.putExtra("url", StringUtil.isStrEmptyInit(mMsgUrl));
			startActivity(intent);

			break;
		case R.id.btn_top_right:// 顶部右边按钮

			showShareDialog();

			break;
		case R.id.rl_share:// 话题分享

			showShareDialog();

			break;
		// Opens the comment input under request code 1 after resetting the target to the post's
		// author, so the result posts a top-level comment.
		case R.id.rl_comment:// 评论
			Intent intent1 = new Intent(
					SnsTopicDetailsActivityNew_New.this,
					SnsTopicCommentActivity.class);
			intent1.putExtra("isAdmin", isAdmin);
			intent1.putExtra("isAt", isAt);
			intent1.putExtra("cid", Integer.valueOf(getCid()));
			mToUserName = "";
			resetParams();
			startActivityForResult(intent1, 1);

			break;
		// Liking needs a profile name that is set and differs from the phone number. Otherwise the
		// screen closes with NULLNAME, and hasOtherResult keeps finish() from replacing that
		// result.
		case R.id.rl_like:// 赞
			final String currName = manager.getUserCentreName(manager
					.getUserNewId());
			String msisdn = manager
					.getUserCentreMsisdn(manager.getUserNewId());
			if (!StringUtil.isNullOrEmpty(currName)
					&& !currName.equals(msisdn)) {

				String phone = manager.getUserNewPhone();

				postLike(Integer.valueOf(getCid()), Integer.valueOf(getUId()),
						phone, currName, moduleType);

			} else {
				SnsTopicDetailsActivityNew_New.this.setResult(NULLNAME);
				hasOtherResult = true;
				SnsTopicDetailsActivityNew_New.this.finish();
			}
			break;

		case R.id.d_logo_iv:
			intoUserCentre(v);
			break;
		// Passes the viewer's admin flag, stick state, author, viewer uid, post id and text so the
		// dialog can decide which actions to offer.
		case R.id.item_more_iv:

			mMoreDialog.showDialog(isAdmin, entity.getIstop(),
					entity.getUid(), Integer.valueOf(getUId()), entity.getMid(),
					entity.getMcontent());
			break;

		// Each tab label switches the list with a *_INDEX value and highlights with the matching
		// SELECT_* value.
		case R.id.bottom_bar_share_tv:
			changePage(SHARE_INDEX);
			changeViewState(SELECT_SHARE);

			break;
		case R.id.bottom_bar_comment_tv:
			changePage(COMMENT_INDEX);
			changeViewState(SELECT_COMMENT);
			break;
		case R.id.bottom_bar_raise_tv:
			changePage(LIKED_INDEX);
			changeViewState(SELECT_LIKE);
			break;
		}
	}

	/**
	 * Opens a user centre: view type 2 for the viewer's own page, 3 for someone else's.
	 */
	private void intoUserCentre(View v) {
		SnsTopicDetailsEntity details = null;

		details = getTopicDetails();
		Intent snsUserCentreIntent = new Intent(
				SnsTopicDetailsActivityNew_New.this,
				SnsUserCentreActivity.class);
		// 2：自己的主页，3：他人的主页
		int curType = 3;
		if (details != null) {
			// The author's page is "own" when the author uid equals the viewer uid from getUId.
			if (details.getUid() == Integer.valueOf(getUId())) {
				curType = 2;
			} else {
				curType = 3;
			}
			snsUserCentreIntent.putExtra("uid", details.getUid());
			snsUserCentreIntent.putExtra("msisdn", details.getMsisdn());
		} else {
			// Without topic details the viewer's own page opens with their uid and phone.
			curType = 2;

			snsUserCentreIntent.putExtra("uid", Integer.valueOf(getUId()));
			snsUserCentreIntent.putExtra("msisdn",
					mPreferencesManager.getUserNewPhone());
		}

		snsUserCentreIntent.putExtra("view_type", curType);
		snsUserCentreIntent.putExtra("module_type", getModuleType());
		snsUserCentreIntent.putExtra("hideUserInfo", userInfoDisplay);
		snsUserCentreIntent.putExtra("isPublicCircel", isPublicCircel);
		startActivity(snsUserCentreIntent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			break;
		default:
			break;
		}
		// Back is routed to onBackPressed; the method returns false for every key.
		return false;

	}

	@Override
	protected void onStop() {

		// Voice playback is stopped whenever the screen leaves the foreground.
		stopPlaying();

		super.onStop();
	}

	/**
	 * Handles two kinds of input: a tapped comment, which sets the reply target and opens input,
	 * and a map from postComment, which records a new comment.
	 */
	@Override
	public void doCallBack(Object result) {
		if (result != null && result instanceof SnsTopicCommentInfoEntity) {
			SnsTopicCommentInfoEntity commentInfo = (SnsTopicCommentInfoEntity) result;
			 // Tapping someone else's comment replies to that person, with the comment as parent.
			 if (!commentInfo.getUid().equals(getUId())) {
				mParentId = commentInfo.getMcid();
				mToUserId = commentInfo.getUid();
				mToUserName = commentInfo.getUname();
			} else {
				// Tapping one's own reply targets the person that reply was addressed to, keeping
				// the thread.
				if (commentInfo.getUid().equals(getUId())
						&& !"0".equals(commentInfo.getParentid())) {
					mParentId = commentInfo.getMcid();
					mToUserId = commentInfo.getTouserid();
					mToUserName = commentInfo.getTousername();
				} else {
					// Tapping one's own top-level comment only resets the target to the author and
					// opens nothing.
					mToUserName = "";
					resetParams();
					return;
				}
			}

			// Request code 2 lets onActivityResult restore the author as target if input is
			// cancelled.
			Intent intent = new Intent(SnsTopicDetailsActivityNew_New.this,
					SnsTopicCommentActivity.class);
			intent.putExtra("toUserName", mToUserName);
			intent.putExtra("isAdmin", isAdmin);
			intent.putExtra("isAt", isAt);
			intent.putExtra("cid", Integer.valueOf(getCid()));
			startActivityForResult(intent, 2);

		}
		else if(result instanceof Map){
			// The map comes from postComment under the "addComment" key.
			Map<String, SnsTopicCommentInfoEntity> back=(Map<String, SnsTopicCommentInfoEntity>) result;
			// This label uses one space before the count, for example "评论 5".
			commentCount++;
			tv_commentCount
					.setText(commentCount == 0 ? "评论 0" : "评论 " + commentCount);
			if (back.get("addComment") != null) {
				SnsTopicCommentInfoEntity msgcomtsInfo=back.get("addComment");
				commentList.add(msgcomtsInfo);
			}
		}

	}

	/**
	 * Makes the next comment top-level and addressed to the author; the name is set by callers.
	 */
	private void resetParams() {
		mParentId = "0";
		mToUserId = topicUId;
	}

	/**
	 * Builds share text from the post and opens the share dialog; nothing happens before the
	 * entity is loaded.
	 */
	private void showShareDialog() {
		if (entity == null) {
			return;
		}
		// The first image, if any, becomes the share icon; otherwise it is null.
		String iconUrl = null;
		if (entity.getImgurl() != null && entity.getImgurl().size() > 0) {
			iconUrl = entity.getImgurl().get(0);
		}
		// Recorded so onShareSuccess reports this post.
		mShareMid = entity.getMid();
		String title = "";
		String content = entity.getMcontent();
		// Removes inline face tokens of three digits, so "hi[face012]there" becomes "hithere".
		String re = "\\[face\\d{3}\\]";
		Pattern p = Pattern.compile(re);
		String shareText = p.matcher(content).replaceAll("");

		// Message launches use the app name alone; others append "-" and the intent's module name.
		if (isFromSnsNewMegActivity) {
			title = getString(R.string.Global_AppName);
		} else
			title = getString(R.string.Global_AppName) + "-"
					+ getIntent().getStringExtra("moduleName");

		// Everything from the first [model]...[/model] block onward is dropped.
		Pattern pModule = Pattern.compile("\\[model\\](.+?)\\[/model\\]");
		Matcher mModule = pModule.matcher(shareText);
		if (mModule.find()) {
			int start = mModule.start();
			shareText = shareText.substring(0, start);
		}

		// The text is cut to at most 80 characters.
		if (shareText.length() > 80) {
			shareText = shareText.substring(0, 80);
		}

		mShareDialog = new ShareCommonDialog(this, title, shareText, iconUrl,
				StringUtil.isStrEmptyInit(entity.getTopicUrl()),
				CommonConstants.SHARE_CIRCLE);
		mShareDialog.setCallBack(mShareItemClickListener);

		mShareDialog.setQqShareListener(mQQBaseUiListener);
		mShareDialog.setShareWapUrl(StringUtil.isStrEmptyInit(entity
				.getTopicUrl()));
		mShareDialog.setUpdateListen(this);
		mShareDialog.show();

	}

	/**
	 * Reports a completed share. On success it adds a local entry to the share list and sets
	 * result 107 carrying the mid and the server's total share count.
	 */
	private void tellServerShareMessage(final int mid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", String.valueOf(getCid()));
		params.put("uid", String.valueOf(getUId()));
		params.put("mid", String.valueOf(mid));
		params.put("username", mPreferencesManager
				.getUserCentreName(mPreferencesManager.getUserNewId()));
		params.put("userphoto", mPreferencesManager
				.getUserHeadPhotourl(mPreferencesManager.getUserNewId()));
		String jsonStr = new Gson().toJson(params);

		HttpManager.postAsync(30000L, "http://api.snsc.example/SNSC/api/MessageShare", jsonStr,
				new ResultCallback<Response<Map<String, String>>>() {

					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(Response<Map<String, String>> retMap) {
						try {
							// Any parse error, such as a missing or non-numeric allShareCount, is
							// caught below and the local list is left unchanged.
							if (retMap.isSuccess() && retMap.getData() != null) {
								Map<String, String> map = retMap.getData();
								if (map != null) {
									int allShareCount = Integer.valueOf(map
											.get("allShareCount"));
									Intent intent = new Intent();
									intent.putExtra("mid", mid);
									intent.putExtra("allShareCount",
											allShareCount);
									mAdapters.getShareAdapter().getList();
									// The local entry uses the viewer's uid, the current time in
									// seconds, and the profile name, falling back to the phone
									// number when the name is empty.
									SnsTopicShareInfoEntity entity = null;
									entity = new SnsTopicShareInfoEntity();
									entity
											.setUid(getUId());
									Log
											.i("CommonTime", "==="
													+ SystemClock
															.currentThreadTimeMillis());
									entity.setAddtime(System
											.currentTimeMillis() / 1000);
									
									String name = mPreferencesManager
											.getUserCentreName(mPreferencesManager
													.getUserNewId());
									String msisdn = mPreferencesManager
											.getUserNewPhone();
									if (StringUtil.isNullOrEmpty(name)
											&& !StringUtil.isNullOrEmpty(msisdn)) {
										name = msisdn;
									}
									entity.setUsername(name);
									entity.setUserphoto(mPreferencesManager
											.getUserHeadPhotourl(mPreferencesManager
													.getUserNewId()));
									entity.setSid("1");
									// insertData adds the entry to the share adapter, and the list
									// is redrawn only if the share tab is showing.
									mAdapters.getShareAdapter().insertData(
											entity);
									if (mAdapters.getMode() == SHARE_INDEX) {
										mAdapters.notifyDataSetChanged();
									}
									// hasOtherResult keeps finish() from replacing result 107 with
									// its RESULT_OK bundle.
									setResult(
											107,
											intent);
									hasOtherResult = true;
								}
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

	/**
	 * Push launches with a payload count as type 1; otherwise the "view_type" extra is used, -1
	 * when absent.
	 */
	private int getType(Intent intent) {
		int view_type = -1;
		if (isFromXmPush && mPushMessage != null) {
			view_type = 1;
		} else {
			view_type = intent.getIntExtra("view_type", -1);
		}

		return view_type;
	}

	/**
	 * cid comes from the push payload, from a string extra for message launches, or from an int
	 * extra defaulting to "-1".
	 */
	private String getCid() {
		String cid = "-1";
		if (isFromXmPush && mPushMessage != null) {
			cid = String.valueOf(mPushMessage.cid);
		} else if (isFromSnsNewMegActivity) {
			// Message launches pass cid as a String extra; getStringExtra returns null if it was
			// sent as an int.
			cid = mIntent.getStringExtra("cid");
		} else {
			int tempCid = mIntent.getIntExtra("cid", -1);
			cid = String.valueOf(tempCid);
		}

		return cid;
	}

	/**
	 * The viewer uid comes from the push payload or the int "uid" extra, "-1" when absent.
	 */
	private String getUId() {
		String uid = "-1";
		if (isFromXmPush && mPushMessage != null) {
			uid = String.valueOf(mPushMessage.uid);
		} else {
			int tempUid = mIntent.getIntExtra("uid", -1);
			uid = String.valueOf(tempUid);
		}

		return uid;
	}

	private int getModuleType() {
		return mIntent.getIntExtra("module_type", -1);
	}

	/**
	 * mid comes from the push payload or the String "mid" extra, which may be null; callers that
	 * parse it need a number.
	 */
	private String getMid() {
		String mid = "-1";
		if (isFromXmPush && mPushMessage != null) {
			mid = String.valueOf(mPushMessage.mid);
		} else {
			mid = mIntent.getStringExtra("mid");
		}

		return mid;
	}

	private static class SnsPushMessage {
		String cid;
		String mcid;
		String uid;
		String mid;
	}

	private DialogClickListener mShareItemClickListener = new DialogClickListener() {

		@Override
		public void onClick(int id) {
		}
	};

	/**
	 * Unregisters the WeChat receiver, releases the share dialog and clears the shared contact
	 * selection so it does not carry into the next screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (weiXinShareReceiver != null) {
			unregisterReceiver(weiXinShareReceiver);
		}
		if (mShareDialog != null) {
			mShareDialog.release();
		}
		NowContackList.mNowSelectContact.clear();
	}

	/**
	 * Loads one page of likers from curMsgid and appends it to the liked adapter.
	 */
	private void loadLikedData(final String cid, final String uid, String mid,
			String ecid, String curMsgid, String pagesize) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ecid", ecid);
		params.put("pagesize", pagesize);
		params.put("cid", cid);
		params.put("mid", mid);
		params.put("curmsgid", curMsgid);
		params.put("uid", uid);
		String jsonStr = new Gson().toJson(params);

		HttpManager.postAsync("http://api.snsc.example/SNSC/api/GetMessageThumbup", jsonStr,
				new ResultCallback<SnsTopicDetailsLikedEntity>() {
					// The loading flag is set before sending; onAfter clears it whatever the
					// outcome.
					@Override
					public void onBefore(Request request) {
						mPageData[LIKED_INDEX].mIsLoadingData = true;
						resetFooter();
					}

					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						// A failure shows the network toast only when offline.
						mPageData[LIKED_INDEX].mIsLoadFail = true;
						resetFooter();
						if (!NetUtils
								.isNetworkAvailable(SnsTopicDetailsActivityNew_New.this)) {
							EasyToast.showShort(R.string.global_failed_network);
						}
					}

					@Override
					public void onResponse(SnsTopicDetailsLikedEntity entity) {
						if (entity.isSuccess()) {

							SnsTopicDetailsLikedEntity data = entity.getData();
							// hasmore from the server decides whether scrolling can load again.
							mPageData[LIKED_INDEX].mHasMore = data.getHasmore();
							// The cursor is the server's minmcid. Without one, while more exist,
							// it is the last item's mcid: three items ending in mcid "88" make the
							// next curmsgid "88".
							if (data.getMinmcid() != null) {
								mPageData[LIKED_INDEX].mMinMsgId = data
										.getMinmcid();
							} else if (mPageData[LIKED_INDEX].mHasMore
									&& data.getMsgthumbup() != null
									&& data.getMsgthumbup().size() > 0) {
								int size = data.getMsgthumbup().size();
								mPageData[LIKED_INDEX].mMinMsgId = data
										.getMsgthumbup().get(size - 1)
										.getMcid();
							}
							if (data.getMsgthumbup() != null
									&& data.getMsgthumbup().size() > 0) {

								mAdapters.getLikedAdapter().addList(
										data.getMsgthumbup());
								mAdapters.notifyDataSetChanged();
							}
						}

						// Runs on every response, including unsuccessful ones, to show or hide the
						// "no one liked" hint.
						changeLikeState();// 控制文字提示的显示

					}

					@Override
					public void onAfter() {
						mPageData[LIKED_INDEX].mIsLoadingData = false;

						resetFooter();
					}
				});
	}

	/**
	 * Loads one page of comments from curMsgid and appends it to the comment adapter.
	 */
	private void loadCommentData(final String cid, final String uid,
			String mid, String ecid, String curMsgid, String pagesize) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ecid", ecid);
		params.put("pagesize", pagesize);
		params.put("cid", cid);
		params.put("mid", mid);
		params.put("curmsgid", curMsgid);
		params.put("uid", uid);
		String jsonStr = new Gson().toJson(params);

		HttpManager.postAsync("http://api.snsc.example/SNSC/api/GetMessageComments", jsonStr,
				new ResultCallback<SnsTopicDetailsCommentEntity>() {
					@Override
					public void onBefore(Request request) {
						mPageData[COMMENT_INDEX].mIsLoadingData = true;
						// Clearing the failure flag at each attempt lets the footer leave its
						// retry state.
						mPageData[COMMENT_INDEX].mIsLoadFail = false;
						resetFooter();
					}

					@Override
					public void onError(Request request, Exception e) {
						mPageData[COMMENT_INDEX].mIsLoadFail = true;
						resetFooter();
						e.printStackTrace();
						if (!NetUtils
								.isNetworkAvailable(SnsTopicDetailsActivityNew_New.this)) {
							EasyToast.showShort(R.string.global_failed_network);
						}
					}

					@Override
					public void onResponse(
							SnsTopicDetailsCommentEntity entity) {
						// Only a successful response updates the cursor and hasMore; the footer
						// redraw happens in onAfter.
						if (entity.isSuccess()) {

							SnsTopicDetailsCommentEntity data = entity
									.getData();

							if (data.getMinmcid() != null) {
								mPageData[COMMENT_INDEX].mMinMsgId = data
										.getMinmcid();
							}
							mPageData[COMMENT_INDEX].mHasMore = data.hasMore();
							if (data.getMsgcomtsInfo() != null
									&& data.getMsgcomtsInfo().size() > 0) {

								mAdapters.getCommentAdapter().addList(
										data.getMsgcomtsInfo());
								mAdapters.notifyDataSetChanged();

							}
						}
					}

					@Override
					public void onAfter() {
						mPageData[COMMENT_INDEX].mIsLoadingData = false;

						resetFooter();// 控制文字提示的显示

					}
				});
	}

	/**
	 * Loads one page of shares; unlike the other lists it sends the cursor as "cursid" and sends
	 * no uid.
	 */
	private void loadShareData(final String cid, final String uid, String mid,
			String ecid, String cursid, String pagesize) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ecid", ecid);
		params.put("pagesize", pagesize);
		params.put("cid", cid);
		params.put("mid", mid);
		params.put("cursid", cursid);
		String jsonStr = new Gson().toJson(params);
		Log.d("jsonLog", "json==<" + jsonStr);

		HttpManager.postAsync("http://api.snsc.example/SNSC/api/GetMessageShareInfo", jsonStr,
				new ResultCallback<SnsTopicDetailsShareEntity>() {
					@Override
					public void onBefore(Request request) {
						mPageData[SHARE_INDEX].mIsLoadingData = true;
						resetFooter();
					}

					@Override
					public void onError(Request request, Exception e) {
						mPageData[SHARE_INDEX].mIsLoadFail = true;
						resetFooter();
						e.printStackTrace();
						if (!NetUtils
								.isNetworkAvailable(SnsTopicDetailsActivityNew_New.this)) {
							EasyToast.showShort(R.string.global_failed_network);
						}
					}

					@Override
					public void onResponse(SnsTopicDetailsShareEntity entity) {
						if (entity.isSuccess()) {
							SnsTopicDetailsShareEntity data = entity.getData();

							if (data.getMinmcid() != null) {
								mPageData[SHARE_INDEX].mMinMsgId = data
										.getMinmcid();
							}
							// hasMore comes from isHasmore on the share data.
							mPageData[SHARE_INDEX].mHasMore = data.isHasmore();
							if (data.getMsgshareInfo() != null
									&& data.getMsgshareInfo().size() > 0) {

								mAdapters.getShareAdapter().addList(
										data.getMsgshareInfo());
								mAdapters.notifyDataSetChanged();
							}
						}

						// Runs on every response, including unsuccessful ones, to show or hide the
						// "no one shared" hint.
						changeShareState();// 控制文字提示的显示
					}

					@Override
					public void onAfter() {
						mPageData[SHARE_INDEX].mIsLoadingData = false;

						resetFooter();// 控制文字提示的显示

					}
				});
	}

	/**
	 * Posts a comment with the reply target and any selected contacts. On success it shows a local
	 * copy, records it through doCallBack, reloads comments from the first page and resets the
	 * reply target to the author.
	 */
	public void postComment(String cid, String uid, String mid, String ecid,
			String comment, String parentid, String toUserId,
			String toUserName, String toMsisdn, String topBarTitle) {
		SendCommentEntity entity = new SendCommentEntity(cid, uid, mid, ecid,
				comment, parentid, toUserId);

		// Selected contacts are sent as comma-separated user ids, for example ids 5, 8 and 13 give
		// "5,8,13", with no comma after the last.
		if (NowContackList.mNowSelectContact.size() != 0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 1; NowContackList.mNowSelectContact.size() >= i; i++) {
				if (i != NowContackList.mNowSelectContact.size()) {
					buffer.append(NowContackList.mNowSelectContact.get(i - 1)
							.getUserId()
							+ ",");
				} else if (i == NowContackList.mNowSelectContact.size()) {
					buffer.append(NowContackList.mNowSelectContact.get(i - 1)
							.getUserId());
				}
			}

			entity.touserids = buffer.toString();

		}
		entity.setMsisdn(this.mPreferencesManager.getUserNewPhone());
		// The module id is fixed at 55 and the module type comes from the launch extra.
		entity.setModuleId(55);
		entity.setModuleType(getModuleType());
		String jsonStr = new Gson().toJson(entity);

		HttpManager.postAsync("http://api.snsc.example/SNSC/api/MessageComments", jsonStr,
				new ResultCallback<Response>() {
					@Override
					public void onBefore(Request request) {
						mLoadingDialog.show(SnsTopicDetailsActivityNew_New.this);
					}

					@Override
					public void onError(Request request, Exception e) {
						if (!NetUtils
								.isNetworkAvailable(SnsTopicDetailsActivityNew_New.this)) {
							EasyToast.showShort(R.string.global_failed_network);
						} else {
							EasyToast.showShort("评论失败");
						}
					}

					@Override
					public void onResponse(Response response) {

						if (response.isSuccess()) {

							// The response data is the new comment's id.
							String mcid = String.valueOf(response.getData());

							String name = mPreferencesManager
									.getUserCentreName(mPreferencesManager
											.getUserNewId());
							String phone = mPreferencesManager.getUserNewPhone();

							if (StringUtil.isNullOrEmpty(name)
									&& !StringUtil.isNullOrEmpty(phone)) {
								name = phone;
							}
							// The local copy uses the viewer's profile (name falling back to
							// phone) and the current time in seconds.
							SnsTopicCommentInfoEntity msgcomtsInfo = new SnsTopicCommentInfoEntity();
							msgcomtsInfo.setMcid(mcid);
							msgcomtsInfo.setMid(mid);
							msgcomtsInfo.setUid(uid);
							msgcomtsInfo.setUname(name);
							msgcomtsInfo.setComments(comment);
							msgcomtsInfo.setParentid(parentid);
							msgcomtsInfo.setAddtime(System
									.currentTimeMillis() / 1000);
							msgcomtsInfo
									.setHeadphoto(mPreferencesManager
											.getUserHeadPhotourl(mPreferencesManager
													.getUserNewId()));
							msgcomtsInfo.setTouserid(toUserId);
							msgcomtsInfo.setTomsisdn("tomisidn");
							msgcomtsInfo.setTousername(toUserName);
							msgcomtsInfo.setTouserphoto("toUserPhoto");
							mAdapters.getCommentAdapter().setCommentData(
									msgcomtsInfo);

							// Redrawn and scrolled only on the comment tab; position 1 is the
							// first row after the header.
							if (mAdapters.getMode() == COMMENT_INDEX) {
								mAdapters.notifyDataSetChanged();
								mListView.smoothScrollToPosition(
										1);
							}
							// Passing the map to doCallBack raises the comment count and records
							// the comment for finish().
							Map<String, SnsTopicCommentInfoEntity> totalInfo = new HashMap<String, SnsTopicCommentInfoEntity>();
							totalInfo.put("addComment", msgcomtsInfo);
							doCallBack(totalInfo);
							// The adapter's list is emptied and reloaded from cursor "0", so the
							// list is rebuilt from the server's copy.
							mAdapters.getCommentAdapter().getCommentList()
									.clear();

							mPageData[COMMENT_INDEX].mMinMsgId = "0";
							loadCommentData(getCid() + "", getUId(), getMid(), "690528",
									mPageData[COMMENT_INDEX].mMinMsgId,
									PAGE_SIZE);

							mAdapters.notifyDataSetChanged();
							mAdapters.getCommentAdapter().notifyDataSetChanged();
						 
							// The contact selection is cleared after either outcome.
							NowContackList.mNowSelectContact.clear();

							// The reply target returns to the post's author for the next comment.
							getTopicDetails();
							mToUserId = getTopicDetails().getUid() + "";
							mToUserName = getTopicDetails().getUname();

									// A comment containing "&已解决&" marks the topic resolved on
									// both entity objects, shows the badge and updates the stored
									// topic list.
									if (comment.contains("&已解决&")) {
										
												getTopicDetails().isDeal = 1;
												SnsTopicDetailsActivityNew_New.this.entity.isDeal = 1;
												mVIsDeal.setVisibility(View.VISIBLE);
											
											SnsTopicListManager.updateTopicDeal(
													SnsTopicDetailsActivityNew_New.this,
													moduleType,
													Integer.parseInt(getUId()),
													Integer.parseInt(getCid()),
													getTopicDetails());
									} 
						} else {
							// On an unsuccessful response the failure toast is shown and the
							// selection cleared; the reply target is kept.
							EasyToast.showShort("评论失败");
							NowContackList.mNowSelectContact.clear();
						}
					}

					@Override
					public void onAfter() {
						mLoadingDialog.close();
					}
				});
	}

	/**
	 * Loads the next page for the current tab from the given PageData's cursor.
	 */
	private void loadData(PageData data) {
		if (data != null) {
			switch (mCurrentPage) {
			case COMMENT_INDEX:
				loadCommentData(getCid(), getUId(), getMid(), "690528", 
						data.mMinMsgId, PAGE_SIZE);
				break;
			case LIKED_INDEX:
				loadLikedData(getCid(), getUId(), getMid(), "690528", 
						data.mMinMsgId, PAGE_SIZE);
				break;
			case SHARE_INDEX:
				// 转发页同时加载评论
				loadShareData(getCid(), getUId(), getMid(), "690528", 
						data.mMinMsgId, PAGE_SIZE); 
				// The comment load here is skipped while comments are already loading or none
				// remain.
				PageData comments = mPageData[COMMENT_INDEX];
				if (!comments.mIsLoadingData && comments.mHasMore) {
					loadCommentData(getCid(), getUId(), getMid(), "690528", 
							comments.mMinMsgId, PAGE_SIZE);
				}
				break;
			}
		}
	}

	/**
	 * Handles results from the comment input screen opened with request codes 0, 1 and 2.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A confirmed input posts its "content" text with whatever reply target is current, for
		// any request code.
		if (resultCode == SnsTopicCommentActivity.RESULT_OK) {

			String comment = data.getStringExtra("content");
			postComment(getCid() + "", getUId(), getMid(), "690528", comment, mParentId, mToUserId, mToUserName, mToMsisdn, mTopBarTitle);
		} else if (resultCode == RESULT_CANCELED && requestCode == 2) {
			// Cancelling a reply (request 2) restores the author from responseData as the target.
			mToUserId = responseData.getUid() + "";
			mToUserName = responseData.getUname();
		}
	}

	/**
	 * Resets all three labels and underlines, then highlights the selected tab; takes SELECT_*
	 * values, not *_INDEX values.
	 */
	public void changeViewState(int selectPosition) {
		int resetColor = getResources().getColor(R.color.texBox_input_color1);
		tv_commentCount.setTextColor(resetColor);
		tv_shareCount.setTextColor(resetColor);
		tv_like.setTextColor(resetColor);

		mComment_line.setVisibility(View.INVISIBLE);
		mLike_line.setVisibility(View.INVISIBLE);
		mShare_line.setVisibility(View.INVISIBLE);
		switch (selectPosition) {
		case SELECT_COMMENT:
			tv_commentCount.setTextColor(Color.BLACK);
			mComment_line.setVisibility(View.VISIBLE);
			break;
		case SELECT_LIKE:
			tv_like.setTextColor(Color.BLACK);
			mLike_line.setVisibility(View.VISIBLE);
			break;
		case SELECT_SHARE:
			tv_shareCount.setTextColor(Color.BLACK);
			mShare_line.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * Hides the footer hint when the liked list has rows, otherwise shows "暂时没有人点赞".
	 */
	public void changeLikeState() {
		if (mAdapters.getLikedAdapter().getList() != null
				&& mAdapters.getLikedAdapter().getList().size() != 0) {
			mFooterHint.setVisibility(View.GONE);
		} else {
			mFooterHint.setText("暂时没有人点赞");
			mFooterHint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the footer hint when the share list has rows, otherwise shows "暂时没有人转发".
	 */
	public void changeShareState() {
		if (mAdapters.getShareAdapter().getList() != null
				&& mAdapters.getShareAdapter().getList().size() != 0) {
			mFooterHint.setVisibility(View.GONE);
		} else {
			mFooterHint.setText("暂时没有人转发");
			mFooterHint.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void OnUpdatePointListen(int upDataType, String updataData) {
	}

	/**
	 * Called by the base activity after a completed share; reports the post captured in
	 * showShareDialog.
	 */
	@Override
	public void onShareSuccess() {
		tellServerShareMessage(mShareMid);
	}

	/**
	 * Only cid, mid and uid are sent; msisdn, name and moduleType are passed on to setIsLike when
	 * the request succeeds.
	 */
	public void postLike(int cid, int uid, String msisdn, String name,
			int moduleType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", String.valueOf(cid));
		params.put("mid", getMid());
		params.put("uid", String.valueOf(uid));

		String jsonStr = new Gson().toJson(params);

		HttpManager.postAsync("http://api.snsc.example/SNSC/api/MessageThumbup", jsonStr,
				new ResultCallback<Response>() {
					@Override
					public void onBefore(Request request) {
						mLoadingDialog.show(SnsTopicDetailsActivityNew_New.this);
					}

					@Override
					public void onError(Request request, Exception e) {
						if (!NetUtils
								.isNetworkAvailable(SnsTopicDetailsActivityNew_New.this)) {
							EasyToast.showShort(R.string.global_failed_network);
						}
					}

					@Override
					public void onResponse(Response response) {
						// A successful response toggles the local like state in setIsLike.
						if (response != null && response.isSuccess()) {
							setIsLike(Integer.valueOf(getMid()), msisdn, name,
									uid, moduleType, cid);
						} 
					}

					@Override
					public void onAfter() {
						mLoadingDialog.close();
					}
				}, "like");

	}

	/**
	 * Toggles the local like state and count, updates the liked list and the stored topic list,
	 * then refreshes the checkbox and tab label. Does nothing before the entity is loaded.
	 */
	public void setIsLike(int mid, String msisdn, String name, int uid,
			int moduleType, int cid) {
		if (this.entity == null)
			return;
		// The current state is read from getTopicDetails, and both that object and entity are
		// updated.
		if (getTopicDetails().isthumbup() == UN_LIKED) {
			getTopicDetails().setIsthumbup(LIKED);
			entity.setIsthumbup(LIKED);

			// Liking raises the count by one, for example 2 becomes 3, and inserts a row for the
			// viewer.
			entity.setThumbup(entity.getThumbup() + 1);
			SnsTopicDetailsLikedEntity.MsgThumbUpListEntity msgthumbup = new SnsTopicDetailsLikedEntity.MsgThumbUpListEntity();
			msgthumbup.setAddtime((System.currentTimeMillis() / 1000) + "");
			msgthumbup.setHeadphoto(mPreferencesManager
					.getUserHeadPhotourl(mPreferencesManager.getUserNewId()));
			msgthumbup.setMcid(getCid());
			msgthumbup.setMid(getMid());
			msgthumbup.setMsisdn(mPreferencesManager.getUserNewPhone());
			msgthumbup.setUid(getUId());

			String name2 = mPreferencesManager
					.getUserCentreName(mPreferencesManager.getUserNewId());
			String msisdn2 = mPreferencesManager.getUserNewPhone();
			if (StringUtil.isNullOrEmpty(name2)
					&& !StringUtil.isNullOrEmpty(msisdn2)) {
				name2 = msisdn2;
			}

			msgthumbup.setUname(name2);
			mAdapters.getLikedAdapter().insertData(msgthumbup);
			// 已经点过赞的评论列表增加了一条数据
		} else {
			// Unliking lowers the count but never below zero: 3 becomes 2, while 0 stays 0.
			getTopicDetails().setIsthumbup(UN_LIKED);
			entity.setIsthumbup(UN_LIKED);
			if (entity.getThumbup() >= 1) {
				entity.setThumbup(entity.getThumbup() - 1);
			}
			// Removes the viewer's row from the liked list by uid.
			mAdapters.getLikedAdapter().removeData(getUId());
		}
		// The list and its hint are redrawn only when the liked tab is showing.
		if (mAdapters.getMode() == LIKED_INDEX) {
			mAdapters.notifyDataSetChanged();
			changeLikeState();
		}

		// Saves the updated entity in the stored topic list for this module, user and circle.
		SnsTopicListManager.updateTopic(this, moduleType, uid, cid, entity);
		mCbLike.setChecked((entity.isthumbup() != UN_LIKED));
		mCbLike.setText(entity.getThumbup() == 0 ? "赞 0" : "赞 "
				+ entity.getThumbup());
		tv_like.setText(entity.getThumbup() == 0 ? "赞 0" : "赞 "
				+ entity.getThumbup());
	}

	/**
	 * For push launches, fetches the viewer's "about me" messages for this circle and stores them
	 * locally.
	 */
	private void saveDataToDB() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", String.valueOf(getCid()));
		// 与消息页、历史消息页同用圈子的 uid (SNS uid) 取消息、存表
		params.put("uid",
				String.valueOf(snsPreferencesManager.getUID()));
		params.put("ecid", "690528");
		
		String jsonStr = new Gson().toJson(params);
		HttpManager
				.postAsync(
						"http://api.snsc.example/SNSC/api/MessageAboutMe",
						jsonStr,
						new ResultCallback<Response<List<SnsNewMsgEntity>>>() {
							@Override
							public void onBefore(Request request) {

							}

							@Override
							public void onError(Request request, Exception e) {
								if (!NetUtils
										.isNetworkAvailable(SnsTopicDetailsActivityNew_New.this)) {
									EasyToast
											.showShort(R.string.global_failed_network);
								}
							}

							@Override
							public void onResponse(
									Response<List<SnsNewMsgEntity>> response) {
								// On success the messages are marked read on the server, then each
								// is stamped with this cid before saving.
								if (response.isSuccess()) {
									markMessageIsRead();
									List<SnsNewMsgEntity> list = response
											.getData();
									if (list != null && list.size() > 0) {
										for (int i = 0; i < list.size(); i++) {
											list.get(i).setCid(
													String.valueOf(getCid()));
										}
										SnsMsgListManager.saveMsgListToDB(SnsTopicDetailsActivityNew_New.this,
												list, moduleType,
												snsPreferencesManager.getUID());
									}
								}
							}

							@Override
							public void onAfter() {
							}

						});
	}

	/**
	 * Tells the server that this circle's comment messages for the SNS uid are read; the response
	 * is not used.
	 */
	private void markMessageIsRead() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", String.valueOf(getCid()));
		params.put("uid", String.valueOf(snsPreferencesManager.getUID()));
		params.put("ecid", "690528");

		String jsonStr = new Gson().toJson(params);

		HttpManager.postAsync(3000L, "http://api.snsc.example/SNSC/api/MessageCommentsIsRead",
				jsonStr, new ResultCallback<Response<Map<String, String>>>() {
					@Override
					public void onBefore(Request request) {
					}

					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(Response<Map<String, String>> response) {
					}

					@Override
					public void onAfter() {
					}
				});
	}
}
