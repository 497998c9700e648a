/*
 * Bottom input bar for a chat screen that switches between a text panel (edit box, face-icon grid,
 * attachment buttons) and a hold-to-talk record button. `init` inflates the layout, calls
 * `changePanelByStatus` once and builds the icon grid. Because `isVoice` starts false, that first
 * toggle leaves the bar in voice mode. `setVoiceFolder` and `setBtnAction` must be called before
 * the record button is pressed. A press starts `SoundMeter` on a new file and a release reports it
 * through `OnRecordOverListener`. `AutoSendMsgThread` fires `onRecordTimeCount` once 55 seconds of
 * the same press have passed, using `recordSeq` to tell presses apart.
 */
package com.evdazo.f3.android.module.snsc;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.evdazo.f3.ec690528.android.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义底部输入条
 * 
 */
public class BottomInputView extends LinearLayout implements View.OnClickListener {

	public interface OnRecordOverListener {
		public void onRecordStart();

		public void onRecordEnd(String filepath, long time);

		public void onRecordTimeCount(String filepath);
	}

	/**
	 * 录音动画
	 */
	private AnimationDrawable animRecord;
	
	/**
	 * 切换按钮
	 */
	private ImageView btnChange;
	/**
	 * 切换录音输入区域
	 */
	private View rlInput;
	/**
	 * 切换录音按钮区域
	 */
	private View llAttachment;
	/**
	 * 编辑输入框
	 */
	private CustomEditText etInput;
	/**
	 * 加表情按钮
	 */
	private View btnInsertFaceIcon;
	/**
	 * 加照片按钮
	 */
	private View btnInsertPic;
	/**
	 * 录音按钮
	 */
	private Button btnSay;
	/**
	 * 发送按钮
	 */
	private Button btnSubmit;
	
	/**
	 * 表情布局滚动面板
	 */
	private ScrollView scrollTabLayout;
	/**
	 * 表情布局表格
	 */
	private TableLayout tabLayout;
	private LayoutInflater inflater;
	
	private Context context;
	/**
	 * True while the record button is shown. Every call to `changePanelByStatus` flips it.
	 */
	private boolean isVoice = false;
	private boolean isSliding = false;
	
	/**
	 * Display height minus the status bar. `slideAnim` uses it to lay the bar out in screen
	 * coordinates.
	 */
	private int screenH = 0;
	private int screenW = 0;
	private int itemH = 0;
	private int attachH = 0;
	private int inputH = 0;
	
	/**
	 * Press time in milliseconds. It also becomes the recording's file name.
	 */
	private long startVoiceT;
	private long endVoiceT;
	// 录音文件名称
	private String fileName = null;
	// 录音文件存储目录
	private String fileFolder = null;
	// 录音文件全路径 = 目录 + 文件名称
	private volatile String filePath = null;
	
	private SoundMeter mSensor;
	
	private OnRecordOverListener listener;

	public BottomInputView(Context context) {
		super(context);
		init(context);
	}

	public BottomInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public CallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * When set true during a press, the `ACTION_UP` and `ACTION_CANCEL` branches skip all their
	 * work: the recorder is not stopped, the file is not deleted and the listener is not called.
	 * `ACTION_DOWN` resets it to false.
	 */
	public void setAutoSendSuccess(boolean autoSendSuccess) {
		this.autoSendSuccess = autoSendSuccess;
	}

	/**
	 * True from `ACTION_DOWN` until release or cancel, or until the recorder fails to start. The
	 * timer task reads it to decide whether to fire.
	 */
	public boolean isAutoSendMsgFlag() {
		return autoSendMsgFlag;
	}
	
	/**
	 * 结束动画。
	 */
	public void stopAnimation() {
		if (animRecord != null) {
			animRecord.stop();
		}
	}
	
	public SoundMeter getmSensor() {
		return mSensor;
	}

