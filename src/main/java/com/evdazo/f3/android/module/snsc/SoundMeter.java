package com.evdazo.f3.android.module.snsc;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * 录音(AMR格式)
 */
public class SoundMeter {

	private MediaRecorder mRecorder = null;

	/**
	 * 开始录音到指定文件
	 */
	public boolean start(String path) {
		if (mRecorder == null) {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(path);
			try {
				mRecorder.prepare();
				mRecorder.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mRecorder.release();
				mRecorder = null;
			} catch (IOException e) {
				e.printStackTrace();
				mRecorder.release();
				mRecorder = null;
			}
		}
		return mRecorder != null;
	}

	/**
	 * 停止录音
	 */
	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
		}
	}
}
