package com.evdazo.f3.android.module.snsc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.evdazo.f3.android.module.snsc.utils.PlayerVideo;

/**
 * 小视频预览：点击播放/暂停
 */
public class PlayerVideoView extends SurfaceView implements SurfaceHolder.Callback, View.OnClickListener {

	/** 点击回调 */
	public interface PlayerOnclickListener {
		void onClick();
	}

	private PlayerVideo mPlayerVideo;
	private PlayerOnclickListener mPlayerOnclickListener;
	private String mVideoPath;
	private boolean mSurfaceReady;

	public PlayerVideoView(Context context) {
		this(context, null);
	}

	public PlayerVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		mPlayerVideo = new PlayerVideo(this);
		setOnClickListener(this);
	}

	/**
	 * 设置视频文件并开始播放
	 */
	public void setVideoPath(String path) {
		mVideoPath = path;
		if (mSurfaceReady) {
			mPlayerVideo.setDisplayAndPath(getHolder(), mVideoPath);
		}
	}

	public void setmPlayerOnclickListener(PlayerOnclickListener listener) {
		mPlayerOnclickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mPlayerVideo.getCurrentState() == PlayerVideo.STATE_PLAYING) {
			mPlayerVideo.pause();
		} else if (mPlayerVideo.getCurrentState() == PlayerVideo.STATE_PAUSE) {
			mPlayerVideo.start();
		} else if (mPlayerVideo.getCurrentState() == PlayerVideo.STATE_IDEA && mSurfaceReady) {
			mPlayerVideo.setDisplayAndPath(getHolder(), mVideoPath);
		}
		if (mPlayerOnclickListener != null) {
			mPlayerOnclickListener.onClick();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		if (mVideoPath != null) {
			mPlayerVideo.setDisplayAndPath(holder, mVideoPath);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
		mPlayerVideo.stop();
	}
}
