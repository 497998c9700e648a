package com.evdazo.f3.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片解码、压缩采样、模糊与保存
 */
public class ImageUtils {

	/** 模糊前缩小的倍数 */
	private static final int BLUR_SCALE = 8;
	/** 模糊半径(缩小后的像素) */
	private static final int BLUR_RADIUS = 6;

	/**
	 * 按最大宽高解码图片文件
	 */
	public static Bitmap decode(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = getOptions(path, maxWidth, maxHeight, false);
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 计算解码参数：采样率使图片不超过最大宽高(0表示不限制)
	 * 
	 * @param justDecodeBounds 返回的参数是否只解码尺寸
	 */
	public static BitmapFactory.Options getOptions(String path, int maxWidth, int maxHeight, boolean justDecodeBounds) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sampleSize = 1;
		if (opts.outWidth > 0 && opts.outHeight > 0) {
			while ((maxWidth > 0 && opts.outWidth / (sampleSize * 2) >= maxWidth)
					|| (maxHeight > 0 && opts.outHeight / (sampleSize * 2) >= maxHeight)) {
				sampleSize *= 2;
			}
			if ((maxWidth > 0 && opts.outWidth / sampleSize > maxWidth)
					|| (maxHeight > 0 && opts.outHeight / sampleSize > maxHeight)) {
				sampleSize *= 2;
			}
		}
		opts.inSampleSize = sampleSize;
		opts.inJustDecodeBounds = justDecodeBounds;
		return opts;
	}

	/**
	 * 计算采样率(取2的幂)
	 * 
	 * @param minSideLength 最短边的最小长度，-1不限制
	 * @param maxNumOfPixels 最大像素数，-1不限制
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128
				: (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		if (upperBound < lowerBound) {
			return lowerBound;
		}
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/**
	 * 生成模糊图(用作背景)：先缩小再做盒式模糊
	 */
	public static Bitmap blurBitmap(Bitmap bitmap, Context context) {
		int width = Math.max(1, bitmap.getWidth() / BLUR_SCALE);
		int height = Math.max(1, bitmap.getHeight() / BLUR_SCALE);
		Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
		int[] pixels = new int[width * height];
		small.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] temp = new int[width * height];
		// 水平、垂直各做两遍盒式模糊，近似高斯模糊
		for (int pass = 0; pass < 2; pass++) {
			boxBlur(pixels, temp, width, height, BLUR_RADIUS, true);
			boxBlur(temp, pixels, width, height, BLUR_RADIUS, false);
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	private static void boxBlur(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
		int lineCount = horizontal ? h : w;
		int lineLength = horizontal ? w : h;
		for (int line = 0; line < lineCount; line++) {
			for (int i = 0; i < lineLength; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(lineLength - 1, i + radius); k++) {
					int p = horizontal ? src[line * w + k] : src[k * w + line];
					a += (p >>> 24) & 0xff;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				int index = horizontal ? line * w + i : i * w + line;
				dst[index] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}

	/**
	 * 将图片以JPEG保存到指定路径
	 */
	public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
