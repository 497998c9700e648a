package com.evdazo.f3.android.util.udview.textwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 左侧图标和文字作为一个整体水平居中的 TextView
 */
public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context) {
		super(context);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawableLeft = getCompoundDrawables()[0];
		if (drawableLeft != null) {
			setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			float textWidth = getPaint().measureText(getText().toString());
			float bodyWidth = textWidth + drawableLeft.getIntrinsicWidth() + getCompoundDrawablePadding();
			float free = getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth;
			canvas.save();
			canvas.translate(Math.max(0, free / 2), 0);
			super.onDraw(canvas);
			canvas.restore();
			return;
		}
		super.onDraw(canvas);
	}
}
