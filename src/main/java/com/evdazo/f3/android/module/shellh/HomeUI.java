/*
 * After the base onCreate, it replaces the inherited home module and home page ids with this
 * shell's values and then sets the tab bar layout.
 */
package com.evdazo.f3.android.module.shellh;

import android.os.Bundle;

import com.evdazo.f3.android.corea.ui.shellbase.ShellContainer;
import com.evdazo.f3.ec690528.android.R;

public class HomeUI extends ShellContainer {
/**
 * 设置ShellH的模块ID和首页模块ID
 */
	private static final int SHELL_H_MODULE_ID = 39;// 对应ShellH的模块ID
	private static final int SHELL_H_HOME_PAGE_ID = -9;//ShellH首页对应的平台模块ID

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HOME_MODULE_ID=SHELL_H_MODULE_ID;
		HOME_PAGE_MODULE_ID=SHELL_H_HOME_PAGE_ID;
		setContentView(R.layout.module_shellh_tabbar_home);
		
	}

	

}
