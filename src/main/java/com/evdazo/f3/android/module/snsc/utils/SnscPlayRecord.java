/*
 * Plays the voice clip of a SnsTopicDetailsEntity with a MediaPlayer and prefers a cached copy. If
 * the local file for the clip's voice_url and mCid is found, it plays that path. Otherwise it
 * starts a background download to that path and streams from the URL meanwhile. Each start
 * replaces any earlier player, and playback events go to an optional RecordListener.
 */
package com.evdazo.f3.android.module.snsc.utils;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsEntity;

import java.io.File;
import java.io.IOException;

public class SnscPlayRecord {
    public MediaPlayer mMediaPlayer;
    public int mCid;
    SnsTopicDetailsEntity mEntity;
    RecordListener l;

    public SnscPlayRecord(int cid) {
        mCid = cid;
    }

    public void setEntity(SnsTopicDetailsEntity entity) {
        mEntity = entity;
    }


    public void start(SnsTopicDetailsEntity entity) {
        setEntity(entity);
        String path = checkRecordFileexist();
        if (!TextUtils.isEmpty(path)) {
            initPlayerMedia(path);
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void downCache(String voiceLocalPath) {
        // RequestVoice.run only enqueues the download, so this returns before the file is written.
        new RequestVoice(mEntity.voice_url, new File(voiceLocalPath)).run();
    }

    /**
     * Returns an empty string when no entity or voice_url is set, and start then plays nothing. On
     * a cache miss the remote URL is returned for immediate streaming, and a later call may find
     * the downloaded file.
     */
    public String checkRecordFileexist() {
        if (mEntity != null && !TextUtils.isEmpty(mEntity.voice_url)) {
            final String voice_url = mEntity.voice_url;
            final String voiceLocalPath = SnscUtils.SnscFileUtils.getVoiceLocalPath(voice_url, mCid);
            if (!SnscUtils.SnscFileUtils.checkRecordDirExist(voiceLocalPath)) {
                //不存在 要缓存

                downCache(voiceLocalPath);
                return voice_url;
            }
            return voiceLocalPath;
        }
        return "";
    }

    public void initPlayerMedia(String path) {
        // Any previous player is stopped and released first, so one instance plays one clip at a
        // time.
        release();
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp != null) {
                        mp.start();
                    }
                    if (l != null) {
                        l.onStart();
                    }

                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is released before the listener runs, so isPlaying already
                    // reports false inside onCompletion.
                    release();
                    if (l != null) {
                        l.onCompletion();
                    }
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (l != null) {
                        l.onError();
                    }
                    // Returning false makes MediaPlayer call the completion listener next, which
                    // releases the player and calls onCompletion after onError.
                    return false;
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setL(RecordListener l) {
        this.l = l;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
    }

    public interface RecordListener {
        public void onStart();

        public void onCompletion();

        public void onError();
    }

}
