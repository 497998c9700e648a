/*
 * Downloads an APK from the URL given to setDownloadurl into the Constants.TT_APK directory, then
 * opens the system installer for it. checkUpdate first deletes the files in that directory, then
 * shows an ongoing notification and starts a worker thread that streams the file to disk. On
 * success the worker posts DOWNLOAD_FINISH to mHandler, which calls installApk. The worker and
 * installApk share mSavePath and downloadurl, so setDownloadurl must be called before checkUpdate.
 */
package com.evdazo.f3.android.corea.manager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.ProgressBar;

import com.evdazo.f3.ec690528.android.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * @描述 下载apk
 */
public class UpdateManager {
	/* 下载中 */
	private static final int DOWNLOAD = 1;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;
	/**
	 * Assigned in showProgressBar; mHandler's UPDATA_DOWNING branch uses it, so that message must
	 * not arrive before a download has started.
	 */
	private NotificationManager mNotificationManager;
	/* 更新下载通知 */
	private static final int UPDATA_DOWNING = 3;

	/* 下载保存路径 */
	private String mSavePath;
	protected BufferedInputStream bis;
	protected InputStream is;
	protected BufferedOutputStream bos;
	protected FileOutputStream fos;

	/* 记录进度条数量 */
	private int progress;

	/* 是否取消更新 */
	private boolean cancelUpdate = false;

	private Context mContext;
	/* 进度条 */

