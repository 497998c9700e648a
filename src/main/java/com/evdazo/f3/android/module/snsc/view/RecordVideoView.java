package com.evdazo.f3.android.module.snsc.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evdazo.f3.android.module.snsc.utils.RecordVideo;

/**
 * 小视频录制：相机预览，按住录制(2~8秒)
 */
public class RecordVideoView extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = "RecordVideoView";

	/** 录制结束回调，state 为 true 时录制成功 */
	public interface RecordVideoListener {
		void onFinsh(boolean state);
	}

	private Camera mCamera;
	private RecordVideo mRecordVideo;
	private RecordVideoListener mRecordVideoListener;

	public RecordVideoView(Context context) {
		this(context, null);
	}

	public RecordVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setRecordVideoListener(RecordVideoListener listener) {
		mRecordVideoListener = listener;
	}

	/**
	 * 开始录制
	 */
	public void starRecord() {
		if (mRecordVideo != null) {
			mRecordVideo.start(getHolder());
		}
	}

	/**
	 * 停止录制并保存
	 */
	public void stopAndSaveRecord() {
		if (mRecordVideo != null) {
			mRecordVideo.stop();
		}
	}

	/**
	 * 录制的视频文件路径
	 */
	public String getVideoPath() {
		return mRecordVideo != null ? mRecordVideo.mPath : null;
	}

	/**
	 * 释放录像机和相机
	 */
	public void release() {
		if (mRecordVideo != null) {
			mRecordVideo.release();
			mRecordVideo = null;
		}
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			Log.e(TAG, "open camera failed", e);
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
			return;
		}
		mRecordVideo = new RecordVideo(getContext(), mCamera);
		mRecordVideo.setRecordVideoListener(new RecordVideo.OnRecordVideoListener() {
			@Override
			public void onProcess(int currentTime) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onStop(boolean state) {
				if (mRecordVideoListener != null) {
					mRecordVideoListener.onFinsh(state);
				}
			}

			@Override
			public void onError(int error) {
			}
		});
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		release();
	}
}
