package com.evdazo.f3.android.util.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：灰色圆环上从顶部顺时针画出进度弧，中间显示百分比
 */
public class RoundProgressBar extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final float mRoundWidth;
	private final int mMax = 100;
	private int mProgress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRoundWidth = 5 * getResources().getDisplayMetrics().density;
	}

	/** 进度 0~100，可在任意线程调用 */
	public synchronized void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(mMax, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centre = getWidth() / 2f;
		float radius = Math.min(getWidth(), getHeight()) / 2f - mRoundWidth / 2f;

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRoundWidth);
		mPaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
		canvas.drawCircle(centre, getHeight() / 2f, radius, mPaint);

		mPaint.setColor(Color.rgb(0x2c, 0x9b, 0xf0));
		mOval.set(centre - radius, getHeight() / 2f - radius, centre + radius, getHeight() / 2f + radius);
		canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(0);
		mPaint.setTextSize(radius / 2f);
		String text = (int) (100f * mProgress / mMax) + "%";
		float textWidth = mPaint.measureText(text);
		canvas.drawText(text, centre - textWidth / 2f, getHeight() / 2f + mPaint.getTextSize() / 3f, mPaint);
	}
}
