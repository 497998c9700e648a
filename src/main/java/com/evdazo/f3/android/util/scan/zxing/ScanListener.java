/*
 * Receives either a scan failure, or a ZXing Result plus a Bundle.
 */
package com.evdazo.f3.android.util.scan.zxing;

import android.os.Bundle;

import com.google.zxing.Result;

public interface ScanListener {
	void scanError(Exception e);
	void scanResult(Result rawResult,Bundle b);
}
