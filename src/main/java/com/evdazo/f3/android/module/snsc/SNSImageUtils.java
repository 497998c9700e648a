package com.evdazo.f3.android.module.snsc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evdazo.f3.android.util.ImageUtils;

import java.io.ByteArrayOutputStream;

/**
 * 圈子图片处理：采样解码、缩放、压缩
 */
public class SNSImageUtils {

	/** 压缩后的最大字节数 */
	private static final int MAX_BYTES = 100 * 1024;

	/**
	 * 解码参数：采样使图片不超过指定宽高(0表示不限制)
	 */
	public static BitmapFactory.Options getOptions(String path, int width, int height, boolean justDecodeBounds) {
		return ImageUtils.getOptions(path, width, height, justDecodeBounds);
	}

	/**
	 * 按指定宽高缩小图片，高度为0时按宽度等比缩放；图片不大于指定尺寸时原样返回
	 */
	public static Bitmap fixImage(Bitmap bitmap, int width, int height) {
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();
		if (width <= 0 || srcWidth <= width) {
			return bitmap;
		}
		int newHeight = height > 0 ? height : srcHeight * width / srcWidth;
		return Bitmap.createScaledBitmap(bitmap, width, newHeight, true);
	}

	/**
	 * 以JPEG质量压缩图片，直到不超过100K
	 */
	public static Bitmap comp(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() > MAX_BYTES && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] data = baos.toByteArray();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
