/*
 * Runs the screen for composing a new topic post: text with emoji faces, @mentions and shared
 * links, plus one kind of attachment at a time (pictures, one voice clip, a recorded video or a
 * shared product). mCurrentState records the chosen kind, checkState refuses a second kind, and
 * setCurrentState keeps the image and voice icons in step. The bottom panels (more, faces, record)
 * take turns with the soft keyboard. A recording starts from a touch on the record pager, and a
 * loop on sThreadPool posts a tick to handler_two every 100 ms for the timer, the level meter and
 * the 180-second auto-stop; saveRecord and stopRecord end it. Sending puts the content and a type
 * code in the result intent and finishes, except when the profile name is empty or equals the
 * phone number: the complete-info dialog then uploads a cropped avatar and updates the name first.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.listener.NotifyCallBack;
import com.evdazo.f3.android.corea.listener.NotifyCallBackManager;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.GoodsActivityManager;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTShellItem;
import com.evdazo.f3.android.corea.personalcentre.APIClient;
import com.evdazo.f3.android.corea.personalcentre.BaseResponse;
import com.evdazo.f3.android.corea.personalcentre.InUpdateUserInfo;
import com.evdazo.f3.android.corea.personalcentre.OutUploadPic;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.corea.ui.CircleAddLinkDialog;
import com.evdazo.f3.android.corea.ui.DialogCompleteInfo;
import com.evdazo.f3.android.corea.ui.DialogCompleteInfoSetHeader;
import com.evdazo.f3.android.corea.ui.msginput.FaceAdapter;
import com.evdazo.f3.android.corea.ui.msginput.FaceEditText;
import com.evdazo.f3.android.corea.ui.msginput.FaceIcon;
import com.evdazo.f3.android.module.ecb.HomeUI;
import com.evdazo.f3.android.module.snsc.SnscTextWatch;
import com.evdazo.f3.android.module.snsc.adapter.Bimp;
import com.evdazo.f3.android.module.snsc.adapter.ImageUploadAdapter;
import com.evdazo.f3.android.module.snsc.adapter.SnsRecordAdapter;
import com.evdazo.f3.android.module.snsc.atlist.ContactEntity;
import com.evdazo.f3.android.module.snsc.atlist.PickContactActivity;
import com.evdazo.f3.android.module.snsc.entity.LocalImageEntity;
import com.evdazo.f3.android.module.snsc.entity.ShareGoodsInfoBean;
import com.evdazo.f3.android.module.snsc.entity.VoiceInfoBean;
import com.evdazo.f3.android.module.snsc.indexablelistview.NowContackList;
import com.evdazo.f3.android.module.snsc.utils.SnscRecordAudio;
import com.evdazo.f3.android.module.snsc.utils.SnscUtils;
import com.evdazo.f3.android.module.snsc.view.PlayerVideoView;
import com.evdazo.f3.android.module.snsc.view.noScrollViewPager;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.Task_finder;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.ActionSheet;
import com.evdazo.f3.android.util.udview.CirclePageIndicator;
import com.evdazo.f3.android.util.udview.NoScrollGridView;
import com.evdazo.f3.android.util.utils_new.InputMethodUtil;
import com.evdazo.f3.android.util.utils_new.SdCardUtil;
import com.evdazo.f3.android.util.utils_new.ToastUtils;
import com.evdazo.f3.ec690528.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SnsSendActivityNew extends BaseFragmentActivity implements AdapterView.OnItemClickListener, ActionSheet.ActionSheetListener, View.OnClickListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so each value
	 * must stay distinct from the others.
	 */
	private static final int COMPLETE_INFO_HEADER_TAKE_PHOTO = 110;
	private static final int COMPLETE_INFO_HEADER_PICK_PHOTO = 111;
	private static final int CROP_PHOTO = 112;
	private static final int AT_START = 113;// at列表开始请求标记
	public final static int AT_RESULT = 114;// at返回结果
	private static final int SELECT_PIC_BY_TAKE_PHOTO = 103;
	private static final int SELECT_ALBUM_PHOTO = 125;// 相册图片
	private static final int VIDEO_RECORD_RESULT = 120;
//分享状态
	public final static int STATE_NORMAL = 0;//普通状态
	/**
	 * Together with STATE_NORMAL these are the values of mCurrentState; STATE_NORMAL must stay the
	 * smallest, because send and exit test mCurrentState > STATE_NORMAL to mean "an attachment is
	 * chosen".
	 */
	public final static int STATE_AUDIO = 1;//音频状态
	public final static int STATE_VIDEO = 2;//视屏状态
	public final static int STATE_GOODS = 3;//商品状态
	public final static int STATE_PIC = 4;//图片状态
	/**
	 * Static and single-threaded, so it is shared by every instance; a queued recording loop
	 * cannot start until the previous one has seen isRecording turn false and returned.
	 */
	public final static ExecutorService sThreadPool = Executors.newSingleThreadExecutor();
	//图片更新广播标记
	private static String UPDATE_SELECTED_PIC = "UPDATE_SELECTED_PIC";
//播放状态
	public static boolean isPlaying = false;
	/**
	 * Changed only through setCurrentState in this class, so the icons follow it.
	 */
	public int mCurrentState = STATE_NORMAL;
	/**
	 * Set by upLoadeImg when the server returns an icon and reset to "" on any upload failure or
	 * when the complete-info dialog is closed; updateHeaderIconAndNickName sends an icon only when
	 * this is non-empty.
	 */
	private String mHeaderTempIconUrl = "";// 头像缓存地址
	/**
	 * onActivityResult sets this watcher's state field to true only while editTextAddAt appends
	 * the picked names, then sets it back to false.
	 */
	public SnscTextWatch mEtWacher = new SnscTextWatch();
	SnscTextWatch.AfterTextListener mATListener = new SnscTextWatch.AfterTextListener() {
		@Override
		public void onAfterText(String tempText, boolean state) {
			// When state is true the last character is dropped: "ab@" becomes "ab", and a
			// one-character text becomes "".
			if (state) {
				if (tempText.length() == 1) {
					tempText = "";
				} else {
					tempText = tempText.substring(0, tempText.length() - 1);
				}
			}
			// The new text goes through handler, so setText runs on a later turn of the message
			// loop instead of inside the current text-change callback.
			Message msg = Message.obtain();
			msg.obj = tempText;
			handler.sendMessage(msg);
		}

		@Override
		public void openAtList() {
			// isAt defaults to -1 when the caller passes no extra, so only an explicit 0 allows
			// the contact picker.
			if(isAt!=0){
					com.evdazo.f3.android.util.EasyToast.showShort("该圈子不能@");
			}else{
					jumpAtActivity();
					}
		}
	};
	public Handler handler = new Handler() {
		// msg.obj must be a String; the handler is created with the activity, so editTextSetText
		// runs on the UI thread.
		public void handleMessage(Message msg) {
			editTextSetText((String) msg.obj);
		}
	};
	public View mBottomRecordView;
	private FaceEditText et_input;
	private FrameLayout fl_emoj;
	private TextView tv_send;
	private ImageButton mExitBtn;
	private GoodsInfoReceiver mGoodsInfoReceiver;
	private ImageUploadAdapter mAdapter;
	/**
	 * True while the text length is at least 1500; it lets the length toast fire once per crossing
	 * instead of on every keystroke.
	 */
	public boolean isOverContent;
	private NoScrollGridView gv_noScroll;
//可at 分享 添加图片 分享商品
	private LinearLayout ll_add_more_layout, ll_link_icon_layout, ll_shop_icon_layout;
//添加表情/添加文字 语音
	private ImageView iv_add_voice, iv_add_face, iv_add_at, iv_add_more, iv_add_image; //声音图标
	private View voice_view;
	public View iv_delete_voice;
