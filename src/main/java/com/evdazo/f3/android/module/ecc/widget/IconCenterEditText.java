package com.evdazo.f3.android.module.ecc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 搜索框：未获得焦点且没有内容时，左侧搜索图标和提示文字整体居中显示；获得焦点或有内容后靠左
 */
public class IconCenterEditText extends EditText {

    public IconCenterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        invalidate();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean isCenter = !isFocused() && length() == 0;
        if (isCenter) {
            Drawable drawableLeft = getCompoundDrawables()[0];
            CharSequence hint = getHint();
            float textWidth = hint == null ? 0 : getPaint().measureText(hint.toString());
            float bodyWidth = textWidth;
            if (drawableLeft != null) {
                bodyWidth += drawableLeft.getIntrinsicWidth() + getCompoundDrawablePadding();
            }
            float offset = (getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2;
            if (offset > 0) {
                canvas.save();
                canvas.translate(offset, 0);
                super.onDraw(canvas);
                canvas.restore();
                return;
            }
        }
        super.onDraw(canvas);
    }
}
