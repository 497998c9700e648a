package com.evdazo.f3.android.corea.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import com.evdazo.f3.android.corea.ui.AppErrorActivity;
import com.evdazo.f3.android.util.LogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常处理: 程序未捕获的异常写入崩溃日志(Constants.TT_CRASH)，并显示出错界面
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = new CrashHandler();

	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * 设为程序默认的异常处理
	 */
	public void init(Context context) {
		mContext = context;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(ex);
		try {
			Intent intent = new Intent(mContext, AppErrorActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			mContext.startActivity(intent);
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		Process.killProcess(Process.myPid());
	}

	/**
	 * 崩溃信息写入文件
	 */
	private void saveCrashInfo(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		printWriter.println("Version: " + Engine.getVersionName(mContext) + "(" + Engine.getVersionCode(mContext) + ")");
		printWriter.println("Model: " + Build.MODEL);
		printWriter.println("Android: " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")");
		ex.printStackTrace(printWriter);
		printWriter.close();
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
		FileOutputStream fos = null;
		try {
			File dir = new File(Constants.TT_CRASH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			fos = new FileOutputStream(new File(dir, "crash-" + time + ".log"));
			fos.write(writer.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					LogManager.logEx(e);
				}
			}
		}
	}
}
