/*
 * One-method callback that receives an int identifying which dialog choice was made.
 */
package com.evdazo.f3.android.corea.listener;

/**
 * 默认回调对确认按钮进行回调
 * 
 *
 */
public interface DialogClickListener {
	public void onClick(int which);
}
