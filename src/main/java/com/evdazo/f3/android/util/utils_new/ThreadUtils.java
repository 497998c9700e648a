package com.evdazo.f3.android.util.utils_new;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

	// Bound to the main looper regardless of which thread loads this class
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	public static Handler getHandler() {
		return mHandler;
	}
	
	public static boolean isMainThread(){
		return Looper.getMainLooper() == Looper.myLooper();
	}

	public static void runInMainThread(Runnable run) {
		if (isMainThread()) {
			run.run();
		} else {
			mHandler.post(run);
		}
	}
}
