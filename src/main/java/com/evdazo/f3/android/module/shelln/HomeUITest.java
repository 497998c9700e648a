/*
 * Sets up a shell container for the home page and assigns its home module id and home page id
 * after the base onCreate, then shows the home layout.
 */
package com.evdazo.f3.android.module.shelln;

import android.os.Bundle;

import com.evdazo.f3.android.corea.ui.shellbase.ShellContainer;
import com.evdazo.f3.ec690528.android.R;

public class HomeUITest extends ShellContainer {

	private static final int SHELL_N_HOME_PAGE_ID = -12;
	private static final int SHELL_N_MODULE_ID = 44;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		HOME_MODULE_ID = SHELL_N_MODULE_ID;
		HOME_PAGE_MODULE_ID = SHELL_N_HOME_PAGE_ID;
		setContentView(R.layout.framework_home);
	}
}
