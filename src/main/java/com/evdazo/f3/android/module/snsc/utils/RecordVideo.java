/*
 * Records MPEG-4 video with microphone audio from a supplied Camera into a new timestamp-named
 * file. A self-rescheduling handler message counts recorded seconds and stops recording at
 * RECORD_MAX_TIME. start configures a MediaRecorder, creates a VideoModule describing the output
 * and starts the timer. stop stores the duration, checks the minimum length, stops the recorder
 * and relocks the camera, and release tears down and reports through onStop. A recorder error runs
 * the same teardown and then reports onError(-1).
 */
package com.evdazo.f3.android.module.snsc.utils;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.module.snsc.entity.VideoModule;

import java.io.File;

public class RecordVideo {
    //录制的状态
    public static final int RECORD_STATE_IDEA = 0;
    public static final int RECORD_STATE_RECORDING = 1;

    //录制视频的最大时间
    public static final int RECORD_MAX_TIME = 8;
    //录制视频最小时间
    public static final int RECORD_MIN_TIME = 2;
    //录制的时间不足最小值
    public static final int RECORD_ERROR_TIMEMIN = 2;

    //本地保存的盘符
    public static String RECORD_DIR = Constants.CATCHE_RECORD_VIDOE;

    OnRecordVideoListener mRecordVideoListener;

