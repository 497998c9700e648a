/*
 * Shared report page address plus local folders for this module's files and pictures, all built
 * from the external storage root.
 */
package com.evdazo.f3.android.module.snsc;

import android.os.Environment;

import java.io.File;

public abstract class YYConstants {
	/**
	 * 举报
	 */
	public static final String MODULE_SNSB_REPORT_ADDRESS = "http://backoffice.example/Mod/BackOffice/web/SNSA/Report.html?";
	
	public static String SDCARD = Environment.getExternalStorageDirectory().toString();
	/**
	 * Each path ends with a separator so file names can be appended directly.
	 */
	public static final String YY_ROOT = SDCARD + File.separator + "F3" + File.separator + "SNS" + File.separator;
	public static final String YY_FILE = YY_ROOT + "file" + File.separator;
	public static final String YY_PICTURE = YY_ROOT + "picture" + File.separator;
}
