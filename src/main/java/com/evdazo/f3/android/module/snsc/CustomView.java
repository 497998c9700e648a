/*
 * `ImageView` whose background is the voice-play frame animation. `startAnimation` loads it again
 * and loops it. `stopAnimation` swaps in a static frame and then stops the animation drawable it
 * held.
 */
package com.evdazo.f3.android.module.snsc;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evdazo.f3.ec690528.android.R;

/**
 * 自定义组件的动画面板<br>
 * 使用xml配置。
 */
public class CustomView extends ImageView {
	
	private AnimationDrawable animationDrawable;
	private Context context;

	public CustomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CustomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomView(Context context) {
		this(context, null);
	}
	
	private void init(Context context) {
		this.context = context;
		this.setBackgroundDrawable(this.context.getResources().getDrawable(R.anim.anim_voice_play));
		animationDrawable = (AnimationDrawable) getBackground();
	}

	/**
	 * 启动动画效果
	 */
	public void startAnimation(Context context) {
		// Loaded again because `stopAnimation` replaces the background with a static image, so
		// `getBackground` would no longer return the animation.
		this.setBackgroundDrawable(this.context.getResources().getDrawable(R.anim.anim_voice_play));
		animationDrawable = (AnimationDrawable) getBackground();
		// Not one-shot, so the frames repeat until `stopAnimation` is called.
		animationDrawable.setOneShot(false);
		animationDrawable.start();
	}

	/**
	 * 终止动画效果
	 */
	public void stopAnimation() {
		// 结束时显示静态图
		this.setBackgroundResource(R.drawable.framework_chat_sound_play_03);
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
	}
}
