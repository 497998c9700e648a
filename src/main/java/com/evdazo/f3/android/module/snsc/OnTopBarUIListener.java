/*
 * Callback letting an implementing class set up its top bar and actions.
 */
package com.evdazo.f3.android.module.snsc;

/**
 * topbar的设置接口，当需要改变topbar的类型时可以实现
 *
 */
public interface OnTopBarUIListener {
	
	public void setTopBarAndAction();

}
