/*
 * Defines the callbacks a sending screen's view implements to switch its bottom panel among four
 * states and to show recording status, elapsed time and volume.
 */
package com.evdazo.f3.android.module.snsc.view.viewinterface;

public interface SnsSendI {
    public static final int STATE_NORMAL=0;
    public static final int STATE_AUDIO=1;
    public static final int STATE_VIDEO=2;
    public static final int STATE_PIC=3;
    void changeBottomViewState(int state);
    void changeRecordingView(boolean istrue);
    void changeRecordPlayView(boolean istrue);
    void changeRecordingTimmer(int time);
    void changeRecordingVolume(int volumn);
}
