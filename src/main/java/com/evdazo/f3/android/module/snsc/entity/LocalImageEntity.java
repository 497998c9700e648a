package com.evdazo.f3.android.module.snsc.entity;

import java.io.Serializable;

/**
 * 本地选择的图片
 */
public class LocalImageEntity implements Serializable {

	private static final long serialVersionUID = 6248157213720416374L;

	/** 原图路径 */
	private String imagePath;
	/** 缩略图路径 */
	private String thumbnailPath;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}
}
