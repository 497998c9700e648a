package com.evdazo.f3.android.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 图片加载参数
 */
public class BitmapUtils {

	/**
	 * 生成ImageLoader显示参数(内存与磁盘缓存)
	 * 
	 * @param stubImage 占位图
	 * @param loadingImage 加载中显示的图
	 * @param emptyUriImage 地址为空时显示的图
	 * @param failImage 加载失败显示的图
	 */
	@SuppressWarnings("deprecation")
	public static DisplayImageOptions getDisplayImageOptions(int stubImage, int loadingImage, int emptyUriImage,
			int failImage, Bitmap.Config config, ImageScaleType scaleType) {
		return new DisplayImageOptions.Builder()
				.showStubImage(stubImage)
				.showImageOnLoading(loadingImage)
				.showImageForEmptyUri(emptyUriImage)
				.showImageOnFail(failImage)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(config)
				.imageScaleType(scaleType)
				.build();
	}
}
