/*
 * Plays a video full screen from a URL given in the launching intent, with overlay menus for
 * seeking, pausing and volume. onCreate wires the views, starts playback, installs the player
 * listeners and shows the menus. showMenu starts a one-second Timer whose task posts
 * UPDATE_PROGRESS to the main-thread handler. That handler refreshes the seek bar, buffered range
 * and time text, and once playback has moved past zero it reports a play to the server on a
 * background thread. A delayed MENU_HIDE message hides the menus and stops the timer, taps on the
 * screen toggle the menus, and onDestroy tears everything down.
 */
package com.evdazo.f3.android.module.videob;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iimedia.analytics.MobileClickAgent;
import com.evdazo.f3.android.corea.manager.ActivityManager;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.ec690528.android.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class VideoPlayerUI extends Activity {

	// ----------------Data--------------------
	private String path_video;
	/**
	 * Target position in milliseconds for the next seek. It is set by a user drag, by the end
	 * button and by each progress tick while no drag is active, and read when the drag is
	 * released.
	 */
	private int play_progress = 0;
	private AudioManager audio_manager;
	/**
	 * True while the latest seek bar change came from the user, so the tick handler does not move
	 * the thumb under the finger.
	 */
	private boolean isFromUserSeek;
	/**
	 * Delay of 6000 ms before the menus hide by themselves; it is re-armed by showMenu and each
	 * time a seek bar is released.
	 */
	private int menu_dissmiss_time = 6 * 1000;
	/**
	 * At most one timer is kept: showMenu replaces it, and hiding the menus or destroying the
	 * activity cancels it.
	 */
	private Timer timer;
	private final int MENU_HIDE = 0x0;
	private final int UPDATE_PROGRESS = 0x1;
	private int vid;

	/**
	 * Screen size read once in init and used for video scaling and for the tap hit test in
	 * onTouchEvent.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static final int SCREEN_FULL = 0;
	private static final int SCREEN_DEFAULT = 1;
	private PreferencesManager manager;
	/**
	 * Set only after the server confirms the play report; once true, no further report is sent for
	 * this activity.
	 */
	private volatile boolean playFlag = false;
	/**
	 * Guard so that only one report thread runs at a time: set on the main thread before the
	 * thread starts, and cleared by that thread whether the request succeeds or fails.
	 */
	private volatile boolean plusOneSending = false;

	// ----------------Views-------------------
	private VideoView video;
	private LinearLayout l_buffing;
	private TextView tv_video_error;
	private ImageButton btn_back;
	private ImageButton btn_tostart;
	private ImageButton btn_pause;
	private ImageButton btn_toend;
	private SeekBar seekBar_progress;
	private SeekBar seekBar_voice;
	private TextView tv_progress;
	private TextView tv_alltime;
	private View menu_top;
	private View menu_bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the shared manager; onDestroy removes it again.
		ActivityManager.getActivityManager(this).putActivity(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.module_videob_play);
		manager = new PreferencesManager(this.getApplicationContext());
		// Order matters: init looks up the views the later steps use, playVideo needs path_video
		// from initIntentData, and showMenu comes last because it reads the buttons and starts the
		// timer.
		init();
		initIntentData();
		playVideo();
		menuTop();
		menuBottom();
		showMenu();

		// Pauses background music so it does not play over the video.
		if (MusicService.isPlay()) {
			MusicService.pauseMusic(this);
		}
	};

	@Override
	protected void onResume() {
		MobileClickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobileClickAgent.onPause(this);
		super.onPause();
	}

	private void init() {
		// 获取屏幕分辨率
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();

		video = (VideoView) findViewById(R.id.module_video_play_video);
		tv_video_error = (TextView) findViewById(R.id.module_video_play_open_error);
		l_buffing = (LinearLayout) findViewById(R.id.module_video_play_buffing);
		menu_top = findViewById(R.id.module_video_play_menu_top);
		menu_bottom = findViewById(R.id.module_video_play_menu_bottom);
		btn_back = (ImageButton) findViewById(R.id.play_video_progess_goback);
		tv_progress = (TextView) findViewById(R.id.play_video_progess_playtime);
		seekBar_progress = (SeekBar) findViewById(R.id.play_video_progess_seekbar);
		tv_alltime = (TextView) findViewById(R.id.play_video_progess_alltime);
		btn_tostart = (ImageButton) findViewById(R.id.play_video_play_start);
		btn_pause = (ImageButton) findViewById(R.id.play_video_play_pause);
		btn_toend = (ImageButton) findViewById(R.id.play_video_play_end);
		seekBar_voice = (SeekBar) findViewById(R.id.play_video_play_voice);
		audio_manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		Drawable d = getResources().getDrawable(
				R.drawable.module_videob_progress_full_bg);
		// Each seek bar is sized to its background image's intrinsic width plus 20 pixels.
		seekBar_progress.getLayoutParams().width = d.getIntrinsicWidth() + 20;
		Drawable d1 = getResources().getDrawable(
				R.drawable.module_videob_volume_bar_bg);
		seekBar_voice.getLayoutParams().width = d1.getIntrinsicWidth() + 20;
	}

	private void initIntentData() {
		path_video = getIntent().getStringExtra("play_url");
		vid = getIntent().getIntExtra("vid", 0);
		Log.i("info", "video_path  " + path_video);
	}

	private void playVideo() {
		video.setVideoPath(path_video);
		video.initstart = true;
		video.start();

		// Whenever the video size changes, the default fitted scale is recomputed.
		video.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {

			@Override
			public void doMyThings() {
				setVideoScale(SCREEN_DEFAULT);
			}
		});

		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.i("info", "onPrepared");
				l_buffing.setVisibility(View.GONE);
				// The seek bar range is the duration in milliseconds, so progress values can be
				// passed to seekTo unchanged.
				seekBar_progress.setMax(video.getDuration());
				tv_alltime.setText(video.getTime(video.getDuration()));
				tv_progress.setText(video.getTime(video.getCurrentPosition()));
			}
		});

		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				l_buffing.setVisibility(View.GONE);
				tv_video_error.setVisibility(View.VISIBLE);
				video.stopPlayback();
				// Returning false tells MediaPlayer the error was not handled, which also triggers
				// any completion listener.
				return false;
			}
		});

		video.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					l_buffing.setVisibility(View.VISIBLE);
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					l_buffing.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	private void setVideoScale(int flag) {

		switch (flag) {
		case SCREEN_FULL:
			Log.i("info", "screenWidth: " + screenWidth + " screenHeight: "
					+ screenHeight);
			video.setVideoScale(screenWidth, screenHeight);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;

		case SCREEN_DEFAULT:
			// 获得视频尺寸
			int videoWidth = video.getVideoWidth();
			int videoHeight = video.getVideoHeight();

			// Starts from the screen size, with 25 pixels added to the width, and shrinks one side
			// to keep the video's aspect ratio.
			int mWidth = screenWidth + 25;
			int mHeight = screenHeight;

			if (videoWidth > 0 && videoHeight > 0) {
				// Compares aspect ratios by cross-multiplying to avoid division. For example, with
				// an 800x480 screen the box is 825x480; a 640x360 video gives 307200 > 297000, so
				// the video is wider and the height becomes 825*360/640 = 464.
				if (videoWidth * mHeight > mWidth * videoHeight) {
					mHeight = mWidth * videoHeight / videoWidth;
				} else if (videoWidth * mHeight < mWidth * videoHeight) {
					mWidth = mHeight * videoWidth / videoHeight;
				}
			}
			video.setVideoScale(mWidth, mHeight);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;

		default:
			break;
		}
	}

	private void menuTop() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		seekBar_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isFromUserSeek = false;
				// The seek is applied once, on release, rather than on every drag step; hiding is
				// re-armed at the same time.
				handler.sendEmptyMessageDelayed(MENU_HIDE, menu_dissmiss_time);
				video.seekTo(play_progress);
				if (!video.isPlaying()) {
					video.start();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Cancels the pending hide so the menus stay visible while the user drags.
				handler.removeMessages(MENU_HIDE);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				isFromUserSeek = fromUser;
				// A duration of -1 is treated as not yet known, so the drag is then ignored as a
				// seek target.
				if (fromUser && video.getDuration() != -1) {
					play_progress = progress;
				}
			}
		});
	}

	private void menuBottom() {
		btn_tostart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				video.seekTo(0);
				if (!video.isPlaying()) {
					video.start();
				}
			}
		});
		btn_toend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Jumps to the end only when the duration is known, and syncs the bar and
				// play_progress to its maximum.
				if (video.getDuration() != -1) {
					video.seekTo(video.getDuration());
					seekBar_progress.setProgress(seekBar_progress.getMax());
					play_progress = seekBar_progress.getMax();
				}
			}
		});
		btn_pause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles playback; the button image shows the action the next tap will perform.
				if (video.isPlaying()) {
					video.pause();
					btn_pause
							.setBackgroundResource(R.drawable.module_videob_play_button);
				} else {
					video.start();
					btn_pause
							.setBackgroundResource(R.drawable.module_videob_parse);
				}
			}
		});

		// The volume bar's range and position mirror the music stream, so progress maps directly
		// to stream volume steps.
		seekBar_voice.setMax(audio_manager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		seekBar_voice.setProgress(audio_manager
				.getStreamVolume(AudioManager.STREAM_MUSIC));
		seekBar_voice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				handler.sendEmptyMessageDelayed(MENU_HIDE, menu_dissmiss_time);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				handler.removeMessages(MENU_HIDE);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					// Flag 0 changes the volume without showing the system volume UI.
					audio_manager.setStreamVolume(AudioManager.STREAM_MUSIC,
							progress, 0);
				}
			}
		});
	}

	/**
	 * 向服务器上报播放次数加一
	 */
	protected void sendRequestToPlusOne() {
		// Runs on a background thread started by the tick handler. Any exception, a null response
		// or a false result leaves playFlag false, so a later tick will try again.
		try {
			JSONObject requestData = new JSONObject();
			requestData.put("ECID", "690528");
			requestData.put("Msisdn", manager.getUserId(""));
			requestData.put("IMEI", Constants.imei);
			requestData.put("videoid", vid);
			requestData.put("optype", 1);

			Response response = new Response();
			JSONObject jObject = response.execute(
					Constants.INTERFACE_VIDEOB_ADD_PLAYNUM, requestData);
			if (jObject != null) {
				LogManager.d("ii", "返回数据：" + jObject.toString());
				if (jObject.getBoolean("result")) {
					LogManager.d("ii", "添加成功");
					playFlag = true;
				} else {
					LogManager.d("ii", "添加失败");
				}
			} else {
				LogManager.d("ii", "添加失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showMenu() {
		// Syncs the pause button image with the current play state before the menus appear.
		if (video.isPlaying()) {
			btn_pause.setBackgroundResource(R.drawable.module_videob_parse);
		} else {
			btn_pause.setBackgroundResource(R.drawable.module_videob_play_button);
		}
		menu_top.startAnimation(AnimationUtils
				.loadAnimation(this, R.anim.top_in));
		menu_bottom.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.bottom_in));
		menu_top.setVisibility(View.VISIBLE);
		menu_bottom.setVisibility(View.VISIBLE);
		int max = video.getDuration();
		// Progress is restored only when the duration is known; otherwise the bar keeps its
		// previous range.
		if (max != -1) {
			seekBar_progress.setMax(max);
			seekBar_progress.setProgress(video.getCurrentPosition());
		}
		handler.sendEmptyMessageDelayed(MENU_HIDE, menu_dissmiss_time);

		// Cancels any earlier timer so that only one ticks. The new timer's first tick runs at
		// once, then every 1000 ms.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new UpdateProgress(), 0, 1000);
	}

	private void dissmissMenu() {
		// The menus become GONE only when the top animation ends, so during the exit animation
		// onTouchEvent still treats them as visible.
		Animation an = AnimationUtils.loadAnimation(this, R.anim.top_out);
		an.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menu_top.setVisibility(View.GONE);
				menu_bottom.setVisibility(View.GONE);
			}
		});
		menu_top.startAnimation(an);
		menu_bottom.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.bottom_out));
		// Drops any pending hide and stops the timer, so the progress display does not update
		// while the menus are hidden.
		handler.removeMessages(MENU_HIDE);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Created during field initialisation on the thread that builds the activity, so messages run
	 * on the UI thread. The timer posts here instead of touching views from its own thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MENU_HIDE:
				dissmissMenu();
				break;
			case UPDATE_PROGRESS:
				// While the user is dragging, the position is not written back, so the thumb stays
				// under the finger.
				if (!isFromUserSeek) {

					play_progress = video.getCurrentPosition();
					seekBar_progress.setProgress(play_progress);

					// Reports a play once playback has advanced past zero, unless it is already
					// confirmed or a report is in flight.
					if (play_progress > 0 && !playFlag && !plusOneSending) {
						plusOneSending = true;
						new Thread() {
							@Override
							public void run() {
								sendRequestToPlusOne();
								plusOneSending = false;
							}
						}.start();
					}
				}

				// Buffered range in milliseconds; for example, a 120000 ms video with 50 percent
				// buffered gives 60000.
				int buffer = video.getDuration() * video.getBufferPercentage()
						/ 100;
				seekBar_progress.setSecondaryProgress(buffer);
				tv_progress.setText(video.getTime(video.getCurrentPosition()));
				break;
			}
		}

	};

	/**
	 * Runs on the Timer's thread and only posts a message, leaving all view work to the handler.
	 */
	class UpdateProgress extends TimerTask {

		@Override
		public void run() {
			handler.sendEmptyMessage(UPDATE_PROGRESS);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On finger up, hidden menus are shown. Visible menus are hidden only if the tap falls
		// between the top and bottom menus, so taps on the menus themselves leave them open.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (menu_top.getVisibility() == View.GONE) {
				showMenu();
			} else if (event.getY() > menu_top.getHeight()
					&& event.getY() < screenHeight - menu_bottom.getHeight()) {
				dissmissMenu();
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled and queued messages are cleared before playback stops, so no late
		// tick reads a stopped video.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeCallbacksAndMessages(null);
		video.stopPlayback();
		super.onDestroy();
		ActivityManager.getActivityManager(this).removeActivity(this);
	}
}
