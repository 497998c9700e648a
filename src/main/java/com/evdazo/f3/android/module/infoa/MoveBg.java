/*
 * Slides a view between two offsets over 200 ms, cancelling any running animation first.
 * Fill-after keeps the view drawn at the end offset, while its layout bounds stay where they were.
 */
package com.evdazo.f3.android.module.infoa;

import android.view.View;
import android.view.animation.TranslateAnimation;

class MoveBg {
	// 移动背景动画
	public static void moveBackBg(View view, int fromX, int toX, int fromY,
			int toY) {
		// 清除原有动画
		if (view.getAnimation() != null) {
			view.clearAnimation();
		}
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY,
				toY);
		animation.setDuration(200);
		animation.setFillAfter(true); // 设置一个动画效果执行完毕后，View对象保留在终止的位置。
		view.startAnimation(animation);
	}
}