//显示的录音条
	private LinearLayout buttonPressToSpeak;
	private TextView tv_voice_time, tv_down_up, text_View_time;
	private PlayerVideoView mPlayerVideoView;
	private View recordingContainer;
	private View mPlayerVideoLL;
	private View mVideoCancle;
	private View mLlVideo;
	ImageView mIvBottomStop;
	ImageView mIvVoice;
	public ImageView iv_voice;
	View mLLBottom;
	TextView mTvRecordHint;
	private PreferencesManager manager;
	public int isAdmin;
	/**
	 * Read from the intent in initIntent; any value other than 0 disables the @ icon and blocks
	 * the picker.
	 */
	private int isAt;
	//私有成员变量
	private Intent mIntent;
	/**
	 * Cursor position taken when the more panel opens; the share-link confirm inserts the link
	 * there, treating -1 as 0.
	 */
	private int mSelectionIndex;
	/**
	 * Path the camera writes the composer photo to; saved in onSaveInstanceState so the path
	 * survives if the activity is recreated while the camera runs.
	 */
	private String mCapturePath;
	/**
	 * Target of the avatar camera shot and of the crop output; onActivityResult reads it for
	 * TAKE_PHOTO and CROP_PHOTO, so it is also saved with the instance state.
	 */
	private Uri mUri;
	private RelativeLayout rl_root;
	private ActionSheet.Builder builder;
	private String mVideoPath;
	private String mVideoImgPath;
	private DialogCompleteInfoSetHeader mSetHeaderDialog;
	private String mHeaderImgName;
	private DialogCompleteInfo mCompleteInfoDialog;
	private CircleAddLinkDialog mCircleAddLinkDialog;
	private GiveUpSendDialog mGiveUpDialog;
	private LinearLayout linear_product_info;
	private TextView tv_product_title;
	private TextView tv_product_money;
	private ImageView iv_product_src;
	private ImageView iv_product_cancle;
	/**
	 * Set only by GoodsInfoReceiver and cleared by the product cancel button; sendNewMessage
	 * attaches it in STATE_GOODS.
	 */
	private ShareGoodsInfoBean mShareGoodsInfoBean;
	noScrollViewPager mVPBottomRecord;
	/**
	 * Not changed anywhere in this class, so HomeUI always receives 0 for tag_type.
	 */
	private int tag_type = 0;
	/**
	 * True when no clip is playing; the voice view click uses it to choose between start and stop.
	 */
	private boolean voice_player = true;
	/**
	 * Read by voiceOnClick and exitCheck; this class only ever assigns false to it.
	 */
	private boolean tag = false;
	private MediaPlayer mPlayer = null;//// 播放器
	private MediaRecorder mRecorder = null;// 录音
	private String dirName = null;
	/**
	 * Starts as a timestamped .amr path under the cache root and is replaced by dirName +
	 * fileShortName + ".amr" at each recording start; give-up and the voice delete button remove
	 * the file it names.
	 */
	private String file_Name = null;
	String fileShortName = null;
