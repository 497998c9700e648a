/*
 * Plays one video path at a time on a SurfaceHolder through a lazily created MediaPlayer. It keeps
 * its own state in mCurrentState (idle, loading, playing, paused) and reports each change made
 * through setCurrentState to an optional PlayerVideoListener. setDisplayAndPath resets the player
 * and starts asynchronous preparation, and onPrepared begins playback. Completion and errors run
 * reset, which resets the MediaPlayer and posts a message whose handler sets the state back to
 * STATE_IDEA. stop releases the player, so the next setDisplayAndPath builds a new one.
 */
package com.evdazo.f3.android.module.snsc.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class PlayerVideo implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    public static final int HANDLER_WHAT_STOP = 1;
    public static final int HANDLER_WHAT_ERROR = 2;
    public static final int HANDLER_WHAT_FINSH = 3;

    private SurfaceView mSurfaceView;
    MediaPlayer mMediaPlayer;
    private final RetsetRunnable mRetsetRunnable;
    public static final int STATE_IDEA = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 3;
    public int mCurrentState = STATE_IDEA;


    public PlayerVideo(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
        mRetsetRunnable = new RetsetRunnable();
    }

    public void setDisplayAndPath(SurfaceHolder surfaceHolder, String path) {
        // 播放器在要播放时创建，画面销毁时(stop)释放
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnPreparedListener(this);
        }
        // reset returns a reused player to the idle state that setDataSource needs. With an empty
        // path the player stays reset and the state stays STATE_IDEA.
        mMediaPlayer.reset();
        setCurrentState(STATE_IDEA);
        if (!TextUtils.isEmpty(path)) {
            try {
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.setDisplay(surfaceHolder);
                start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * From STATE_IDEA it only starts asynchronous preparation, and playback begins in onPrepared.
     * From STATE_PAUSE it resumes at once. In STATE_LOADING or STATE_PLAYING it does nothing.
     */
    public void start() {
        if (mCurrentState == STATE_IDEA) {
            setCurrentState(STATE_LOADING);
            mMediaPlayer.prepareAsync();
        } else if (mCurrentState == STATE_PAUSE) {
            mMediaPlayer.start();
            setCurrentState(STATE_PLAYING);
        }
    }

    public void pause() {
        mMediaPlayer.pause();
        setCurrentState(STATE_PAUSE);
    }


    public void stop() {
        if (mMediaPlayer == null) {
            return;
        }
        // The player is stopped only when both MediaPlayer and mCurrentState say it is playing.
        // release then runs in every case and the field is cleared.
        if (mMediaPlayer.isPlaying() && mCurrentState == STATE_PLAYING) {
            mMediaPlayer.stop();
            reset(HANDLER_WHAT_STOP);
        }
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        reset(HANDLER_WHAT_STOP);

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        reset(HANDLER_WHAT_ERROR);
        // Returning false makes MediaPlayer also call onCompletion, so an error leads to a second
        // reset with HANDLER_WHAT_STOP.
        return false;
    }


    /**
     * Every message, whatever its what code, sets the state to STATE_IDEA on the thread this
     * handler was created on.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setCurrentState(STATE_IDEA);
        }
    };
    PlayerVideoListener mPlayerVideoListener;

    @Override
    public void onPrepared(MediaPlayer mp) {
        setCurrentState(STATE_PLAYING);
        mp.start();
    }

    public void setCurrentState(int currentState) {
        mCurrentState = currentState;
        if (mPlayerVideoListener != null) {
            mPlayerVideoListener.stateChagne(currentState);
        }
    }

    public void reset(int what) {
        mRetsetRunnable.setHandlerWhat(what);
        // run is called directly, not posted, so the MediaPlayer reset happens on the caller's
        // thread and only the state change is deferred.
        mRetsetRunnable.run();
    }

    public void setPlayerVideoListener(PlayerVideoListener playerVideoListener) {
        mPlayerVideoListener = playerVideoListener;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public interface PlayerVideoListener {
        void stateChagne(int state);
    }

    public class RetsetRunnable implements Runnable {
        public int mHandlerWhat;

        public void setHandlerWhat(int handlerWhat) {
            mHandlerWhat = handlerWhat;
        }

        @Override
        public void run() {
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
                mHandler.sendEmptyMessage(mHandlerWhat);
            }
        }
    }
}