	private void init(Context context) {
		this.context = context;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenW = wm.getDefaultDisplay().getWidth();
		// If `getStatusBarHeight` fails it returns 0, so `screenH` becomes the full display
		// height.
		screenH = wm.getDefaultDisplay().getHeight() - getStatusBarHeight();
		inflater = LayoutInflater.from(context);
		View root = inflater.inflate(
				R.layout.module_snsc_recorder_bottom_input, null);
		
		btnChange = (ImageView) root.findViewById(R.id.btn_change);
		btnChange.setOnClickListener(this);

		rlInput = root.findViewById(R.id.rl_input);
		etInput = (CustomEditText) root.findViewById(R.id.et_input);
		btnSubmit = (Button) root.findViewById(R.id.btn_submit);
		llAttachment = root.findViewById(R.id.ll_attachment);
		btnInsertPic = root.findViewById(R.id.btn_insertpic);
		btnInsertFaceIcon = root.findViewById(R.id.btn_insertface);
		tabLayout = (TableLayout) root.findViewById(R.id.tabL_icon);
		scrollTabLayout = (ScrollView) root.findViewById(R.id.scrollv_icon);

		btnSay = (Button) root.findViewById(R.id.btn_record);

		mSensor = new SoundMeter();

		addView(root);

		// `changePanelByStatus` runs here before any `CallBack` can be set, so it only sets the
		// initial visibility.
		initViewData();
		changePanelByStatus();
		initPanel();
	}