    public static final int HANDLER_WHAT_TIMMER = 0;


    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_WHAT_TIMMER:
                    if (mCurrentRecordState == RECORD_STATE_RECORDING) {
                        // The first message is sent at once, so the count becomes 1 immediately
                        // and reaches 8 after about 7 seconds. The tick about a second later calls
                        // stop with a duration of 8. A tick that arrives while not recording ends
                        // the chain.
                        if (mCurintrentRecordTime == RECORD_MAX_TIME) {//时间到了
                            stop();
                        } else {//时间递增
                            mCurintrentRecordTime++;
                            if (mRecordVideoListener != null) {
                                mRecordVideoListener.onProcess(mCurintrentRecordTime);
                            }
                            sendEmptyMessageDelayed(HANDLER_WHAT_TIMMER, 1000);
                        }
                    }
                    break;
            }
        }
    };


    public String getmFileName() {
        return mFileName;
    }

    private String mFileName;
    private final Context mContext;
    private final Camera mCamera;
    public VideoModule mVideoModule;
    public int mCurrentRecordState;
    public int mCurintrentRecordTime;
    private MediaRecorder mMediaRecorder;
    public String mPath;

    public RecordVideo(Context context, Camera camera) {
        this.mContext = context;
        this.mCamera = camera;
    }


    public void startTimer() {
        mHandler.sendEmptyMessage(HANDLER_WHAT_TIMMER);
    }

    /**
     * Deletes the previous recording's file first, if it exists. While a MediaRecorder is already
     * held it does nothing and returns an empty string. Otherwise it returns the new output path,
     * even when prepare or start threw; in that case the recorder is released, onStop(false) is
     * called and the camera is relocked.
     */
    public String start(SurfaceHolder surfaceHolder) {
        if (mVideoModule != null) {
            String path = mVideoModule.getPath();
            File file = new File(path);
            if(file.exists()){
                file.delete();
            }
        }
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();

            // The Camera must be unlocked before MediaRecorder can use it. Sources are set before
            // the output format and encoders after it, the order MediaRecorder requires.
            mCamera.unlock();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            // 设置声音录制
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            // 设置输出格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            // 设置声道数
            mMediaRecorder.setAudioChannels(1);

            // 设置视频编码格式
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 设置视频帧率
            mMediaRecorder.setVideoFrameRate(20);

            //设置视频的旋转方向
            mMediaRecorder.setOrientationHint(90);

            // 设置视频合成大小
            mMediaRecorder.setVideoSize(640, 480);
            // 设置图像编码比特率
            mMediaRecorder.setVideoEncodingBitRate(512 * 1000);
            // 输出路径

            File dirFile = new File(RECORD_DIR);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // RECORD_DIR is joined to the name with no separator, so it must end with one for the
            // file to land inside the directory. For a timestamp T the path is RECORD_DIR + T +
            // ".mp4".
            mFileName = System.currentTimeMillis() + "";
            mPath = RECORD_DIR + mFileName + ".mp4";
            mVideoModule = new VideoModule();
            mVideoModule.setFileName(mFileName);
            mVideoModule.setPath(mPath);
            mMediaRecorder.setOutputFile(mPath);//指定录制视频图像输出文件
            mMediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            //错误事件
            mMediaRecorder.setOnErrorListener(mErrorL);

            try {
                mMediaRecorder.prepare();
                mMediaRecorder.start();
                if (mRecordVideoListener != null) {
                    mRecordVideoListener.onStart();
                }
                // The state is set only after start succeeds and before the timer, whose handler
                // checks it.
                mCurrentRecordState = RECORD_STATE_RECORDING;
                startTimer();
            } catch (Exception e) {
                e.printStackTrace();
                release();
                mCamera.lock();
            }
            return mPath;

        }
        return "";
    }

    /**
     * Duration is stored before checkRecordTime, because a too-short result calls resetData and
     * zeroes the counter. If MediaRecorder.stop throws, the result is reported as false.
     */
    public void stop() {
        if (mMediaRecorder != null) {
            if (mVideoModule != null) {
                mVideoModule.setDuration(mCurintrentRecordTime);
            }
            boolean state = checkRecordTime();
            try {
                mMediaRecorder.stop();
                if (mVideoModule != null) {
                    mVideoModule.setVideoSize();
                }
            } catch (Exception e) {
                e.printStackTrace();
                state = false;
            }
            mCamera.lock();
            release(state);
        }
    }

    /**
     * A short take is reported only when a listener is set; without one this returns true even
     * below RECORD_MIN_TIME. Example: stopping at count 1 shows the toast, calls
     * onError(RECORD_ERROR_TIMEMIN), then stop ends with onStop(false).
     */
    private boolean checkRecordTime() {
        //检测录制时间是否过短
        if (mCurintrentRecordTime < RECORD_MIN_TIME && mRecordVideoListener != null) {
            Toast.makeText(mContext, "录制时间过短", Toast.LENGTH_SHORT).show();
            mRecordVideoListener.onError(RECORD_ERROR_TIMEMIN);
            resetData();
            return false;
        }
        return true;
    }

    public void release() {
        release(false);
    }

    /**
     * Acts only while a recorder is held, so each recorder reports onStop once. Pending timer
     * ticks are removed first so none runs after teardown.
     */
    public void release(boolean state) {
        if (mMediaRecorder != null) {
            mHandler.removeMessages(HANDLER_WHAT_TIMMER);
            resetData();
            mMediaRecorder.release();
            mMediaRecorder = null;
            if (mRecordVideoListener != null) {
                mRecordVideoListener.onStop(state);
            }
        }
    }

    public void resetData() {
        mCurintrentRecordTime = 0;
        mCurrentRecordState = RECORD_STATE_IDEA;
    }

    public void setRecordVideoListener(OnRecordVideoListener recordVideoListener) {
        mRecordVideoListener = recordVideoListener;
    }

    public interface OnRecordVideoListener {
        public void onProcess(int currentTime);

        public void onStart();

        public void onStop(boolean state);

        public void onError(int error);

    }

    /**
     * 当媒体录制器发生错误，就会触发这个事件
     */
    MediaRecorder.OnErrorListener mErrorL = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mediaRecorder, int i, int i2) {
            // release() already reports onStop(false) before onError(-1) is sent, and the camera
            // is relocked after the recorder is released.
            release();
            mCamera.lock();
            resetData();
            if (mRecordVideoListener != null) {
                mRecordVideoListener.onError(-1);
            }
        }
    };

}
