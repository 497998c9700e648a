package com.evdazo.f3.android.util.base;

import com.evdazo.f3.android.util.FileDownLoad;

/**
 * 断点续传下载
 */
public class HttpBreakpointOperater {

	/**
	 * 下载到文件，已下载的部分（toFile_temp）从断点继续
	 *
	 * @param bufferSize 读缓冲大小（FileDownLoad 固定按 1024 读）
	 * @return 是否下载完成
	 */
	public boolean download(String url, String toFile, int bufferSize) {
		return FileDownLoad.downloadFile(url, toFile, null) == 1;
	}
}
