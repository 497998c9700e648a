package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态；选中时底色为绿色、圆钮在右，未选中时灰色、圆钮在左。
 */
public class SwitchButton extends CompoundButton {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final float mDensity;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		setClickable(true);
		setButtonDrawable(null);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (50 * mDensity) + getPaddingLeft() + getPaddingRight();
		int height = (int) (30 * mDensity) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		float radius = mRect.height() / 2f;
		int alpha = isEnabled() ? 0xff : 0x80;

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(isChecked() ? Color.rgb(0x4c, 0xd9, 0x64) : Color.rgb(0xdd, 0xdd, 0xdd));
		mPaint.setAlpha(alpha);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);

		float inset = 2 * mDensity;
		float cx = isChecked() ? mRect.right - radius : mRect.left + radius;
		mPaint.setColor(Color.WHITE);
		mPaint.setAlpha(alpha);
		canvas.drawCircle(cx, mRect.centerY(), radius - inset, mPaint);
	}
}
