/*
 * A full-screen dialog that reports the result of a daily sign-in. After construction, the caller
 * fills three text views through the setters, which build the Chinese display strings from the
 * numbers given. Tapping the success image or pressing back closes the dialog, and this class
 * calls no listener when that happens.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.evdazo.f3.ec690528.android.R;

public class DialogSignPoint extends Dialog implements View.OnClickListener {

	private ImageView iv_sign_success;
	private TextView tv_sign_continue_day, tv_sign_alreday_sign_day, tv_sign_point;
	private DisplayImageOptions headerOptions = ImageLoaderOptions
			.headerImageOptions();
	private DialogClickListener mDialogClickListener;

	public DialogSignPoint(Context context) {
		super(context, R.style.dialog);
		init();
	}

	public void setCallBack(DialogClickListener call) {
		mDialogClickListener = call;
	}

	private void init() {
		View view = getLayoutInflater().inflate(R.layout.dialog_framework_sign_point, null);
		iv_sign_success = (ImageView) view.findViewById(R.id.iv_sign_success);
		tv_sign_continue_day = (TextView) view.findViewById(R.id.tv_sign_continue_day);
		tv_sign_alreday_sign_day = (TextView) view.findViewById(R.id.tv_sign_alreday_sign_day);
		tv_sign_point = (TextView) view.findViewById(R.id.tv_sign_point);
		iv_sign_success.setOnClickListener(this);
		setContentView(view);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
		// Width and height are both the full screen size, so the dialog covers the whole display.
		lp.width = ScreenUtils.getScreenWidth(getContext());
		lp.height = ScreenUtils.getScreenHeight(getContext());
		dialogWindow.setAttributes(lp);
		setCancelable(true);
	}

	/**设置签到入口连续时间
	 * @param cotinueDay
	 * @param signInPoint
	 * @param isShow
	 * @param isShowPoint
	 */
	public void setContinueDayAndPoint(int cotinueDay,int signInPoint,boolean isShow,boolean isShowPoint ) {
		// When isShow is false the line is hidden and both numbers are ignored. When it is true,
		// isShowPoint picks the message: with true, signInPoint 10 gives the points-earned text
		// containing 10; with false, cotinueDay 3 gives the text saying three more consecutive
		// days are needed.
		if(tv_sign_continue_day != null){
			if(isShow){
				tv_sign_continue_day.setVisibility(View.VISIBLE);
				if(isShowPoint){
					tv_sign_continue_day.setText("本次签到您获得了"+signInPoint+"分的积分奖励");
				}else if(!isShowPoint){
					tv_sign_continue_day.setText("再连续签到"+ cotinueDay +"天可获得积分奖励");
				}
			}else{
				tv_sign_continue_day.setVisibility(View.GONE);
			}
		}
	}

	public void setContinueDay(int cotinueDay) {
		if(tv_sign_alreday_sign_day != null){
			// A value of 5 shows "已经签到5天".
			tv_sign_alreday_sign_day.setText("已经签到"+ cotinueDay +"天");
		}
	}

	public void setTodayPoint(int todayPoint) {
		if(tv_sign_point != null){
			// A value of 10 shows "积分 +10".
			tv_sign_point.setText("积分"+" +" + todayPoint );
		}
	}

	public void showDialog() {
		show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_sign_success:
			// Only the success image closes the dialog on tap; no callback is made.
			dismiss();
			break;
		default:
			break;
		}
	}

}
