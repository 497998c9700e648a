/*
 * Plain mutable holder of four public integer ids, with no behavior.
 */
package com.evdazo.f3.android.corea.ui.snsc;

public class SnsPushMessage{

    public int uid;

    /**
     * 用户id、被回复的用户id
     * */
    public int cid;

    /**
     * 微博id
     * */
    public int mid;

    /**
     * m_c对应id
     */
    public int mcid;
}
