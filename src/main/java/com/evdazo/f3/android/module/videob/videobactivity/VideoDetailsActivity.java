/*
 * Plays one on-demand video, chosen by the "entity" extra, together with its title, description,
 * like and view counts, collect state and share action. initUIResource finds the views, wires
 * listeners and fills the page. An advert view is shown first; playback starts from its notify
 * callback or from advertError, and both call showMenu. showMenu starts a one-second Timer whose
 * task posts UPDATE_PROGRESS to the main-thread handler, and it queues MENU_HIDE to hide the
 * controls after six seconds. mFlags records full-screen (0) or default (1) mode, so the back key
 * leaves full screen instead of closing the page.
 */
package com.evdazo.f3.android.module.videob.videobactivity;

import com.evdazo.f3.android.util.base.CommonConstants;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.ActivityManager;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.videob.VideoListManager;
import com.evdazo.f3.android.module.videob.VideoView;
import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.android.module.videob.constant.VideobConstant;
import com.evdazo.f3.android.module.videob.videobhttp.HttpManager;
import com.evdazo.f3.android.module.videob.view.DetalisView;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.ec690528.android.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 点播详情页面
 */
public class VideoDetailsActivity extends UI implements View.OnClickListener ,SeekBar.OnSeekBarChangeListener,ShareCommonDialog.UpdatePointListen{
	
	/**
	 * Request code passed to startActivityForResult when an unlogged user taps like.
	 */
	private static final int REQUEST_LOGIN = 100;
	
	/**
	 * Message codes handled by the handler below: MENU_HIDE hides the controls, UPDATE_PROGRESS
	 * refreshes the seek bar and time labels.
	 */
	private final int MENU_HIDE=0;
	private final int UPDATE_PROGRESS=1;
	PreferencesManager mPreferencesManager;
    public  int  i=0;
    int defaultVideoWidth,defaultVideoHeight;
	TextView mNowProcessTv;
	TextView mMaxProcessTv;
	public DetalisView mAdvert;
	public VideoView mVideo;
	private SeekBar mProcess;
	private RelativeLayout mVideo_Bottom;
	private ImageView mVideo_Start;
    private boolean playFlag=false;
    /**
     * Delay in milliseconds before showMenu's queued MENU_HIDE hides the controls.
     */
    private int menu_dissmiss_time= 6*1000;
    public TextView mTv_Like,mTv_share,mTv_Collect;
    public TextView mTv_LikeCount,mTv_LookCount,mTV_Title;
    public TextView mTv_Descripition;//详情描述
    private FrameLayout module_videob_framelayout;
    
    private ScrollView module_videob_scrollview;
    private Timer timer;
    ImageView mVideo_Back;
    private ImageView module_videob_fullscreen;
    TextView mVideo_Title;
    Display display;
    View vRoot;
    /**是否点击进度条的原因更新进度条*/
    private boolean isFromUserSeek;
    /**
     * Static, so the values are shared by every instance; initView fills them from the display,
     * and the full-screen branch of onClick rewrites them with landscape sizes.
     */
    private static  int screenWidth=0;
    private static int screenHeight=0;
    /** 视频位置*/
	private int play_progress=0;
    private LinearLayout mVideo_Speed_LL;
    private TextView mVideo_Speed_tv;
    private TextView mVideo_Speed_max_tv;
    private TextView mVideo_Speed_Direction;
    RelativeLayout video_view;
    private TextView mTitleView;
    private ImageButton mExitBtn;
    LinearLayout mVideo_Top;
    public VideoListItem mEntity;
    private ImageView iv_video_like;
    private ImageView iv_video_share;
    public ImageView mIv_Collect; // 收藏图标
	/**
	 * Last seek direction shown in the speed overlay; true shows "<<", false shows ">>".
	 */
	public boolean mNowDirection;// 记录方向
	View mVideo_loading;
	
	private ShareCommonDialog mShareDialog;//分享弹层
	View mVideo_Error;
	
