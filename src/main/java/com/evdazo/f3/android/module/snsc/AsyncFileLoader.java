/*
 * Downloads a remote file into the local directory `YYConstants.YY_FILE`, naming it by the MD5 of
 * its URL, and reports the result through a `LoadedCallback`. `checkFile` first looks for the
 * cached file. On a hit it calls `loadSuccess` at once, on the calling thread. On a miss a new
 * thread submits a download task to a shared three-thread pool, and the task posts the outcome
 * back through a `Handler` made on the calling thread. `stop` shuts the pool down, so downloads
 * must not be requested after it.
 */
package com.evdazo.f3.android.module.snsc;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步文件下载
 * 
 */
public class AsyncFileLoader {

	// 如果要查看的目标文件不存在，下载至YYConstants.YY_FILE目录下
	private ExecutorService executorService = Executors
			.newFixedThreadPool(3); // 固定三个线程来执行任务

	public interface LoadedCallback {
		void loadSuccess(View view);

		void loadFailure();
	}

	/**
	 * An empty or null URL returns without calling either callback method. The caller must be on a
	 * thread with a `Looper`, because the no-argument `Handler` binds to the calling thread's
	 * `Looper`.
	 */
	public synchronized void checkFile(final View view, final String _url,
			final LoadedCallback _callback) {
		if (_url == null || "".equals(_url))
			return;
		
		// Runnables posted to this handler run on the thread that called `checkFile`, so both
		// callback outcomes of a download reach the caller's thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				_callback.loadSuccess(view);
			}
		};
		
		// A cache hit invokes `loadSuccess` synchronously, before `checkFile` returns.
		if (checkLocalFile(_url)) {
			_callback.loadSuccess(view);
		} else {
			// 启动线程加载资源
			new Thread() {
				public void run() {
					executorService.submit(new Runnable() {
						@Override
						public void run() {
							if (loadFileFromUrl(_url)) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										_callback.loadSuccess(view);
									}
								});
								
							} else {
								handler.post(new Runnable() {
									@Override
									public void run() {
										_callback.loadFailure();
									}
								});
								
							}
						}
					});
				};
			}.start();
		}
	}

	/**
	 * 检查本地文件是否存在
	 * 
	 * @return true or false
	 */
	private boolean checkLocalFile(String url) {
		boolean isExist = false;
		try {
			String filename = StringUtil.toMD5(url);
			File fileTemp = new File(YYConstants.YY_FILE + filename);
			// Each hit refreshes the file's modification time to now, so the timestamp records the
			// last use rather than the download time.
			if (fileTemp.exists()) {
				isExist = true; // 存在
				fileTemp.setLastModified(System.currentTimeMillis());
			} 
		} catch (Exception ex) {
			ex.printStackTrace(); // 检查时出现问题
		}
		return isExist;
	}

	/**
	 * 下载指定url的资源
	 * 
	 * @param url
	 */
	public boolean loadFileFromUrl(String url) {
		// Copies the stream one byte at a time into the file named by the URL's MD5. If
		// `getContent` returns something that is not an `InputStream`, the cast throws and the
		// result is false. If the stream is null, an empty file is kept and true is returned.
		boolean isWriteSuccess = true;
		InputStream is = null;
		FileOutputStream fos = null;
		File f = null;
		try {
			is = (InputStream) new URL(url).getContent();
			FileUtils.createDir(YYConstants.YY_ROOT, true);
			FileUtils.createDir(YYConstants.YY_FILE, true);
			String filename = StringUtil.toMD5(url);
			f = new File(YYConstants.YY_FILE, filename);
			fos = new FileOutputStream(f);
			if (is != null) {
				int data;
				while ((data = is.read()) != -1) {
					fos.write(data);
				}
			}
		} catch (Exception ex) {
			isWriteSuccess = false;
			ex.printStackTrace(); // 下载时出现问题
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
			// Deleting the partial file on failure keeps `checkLocalFile` from treating a broken
			// download as cached.
			if (!isWriteSuccess && f != null) {
				f.delete();
			}
		}
		return isWriteSuccess;
	}

	/**
	 * 结束线程
	 */
	public void stop() {
		try {
			// `shutdownNow` interrupts running downloads and refuses any later `submit` from
			// `checkFile`.
			executorService.shutdownNow();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
