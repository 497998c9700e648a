/*
 * A press-and-hold video recording screen. Touching the record button starts RecordVideoView, and
 * lifting or cancelling the touch stops and saves the recording. When the view reports a
 * successful finish, the activity returns RESULT_OK with the video path under the "url" extra and
 * closes. The recorder is released in onDestroy.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.snsc.view.RecordVideoView;
import com.evdazo.f3.ec690528.android.R;

public class SnsRecordVideoActivity extends UI {

    /**
     * Extra key under which the caller reads the recorded video path.
     */
    public static final String INTNET_URL = "url";
    private TextView mRecordBt;

    private RecordVideoView mRecordVideoView;


    @Override
    public void initUIResource() {
        super.initUIResource();
        setContentView(R.layout.snsc_record_video);
        mRecordBt = (TextView)findViewById(R.id.snsc_record_bt);
        mRecordVideoView = (RecordVideoView)findViewById(R.id.snsc_record_view);
        initListener();
    }

    private void initListener(){
        mRecordBt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
               switch (event.getAction()){
                   case MotionEvent.ACTION_DOWN:
                       mRecordVideoView.starRecord();
                       break;
                   case MotionEvent.ACTION_UP:
                   case MotionEvent.ACTION_CANCEL:
                       mRecordVideoView.stopAndSaveRecord();
                       break;
               }
                // Returning true claims the touch stream. Without this the button would not
                // receive the later ACTION_UP or ACTION_CANCEL, and recording would never stop.
                return true;
            }
        });

       // 完成录制
       mRecordVideoView.setRecordVideoListener(new RecordVideoView.RecordVideoListener() {
           @Override
           public void onFinsh(boolean state) {
               // When state is false no result is set and the screen stays open.
               if(state){
                   Intent intent = new Intent();
                   intent.putExtra(INTNET_URL,mRecordVideoView.getVideoPath());
                   setResult(Activity.RESULT_OK,intent);
                   finish();
               }
           }
       });
    }

    @Override
    protected void onDestroy() {
        // Releases the recorder however the activity ends.
        mRecordVideoView.release();
        super.onDestroy();
    }
}