	private ProgressBar mProgress;

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * creates UpdateManager; that thread must have one, and messages from the worker threads run
	 * there. Message -1, sent at the end of each download thread, falls to the default case and
	 * does nothing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载
			case DOWNLOAD:
				// 设置进度条位置
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				// 安装文件
				installApk();
				break;
			case UPDATA_DOWNING:
				// Uses id 7, the same id showProgressBar posts under, so such a notification
				// replaces the download entry.
				mNotificationManager.notify(7, (Notification) msg.obj);
				break;
			default:
				break;
			}
		};
	};
	private String downloadurl;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void setDownloadurl(String url) {
		this.downloadurl = url;
	}

	/**
	 * 删除旧安装包并下载更新
	 */
	public void checkUpdate(Context context) {

		deleteApkFile();
		showProgressBar(context);
	}

	private void deleteApkFile() {
		// 判断是否挂载了SD卡
		String storageState = Environment.getExternalStorageState();
		// Only when external storage is mounted; otherwise nothing is deleted and mSavePath stays
		// unset until a download thread sets it.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			mSavePath = Constants.TT_APK;
			File file = new File(mSavePath);
			if (file.exists()) {
				deleteFile(file);
			}

		}

	}

	/**
	 * Recursive: plain files are deleted, directories are walked but kept, and a path that does
	 * not exist is ignored.
	 */
	public static void deleteFile(File file) {
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 删除文件
			} else if (file.isDirectory()) { // 否则如果它是一个目录
				File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
				for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
					deleteFile(files[i]); // 把每个文件用这个方法进行迭代
				}
			}
		}
	}

	// 显示进度条
	private void showProgressBar(Context context) {
		int NOTIFICATION_NUMBER = 7;
		String appName = "";
		mNotificationManager = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder;
		builder = new NotificationCompat.Builder(context);
		appName += context.getResources().getString(R.string.Global_AppName);
		builder.setLargeIcon(
				BitmapFactory.decodeResource(context.getResources(),
						R.drawable.icon)).setSmallIcon(R.drawable.icon)
				.setTicker("正在下载-" + appName).setContentInfo("")
				.setOngoing(true).setContentTitle(appName)
				.setContentText("正在下载...");
		// Posted before the thread starts, so the entry shows even if the connection fails; the
		// failure branches reuse this builder and id to turn it into a dismissable failure
		// message.
		mNotificationManager.notify(NOTIFICATION_NUMBER, builder.build());
		new Thread(new Runnable() {
			public void run() {
				try {

					// 判断SD卡是否存在

					if (Environment.getExternalStorageState().equals(  
							Environment.MEDIA_MOUNTED)) {
						mSavePath = Constants.TT_APK;
						URL url = new URL(downloadurl);
						// 创建连接
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						conn.connect();
						int length = conn.getContentLength();
						// 获取文件大小

						is = conn.getInputStream();
						// 输入流
						bis = new BufferedInputStream(is);

						// 判断文件目录是否存在
						File file = new File(mSavePath);
						if (!file.exists()) {
							file.mkdirs();
						}
						File apkFile = new File(mSavePath,
								downloadurl.substring(downloadurl
										.lastIndexOf("/") + 1));
						Log.e("",
								"file===>>>>>>>>>>>>" + apkFile.getPath());
						Log.e("",
								"file===>>>"+
								downloadurl.substring(downloadurl
										.lastIndexOf("/") + 1));
						// 输出流
						fos = new FileOutputStream(apkFile);
						bos = new BufferedOutputStream(fos);
						int count = 0;
						// 缓存
						byte buf[] = new byte[8096];
						while (true) {
							int numread = bis.read(buf);
							if (numread == -1) {
								break;
							}
							// progress is the percent of bytes received: 4048 of 8096 bytes gives
							// (4048/8096)*100 = 50.
							count += numread;
							// 写入文件
							bos.write(buf, 0, numread);
							// 计算进度条位置
							progress = (int) (((float) count / length) * 100);

							builder.setProgress(length, count, false);

						}
						bos.flush();
						builder.setContentTitle("Download complete")
								.setProgress(0, 0, false).setOngoing(false);
						mNotificationManager.notify(NOTIFICATION_NUMBER,
								builder.build());
						// Cancelled right after being posted, so after DOWNLOAD_FINISH only the
						// install screen follows.
						mNotificationManager.cancel(NOTIFICATION_NUMBER);
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					} else {
						builder.setContentText("下载失败").setProgress(0, 0, false).setOngoing(false);
						mNotificationManager.notify(NOTIFICATION_NUMBER, builder.build());
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
					builder.setContentText("下载失败").setProgress(0, 0, false).setOngoing(false);
					mNotificationManager.notify(NOTIFICATION_NUMBER, builder.build());
				} catch (IOException e) {
					e.printStackTrace();
					builder.setContentText("下载失败").setProgress(0, 0, false).setOngoing(false);
					mNotificationManager.notify(NOTIFICATION_NUMBER, builder.build());
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
						if (bos != null) {
							bos.close();
						}
						if (is != null) {
							is.close();
						}
						if (bis != null) {
							bis.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				mHandler.sendEmptyMessage(-1);
			}
		}).start();
	}

	/**
	 * 下载apk文件
	 */
	private void downloadApk() {
		// 启动新线程下载软件
		new downloadApkThread().start();
	}

	/**
	 * 下载文件线程
	 */
	private class downloadApkThread extends Thread {
		/**
		 * A second download path that reports progress to mProgress through DOWNLOAD messages
		 * instead of a notification; checkUpdate does not start it.
		 */
		@Override
		public void run() {
			try {
				// 判断SD卡是否存在
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					mSavePath = Constants.TT_APK;
					URL url = new URL(downloadurl);
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(mSavePath,
							downloadurl.substring(downloadurl.lastIndexOf("/") + 1));
					Log.e("",
							"file===>>>"+
							downloadurl.substring(downloadurl
									.lastIndexOf("/") + 1));
					// An APK already saved under the same name is not downloaded again; the
					// handler is told to install it straight away.
					if (apkFile.exists()) {
						mHandler.sendEmptyMessage(-1);
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						return;
					}
					FileOutputStream fos = new FileOutputStream(apkFile);

					// Each pass sends DOWNLOAD before testing for end of stream, so the final read
					// of -1 still updates the bar before DOWNLOAD_FINISH. Setting cancelUpdate
					// ends the loop after the current chunk, with no DOWNLOAD_FINISH.
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						int numread = is.read(buf);
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						if (numread <= 0) {
							// 下载完成
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 取消更新时停止下载
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mHandler.sendEmptyMessage(-1);
		}
	}


	/**
	 * Runs on mHandler's thread after DOWNLOAD_FINISH and returns silently if the file is not
	 * there.
	 */
	private void installApk() {
		File apkfile = new File(mSavePath,
				downloadurl.substring(downloadurl.lastIndexOf("/") + 1));
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Needed because mContext may not be an Activity, and starting an activity from a
		// non-Activity Context requires a new task.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
		
	}
}
