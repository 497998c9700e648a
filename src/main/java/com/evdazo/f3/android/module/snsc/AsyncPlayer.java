package com.evdazo.f3.android.module.snsc;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

/**
 * 语音播放器(同 android.media.AsyncPlayer，播放完成时回调)
 */
public class AsyncPlayer {

	/** 播放结束回调 */
	public interface PlayOverCallback {
		void onPlayOver();
	}

	private final String mTag;
	private MediaPlayer mPlayer;

	public AsyncPlayer(String tag) {
		mTag = tag != null ? tag : "AsyncPlayer";
	}

	/**
	 * 开始播放，先停止正在播放的声音
	 */
	public void play(Context context, Uri uri, boolean looping, int stream,
			final PlayOverCallback callback) {
		stop();
		final MediaPlayer player = new MediaPlayer();
		try {
			player.setAudioStreamType(stream);
			String scheme = uri.getScheme();
			if (scheme == null || "file".equals(scheme)) {
				player.setDataSource(uri.getPath());
			} else {
				player.setDataSource(context, uri);
			}
			player.setLooping(looping);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					release(mp);
					if (callback != null) {
						callback.onPlayOver();
					}
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					release(mp);
					if (callback != null) {
						callback.onPlayOver();
					}
					return true;
				}
			});
			mPlayer = player;
			player.prepareAsync();
		} catch (Exception e) {
			Log.w(mTag, "error loading sound for " + uri, e);
			release(player);
			if (callback != null) {
				callback.onPlayOver();
			}
		}
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		if (mPlayer != null) {
			MediaPlayer player = mPlayer;
			try {
				player.stop();
			} catch (Exception e) {
				Log.w(mTag, "stop", e);
			}
			release(player);
		}
	}

	private void release(MediaPlayer player) {
		player.release();
		if (mPlayer == player) {
			mPlayer = null;
		}
	}
}
