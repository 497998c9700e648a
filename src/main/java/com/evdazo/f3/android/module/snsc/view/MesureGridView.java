package com.evdazo.f3.android.module.snsc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部行的GridView(嵌套在滚动布局中使用)
 */
public class MesureGridView extends GridView {

	public MesureGridView(Context context) {
		super(context);
	}

	public MesureGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MesureGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