	private void initViewData() {
		etInput.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private boolean isEdit = true;

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				try {
					if (!isEdit) {
						Editable etext = etInput.getText();
						int pos = etext.length();
						Selection.setSelection(etext, pos);
					}
				} catch (Exception ex) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Lays the face icons out six per row. The row in use is replaced after every sixth icon: 13
	 * icons give rows of 6, 6 and 1, and exactly 12 icons leave an empty third row.
	 */
	private void initPanel() {
		new TableRow(context);
		TableRow row = (TableRow) inflater
				.inflate(R.layout.module_snsc_face_icon_item, null);
		tabLayout.addView(row, new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		for (int i = 0; i < FaceIcon.IconList.size(); i++) {
			ImageView img = new ImageView(context);
			img.setImageDrawable(getResources().getDrawable(
					FaceIcon.IconList.elementAt(i)));
			img.setBackgroundResource(R.drawable.face_icon_selecter);

			img.setAdjustViewBounds(true);
			img.setScaleType(ImageView.ScaleType.CENTER);
			// The view id is the icon's index in `IconList`, and the click handler uses that id to
			// look the drawable id back up.
			img.setId(i);
			// Each icon cell is a square one sixth of the screen width, for example 120 by 120 on
			// a 720-pixel-wide display. A weight of 1 shares any leftover width.
			TableRow.LayoutParams params = new TableRow.LayoutParams(screenW / 6, screenW / 6);
			params.weight = 1;
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int faceID = FaceIcon.IconList.elementAt(v.getId()).intValue();
					if(faceID >=0){
						etInput.insertIcon(faceID);
					}
				}
			});
			row.addView(img, params);
			if ((i + 1) % 6 == 0) {
				new TableRow(context);
				row = (TableRow) inflater
						.inflate(R.layout.module_snsc_face_icon_item, null);
				tabLayout.addView(row, new TableLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
	}

	/**
	 * Notifies `callBack` before flipping the mode. Voice mode hides the face grid, the text row
	 * and the attachments, and closes the soft keyboard. Text mode shows the text row and the
	 * attachments, but leaves the face grid as it was.
	 */
	private void changePanelByStatus() {
		if (callBack != null) {
			callBack.callBack();
		}
		isVoice = !isVoice;
		if (isVoice) {
			if (scrollTabLayout.getVisibility() == View.VISIBLE) {
				scrollTabLayout.setVisibility(View.GONE);
			}
			btnChange.setImageResource(R.drawable.module_snsc_chat_words);
			// 进入录音
			btnSay.setVisibility(View.VISIBLE);
			rlInput.setVisibility(View.GONE);

			// 收起软键盘
			llAttachment.setVisibility(View.GONE);
			hideInputMethod();
		} else {
			// 输入文字或者是图片的选择
			btnChange.setImageResource(R.drawable.module_snsc_chat_sound);
			btnSay.setVisibility(View.GONE);
			rlInput.setVisibility(View.VISIBLE);
			llAttachment.setVisibility(View.VISIBLE);
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_change) {
			changePanelByStatus();
		}
	}

	/**
	 * The file path is built by plain string concatenation, so the folder needs a trailing
	 * separator. For example `/x/voice/` with start time 123456 gives `/x/voice/123456`.
	 */
	public void setVoiceFolder(String folder) {
		fileFolder = folder;
	}

	/**
	 * `viewMic` must contain an `img_mic` view. Its background becomes the microphone frame
	 * animation, shown while a recording runs.
	 */
	public void setBtnAction(final View viewMic) {

		ImageView imgMic = (ImageView) viewMic.findViewById(R.id.img_mic);
		imgMic.setBackgroundResource(R.anim.module_snsc_anim_mic);
		animRecord = (AnimationDrawable) imgMic.getBackground();

		btnSay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// `recordSeq` is incremented before the timer thread is built, so the thread's
					// token matches this press. The timer starts before the storage check.
					autoSendSuccess = false;
					autoSendMsgFlag = true;
					btnSay.setClickable(true);
					recordSeq++;
					new AutoSendMsgThread().start();

					if (!Environment.getExternalStorageDirectory().exists()) {
						Toast.makeText(context, "No SDCard", Toast.LENGTH_LONG)
								.show();
						// Returning false for `ACTION_DOWN` means the view gets no further events
						// of this gesture, so no `ACTION_UP` follows.
						return false;
					}
					btnSay.setText("正在说话");
					viewMic.setVisibility(View.VISIBLE);
					animRecord.start();

					startVoiceT = System.currentTimeMillis();
					fileName = startVoiceT + "";
					filePath = fileFolder + fileName;
					// If the recorder cannot start, clearing the flag stops the 55-second task
					// from firing and the UI returns to its idle state.
					if (!mSensor.start(filePath)) {
						autoSendMsgFlag = false;
						btnSay.setText("按住说话");
						viewMic.setVisibility(View.GONE);
						animRecord.stop();
						Toast.makeText(context, "录音失败", Toast.LENGTH_LONG).show();
						return false;
					}

					break;
				case MotionEvent.ACTION_UP:
					// Clearing the flag first keeps a pending timer task from reporting this press
					// after release.
					autoSendMsgFlag = false;
					if (!autoSendSuccess) {
						btnSay.setText("按住说话");
						viewMic.setVisibility(View.GONE);
						animRecord.stop();

						mSensor.stop();

						endVoiceT = System.currentTimeMillis();
						// The duration is in milliseconds, narrowed to `int`.
						int time = (int) (endVoiceT - startVoiceT);
						// Coordinates are relative to the button, so lifting the finger above or
						// to the left of it counts as a cancel. For example, releasing 30 pixels
						// above gives a `getY()` of -30: the file is deleted and the listener is
						// not told.
						if (event.getY() < 0 || event.getX() < 0) {
							Toast.makeText(context, "取消成功", Toast.LENGTH_LONG)
									.show();

							btnSay.setText("按住说话");
							viewMic.setVisibility(View.GONE);
							animRecord.stop();

							mSensor.stop();

							// 如果取消，则删除当前录音文件
							File file = new File(filePath);
							file.delete();
						} else {
							if (listener != null) {
								listener.onRecordEnd(filePath, time);
							}
						}
					}

					break;
				case MotionEvent.ACTION_CANCEL:
					// A cancelled gesture always discards the recording, unless `autoSendSuccess`
					// was set.
					autoSendMsgFlag = false;
					if (!autoSendSuccess) {
						btnSay.setText("按住说话");
						viewMic.setVisibility(View.GONE);
						animRecord.stop();

						mSensor.stop();

						// 手势被取消，删除当前录音文件
						File cancelledFile = new File(filePath);
						cancelledFile.delete();
					}
					break;
				}

				// Returning true consumes the gesture, so the button keeps getting its move, up
				// and cancel events.
				return true;
			}
		});
	}

	public EditText getEtInput() {
		return etInput;
	}

	public Button getBtnSubmit() {
		return btnSubmit;
	}

	public View getBtnInsertPic() {
		return btnInsertPic;
	}

	public View getBtnInsertFaceIcon() {
		return btnInsertFaceIcon;
	}

	public ScrollView getScrollTabLayout() {
		return scrollTabLayout;
	}

	public Button getBtnSay() {
		return btnSay;
	}

	// 表情滑动框布局高度
	private final int TAB_LAYOUT_F = LayoutParams.FILL_PARENT;
	private final int TAB_LAYOUT_W = LayoutParams.WRAP_CONTENT;
	private CallBack callBack;

	public interface CallBack {
		void callBack();
	}

	/**
	 * `volatile` because the Timer thread reads it while the UI thread writes it.
	 */
	private volatile boolean autoSendMsgFlag = true;
	/**
	 * Incremented on each press, giving every `AutoSendMsgThread` a number to compare against.
	 */
	private volatile int recordSeq = 0;
	private boolean autoSendSuccess = false;
	long lastTime = 0;

	@Deprecated
	public void slideAnim() {
		if (!isSliding) {
			itemH = this.getHeight();
			attachH = llAttachment.getHeight();
			inputH = itemH - attachH;

			Animation anim;
			if (isVoice) {
				anim = new TranslateAnimation(0, 0, 0, -attachH);
				anim.setInterpolator(AnimationUtils.loadInterpolator(context,
						android.R.anim.accelerate_decelerate_interpolator));
			} else {
				anim = new TranslateAnimation(0, 0, 0, attachH);
				anim.setInterpolator(AnimationUtils.loadInterpolator(context,
						android.R.anim.accelerate_decelerate_interpolator));
			}
			anim.setDuration(300);
			anim.setFillEnabled(true);
			anim.setFillAfter(true);
			anim.setZAdjustment(Animation.ZORDER_TOP);
			this.startAnimation(anim);

			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation arg0) {
					isSliding = true;
				}

				public void onAnimationRepeat(Animation arg0) {
				}

				public void onAnimationEnd(Animation arg0) {
					isSliding = false;
					BottomInputView.this.clearAnimation();
					// The mode flips only when the animation ends, so the layout chosen below
					// matches the new mode.
					isVoice = !isVoice;
					if (isVoice) {
						BottomInputView.this.layout(0, screenH - inputH,
								screenW, screenH + attachH);
					} else {
						BottomInputView.this.layout(0, screenH - itemH,
								screenW, screenH);
					}
				}
			});
		}

	}

	/**
	 * Reads the status-bar dimension id by reflection from the platform's internal resource class,
	 * then converts it to pixels. Any failure returns 0.
	 */
	private int getStatusBarHeight() {
		int sbar = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			sbar = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}

	public void setOnRecordListener(OnRecordOverListener listener) {
		this.listener = listener;
	}

	private void hideInputMethod() {
		// The cast requires the view's context to be an `Activity`.
		Activity activity = (Activity) context;
		if (activity != null && activity.getCurrentFocus() != null) {
			InputMethodManager selectInputMethod = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			selectInputMethod.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Its token is the `recordSeq` value when the thread is built in `ACTION_DOWN`. The task fires
	 * only if that press is still held when it runs. For example, if press 3 is released and press
	 * 4 begins, press 3's task sees 3 ≠ 4 and does nothing.
	 */
	class AutoSendMsgThread extends Thread {
		private final int token = recordSeq;

		@Override
		public void run() {
			TimerTask task = new TimerTask() {
				public void run() {
					if (autoSendMsgFlag && token == recordSeq && listener != null) {
						// This runs on the Timer's own thread, not the UI thread.
						listener.onRecordTimeCount(filePath);
					}
				}
			};

			Timer timer = new Timer();
			// 55 × 1000 = 55000 ms, so the task fires once, 55 seconds after the press.
			timer.schedule(task, 55 * 1000);
		}
	}
}
