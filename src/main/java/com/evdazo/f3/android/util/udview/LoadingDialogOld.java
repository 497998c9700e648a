package com.evdazo.f3.android.util.udview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdazo.f3.ec690528.android.R;

/**
 * 加载中对话框：居中的圆形进度条和“加载中”文字，点外面不消失。
 */
public class LoadingDialogOld extends Dialog {

	protected TextView mMessageTv;

	public LoadingDialogOld(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (20 * density);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		content.setPadding(padding, padding, padding, padding);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.argb(0xcc, 0, 0, 0));
		bg.setCornerRadius(8 * density);
		content.setBackgroundDrawable(bg);

		ProgressBar progressBar = new ProgressBar(context);
		content.addView(progressBar);

		mMessageTv = new TextView(context);
		mMessageTv.setTextColor(Color.WHITE);
		mMessageTv.setText(R.string.loadingdata);
		mMessageTv.setPadding(0, (int) (10 * density), 0, 0);
		content.addView(mMessageTv);

		setContentView(content);
		setCanceledOnTouchOutside(false);
	}

	/** 提示文字为空时只显示进度条 */
	protected void setMessage(String message) {
		if (message == null || message.length() == 0) {
			mMessageTv.setVisibility(View.GONE);
		} else {
			mMessageTv.setText(message);
			mMessageTv.setVisibility(View.VISIBLE);
		}
	}
}
