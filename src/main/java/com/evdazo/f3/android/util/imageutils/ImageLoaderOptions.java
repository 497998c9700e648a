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
	 * 用户头像
	 */
	public static DisplayImageOptions headerImageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user_logo)
				.showImageForEmptyUri(R.drawable.default_user_logo)
				.showImageOnFail(R.drawable.default_user_logo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 圈子成员头像
	 */
	public static DisplayImageOptions SnscheaderImageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user_logo)
				.showImageForEmptyUri(R.drawable.default_user_logo)
				.showImageOnFail(R.drawable.default_user_logo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 话题等网络图片
	 */
	public static DisplayImageOptions getGlobalLoadOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.framework_img_loading_110_110)
				.showImageForEmptyUri(R.drawable.framework_img_loading_110_110)
				.showImageOnFail(R.drawable.framework_img_loading_110_110)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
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
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_default_shape_100_100)
				.showImageForEmptyUri(R.drawable.bg_default_shape_100_100)
				.showImageOnFail(R.drawable.bg_default_shape_100_100)
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
