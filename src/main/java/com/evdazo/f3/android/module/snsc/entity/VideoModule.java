package com.evdazo.f3.android.module.snsc.entity;

import java.io.File;

/**
 * 录制的小视频
 */
public class VideoModule {

	/** 文件完整路径 */
	private String path;
	/** 文件名(不含扩展名) */
	private String fileName;
	/** 时长(秒) */
	private int duration;
	/** 文件大小(字节) */
	private long videoSize;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * 读取录制文件的大小
	 */
	public void setVideoSize() {
		this.videoSize = new File(path).length();
	}
}
