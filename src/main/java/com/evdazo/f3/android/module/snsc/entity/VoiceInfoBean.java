/*
 * Groups one voice recording's source, name, duration, size and file name into a serializable
 * value filled through its constructor; every field stays public and mutable afterwards.
 */
package com.evdazo.f3.android.module.snsc.entity;

import java.io.Serializable;

public class VoiceInfoBean implements Serializable {

    public String voice;
    public String voiceName;
    public int voiceDuration;
    public int voiceSize;
    public String fileName;

    public VoiceInfoBean(String voice, String voiceName, int voiceDuration, int voiceSize,String fileName) {
        this.voice = voice;
        this.voiceName = voiceName;
        this.voiceDuration = voiceDuration;
        this.voiceSize = voiceSize;
        this.fileName = fileName;
    }
}