    /**
     * Keeps the screen on for playback and registers the share receiver that onDestroy
     * unregisters.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getActivityManager(this).putActivity(this);
		 /**屏幕不锁屏*/
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mQQBaseUiListener = new QQBaseUiListener();
		registerWeixinShareReceiver();
	}
	  
    
	/**
	 * Order matters: initListener and initData use views that initView must have found first.
	 */
	public void initUIResource() {
		super.initUIResource();
		setContentView(R.layout.module_videob_detalis);
		initView();
		initListener();
		initData();
	}
	

	/** 初始化监听器*/
	private void initListener() {
		  findViewById(R.id.module_videob_detalis_ll_collect).setOnClickListener(this);
		  mTv_Like.setOnClickListener(this);
		  mTv_share.setOnClickListener(this);
		    // Runs when the advert finishes: swaps the advert for the player, reports a view, then
		    // starts playback with the pause icon showing.
		    mAdvert.setNotifyListener(new DetalisView.NotifyPlayerListener() {
				@Override
				public void notifyPlayer() {
					mAdvert.setVisibility(View.GONE);
					mVideo.setVisibility(View.VISIBLE);
					showMenu();
					video_view.setVisibility(View.VISIBLE);
					module_videob_fullscreen.setVisibility(View.VISIBLE);
					HttpManager.setVideoAction(VideobConstant.VideobConstantUrl.ACTION_TYPE_LOOK, VideoDetailsActivity.this,moduleType);
					if(mEntity!=null){
						VideoListManager.insertCollectOrLook(VideoDetailsActivity.this, VideobConstant.VideobConstantUrl.ACTION_TYPE_LOOK, mEntity,moduleType);
					}
					mVideo.initstart=true;
					mVideo.start();
					mVideo_Start.setImageResource(R.drawable.videob_player_pause);
				}
			});
		    mVideo.setVideoControllerListener(new VideoView.VideoControllerListener() {
				@Override
				public void showOrHideController(MotionEvent event) {
					if(mVideo_Bottom.getVisibility()!=View.VISIBLE){
						showMenu();
					}else if(event.getY()>mVideo_Top.getHeight()&&event.getY()<screenHeight-mVideo_Bottom.getHeight()){
						dissmissMenu();
					}
					
				}
				@Override
				public void upDataSpeedText(String SpeedText, boolean direction) {
					if(mVideo_Speed_LL.getVisibility()!=View.VISIBLE){
						mVideo_Speed_LL.setVisibility(View.VISIBLE);
					}
					mVideo_Speed_tv.setText(SpeedText);
					if(direction!=mNowDirection){
						mNowDirection = direction; 
						mVideo_Speed_Direction.setText(mNowDirection?"<<":">>");
					}
				}
				@Override
				public void hideSpeedText() {
					if(mVideo_Speed_LL.getVisibility()!=View.GONE){
						mVideo_Speed_LL.setVisibility(View.GONE);
					}
				}
			});
	}

	/**
	 * Looks up every view the rest of the class uses and records the screen size used by
	 * setVideoScale and the touch handling.
	 */
	private void initView() {
		mVideo=(VideoView) findViewById(R.id.module_videob_detalis_video);
		display =  this.getWindowManager().getDefaultDisplay(); 
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		
    	vRoot = findViewById(R.id.title_bar);
    	
		// The title bar may be missing from the layout, so its color is only set when found.
		if(vRoot!=null){
			mPreferencesManager = new PreferencesManager(this);
			vRoot.setBackgroundColor(mPreferencesManager.getTitleBgColor());
		}
    	mExitBtn=(ImageButton) findViewById(R.id.btn_exit);
		mExitBtn.setOnClickListener(this);
		mTitleView=(TextView) findViewById(R.id.content_tv_title);
		module_videob_fullscreen=(ImageView) findViewById(R.id.module_videob_fullscreen);
		module_videob_fullscreen.setOnClickListener(this);
		video_view=(RelativeLayout) findViewById(R.id.module_videob_detalis_video_view);
		mProcess=(SeekBar) findViewById(R.id.module_videob_detalis_process);
		mVideo_Bottom=(RelativeLayout) findViewById(R.id.module_videob_detalis_video_bottom);
		mVideo_Start=(ImageView) findViewById(R.id.module_videob_detalis_start);
		mVideo_Start.setOnClickListener(this);
		mProcess.setOnSeekBarChangeListener(this);
		mVideo_Top=(LinearLayout) findViewById(R.id.module_videob_detalis_video_top);
		mVideo_Back=(ImageView) findViewById(R.id.module_videob_detalis_video_top_back);
		mVideo_Title=(TextView) findViewById(R.id.module_videob_detalis_video_top_title);
		mNowProcessTv=(TextView) findViewById(R.id.module_videob_detalis_tv_nowprocess);
		mMaxProcessTv=(TextView) findViewById(R.id.module_videob_detalis_tv_maxprocess);
		mVideo_Back.setOnClickListener(this);
		mVideo_Speed_LL=(LinearLayout) findViewById(R.id.module_videob_detalis_ll_speed);
		mVideo_Speed_tv=(TextView) findViewById(R.id.module_videob_detalis_tv_speed_nowprocess);
		mVideo_Speed_max_tv=(TextView) findViewById(R.id.module_videob_detalis_tv_speed_maxprocess);
		mVideo_Speed_Direction=(TextView) findViewById(R.id.module_videob_detalis_tv_speed_direction);
		module_videob_framelayout=(FrameLayout) findViewById(R.id.module_videob_framelayout);
		module_videob_scrollview=(ScrollView) findViewById(R.id.module_videob_scrollview);
		mIv_Collect = (ImageView) findViewById(R.id.module_videob_detalis_iv_collect);
		mTv_Collect = (TextView) findViewById(R.id.module_videob_detalis_tv_collect);
		iv_video_like=(ImageView) findViewById(R.id.iv_video_like);
		iv_video_share=(ImageView) findViewById(R.id.iv_video_share);
		iv_video_like.setOnClickListener(this);
		iv_video_share.setOnClickListener(this);
		mTv_Descripition=(TextView) findViewById(R.id.module_videob_detalis_tv_description);
		mTv_Like=(TextView) findViewById(R.id.module_videob_detalis_tv_like);
		mTv_share=(TextView) findViewById(R.id.module_videob_detalis_tv_share);
		mTv_LikeCount=(TextView) findViewById(R.id.module_videob_detalis_tv_likecount);
		mTv_LookCount=(TextView) findViewById(R.id.module_videob_detalis_tv_lookcount);
		mTV_Title=(TextView) findViewById(R.id.module_videob_detalis_tv_title);
		mAdvert=(DetalisView) findViewById(R.id.module_videob_detalis_vp_advert);
		mVideo_loading = findViewById(R.id.module_videob_detalis_videoloading);
		mVideo_Error = findViewById(R.id.module_videob_detalis_videoloading_error);
	
	}
	
	public void initData(){
		// The same extra is read again in initIntentData; every later step dereferences mEntity.
		mEntity= (VideoListItem) getIntent().getSerializableExtra("entity");
		initIntentData();
		initInterfaceData();
	}

	int initVideo=0;

	
	private void initInterfaceData() {
		initAdvertData();
		initVideoData();
	}
	
	/**
	 * Sets the source and attaches the listeners that drive the loading view, seek bar range,
	 * error view and scaling.
	 */
	private void playVideo(String path){
		mVideo.setVideoPath(path);
		mVideo.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {
			@Override
			public void doMyThings() {
				setVideoScale(SCREEN_DEFAULT);
			}
		});
		mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mVideo_loading.setVisibility(View.GONE);
				mProcess.setMax(mVideo.getDuration());
				mMaxProcessTv.setText(mVideo.getTime(mVideo.getDuration()));
				mNowProcessTv.setText(mVideo.getTime(mVideo.getCurrentPosition()));
				mVideo_Speed_max_tv.setText(mVideo.getTime(mVideo.getDuration()));
			}
		});
		
		mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mVideo_loading.setVisibility(View.GONE);
				mVideo_Error.setVisibility(View.VISIBLE);
				mVideo.stopPlayback();      //播放出错时停止播放
				return false;
			}
		});
		
        mVideo.setOnInfoListener(new MediaPlayer.OnInfoListener() {               
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
            	switch (what) {
        		case MediaPlayer.MEDIA_INFO_BUFFERING_START:  
					mVideo_loading.setVisibility(View.VISIBLE);
             		break;
        		case MediaPlayer.MEDIA_INFO_BUFFERING_END:        
					mVideo_loading.setVisibility(View.GONE);
					break;
             	}
             	return false;
             }
        });

		
	}
	
	private static final int SCREEN_FULL = 0;
	private static final int SCREEN_DEFAULT = 1;
	/**
	 * SCREEN_FULL stretches the video to the whole screen; SCREEN_DEFAULT fits it inside a box of
	 * (screenWidth + 25) by screenHeight, keeping its aspect ratio.
	 */
	private void setVideoScale(int flag){

		switch (flag) 
		{
			case SCREEN_FULL:
				/**铺满全屏*/
				mVideo.setVideoScale(screenWidth, screenHeight);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
			case SCREEN_DEFAULT:
				/**按视频宽高比适配屏幕*/
				int videoWidth = mVideo.getVideoWidth();
				int videoHeight = mVideo.getVideoHeight();
				int mWidth = screenWidth + 25;
				int mHeight = screenHeight;
				// With no known video size, the box size is used unchanged.
				if (videoWidth > 0 && videoHeight > 0) 
				{
					// Cross-multiplying compares aspect ratios without division; the longer side
					// is kept and the other is scaled. Example: box 1105x1920, video 1280x720:
					// 1280*1920 > 1105*720, so height = 1105*720/1280 = 621.
					if ( videoWidth * mHeight  > mWidth * videoHeight ) 
					{
						mHeight = mWidth * videoHeight / videoWidth;
					} 
					else if ( videoWidth * mHeight  < mWidth * videoHeight ) 
					{
						mWidth = mHeight * videoWidth / videoHeight;
					} 

				} 
				mVideo.setVideoScale(mWidth, mHeight);
				break;
			default:
				break;
		}
	}
	
	/**初始化视频*/
	private void initVideoData() {
		// Starts loading the stream; playback itself begins when the advert step calls start.
		playVideo(mEntity.fileurl);
		mVideo_Title.setText(mEntity.videoname);
	}
	
	private void initAdvertData() {
		HttpManager.getAdvertData(moduleType, VideoDetailsActivity.this);
	}
	
	private void initIntentData() {
		// The title falls back to an empty string; the collect state comes from VideoListManager
		// for this video id, not from the extra.
		mEntity= (VideoListItem) getIntent().getSerializableExtra("entity");
		String title= mEntity.videoname;
		if (StringUtil.isNullOrEmpty(title)) {
			title= "";
		}
		boolean isCollected = VideoListManager.isVideoCollect(VideoDetailsActivity.this, moduleType, mEntity.videoid);
		// Maps the stored boolean to the 1/0 form switchCollectState expects.
		switchCollectState(isCollected ? 1 : 0);
		mTitleView .setText(title);
		mTv_Descripition.setText(mEntity.description);
		mTv_LikeCount.setText(mEntity.favoritecount+"");
		mTv_LookCount.setText(mEntity.playcount+"");
		mTV_Title.setText(mEntity.videoname);
	}
	
	public void onClick(View v)
	{
		// Lets the base class handle the click first; the switch then handles this page's views.
		super.onClick(v);
		
		switch(v.getId()){
		
			case R.id.btn_exit : 	
				finish();
				break;
				
			case R.id.module_videob_detalis_video_top_back:
				changeVideoDefault();
				break;
			case R.id.module_videob_detalis_start:
				// Toggles playback and sets the button icon to the action the next tap will take.
				if(mVideo.isPlaying()){
					mVideo_Start.setImageResource(R.drawable.videob_player_play);
					mVideo.pause();
				}else{
					mVideo_Start.setImageResource(R.drawable.videob_player_pause);
					mVideo.start();
				}
				break;
			case R.id.module_videob_fullscreen:
				// Enters full screen: hides the scroll area and title bar, shows the top bar,
				// resizes the video containers and sets mFlags to 0 so the back key returns to
				// default mode.
				VideoDetailsActivity.this.setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				module_videob_scrollview.setVisibility(View.GONE);
				module_videob_fullscreen.setVisibility(View.INVISIBLE);
				
				
				// min/max give landscape sizes whichever way the display still reports its width
				// and height.
				screenHeight = Math.min(display.getWidth(), display.getHeight());
				screenWidth = Math.max(display.getWidth(), display.getHeight());
				mFlags=0;
				
				vRoot.setVisibility(View.GONE);
				mVideo_Top.setVisibility(View.VISIBLE);
			 	// The current container size is saved before resizing, and changeVideoDefault
			 	// restores it.
			 	defaultVideoWidth = module_videob_framelayout.getWidth();
				defaultVideoHeight = module_videob_framelayout.getHeight();

				
				FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) video_view.getLayoutParams();
				layoutParams2.width = screenWidth;
				layoutParams2.height = screenHeight;
				video_view.setLayoutParams(layoutParams2);
				
				
				android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) module_videob_framelayout.getLayoutParams();  
				params.width= screenWidth;
				params.height= screenHeight;
				module_videob_framelayout.setLayoutParams(params);
				
				FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) video_view.getLayoutParams();  
				params2.width= screenWidth;
				video_view.setLayoutParams(params2);


				android.widget.RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) mVideo_Bottom.getLayoutParams();  
				params3.width= screenWidth;
				mVideo_Bottom.setLayoutParams(params3);
				
				module_videob_fullscreen.setVisibility(View.INVISIBLE);
				// The video is rescaled after the containers are resized, then the controls are
				// shown.
				setVideoScale(SCREEN_FULL);
				showMenu();
				break;
			
			case R.id.module_videob_detalis_ll_collect://收藏视频到播放列表
			    // 设置收藏标志，本地数据库更新数据
				VideoListManager.insertCollectOrLook(VideoDetailsActivity.this, VideobConstant.VideobConstantUrl.ACTION_TYPE_COLLECT, this.mEntity,moduleType);
				break;
			case R.id.iv_video_like:
			case R.id.module_videob_detalis_tv_like://喜欢更新服务器数据
				// Only a video not yet liked can be liked; otherwise a toast is shown.
				if(mEntity.isLike==0){
					PreferencesManager manager = new PreferencesManager(this);
					// With no stored user id, the login screen opens for REQUEST_LOGIN and nothing
					// is sent.
					if (TextUtils.isEmpty(manager.getUserNewId())) {// 没有登录 需要登录
						Intent i = new Intent(this, LoginUI.class);
						i.putExtra("notloginfalg", "login");
						startActivityForResult(i, REQUEST_LOGIN);
					}else{
						// The like text is disabled until DataChange handles the like result, so
						// repeated taps cannot send it twice.
						mTv_Like.setEnabled(false);
						HttpManager.setVideoAction(VideobConstant.VideobConstantUrl.ACTION_TYPE_LIKE, this,moduleType);
					}
				}else{
					EasyToast.showShort(R.string.video_love);
				}
				break;
			case R.id.iv_video_share:
			case R.id.module_videob_detalis_tv_share:
				showShareDialog(mEntity);
				break;	
		}
	}
	
	/**更新本地数据显示*/
	public void DataChange(VideoListItem entity,int type){
		// Replaces the shown entity and applies the action locally: like and look add one to their
		// count, collect toggles between 0 and 1. Example: favoritecount 9 becomes 10 and isLike
		// becomes 1.
		mEntity=entity;
		switch (type) {
		case VideobConstant.VideobConstantUrl.ACTION_TYPE_LIKE:
			mEntity.favoritecount = mEntity.favoritecount+1;
			mEntity.isLike=1;
			mTv_LikeCount.setText(mEntity.favoritecount+"");
			mTv_Like.setEnabled(true);
			break;
		case VideobConstant.VideobConstantUrl.ACTION_TYPE_LOOK:
			mEntity.isLook=1;
			mEntity.playcount+=1;
			mTv_LookCount.setText(mEntity.playcount+"");
			break;
		case VideobConstant.VideobConstantUrl.ACTION_TYPE_COLLECT:
			mEntity.isCollect = mEntity.isCollect == 0 ? 1 : 0;
			switchCollectState(mEntity.isCollect);
			break;
		}
		
	}
	
	/**
	 * 0 means full screen, 1 means default mode; onKeyDown and showMenu read it.
	 */
	public int mFlags = 1;// 默认值为1，因为默认为小屏模式
	
	/**
	 * In full screen the back key only restores default mode and consumes the event; otherwise the
	 * base class handles it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mFlags==0) {
        	changeVideoDefault();
        	return true;
        } else {
        	
            return super.onKeyDown(keyCode, event);
        }
	}
	
	public void changeVideoDefault(){
		// Reverses the full-screen branch of onClick: restores the saved container sizes, the
		// portrait orientation and the hidden views.
		mFlags = 1;
		mVideo_Top.setVisibility(View.GONE);
		module_videob_fullscreen.setVisibility(View.VISIBLE);
		
		FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) video_view.getLayoutParams();
		layoutParams2.width = defaultVideoWidth;
		layoutParams2.height = defaultVideoHeight;
		video_view.setLayoutParams(layoutParams2);
		mVideo.setVideoScale(defaultVideoWidth, defaultVideoHeight);
		
		android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) module_videob_framelayout.getLayoutParams();  
		params.width= defaultVideoWidth;
		params.height= defaultVideoHeight;
		module_videob_framelayout.setLayoutParams(params);

		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) mVideo_Bottom.getLayoutParams();  
		params3.width= defaultVideoWidth;
		mVideo_Bottom.setLayoutParams(params3);
		mVideo_Bottom.setVisibility(View.VISIBLE);
		mVideo_Bottom.invalidate();
		
		VideoDetailsActivity.this.setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		module_videob_scrollview.setVisibility(View.VISIBLE);
		vRoot.setVisibility(View.VISIBLE);
		
	}
	/**
	 * 滚动条滚动的时候调用 
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
	boolean fromUser) {
		// Only user drags update play_progress, and only when the duration is not -1;
		// isFromUserSeek stops the timer updates from moving the thumb during a drag.
		isFromUserSeek = fromUser;
		if (fromUser && mVideo.getDuration() != -1) {
			play_progress = progress;
		}
	}
   /**
    * 滚动条开始滚动时调用 
    */
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Cancels the pending auto-hide so the controls stay visible while the user drags.
		handler.removeMessages(MENU_HIDE);
	}
	
	/**
	 * 滚动条停止滚动时调用
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks to the dragged position and resumes playback if it was paused.
		isFromUserSeek = false;
		mVideo.seekTo(play_progress);
		if (!mVideo.isPlaying()) {
			mVideo.start();
		}
	}
	
	/**隐藏进度条与标题栏，更新播放进度*/
	 private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MENU_HIDE:
					dissmissMenu();
					break;
				case UPDATE_PROGRESS:
					// During a user drag the thumb is left alone; the time label and buffer bar
					// still refresh.
					if (!isFromUserSeek) {
						play_progress = mVideo.getCurrentPosition();
						mProcess.setProgress(play_progress);
					}
					// The buffer percentage is turned into a position on the seek bar. Example:
					// duration 200000 and 30% give 60000.
					int buffer = mVideo.getDuration() * mVideo.getBufferPercentage() / 100;
					mProcess.setSecondaryProgress(buffer);
					mNowProcessTv.setText(mVideo.getTime(mVideo.getCurrentPosition()));
					break;
				}
			}
		};
		
	/**
	 * Animates the bars out, then stops the progress timer and the pending hide, so no updates run
	 * while the controls are hidden.
	 */
	private void dissmissMenu(){
		Animation bottom_out=AnimationUtils.loadAnimation(this,R.anim.bottom_out);
		Animation top_out=AnimationUtils.loadAnimation(this,R.anim.top_out);
		if(mVideo_Top.getVisibility()==View.VISIBLE){
			mVideo_Top.startAnimation(top_out);
		}
		mVideo_Bottom.startAnimation(bottom_out);
		// Visibility changes only when the animation ends, so the bars stay drawn while they slide
		// out.
		bottom_out.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				mVideo_Bottom.setVisibility(View.INVISIBLE);
				if(mVideo_Top.getVisibility()==View.VISIBLE){
					mVideo_Top.setVisibility(View.GONE);
				}
			}
			
		});
		handler.removeMessages(MENU_HIDE);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	
	private DialogClickListener mShareItemClickListener = new DialogClickListener() {
		
		@Override
		public void onClick(int position) {
			
			
		}
	};

	
	/** 显示分享弹层*/
	private void showShareDialog(VideoListItem entity) {
		
		// Nothing is shown when there is no entity or share link.
		if(entity == null || StringUtil.isNullOrEmpty(entity.shareurl)){
			return;
		}
		String shareUrl = entity.shareurl;
		
		// The dialog is only built when the video has a name; otherwise the tap does nothing.
		if(entity != null && !StringUtil.isNullOrEmpty(entity.videoname)){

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
	
	@Override
	public void OnUpdatePointListen(int pointType ,String shareInfo) {
		
	}
	
	
	/**
	 * Shows the bars with animations and queues the auto-hide after menu_dissmiss_time. The top
	 * bar is only shown in full screen (mFlags 0).
	 */
	private void showMenu(){
		if(mVideo.isPlaying()){
			mVideo_Start.setImageResource(R.drawable.videob_player_pause);
		}else{
			mVideo_Start.setImageResource(R.drawable.videob_player_play);
		}
		if(mFlags==0){
			mVideo_Top.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_in));			
			mVideo_Top.setVisibility(View.VISIBLE);
		}
		mVideo_Bottom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_in));
		mVideo_Bottom.setVisibility(View.VISIBLE);
		// getDuration returns -1 before the video is prepared, so the seek bar is only set up
		// after that.
		final int max = mVideo.getDuration();
		 if (max != -1) {
			mProcess.setMax(max);
			mProcess.setProgress(mVideo.getCurrentPosition());
		}
		handler.sendEmptyMessageDelayed(MENU_HIDE, menu_dissmiss_time);
		// Any earlier timer is cancelled first so only one progress task runs; the new one ticks
		// at once and then every second.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new UpdateProgress(),0,1000);
	}
	
	/**
	 * Runs on the Timer thread and only posts a message, leaving view work to the handler.
	 */
	class UpdateProgress extends TimerTask{
		@Override
		public void run() {
			handler.sendEmptyMessage(UPDATE_PROGRESS);
		}
	}
	@Override
	protected void onDestroy() {
		// Stops the timer and drops all queued messages so no callback touches views after
		// destruction, then stops playback and releases the receiver and dialog.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeCallbacksAndMessages(null);
		if(mVideo!=null){
			mVideo.stopPlayback();
		}
		if(weiXinShareReceiver != null){
			unregisterReceiver(weiXinShareReceiver);
		}
		if (mShareDialog != null) {
			mShareDialog.release();
		}
	    // Broadcasts the updated entity before the base class tears down.
	    sendBrocast();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		// Pauses on leaving the screen; onResume starts the video again whenever it is not
		// playing.
		if(mVideo.isPlaying()){
			mVideo.pause();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		if(!mVideo.isPlaying()){
			mVideo.start();
		}
		super.onResume();
	}
	
	/**
	 * Used when the advert cannot load: skips the advert on the UI thread and starts playback as
	 * notifyPlayer does.
	 */
	public void advertError() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mAdvert.setVisibility(View.GONE);
				showMenu();
				video_view.setVisibility(View.VISIBLE);
				mVideo.initstart=true;
				mVideo.start();
				mVideo_Start.setImageResource(R.drawable.videob_player_pause);
				module_videob_fullscreen.setVisibility(View.VISIBLE);
			}
		});
	}
	public void switchCollectState(int isCollect) {
		// Only 1 shows the collected icon, text and color; any other value shows the uncollected
		// state.
		if (isCollect == 1) {
			mIv_Collect.setImageResource(R.drawable.module_videob_detalis_save_yes);
			mTv_Collect.setText("已收藏");
			mTv_Collect.setTextColor(getResources().getColor(R.color.video_collect_text));
		}else {
			mIv_Collect.setImageResource(R.drawable.module_videob_detalis_save_no);
			mTv_Collect.setText("收藏");
			mTv_Collect.setTextColor(getResources().getColor(R.color.video_uncollect_text));
		}
		
	}
	// 广播更新后的视频数据
		public void sendBrocast(){
			// Sends the current mEntity under action "BROADCAST_ACTION_UPDATA" with extra
			// "entity", so receivers get the changed counts and flags.
			Intent intent = new Intent();
			intent.putExtra("entity", mEntity);
			intent.setAction("BROADCAST_ACTION_UPDATA");
			sendBroadcast(intent);
		}
	
}
