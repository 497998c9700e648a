/*
 * Lets a view record voice for a circle post. The constructor creates the recorder and registers
 * one listener, which passes each recorder event (start, finish, error, progress, volume) on to
 * the matching SnsSendI view call. Callers start and stop recording and switch the bottom panel
 * through this presenter, which stores the chosen state in mCurrentState before it tells the view.
 */
package com.evdazo.f3.android.module.snsc.presenter;

import android.support.annotation.NonNull;

import com.evdazo.f3.android.module.snsc.entity.VoiceInfoBean;
import com.evdazo.f3.android.module.snsc.utils.SnscRecordAudio;
import com.evdazo.f3.android.module.snsc.view.viewinterface.SnsSendI;
import com.evdazo.f3.android.util.EasyToast;

/**
 * @Description 圈子发言，逻辑层，P层
 */

public class SnsSendP {
    private SnsSendI mSnsSendI;
    /**
     * Holds the last state given to selectState, or a value set directly through setmCurrentState.
     */
    public int           mCurrentState;

    public SnscRecordAudio mSnscRecordAudio;

    VoiceInfoBean mVoiceInfoBean;

    public SnsSendP(@NonNull SnsSendI snsSendI){
        this.mSnsSendI = snsSendI;
        // The recorder and its listener are set up in the constructor, so startRecord can be
        // called at once.
        initRecord();
    }

    private void initRecord() {
        mSnscRecordAudio = new SnscRecordAudio();
        mSnscRecordAudio.setRecordListener(mRecordListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initRecord registers it.
     */
    SnscRecordAudio.RecordListener mRecordListener = new SnscRecordAudio.RecordListener() {
        @Override
        public void onStart() {
            mSnsSendI.changeRecordingView(true);
        }

        @Override
        public void onFinsh(VoiceInfoBean voiceInfoBean) {
            mSnsSendI.changeRecordPlayView(true);
        }

        @Override
        public void onError() {
            EasyToast.showShort("录音过程出现未知错误");
            // On error the recording view is turned off again, so the UI does not stay in
            // recording mode.
            mSnsSendI.changeRecordingView(false);
        }
        @Override
        public void updataProcess(int progress) {
            mSnsSendI.changeRecordingTimmer(progress);
        }

        @Override
        public void updataVolume(int level) {
            mSnsSendI.changeRecordingVolume(level);
        }
    };

    public void selectState(int state){
        setmCurrentState(state);
        // The switch has only a default branch, so every state value goes to the view unchanged.
        switch (state){
            default:
                mSnsSendI.changeBottomViewState(state);
                break;
        }
    }

    public int getmCurrentState() {
        return mCurrentState;
    }

    public void setmCurrentState(int mCurrentState) {
        this.mCurrentState = mCurrentState;
    }

    public void startRecord() {
        mSnscRecordAudio.startRecord();
        // Recording starts first, then the state becomes STATE_AUDIO, so the view shows the audio
        // panel.
        selectState(SnsSendI.STATE_AUDIO);
    }

    public void stopRecord() {
        mSnscRecordAudio.stopRecord();
    }

    public boolean isRecording() {
        return mSnscRecordAudio.isRecording();
    }
}