//录音状态
	private VoiceInfoBean voiceInfoBean;
	long time1;
	long time2;
	/**
	 * Recording length in whole seconds from saveRecord, by integer division: 1900 ms gives 1, 999
	 * ms gives 0.
	 */
	long time;
	boolean isRecording;
	private RelativeLayout rl_shop_layout;
	/**
	 * Time left in tenths of a second, recomputed by each tick of handler_two.
	 */
	private double timeType;
	private boolean isMove = false;
	/**
	 * Set to false by the auto-stop so the saveRecord that follows the user's release only re-arms
	 * it instead of saving a second time.
	 */
	private boolean time_tag_type = true;
	/**
	 * Deadline in tenths of a second: now/100 + 1800, which is 180 seconds after the press.
	 */
	private Long tsLong;
	private boolean isLongRecordState = false;
	Handler handler_two = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Remaining tenths to minutes and seconds: 1234 tenths → 123 s → 2' 3".
			timeType = tsLong - System.currentTimeMillis() / 100;
			int timeMinutes = ((int) timeType / 10) / 60;
			int timeSec = ((int) timeType / 10) % 60;
			text_View_time.setText(timeMinutes + "' " + timeSec + "\"");
			int voiceLevel = getVoiceLevel(SnscRecordAudio.MAX_VOLUME_LV);
			updateVoiceLevel(voiceLevel);
			// Auto-stop fires only on a tick that lands in the window just past the deadline (-2 <
			// timeType <= 0) while still recording; it stores a 180-second clip and switches to
			// STATE_AUDIO.
			if (timeType <= 0 && timeType > -2 && isRecording) {
				isRecording = false;
				stopRecord(false);
				mBottomRecordView.setVisibility(View.GONE);
				tv_voice_time.setText("3'0\"");
				voice_view.setVisibility(View.VISIBLE);
				time_tag_type = false;
				voiceInfoBean = new VoiceInfoBean("", file_Name, 180, 0, fileShortName);
				setCurrentState(STATE_AUDIO);//录音完成排他，提示只允许录制一条
			}
		}
	};
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Runs on sThreadPool; it ends once isRecording turns false, which stopRecord, the
			// stop button and the auto-stop all do.
			while (isRecording) {
				try {
					Thread.sleep(100);
					handler_two.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	SNSPreferencesManager snsPreferencesManager;

	@Override
	public void initUIResource() {
		// setContentView must come before super.initUIResource and every findViewById; initView
		// must run before initListener and initIntent, which use the views it looks up.
		setContentView(R.layout.module_snsc_send_msg_view_new);
		super.initUIResource();
		snsPreferencesManager = new SNSPreferencesManager(this);
		manager = ((App) getApplicationContext()).getPreferencesManager();
		mIntent = getIntent();
		linear_product_info = (LinearLayout) findViewById(R.id.linear_product_info);
		tv_product_title = (TextView) findViewById(R.id.tv_product_title);
		tv_product_money = (TextView) findViewById(R.id.tv_product_money);
		iv_product_src = (ImageView) findViewById(R.id.iv_product_src);
		initView();
		initListener();
		initIntent();
		// 注册广播
		mGoodsInfoReceiver = new GoodsInfoReceiver();
		IntentFilter filterGoods = new IntentFilter();
		filterGoods.addAction("com.evdazo.f3.snsc.sendtopic.getgoodsinfo");
		registerReceiver(mGoodsInfoReceiver, filterGoods);
		IntentFilter filter = new IntentFilter(UPDATE_SELECTED_PIC);
		receiver = new UpdateSelectedPicReceiver();
		registerReceiver(receiver, filter);
	}

	public void canclePicState(){
		// Resets the state only when the last picture is gone; removing one of several pictures
		// keeps STATE_PIC.
		if(Bimp.tempSelectBitmap.size()==0){
			setNormalState();
		}
	}

	private void initIntent() {
		mIntent = getIntent();
		isAdmin = mIntent.getIntExtra("isAdmin", 0);
		isAt = mIntent.getIntExtra("isAt", -1);
		// Disabling the icon here matches the openAtList and click checks that refuse @ when isAt
		// is not 0.
		if(isAt != 0){
			iv_add_at.setEnabled(false);
			iv_add_at.setImageResource(R.drawable.module_snsc_atdisable);
		}
		int productid = mIntent.getIntExtra("productid", 0);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// A nonzero productid shows the product card from the extras; unlike GoodsInfoReceiver
		// this path neither builds mShareGoodsInfoBean nor changes mCurrentState.
		if (productid != 0) {
			double salesPrice = mIntent.getDoubleExtra("salesPrice", 0);
			String productName = mIntent.getStringExtra("productName");
			String imgUrl = mIntent.getStringExtra("imgUrl");
			findViewById(R.id.linear_product_info).setVisibility(View.VISIBLE);
			TextView tv_product_title = (TextView)findViewById(R.id.tv_product_title);
			tv_product_title.setText(productName);
			TextView tv_product_money = (TextView)findViewById(R.id.tv_product_money);
			// The price is a double joined to the text, so 12.5 shows as "￥12.5".
			tv_product_money.setText("￥"+salesPrice);
			ImageView iv_product_src = (ImageView)findViewById(R.id.iv_product_src);
			imageLoader.displayImage(imgUrl, iv_product_src);
		}
	}

	private int getCid() {
		// -1 when the caller passes no cid; it selects the record directory and is passed on to
		// the contact picker.
		return mIntent.getIntExtra("cid", -1);
	}
	public String getUserId_2(){
		return mIntent.getStringExtra("uid");
	}

	public void initListener() {
		voice_view.setOnClickListener(new View.OnClickListener() {//播放
			@Override
			public void onClick(View v) {
				// The first click builds a player, prepares it synchronously from file_Name and
				// starts the animation; completion releases it and resets the icon, and a click
				// during playback calls stopPlay.
				if (voice_player) {
					mPlayer = new MediaPlayer();
					try {
						mPlayer.setDataSource(file_Name);
						mPlayer.prepare();
						mPlayer.start();
						iv_voice.setImageResource(R.drawable.module_snsc_player_animation);
						((AnimationDrawable)iv_voice.getDrawable()).start();
						mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								mp.release();
								mPlayer = null;
								((AnimationDrawable)iv_voice.getDrawable()).stop();
								iv_voice.setImageResource(R.drawable.voice_play3);
								voice_player = true;
							}
						});
					} catch (IOException e) {
						// On IOException, stopPlay releases the half-built player and the early
						// return leaves voice_player true.
						stopPlay();
						return;
					}
					voice_player = false;
				} else {
					stopPlay();
				}
			}
		});
		iv_add_more.setOnClickListener(mOnClickListener);
		mPlayerVideoView.setmPlayerOnclickListener(new PlayerVideoView.PlayerOnclickListener() {
			@Override
			public void onClick() {
				bottomViewGone(false);
			}
		});
		mVideoCancle.setOnClickListener(mOnClickListener);
	}

	/**
	 * Builds a full-screen dialog with one button per shell item whose plug id is 35; each button
	 * opens HomeUI with that item's module type, and the 5-pixel TextView after it acts as a
	 * separator.
	 */
	private void showDialog() {
		ll_add_more_layout.setVisibility(View.GONE);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_snsc_news_ecc);
		window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
		window.setWindowAnimations(R.style.AnimBottom);
		LinearLayout linearLayout = (LinearLayout) window.findViewById(R.id.sns_send_linear);
		List<String> title = new ArrayList<String>();
		List<Integer> module_type = new ArrayList<Integer>();
		List<TTShellItem> list = ShellController.getShellnItemList(this);
		for (final TTShellItem shellItem : list) {
			if (shellItem.getPlugId() == 35) {
				title.add(shellItem.getTabbarName());
				module_type.add(shellItem.getModuleType());
				Button button = new Button(this);
				button.setText(shellItem.getTabbarName());
				button.setTextColor(getResources().getColor(R.color.dialog_text_color));
				button.setTextSize(16);
				TextView textView = new TextView(this);
				textView.setHeight(5);//分割线
				linearLayout.addView(button);
				linearLayout.addView(textView);
				button.setBackgroundResource(R.color.dialog_button_bar);
				button.setMarqueeRepeatLimit(15);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(SnsSendActivityNew.this, HomeUI.class);
						intent.putExtra("module_type", shellItem.getModuleType());
						intent.putExtra("ecid", "690528");
						intent.putExtra("tag_type", tag_type);
						startActivity(intent);
						dialog.cancel();
					}
				});
			}
		}
		TextView cancel = (TextView) window.findViewById(R.id.snsc_send_cancel);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Returns true as soon as one shell item has plug id 35; initView uses it to show the shop
	 * entry.
	 */
	private boolean checkHasShop() {
		boolean isStore = false;
		List<TTShellItem> list = ShellController.getShellnItemList(this);
		for (final TTShellItem shellItem : list) {
			if (shellItem.getPlugId() == 35) {
				isStore = true;
				break;
			}
		}
		return isStore;
	}

	/**
	 * 停止录音
	 * @param error 录音状态
	 * */
	public void stopRecord(boolean error) {
		// Without a recorder it only hides the indicator. error=true, used on start failure and in
		// onDestroy, skips the keep-or-discard decision. Otherwise a clip under one second is
		// discarded and the state reset, with a toast only while timeType > 1700, meaning under 10
		// of the 180 seconds (100 tenths) have passed.
		recordingContainer.setVisibility(View.GONE);
		if (mRecorder != null) {
			if (!error) {
				if (time < 1) {
						if (timeType > 1700) {
									com.evdazo.f3.android.util.EasyToast.showShort("录音时间过短");
							}
					voice_view.setVisibility(View.GONE);
					setNormalState();
				} else {
					voice_view.setVisibility(View.VISIBLE);
					setCurrentState(STATE_AUDIO);
				}
			}
			// Listeners and the input type are reset before stop so the text box is usable again
			// even if stop fails.
			mRecorder.setOnErrorListener(null);
			mRecorder.setOnInfoListener(null);
			mRecorder.setPreviewDisplay(null);
			mVPBottomRecord.setCanScroll(true);
			eTsetInputType(false);
			try {
				// MediaRecorder.stop throws when no audio was captured; the exceptions are
				// swallowed and finally still releases the recorder and clears isRecording, so it
				// is never left held.
				mRecorder.stop();
			} catch (IllegalStateException e) {
			} catch (RuntimeException e) {
			} catch (Exception e) {
			} finally {
				mRecorder.release();
				mRecorder = null;
				isRecording = false;
			}
		}
	}

	public void stopPlay() {
		// Callers must make sure mPlayer is non-null; onStop and the delete button check it first.
		mPlayer.release();
		mPlayer = null;
		voice_player = true;
		try{
		((AnimationDrawable)iv_voice.getDrawable()).stop();
		}catch (Exception e) {
		}
		iv_voice.setImageResource(R.drawable.voice_play3);
	}

	private void initView() {
		tbSetBarTitleText("新话题");
		// Paired with removeListener in onDestroy; mCallBack refreshes the picture grid when the
		// shared picture list changes.
		NotifyCallBackManager.addListener(mCallBack);
		mPlayerVideoView = (PlayerVideoView) findViewById(R.id.snsc_send_player_video);
		mVideoCancle = findViewById(R.id.snsc_send_player_cancle);
		mPlayerVideoLL = findViewById(R.id.snsc_send_player_ll);
		et_input = (FaceEditText) findViewById(R.id.input_et);
		mEtWacher.setAfterTextListener(mATListener);
		et_input.addTextChangedListener(mEtWacher);//添加内容监听
		iv_add_at = (ImageView) findViewById(R.id.iv_add_at);
		iv_add_image = (ImageView) findViewById(R.id.iv_add_image);
		buttonPressToSpeak = (LinearLayout) findViewById(R.id.btn_press_to_speak);
		tv_down_up = (TextView) findViewById(R.id.tv_down_up);
		iv_delete_voice = findViewById(R.id.voice_cancle_iv);
		iv_delete_voice.setOnClickListener(mOnClickListener);//录音删除
		et_input.setOnClickListener(mOnClickListener);
		et_input.setEditTextOnClick(new FaceEditText.EditTextOnClick() {
			@Override
			public void onClick() {
				bottomViewGone();
			}
		});
		// The default name gives the delete calls in the recording start and give-up paths a
		// target before any recording exists.
		file_Name = Constants.CATCHE_RECORD;//获取缓存文件
		file_Name = file_Name + System.currentTimeMillis() + ".amr";
		dirName = SnscUtils.SnscFileUtils.chenckRecordDirExist(getCid());//录音文件
		ll_add_more_layout = (LinearLayout) findViewById(R.id.ll_add_more_layout);
		ll_link_icon_layout = (LinearLayout) findViewById(R.id.ll_link_icon_layout);//分享
		ll_shop_icon_layout = (LinearLayout) findViewById(R.id.ll_shop_icon_layout);//商店
		mLlVideo = findViewById(R.id.ll_video_icon_layout);
		rl_shop_layout = (RelativeLayout) findViewById(R.id.rl_shop_layout);
		//判断是否有商店功能
		if(checkHasShop()) rl_shop_layout.setVisibility(View.VISIBLE);
		findViewById(R.id.content_layout).setOnClickListener(mOnClickListener);
		ll_link_icon_layout.setOnClickListener(mOnClickListener);
		ll_shop_icon_layout.setOnClickListener(mOnClickListener);
		mLlVideo.setOnClickListener(mOnClickListener);
		recordingContainer = findViewById(R.id.view_talk);
		voice_view = findViewById(R.id.voice_view);
		tv_voice_time = (TextView) findViewById(R.id.tv_voice_time);
		iv_add_voice = (ImageView) findViewById(R.id.iv_add_voice);
		iv_add_more = (ImageView) findViewById(R.id.iv_add_more);
		text_View_time = (TextView) findViewById(R.id.text_View_time);
		mTvRecordHint = (TextView) findViewById(R.id.snsc_module_topic_send_record_hint);
		et_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The tag holds the current text plus a trailing space.
				et_input.setTag(s.toString() + " ");
				Log.i("content", et_input.getTag().toString());
				// 1500 is the same limit that the send check and insertIcon use.
				if (s.length() >= 1500) {
					if (!isOverContent) {
						isOverContent = true;
						showToast("输入内容最大为1500字");
					}
					} else {
					isOverContent = false;
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		tv_send = (TextView) findViewById(R.id.tv_top_bar_right);
		tv_send.setVisibility(View.VISIBLE);
		tv_send.setOnClickListener(mOnClickListener);
		iv_add_at.setOnClickListener(mOnClickListener);
		iv_add_image.setOnClickListener(mOnClickListener);
		mExitBtn = (ImageButton) findViewById(R.id.btn_exit);
		mExitBtn.setOnClickListener(mOnClickListener);
		mIvVoice = (ImageView) findViewById(R.id.module_snsc_topic_send_voice);
		iv_voice = (ImageView) findViewById(R.id.iv_voice);
		mLLBottom = findViewById(R.id.module_snsc_send_msg_bottom_recordview);
		mIvBottomStop = (ImageView) findViewById(R.id.module_snsc_send_msg_bottom_recordview_stop);
		mIvBottomStop.setOnClickListener(mOnClickListener);
		new LinearInterpolator();
		// The bottom record pager and the emoji panel must be set up before watchKeyBoard, whose
		// layout listener reads fl_emoj.
		initBottomRecord();
		initEmoj();
		initUploadGallery();
		initSelectPicDialog();
		initGiveDialog();
		watchKeyBoard();
	}

	/***
	 * 初始化bottom 录音
	 */
	private void initBottomRecord() {
		// The record pager has two modes: on page 0 the user holds to record and releasing saves;
		// on page 1 a press starts recording and the next press, or the stop button, saves.
		mBottomRecordView = findViewById(R.id.module_snsc_topic_record_view);
		mVPBottomRecord = (noScrollViewPager) findViewById(R.id.module_snsc_topic_record_vp);
		CirclePageIndicator mVPBottomRecordIndicator = (CirclePageIndicator) findViewById(R.id.module_snsc_topic_record_indicator);
		SnsRecordAdapter recordAdapter = new SnsRecordAdapter(this);
		recordAdapter.setOnTouchListener(new SnsRecordAdapter.OnTouchListen() {
			@Override
			public boolean onTouch(View v, MotionEvent event, ImageView iv, TextView tv) {
				// Returning false for ACTION_DOWN means Android sends no further events of that
				// gesture, so a failed start gets no matching ACTION_UP.
				boolean success = true;
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (time_tag_type) {//点击录制语音
							// A press while already recording (page 1) ends the clip.
							if (isRecording) {//开始录制，发送
								saveRecord();
								mBottomRecordView.setVisibility(View.GONE);
							} else {
								voiceInfoBean = null; // 录制的实体类 为null
								iv_add_voice.setClickable(false);
								// Deadline of 1800 tenths; handler_two counts down against it and
								// auto-stops at zero.
								tsLong = (System.currentTimeMillis() / 100 + 1800);//设定录制时长
								voice_view.setVisibility(View.GONE);
								tv_down_up.setText("松开发送");//显示send
								time1 = System.currentTimeMillis();
								if (!SdCardUtil.isExitsSdcard()) {
									ToastUtils.showToast("发送语音需要sdcard支持");
									success = false;
									break;
								}
								// Only one clip is kept, so the previous file is deleted before a
								// new name is made from the user id and the current time.
								if (!TextUtils.isEmpty(file_Name)) {//录制新的
									FileUtils.deleteFile(file_Name);
								}
								fileShortName = snsPreferencesManager.getUID() + "_" + System.currentTimeMillis();//声音标题
								file_Name = dirName + fileShortName + ".amr";
								mRecorder = new MediaRecorder();
								// MediaRecorder needs this order: audio source, then output
								// format, then output file and encoder, all before prepare.
								mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//可以是mic，voice_uplink/voice_downlink
								mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
								mRecorder.setOutputFile(file_Name);
								mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
								// On page 1 the label becomes the stop hint and the TextView is
								// stored as the record view's tag so saveRecord can restore it.
								if(mVPBottomRecord.getCurrentItem() == 1){
									tv.setText("点击 停止");
									mBottomRecordView.setTag(tv);
								}
								try {
									recordingContainer.setVisibility(View.VISIBLE);
									mRecorder.prepare();
									mRecorder.start();
									mVPBottomRecord.setCanScroll(false);
									eTsetInputType(true);//布局控制
									isRecording = true;
								} catch (Exception e) {
									ToastUtils.showToast("录音失败");
									// stopRecord(true) hides the indicator and releases the
									// recorder without changing the attachment state.
									stopRecord(true);
									success = false;
									break;
								}
								// Queued only after isRecording is true; queued earlier, the loop
								// would see false and exit at once.
								sThreadPool.execute(runnable);
							}
						}
						;
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// On page 1 lifting the finger does nothing, because that mode stops on
						// the next press.
						if(mVPBottomRecord.getCurrentItem() == 0){
							saveRecord();
							mBottomRecordView.setVisibility(View.GONE);
						}
						break;
					default:
						success = false;
						break;
				}
				return success;
			}
		});
		mVPBottomRecord.setAdapter(recordAdapter);
		mVPBottomRecordIndicator.setViewPager(mVPBottomRecord);
		mVPBottomRecordIndicator.setCurrentItem(0);
		mVPBottomRecordIndicator.setItemCount(recordAdapter.getCount());
	}

	public void voiceOnClick(View view) {
		// checkState(STATE_AUDIO) is true when pictures, a video or a product are already chosen,
		// so audio is refused; clicks during a recording are ignored.
		if (checkState(STATE_AUDIO)) {
			EasyToast.showShort("你已经选择了图片或者分享功能了");
		} else {
			if (!isRecording) {
				if (fl_emoj.getVisibility() == View.VISIBLE) {
					fl_emoj.setVisibility(View.GONE);
				}
				changeBottomRecordView(!tag);
			}
		}
	}

	private void watchKeyBoard() {
		rl_root = (RelativeLayout) findViewById(R.id.rl_send_root);
		rl_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				// A gap of over 100 pixels between the window root and this layout is taken to
				// mean the keyboard is up, and the emoji panel is hidden so both do not show.
				if (rl_root.getRootView().getHeight() - rl_root.getHeight() > 100) {
					if (fl_emoj.getVisibility() == View.VISIBLE) {
						fl_emoj.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	private void initEmoj() {
		iv_add_face = (ImageView) findViewById(R.id.iv_add_face);
		iv_add_face.setOnClickListener(mOnClickListener);
		fl_emoj = (FrameLayout) findViewById(R.id.faces_fl);
		// The emoji panel takes one third of the screen height, for example 640 pixels on a
		// 1920-pixel screen, pinned to the bottom.
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(this) / 3);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		fl_emoj.setLayoutParams(params);
		ViewPager vp_emoj = (ViewPager) findViewById(R.id.faces_vp);
		FaceAdapter adapter = new FaceAdapter(this);
		adapter.setOnItemClick(mOnFaceClick);
		vp_emoj.setAdapter(adapter);
		CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		pageIndicator.setViewPager(vp_emoj);
		pageIndicator.setCurrentItem(0);
		pageIndicator.setItemCount(adapter.getCount());
	}

	private View.OnClickListener mOnFaceClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each face view's tag is its index into FaceIcon.IconList; negative ids are skipped,
			// and insertion keeps the 1500-character limit.
			int index = Integer.valueOf(v.getTag().toString());
			int faceID = FaceIcon.IconList.elementAt(index);
			if (faceID >= 0) {
				et_input.insertIcon(faceID, 1500);
			}
		}
	};
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every click, exit included, is ignored while a recording runs.
			if (!isRecording) {
				switch (v.getId()) {
					case R.id.content_layout:
						bottomViewGone();
						break;
					case R.id.iv_add_face:
						changeBottomFaceView();
						break;
					case R.id.iv_add_at:
						if(isAt != 0){
							com.evdazo.f3.android.util.EasyToast.showShort("该圈子不可@");
						}else{
							jumpAtActivity();
						}
						break;
					case R.id.btn_exit://退出
						exitCheck();
						break;
					case R.id.tv_top_bar_right:
						String content = et_input.getText().toString().trim();
						// Sending needs trimmed text or an attachment state; over 1500 characters
						// it stops with a toast.
						if (!TextUtils.isEmpty(content) || mCurrentState > STATE_NORMAL) {
							if (content.length() > 1500) {
								showToast("您的发送内容超过1500字啦");
								break;
							}
							String currName = manager.getUserCentreName(manager.getUserNewId());
							String msisdn = manager.getUserCentreMsisdn(manager.getUserNewId());
							// A missing name, or a name equal to the phone number, opens the
							// complete-info dialog; the message is sent after the profile update
							// succeeds.
							if (StringUtil.isNullOrEmpty(currName) || currName.equals(msisdn)) {
								showCompleteInfoDailog();
							} else {
								sendNewMessage(content);
							}
						}
						break;
					case R.id.et_input:
						bottomViewGone();
						break;
					case R.id.goods_cancle_iv:
						mShareGoodsInfoBean = null;
						linear_product_info.setVisibility(View.GONE);
						setNormalState();
						break;
					case R.id.snsc_send_player_cancle:
						setNormalState();
						changePlayerVideoState(false);
						break;
					case R.id.voice_cancle_iv://录音文件删除
						// Stops playback of the clip before its file is deleted.
						if (!voice_player && mPlayer != null) {
							mPlayer.stop();
							stopPlay();
						}
						if(mCurrentState == STATE_AUDIO || file_Name != null){
							new File(file_Name).delete();
							voiceInfoBean = null;
						}
						setNormalState();
						voice_view.setVisibility(View.GONE);
						break;
					case R.id.ll_link_icon_layout:
						showShareLink();
						break;
					case R.id.ll_video_icon_layout:
						if(checkState(STATE_VIDEO)){
							EasyToast.showShort("抱歉你已选择录音或图片");
						}else{
							Intent intent = new Intent(SnsSendActivityNew.this, SnsRecordVideoActivity.class);
							startActivityForResult(intent, VIDEO_RECORD_RESULT);
						}
						break;
					case R.id.ll_shop_icon_layout:
						if(checkState(STATE_GOODS)){
							EasyToast.showShort("抱歉你已选择录音或图片");
						}else{
							InputMethodUtil.hide(SnsSendActivityNew.this);//收起软键盘
						showDialog();
						}
						break;
					case R.id.iv_add_image:
						bottomViewGone();
						if(checkState(STATE_PIC)){
							EasyToast.showShort("抱歉,你已选择了语音或分享");
						}else{
							// At most 9 pictures can be chosen; the camera result path checks the
							// same limit.
							if (Bimp.tempSelectBitmap.size() < 9) {
								builder.show();
							} else {
								EasyToast.showShort("抱歉,图片已达到上限");
							}
						}
						break;
					case R.id.iv_add_more://更多
					// The cursor is stored now because the share-link dialog opened from this
					// panel inserts at it later.
					mSelectionIndex = et_input.getSelectionStart();
					Log.i("index", "mSelectionIndex=" + mSelectionIndex);
					changeBottomMoreView();
						break;
					case R.id.module_snsc_send_msg_bottom_recordview_stop:
						// Clearing isRecording first ends the tick loop; saveRecord then stores
						// the clip and stopRecord releases the recorder.
						isRecording = false;
						saveRecord();
						changeRecordState();
						break;
				}
			}
		}
	};

	private void changeRecordState() {
		// Each call flips the long-record bar between shown and hidden, with the matching
		// animation and hint.
		isLongRecordState = !isLongRecordState;
		mLLBottom.startAnimation(isLongRecordState ? AnimationUtils.loadAnimation(this, R.anim.bottom_in)
				: AnimationUtils.loadAnimation(this, R.anim.bottom_out));
		mLLBottom.setVisibility(isLongRecordState ? View.VISIBLE : View.GONE);
		mTvRecordHint.setText(isLongRecordState ? "已进入长录音模式" : "松开发送语音");
	}
	
	public boolean checkState(int state){
		// True when another kind is already chosen: with mCurrentState STATE_PIC,
		// checkState(STATE_AUDIO) is true and audio is refused; in STATE_NORMAL it is always
		// false.
		return !(mCurrentState == STATE_NORMAL || mCurrentState == state);
	}

	public void changePlayerVideoState(boolean state) {
		mPlayerVideoLL.setVisibility(state ? View.VISIBLE : View.GONE);
	}

	public boolean bottomViewGone() {
		return bottomViewGone(true);
	}

	public boolean bottomViewGone(boolean inputState) {
		// Returns whether any bottom panel was open; if so all are closed and the input type
		// restored. The keyboard is shown only when inputState is true and a panel was closed; in
		// every other case it is hidden.
		boolean b = inputState();
		if (b) {
			ll_add_more_layout.setVisibility(View.GONE);
			mBottomRecordView.setVisibility(View.GONE);
			fl_emoj.setVisibility(View.GONE);
			eTsetInputType(false);
		}
		if (inputState && b) {
			InputMethodUtil.show(this, et_input);
		} else {
			InputMethodUtil.hide(this);
		}
		return b;
	}

	private void showShareLink() {
		// A new dialog is made on each call; its confirm inserts the link at mSelectionIndex.
		mCircleAddLinkDialog = new CircleAddLinkDialog(SnsSendActivityNew.this);
		mCircleAddLinkDialog.setCallBack(mShareLinkDialogClickListener);
		mCircleAddLinkDialog.setCanceledOnTouchOutside(true);
		mCircleAddLinkDialog.showDialog();
		ll_add_more_layout.setVisibility(View.GONE);
		InputMethodUtil.show(this, et_input);
	}

	private void dissmissShareLinkDialog() {
		if (mCircleAddLinkDialog != null) {
			mCircleAddLinkDialog.dismiss();
		}
	}
	
		private void jumpAtActivity() {
		Intent intent = new Intent(this, PickContactActivity.class);
		intent.putExtra("isAdmin", isAdmin);
		intent.putExtra("cid", getCid());
		// A result code of AT_RESULT makes onActivityResult append the picked names.
		startActivityForResult(intent, AT_START);
		}
	private void initGiveDialog() {
		mGiveUpDialog = new GiveUpSendDialog(this);
		mGiveUpDialog.setCallBack(mDialogClickListener);
	}

	private void sendNewMessage(String content) {
		// Nothing is uploaded here; the content and a type code go back to the caller in the
		// result intent and the activity finishes.
		InputMethodUtil.hide(this);
		Intent intent = new Intent();
		intent.putExtra("content", content);
		// 设置类型
		int type = 0;
		// NORMAL and PIC map to type 0, AUDIO to 1 with the voice bean, GOODS to 3 with the
		// product bean when present; STATE_VIDEO matches no case, so it leaves type 0 and adds no
		// video path. Pictures are not put in the intent, and Bimp.tempSelectBitmap is left as it
		// is.
		switch (mCurrentState) {
			case STATE_NORMAL:
			case STATE_PIC:
				type = 0;
			break;
			case STATE_AUDIO:
				type = 1;
				intent.putExtra("voiceInfoBean", voiceInfoBean);
			break;
			case STATE_GOODS://分享类型
				type = 3;
				if(mShareGoodsInfoBean != null)
				intent.putExtra("goodsInfoBean", mShareGoodsInfoBean);
		}
		intent.putExtra("TopicType", type);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 初始化选择图片提示框
	 */
	private void initSelectPicDialog() {
		// The theme must be set before the builder is created so the action sheet uses this style.
		setTheme(R.style.ActionSheetStyleIOS7);
		builder = ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle(
			getString(R.string.cancel))
			.setOtherButtonTitles( // 相机拍照, 本地相册
				getString(R.string.personal_center_take_photo), getString(R.string.personal_center_pick_photo))
			.setCancelableOnTouchOutside(true).setListener(this);
	}

	private void initUploadGallery() {
		gv_noScroll = (NoScrollGridView) findViewById(R.id.image_upload_gv);
		initAdapter();
		gv_noScroll.setAdapter(mAdapter);
		gv_noScroll.setOnItemClickListener(this);
	}

	private void initAdapter() {
		mAdapter = new ImageUploadAdapter(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Opens the viewer over the whole selected list, starting at the tapped picture.
		Engine.viewImage(SnsSendActivityNew.this, (ArrayList<String>) Bimp.getImageLoaderUrlList(), position,true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// First the composer requests are handled whatever the result; then, on RESULT_OK, the
		// avatar chain runs: pick or take leads to crop, and crop leads to decode and upload.
		switch (requestCode) {
			case SELECT_PIC_BY_TAKE_PHOTO:
				if (Bimp.tempSelectBitmap == null || resultCode != RESULT_OK) {
					break;
				}
				if(Bimp.tempSelectBitmap.size() >= 9){
					break;
				}
				try {
					LocalImageEntity takePhoto = new LocalImageEntity();
					// The camera wrote the photo to mCapturePath, so that one path serves as both
					// thumbnail and full image.
					takePhoto.setThumbnailPath(mCapturePath);
					takePhoto.setImagePath(mCapturePath);
					Bimp.tempSelectBitmap.add(takePhoto);
					mAdapter.notifyDataSetChanged();
					setCurrentState(STATE_PIC);
				} catch (Exception e) {
				}
			break;
				case AT_START:
					if (resultCode == AT_RESULT) {
						// While state is true the watcher treats the appended text as @ input.
						mEtWacher.state = true;
						editTextAddAt();
						mEtWacher.state = false;
					}
				break;
		case VIDEO_RECORD_RESULT:
			if(resultCode == RESULT_OK && data != null){
				mPlayerVideoView.setVideoPath(data.getStringExtra("url"));
				changePlayerVideoState(true);
				setCurrentState(STATE_VIDEO);
				bottomViewGone(false);
			}
			break;
		}
		// This second block handles the avatar requests of the complete-info dialog.
		if (resultCode == RESULT_OK) {
			if (requestCode == COMPLETE_INFO_HEADER_PICK_PHOTO) {
				startPhotoZoom(data.getData());
			} else if (requestCode == CROP_PHOTO) {
				if (mUri != null) {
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
				// The camera wrote the avatar to mUri in takeHeaderIconPhoto, so that file is
				// cropped.
				startPhotoZoom(mUri);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open panel; only when none was open does it go to the exit check.
		boolean state = bottomViewGone();
		if (!state) {
			exitCheck();
		}
	}

	public void exitCheck() {
		if (isRecording) {
			saveRecord();
		} else if (tag) {
			mBottomRecordView.setVisibility(View.GONE);
			tag = false;
		} else {
			// Closes at once only when the text is empty and no attachment is chosen; otherwise it
			// asks through the give-up dialog.
			if (TextUtils.isEmpty(et_input.getText().toString()) && mCurrentState <= STATE_NORMAL) {
				finish();
			} else {
				mGiveUpDialog.show();
			}
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 0 is the camera and 1 the album, in the order the titles were given to the
		// builder.
		switch (index) {
			case 0:
				getImageFromCamera();// start camera
				break;
			case 1:
				pickPhoto();
				break;
		}
		}
	/**
	 * 跳转相册选择图片*/
private void pickPhoto() {
		Intent intent = new Intent();
		intent.setClass(this, AlbumPhotosActivity.class);
		startActivityForResult(intent, SELECT_ALBUM_PHOTO);
	}

	private void takePhoto(int requestCode) {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, requestCode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through onBackPressed and consumed, so the panel and exit checks always
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Playback is stopped when the screen is hidden; stopPlay needs a non-null player.
		if (mPlayer != null) {
			stopPlay();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera and crop targets if the activity is recreated while another app is in
		// front.
		outState.putParcelable("mUri", mUri);
		outState.putString("mCapturePath", mCapturePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mUri = savedInstanceState.getParcelable("mUri");
		mCapturePath = savedInstanceState.getString("mCapturePath");
	}

	@Override
	protected void onDestroy() {
		InputMethodUtil.hide(this);
		// 注销广播
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (mGoodsInfoReceiver != null) {
			unregisterReceiver(mGoodsInfoReceiver);
		}
		NotifyCallBackManager.removeListener(mCallBack);
		if (mGiveUpDialog != null && mGiveUpDialog.isShowing()) {
			mGiveUpDialog.dismiss();
			mGiveUpDialog = null;
		}
		NowContackList.mNowSelectContact.clear();
		GoodsActivityManager.mActivities.clear();
		// Releases a recorder that is still running without changing the attachment state.
		stopRecord(true);
		super.onDestroy();
	}

	private void showCompleteInfoDailog() {
		mCompleteInfoDialog = new DialogCompleteInfo(this);
		mCompleteInfoDialog.setUserHeaderIcon(manager.getUserHeadPhotourl(manager.getUserNewId()));
		mCompleteInfoDialog.setCallBack(mCompleteInfoDialogClickListener);
		mCompleteInfoDialog.showDialog();
	}

	private void showSetHeaderDailog() {
		mSetHeaderDialog = new DialogCompleteInfoSetHeader(this);
		mSetHeaderDialog.setCallBack(mSetHeaderDialogClickListener);
		mSetHeaderDialog.showDialog();
	}

	/**
	 * 上传头像和昵称
	 */
	private void updateHeaderIconAndNickName(String nickName) {
		// The icon is sent only when an upload has returned a URL; the name is always sent.
		InUpdateUserInfo in = new InUpdateUserInfo();
		in.setECID("690528");
		in.setMsisdn(manager.getUserNewPhone());
		in.setUserId(manager.getUserNewId());
		if (!StringUtil.isNullOrEmpty(mHeaderTempIconUrl)) {
			in.setIcon(mHeaderTempIconUrl);
		}
		in.setName(nickName);
		in.setPlatform(5);
		updateUserInfo(in,nickName);
	}

	private void takeHeaderIconPhoto(int requestCode) {
		// Without an SD card nothing happens; otherwise the shot goes to a file named by the
		// IMG_yyyyMMdd_HHmmss pattern, and mUri points to it for the crop step.
		if (Engine.hasSDCard()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String strImgPath = Constants.TT_DOWNLOAD_ROOT;
			// 用当前时间给取得的图片命名
			SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
			mHeaderImgName = dateFormat.format(new Date()) + ".jpg";
			File out = new File(strImgPath);
			if (!out.exists()) {
				out.mkdirs();
			}
			out = new File(strImgPath, mHeaderImgName);
			mUri = Uri.fromFile(out);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, requestCode);
		}
	}

	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Returns null when the URI cannot be opened; the stream is closed in finally even if
		// decoding fails.
		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * 图片选择
	 */
	private void pickHeaderPhoto() {
		// The result comes back as COMPLETE_INFO_HEADER_PICK_PHOTO and its data URI is cropped.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, COMPLETE_INFO_HEADER_PICK_PHOTO);
	}

	/**
	 * 获取相机照片
	 * */
	private void getImageFromCamera() {
		// Cleared first so a failed start leaves no stale path.
		mCapturePath = "";
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			String dirName = Constants.TT_TEMP + File.separator;
			File dir = new File(dirName);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Named by the current time in milliseconds under the temp directory, which the
			// give-up path deletes as a whole.
			mCapturePath = dirName + System.currentTimeMillis() + ".jpg";
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCapturePath)));
			getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(getImageByCamera, SELECT_PIC_BY_TAKE_PHOTO);
		} else {
			EasyToast.showShort("拍照需要SD卡支持");
		}
	}

	// 上传头像
	private void upLoadeImg(final Bitmap bmp) {
		// The file uploaded is the crop output temp.jpg, not bmp; bmp is only shown in the dialog
		// after a successful upload.
		final String urlEnd = "ECID=690528" + "&" + "Msisdn=" + manager.getUserNewPhone() + "&" + "UserId=" + manager.getUserNewId() + "&"
			+ "Platform=5";
		new Task_finder("http://app.example/app/upload!index.action?", urlEnd, new File(Constants.TT_DOWNLOAD_ROOT, "temp.jpg"),
			new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					showLoading();
				}

				public void onFinish() {
					super.onFinish();
					hideLoading();
				};

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						OutUploadPic out = JSON.parseObject(content, OutUploadPic.class);
						if (out.isSuccess()) {
							// A success with an empty icon URL is treated as failure and clears
							// the stored URL.
							if (!TextUtils.isEmpty(out.getBean().getIcon())) {
								// 服务器返回图片地址
								mCompleteInfoDialog.setUserHeaderBitmapIcon(bmp);
								mHeaderTempIconUrl = out.getBean().getIcon();
							} else {
								// 上传异常
								mHeaderTempIconUrl = "";
							}
						} else {
							// 上传异常
							showToast(out.getNotice());
							mHeaderTempIconUrl = "";
						}
					} catch (Exception e) {
						// A parse failure shows the network toast only when no network is
						// available; the URL is cleared in every case.
						if (!NetUtils.isNetworkAvailable(SnsSendActivityNew.this)) {
							com.evdazo.f3.android.util.EasyToast.showShort(R.string.global_failed_network);
						}
						mHeaderTempIconUrl = "";
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					if (!NetUtils.isNetworkAvailable(SnsSendActivityNew.this)) {
						com.evdazo.f3.android.util.EasyToast.showShort(R.string.global_failed_network);
					}
				}
			}).execute(new Void[0]);
	}

	public void startPhotoZoom(Uri uriInput) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uriInput, "image/*");
		intent.putExtra("crop", "true");// 可裁剪
		// Square 1:1 crop scaled to 640 by 640; return-data false means the cropped image is
		// written to mUri rather than returned in the intent, and the CROP_PHOTO result reads it
		// from there.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		mUri = Uri.parse("file://" + Constants.TT_DOWNLOAD_ROOT + "temp.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		startActivityForResult(intent, CROP_PHOTO);
	}

	/**
	 * 更新我的信息
	 * */
	protected void updateUserInfo(InUpdateUserInfo in,final String nickName) {
		// On success the dialog closes and sendNewMessage finishes the activity; the preference
		// writes after it still run, because finish does not return early.
		APIClient.post("app/app_terminal_user!updateUserInfo.action", in, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			public void onFinish() {
				super.onFinish();
				hideLoading();
			};

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					BaseResponse response = JSON.parseObject(content, BaseResponse.class);
					if (response.isSuccess()) {
						mCompleteInfoDialog.dismiss();
						//发送消息
						sendNewMessage(et_input.getText().toString().trim());
						if (!StringUtil.isNullOrEmpty(mHeaderTempIconUrl)) {
							manager.setUserHeadPhotourl(manager.getUserNewId(), mHeaderTempIconUrl);
						}
						manager.saveUserCentreName(manager.getUserNewId(), nickName);
					} else {
						showToast(response.getNotice());
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("更新资料失败");
				}
				;
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (!NetUtils.isNetworkAvailable(SnsSendActivityNew.this)) {
					com.evdazo.f3.android.util.EasyToast.showShort(R.string.global_failed_network);
				}
			}
		});
	}

	private DialogClickListener mShareLinkDialogClickListener = new DialogClickListener() {
		@Override
		public void onClick(int id) {
			// Cancel closes the dialog and puts the cursor at the end of the text.
			switch (id) {
				case R.id.tv_bind_cancel:
					dissmissShareLinkDialog();
					InputMethodUtil.show(SnsSendActivityNew.this, et_input);
					et_input.setSelection(et_input.getText().toString().length());
					eTsetInputType(false);
					break;
				case R.id.tv_bind_comfirm:
					String shareLink = mCircleAddLinkDialog.getShareLink();
					String shareLinkTitle = mCircleAddLinkDialog.getShareLinkTitle();
					if (!StringUtil.isNullOrEmpty(shareLink)) {
						String shareLinkTemp;
						if (StringUtil.isNullOrEmpty(shareLinkTitle)) {
							// The link is wrapped as [pmu]link[/pmu], or [pmu]link&amp;title[/pmu]
							// when a title is given.
							shareLinkTemp = "[pmu]" + shareLink + "[/pmu]";
						} else {
							shareLinkTemp = "[pmu]" + shareLink + "&amp;" + shareLinkTitle + "[/pmu]";
						}
						// With empty text a single space is set and the insert index becomes 1, so
						// the link goes after it.
						if (StringUtil.isNullOrEmpty(et_input.getText().toString())) {
							et_input.setText(" ");
							mSelectionIndex = 1;
						}
						if (mSelectionIndex == -1) {
							mSelectionIndex = 0;
						}
						et_input.getText().insert(mSelectionIndex, shareLinkTemp);
						// The whole text is trimmed and set again, and the cursor moves to its
						// end.
						String etContent = et_input.getText().toString().trim();
						if (etContent != null) {
							et_input.setText(etContent);
							et_input.setSelection(etContent.length());
							Log.i("share", etContent);
						}
						dissmissShareLinkDialog();
						eTsetInputType(false);
					}
					break;
			}
		}
	};
	private DialogClickListener mDialogClickListener = new DialogClickListener() {
		@Override
		public void onClick(int id) {
			switch (id) {
				case R.id.give_up_tv:
					// Giving up clears the shared picture list, the clip file, the selected
					// contacts and the temp directory before finishing.
					Bimp.tempSelectBitmap.clear();//清除选择的图片
					if (!StringUtil.isNullOrEmpty(file_Name)) {
						FileUtils.deleteFile(file_Name);// 找到SD卡中的文件
						file_Name = null;
					}
					NowContackList.mSelectContact.clear();
					voiceInfoBean = null;
					try {
						FileUtils.deleteDir(Constants.TT_TEMP);
					} catch (Exception e) {
					}
					finish();// 结束activity
					break;
			}
		}
	};
	// 图片列表变化时刷新
	private NotifyCallBack mCallBack = new NotifyCallBack() {
		@Override
		public void doNotify() {
			// Picture count of one or more sets STATE_PIC; zero falls back through canclePicState.
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
				if (Bimp.tempSelectBitmap.size() >= 1) {
					setCurrentState(STATE_PIC);
				} else {
					canclePicState();
				}
			}
		}
	};
	// 完善资料提示框
	private DialogClickListener mCompleteInfoDialogClickListener = new DialogClickListener() {
		@Override
		public void onClick(int id) {
			switch (id) {
				case R.id.iv_close_complete_view:
					mHeaderTempIconUrl = "";
					break;
				case R.id.civ_complete_info_hearder:
					showSetHeaderDailog();
					break;
				case R.id.iv_complete_header_edit:
					showSetHeaderDailog();
					break;
				case R.id.tv_complete_info_comfirm:
					String nickName = mCompleteInfoDialog.getNickNameEditTextString();
					// Prefixing "" turns a null stored name into "null"; a name equal to the
					// stored one only shows the input tip and sends no update.
					String tempNickName = "" + manager.getUserCentreName(manager.getUserNewId());
					if (tempNickName.equals(nickName)) {
						mCompleteInfoDialog.setNickNameInputTip(true);
					} else {
						updateHeaderIconAndNickName(nickName);
					}
					break;
			}
		}
	};
	// 设置头像提示框
	private DialogClickListener mSetHeaderDialogClickListener = new DialogClickListener() {
		@Override
		public void onClick(int id) {
			switch (id) {
				case R.id.tv_cancel_set_header:
					mSetHeaderDialog.dismiss();
					break;
				// The dialog is dismissed right after the camera or gallery starts; the result
				// continues in onActivityResult.
				case R.id.tv_take_photo_icon:
					takeHeaderIconPhoto(COMPLETE_INFO_HEADER_TAKE_PHOTO);
					mSetHeaderDialog.dismiss();
					break;
				case R.id.tv_select_header_picture:
					pickHeaderPhoto();
					mSetHeaderDialog.dismiss();
					break;
			}
		}
	};

	private void editTextAddAt() {
		// mNowSelectContact keeps every contact named in this session, and onDestroy clears it;
		// mSelectContact holds only the latest pick and is cleared at the end.
		NowContackList.mNowSelectContact.addAll(NowContackList.mSelectContact);
		for (ContactEntity temp : NowContackList.mSelectContact) {
			SpannableString str = new SpannableString("@" + temp.getName() + "  ");
			str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_color)), 0, str.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			// Positions come from the text length before the append: at length 10 a 3-character
			// name gives start 10 and end 15, while the appended text "@abc  " is 6 long.
			temp.start = et_input.length();
			temp.end = temp.start + temp.getName().length() + 2;
			et_input.append(str);
		}
		et_input.setSelection(et_input.getText().toString().length());
		NowContackList.mSelectContact.clear();
	}
