/*
 * File name suffixes for recorded audio, grouped under the nested Record interface.
 */
package com.evdazo.f3.android.module.snsc.utils;

public interface SnscConstant {

    interface Record {
        String SUFFIX_AMR = ".amr";
        String SUFFIX_MP3 = ".mp3";
    }

}
