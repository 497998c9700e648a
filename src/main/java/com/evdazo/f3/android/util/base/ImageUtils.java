/*
 * Provides bitmap helpers: one decodes an image file scaled down toward a target size, the other
 * encodes a bitmap as JPEG bytes. Both log failures through LogManager and return null instead of
 * throwing.
 */
package com.evdazo.f3.android.util.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evdazo.f3.android.util.LogManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public abstract class ImageUtils {

	public static Bitmap zoomImage(String path, int thumbnailWidth,
			int thumbnailHeight) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			// This first decode fills only outWidth and outHeight and returns no pixels.
			options.inJustDecodeBounds = true;
			options.outWidth = 0;
			options.outHeight = 0;
			options.inSampleSize = 1;
			BitmapFactory.decodeFile(path, options);

			// 按较长的一边计算缩放比例
			int rate;
			// The ratio uses the longer side against its matching target, truncated: a 4000x3000
			// image with thumbnailWidth 1000 gives 40000 / 1000 = 40, then 40 / 10 = 4. A smaller
			// image gives 0, raised to 1; a zero target throws and returns null.
			if (options.outWidth > options.outHeight) {
				rate = options.outWidth * 10 / thumbnailWidth;
			} else {
				rate = options.outHeight * 10 / thumbnailHeight;
			}
			rate = rate / 10;
			if (rate <= 0)
				rate = 1;
			LogManager.d(ImageUtils.class, "图片缩放比例:" + rate);
			options.inSampleSize = rate;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, options);
		} catch (Exception ex) {
			LogManager.e(ImageUtils.class.getName(), ex.toString());
		}
		return bitmap;
	}

	/**
	 * 将图片压缩为JPEG字节数组
	 */
	public static byte[] compressImage(Bitmap bitmap, int bitmapToQuality) {
		byte[] data = null;
		ByteArrayOutputStream baos = null;
		if (bitmap != null) {
			try {
				// Only an initial capacity of four bytes per pixel; a null bitmap returns null.
				int size = bitmap.getWidth() * bitmap.getHeight() * 4;
				baos = new ByteArrayOutputStream(size);
				bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapToQuality,
						baos);
				baos.flush();
				baos.close();
				data = baos.toByteArray();
			} catch (IOException e) {
				LogManager.e(ImageUtils.class.getName(), e.toString());
			}
		}
		return data;
	}

}
