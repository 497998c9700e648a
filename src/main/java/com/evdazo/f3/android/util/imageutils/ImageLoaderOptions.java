package com.evdazo.f3.android.util.imageutils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.ec690528.android.R;

/**
 * universal-image-loader 的常用显示配置
 */
public class ImageLoaderOptions {

	/**
	 * 加载中、无地址和失败都显示同一张图，内存缓存，RGB_565
	 */
	private static DisplayImageOptions.Builder placeholder(int resId) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(resId)
				.showImageForEmptyUri(resId)
				.showImageOnFail(resId)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * 用户头像
	 */
	public static DisplayImageOptions headerImageOptions() {
		return placeholder(R.drawable.default_user_logo).cacheOnDisk(true).build();
	}

	/**
	 * 圈子成员头像
	 */
	public static DisplayImageOptions SnscheaderImageOptions() {
		return placeholder(R.drawable.default_user_logo).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/**
	 * 话题等网络图片
	 */
	public static DisplayImageOptions getGlobalLoadOptions() {
		return placeholder(R.drawable.framework_img_loading_110_110).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/**
	 * 评论列表里的图片
	 */
	public static DisplayImageOptions snsOptions() {
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.framework_img_loading_110_110)
				.showImageOnFail(R.drawable.framework_img_loading_110_110)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 本地相册图片选择
	 */
	public static DisplayImageOptions pickPictureOptions() {
		return placeholder(R.drawable.bg_default_shape_100_100).cacheOnDisk(false)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).build();
	}
}
