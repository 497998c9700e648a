/*
 * Intent extra keys and their values for scan mode and scan type; ALL_MODE, 0x300, equals BARCODE
 * | QRCODE.
 */
package com.evdazo.f3.android.util.scan.utils;

public interface Constant {
	String REQUEST_SCAN_MODE = "ScanMode";
	int REQUEST_SCAN_MODE_BARCODE_MODE = 0X100;
	int REQUEST_SCAN_MODE_QRCODE_MODE = 0X200;
	int REQUEST_SCAN_MODE_ALL_MODE = 0X300;
	
	String REQUEST_SCAN_TYPE = "type";
	int REQUEST_SCAN_TYPE_COMMON = 0;
	int REQUEST_SCAN_TYPE_REGIST = 1;
}