/**
 * setText*/
	public void editTextSetText(String content) {
		et_input.setText(content);
		// The cursor moves to the end after the replacement.
		et_input.setSelection(et_input.length());
	}

	/**
	 * 切换布局
	 * */
	public void selectStateChange(int selectState) {
		// Each icon shows as enabled in the normal state or in its own state, and as disabled
		// otherwise.
		boolean normalState = (selectState == STATE_NORMAL);
		iv_add_image.setImageResource( (selectState == STATE_PIC || normalState) ? R.drawable.framework_sendimg : R.drawable.module_snsc_img_disable);
		iv_add_voice.setImageResource( (selectState == STATE_AUDIO || normalState ) ? R.drawable.framework_sendvoice : R.drawable.module_snsc_voice_disable);
	}

	public int getVoiceLevel(int maxLevel) {
		int i = 1;
		try {
			// getMaxAmplitude returns 0 to 32767, so the level runs from 1 to maxLevel: with
			// maxLevel 7, amplitude 16384 gives 3 + 1 = 4. Any exception, as when the recorder is
			// already gone, leaves 1.
			i = mRecorder.getMaxAmplitude() * maxLevel / 32768 + 1;
		} catch (Exception e) {
		}
		return i;
	}

	public void updateVoiceLevel(int level) {
		// The drawable is looked up by name with the level as suffix, so one drawable must exist
		// for each level from 1 up.
		int resId = getResources().getIdentifier("module_snsc_topic_send_recorder_v" + level, "drawable",
			getPackageName());
		mIvVoice.setImageResource(resId);
	}

	private UpdateSelectedPicReceiver receiver;

	public class UpdateSelectedPicReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(UPDATE_SELECTED_PIC)) {
				// The extra holds the index to remove; a missing or out-of-range index removes
				// nothing, but the state is still checked.
				int position = intent.getIntExtra("msg", -1);
				if (position >= 0 && position < Bimp.tempSelectBitmap.size()) {
					Bimp.tempSelectBitmap.remove(position);
					mAdapter.notifyDataSetChanged();
				}
				canclePicState();
			}
		}
	}

	public void saveRecord() {
		// After an auto-stop only the flag is re-armed, so the release that follows does not save
		// twice.
		if (time_tag_type) {
			time2 = System.currentTimeMillis();
			// Whole seconds shown as minutes and seconds: 75 s gives 1'15".
			time = (time2 - time1) / 1000;
			int timeMinutes = ((int)time / 60);
			int timeSec = ((int)time) % 60;
			tv_voice_time.setText(timeMinutes + "'" + timeSec + "\"");
			iv_add_voice.setClickable(true);
			tv_down_up.setText("按下说话");
			recordingContainer.setVisibility(View.GONE);
			if (isMove) {
				voice_view.setVisibility(View.GONE);
			} else {//长按发布图标
				// The bean is made before stopRecord, which then keeps the clip or discards it
				// when under one second.
				voiceInfoBean = new VoiceInfoBean("", file_Name, (int) time, 0, fileShortName);
				stopRecord(false);
			}
			// Page 1 stored the label TextView as the tag when recording started; its text is
			// restored here.
			if(mVPBottomRecord.getCurrentItem() == 1){
				((TextView)mBottomRecordView.getTag()).setText(R.string.module_snsc_send_record);
			}
		} else {
			time_tag_type = true;
		}
	}
	/**
	 * -100 marks "not yet cached"; the first call stores the real input type so every later false
	 * call restores it, and TYPE_NULL blocks typing while recording.
	 */
	int mDefaultInputType = -100;
	public void eTsetInputType(boolean state){
		if(mDefaultInputType == -100){
			mDefaultInputType = et_input.getInputType();
		}
		if(state){
			et_input.setInputType(InputType.TYPE_NULL);
		}else{
			et_input.setInputType(mDefaultInputType);
		}
	}
	public void changeBottomRecordView(boolean state) {
		// If another panel is open it is swapped for this one; if this one is open it closes and
		// the keyboard returns; otherwise the keyboard is hidden and the panel appears 300 ms
		// later, after the keyboard has gone.
		if (isShowMore() || isShowFace()) {
			InputMethodUtil.hide(this);
			if (isShowFace()) {
				fl_emoj.setVisibility(View.GONE);
			}
			if (isShowMore()) {
				ll_add_more_layout.setVisibility(View.GONE);
			}
			mBottomRecordView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_in));
			mBottomRecordView.setVisibility(View.VISIBLE);
		} else if (isShowRecord()) {
			mBottomRecordView.setVisibility(View.GONE);
			mBottomRecordView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_out));
			InputMethodUtil.show(this, et_input);
		} else {
			InputMethodUtil.hide(this);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mBottomRecordView.startAnimation(AnimationUtils.loadAnimation(SnsSendActivityNew.this,
						R.anim.bottom_in));
					mBottomRecordView.setVisibility(View.VISIBLE);
				}
			}, 300);
		}
	}

	public void changeBottomMoreView() {
		// Same three-way toggle as the record panel, for the more panel.
		if (isShowRecord() || isShowFace()) {
			InputMethodUtil.hide(this);
			if (isShowFace()) {
				fl_emoj.setVisibility(View.GONE);
			}
			if (isShowRecord()) {
				mBottomRecordView.setVisibility(View.GONE);
			}
			ll_add_more_layout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_in));
			ll_add_more_layout.setVisibility(View.VISIBLE);
		} else if (isShowMore()) {
			ll_add_more_layout.setVisibility(View.GONE);
			ll_add_more_layout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_out));
			InputMethodUtil.show(this, et_input);

		} else {
			InputMethodUtil.hide(this);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ll_add_more_layout.startAnimation(AnimationUtils.loadAnimation(SnsSendActivityNew.this, R.anim.bottom_in));
					ll_add_more_layout.setVisibility(View.VISIBLE);
				}
			}, 300);
		}
	}

	public void changeBottomFaceView() {
		// Same three-way toggle, for the emoji panel.
		if (isShowMore() || isShowRecord()) {
			InputMethodUtil.hide(this);
			if (isShowMore()) {
				ll_add_more_layout.setVisibility(View.GONE);
			}
			if (isShowRecord()) {
				mBottomRecordView.setVisibility(View.GONE);
			}
			fl_emoj.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_in));
			fl_emoj.setVisibility(View.VISIBLE);
		} else if (isShowFace()) {
			fl_emoj.setVisibility(View.GONE);
			fl_emoj.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_out));
			InputMethodUtil.show(this, et_input);
		} else {
			InputMethodUtil.hide(this);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					fl_emoj.startAnimation(AnimationUtils.loadAnimation(SnsSendActivityNew.this, R.anim.bottom_in));
					fl_emoj.setVisibility(View.VISIBLE);
				}
			}, 300);
		}
	}

	private boolean isShowRecord() {
		return mBottomRecordView.getVisibility() == View.VISIBLE;
	}

	private boolean isShowMore() {
		return ll_add_more_layout.getVisibility() == View.VISIBLE;
	}

	private boolean isShowFace() {
		return fl_emoj.getVisibility() == View.VISIBLE;
	}

	private boolean inputState() {
		// True when any of the three bottom panels is visible.
		return isShowFace() || isShowMore() || isShowRecord();
	}

	public void setNormalState() {
		setCurrentState(STATE_NORMAL);
	}

	public void setCurrentState(int state) {
		// The only place in this class that writes mCurrentState, so the state and the icons
		// cannot drift apart.
		mCurrentState = state;
		selectStateChange(state);
	}

	// 商家或产品
	class GoodsInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
			// Here the price is read as a String; joining it with "" turns a missing extra into
			// the text "null".
			int productid = intent.getIntExtra("productid", 0);
				ImageLoader imageLoader = ImageLoader.getInstance();
			if(productid != 0){
			String salesPrice = intent.getStringExtra("salesPrice") + "";
			String productName = intent.getStringExtra("productName") + "";
			String imgUrl = intent.getStringExtra("imgUrl") + "";
				linear_product_info = (LinearLayout) findViewById(R.id.linear_product_info);
				tv_product_title = (TextView) findViewById(R.id.tv_product_title);
				tv_product_money = (TextView) findViewById(R.id.tv_product_money);
				iv_product_src = (ImageView) findViewById(R.id.iv_product_src);
				iv_product_cancle = (ImageView) findViewById(R.id.goods_cancle_iv);
				// The cancel button is wired here, so it only works after the first product
				// broadcast.
				iv_product_cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mShareGoodsInfoBean = null;
						linear_product_info.setVisibility(View.GONE);
						setNormalState();
					}
				});
			// Stores the product for sendNewMessage and switches to STATE_GOODS, which blocks the
			// other attachment kinds.
			mShareGoodsInfoBean = new ShareGoodsInfoBean(productid,salesPrice,productName,imgUrl);
				linear_product_info.setVisibility(View.VISIBLE);
				tv_product_title.setText(productName);
				tv_product_money.setText("￥" + salesPrice);
				imageLoader.displayImage(imgUrl, iv_product_src);
				setCurrentState(STATE_GOODS);
				}
			}
		}
	}
}
