/*
 * Contract for activities that can reload their data on request.
 */
package com.evdazo.f3.android.corea.ui;

/**
 * 说明 : Activity 可以继承这个接口,这样的Activity会刷新数据
 */
interface RefreshActivity {
    public void refreshActivity();
}
