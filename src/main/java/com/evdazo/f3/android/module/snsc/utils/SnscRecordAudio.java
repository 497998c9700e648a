/*
 * Records microphone audio to a new timestamp-named AMR file under DIR. While recording it drives
 * two handler message chains: a one-second counter that stops at TIMMER_MAX, and a half-second
 * volume poll reported as a level from 1 to MAX_VOLUME_LV. startRecord first stops any recording
 * in progress. stopRecord either rejects a too-short take or hands a VoiceInfoBean to onFinsh, and
 * always releases the recorder and clears the counter. Both chains reschedule only while
 * mRecordState is STATE_RECORDING.
 */
package com.evdazo.f3.android.module.snsc.utils;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.module.snsc.entity.VoiceInfoBean;
import com.evdazo.f3.android.util.EasyToast;

import java.io.IOException;

public class SnscRecordAudio {
    public static final String DIR = Constants.CATCHE_RECORD;

    public MediaRecorder mRecorder;
    public String mRecordFilePath;
    public String mRecordFileName;

    public VoiceInfoBean mVoiceInfoBean;


//    录制状态

    public static final int STATE_IDEA = 0;//空闲状态

    public static final int STATE_RECORDING = 1;//录音中状态
    public static final int MAX_VOLUME_LV = 7;
    //录音的最大最小值限制
    public static final int TIMMER_MAX = 180;
    public static final int TIMER_MIN = 1;
    //数据
    public int mRecordState;
    public int mCurrentTime;

    public static final int WHAT_TIMMER = 0;
    public static final int WHAT_VOLUME = 1;


    public boolean isRecording() {
        return mRecordState == STATE_RECORDING;
    }

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The first tick is sent at once, so the count is 1 right after start and reaches
                // 180 about 179 seconds in. stopRecord then makes the state idle, and the chain
                // ends.
                case WHAT_TIMMER:
                    mCurrentTime++;
                    if (mRecordListener != null) {
                        mRecordListener.updataProcess(mCurrentTime);
                    }
                    if (mCurrentTime >= TIMMER_MAX) {//大于等于最大允许录制时间 停止录制
                        stopRecord();
                    }
                    if (mRecordState == STATE_RECORDING) {
                        sendEmptyMessageDelayed(WHAT_TIMMER, 1000);
                    }
                    break;
                // There is no rescheduling once the state is idle, and that is how the volume
                // chain ends, since relaseRecord removes only timer messages.
                case WHAT_VOLUME:
                    if (mRecordState == STATE_RECORDING) {
                        int voiceLevel = getVoiceLevel();
                        if (mRecordListener != null) {
                            mRecordListener.updataVolume(voiceLevel);
                        }
                        sendEmptyMessageDelayed(WHAT_VOLUME, 500);
                    }
                    break;
            }
        }
    };

    private void startTimmer() {
        mHandler.sendEmptyMessage(WHAT_TIMMER);
        mHandler.sendEmptyMessage(WHAT_VOLUME);
    }

    public void startRecord() {
        // Stops, and may save, any earlier recording before a new recorder is built.
        stopRecord();
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // The format is set after the source and before the output file and encoder, as
        // MediaRecorder requires.
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                SnscRecordAudio.this.onError();
                stopRecord();
            }
        });
        mRecordFileName = System.currentTimeMillis() + "";
        mRecordFilePath = DIR + mRecordFileName + ".amr";
        mRecorder.setOutputFile(mRecordFilePath);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            mRecorder.prepare();
            mRecorder.start();
            setmRecordState(STATE_RECORDING);
            startTimmer();
            if (mRecordListener != null) {
                mRecordListener.onStart();
            }
        } catch (IOException e) {
            e.printStackTrace();
            onError();
            relaseRecord();
        }
    }

    private void onError() {
        if (mRecordListener != null) {
            mRecordListener.onError();
        }
        if (mRecordState == STATE_RECORDING) {
            relaseRecord();
        }
    }

    public void stopRecord() {
        try {
            // A count of 0 or 1, about a second of audio or less, shows a toast and saves nothing.
            // A stop failure goes to onError, and the finally block still releases.
            if (mRecordState == STATE_RECORDING) {//录制中的才走止停
                setmRecordState(STATE_IDEA);//设置为空闲
                if (mRecorder != null) {
                    mRecorder.stop();
                }
                //保存
                if (mCurrentTime <= 1) {
                    EasyToast.showShort("录音时间过短");
                } else {
                    saveRecord();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            onError();
        } finally {
            relaseRecord();
            resetTime();
        }
    }

    private void saveRecord() {
        // The bean is built from fixed literal values and passed to onFinsh.
        mVoiceInfoBean = new VoiceInfoBean("", "完整路径", 0, 0, "文件名(不包括后缀)");
        if (mRecordListener != null) {
            mRecordListener.onFinsh(mVoiceInfoBean);
        }

    }

    RecordListener mRecordListener;

    public void setRecordListener(RecordListener recordListener) {
        mRecordListener = recordListener;
    }

    private void setmRecordState(int recordState) {
        mRecordState = recordState;
    }

    private void setmCurrentTime(int currentTime) {
        mCurrentTime = currentTime;
    }

    private void resetTime() {
        mCurrentTime = 0;
    }

    /**
     * Can run more than once: the recorder is released only while still held, and the state and
     * counter are cleared each time.
     */
    private void relaseRecord() {
        mHandler.removeMessages(WHAT_TIMMER);
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        setmRecordState(STATE_IDEA);
        resetTime();
    }

    public int getVoiceLevel() {
        if (mRecorder != null) {
            try {
                // getMaxAmplitude gives the peak since the last call, 0 to 32767, which is mapped
                // to 1 to 7. Example: 16384 gives 7*16384/32768 = 3, plus 1 is 4, and 32767 gives
                // 6 plus 1, which is 7. Any exception yields level 1.
                return MAX_VOLUME_LV * mRecorder.getMaxAmplitude() / 32768 + 1;
            } catch (Exception e) {
            }
        }
        return 1;
    }


    public interface RecordListener {
        void onStart();//开始录音

        void updataVolume(int voiceLevel);

        void updataProcess(int currentTime);//更新时间

        void onFinsh(VoiceInfoBean voiceInfoBean);//完成录制

        void onError();//异常

    }
}
