package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 右侧带删除按钮的输入框：获得焦点且有内容时显示，点击清空内容。
 * 删除图标取布局里的 drawableRight，没有则用系统的清除图标。
 */
public class EditTextWithDelete extends EditText {

	private Drawable mDeleteDrawable;

	public EditTextWithDelete(Context context) {
		super(context);
		init();
	}

	public EditTextWithDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mDeleteDrawable = getCompoundDrawables()[2];
		if (mDeleteDrawable == null) {
			mDeleteDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			int size = (int) (getTextSize() * 1.2f);
			mDeleteDrawable.setBounds(0, 0, size, size);
		}
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateDeleteIcon();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		updateDeleteIcon();
	}

	private void updateDeleteIcon() {
		boolean show = hasFocus() && length() > 0;
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], show ? mDeleteDrawable : null, drawables[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateDeleteIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			int left = right - mDeleteDrawable.getBounds().width() - getCompoundDrawablePadding();
			if (event.getX() >= left && event.getX() <= getWidth()) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}
}
