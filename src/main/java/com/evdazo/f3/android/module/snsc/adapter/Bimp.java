package com.evdazo.f3.android.module.snsc.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evdazo.f3.android.module.snsc.entity.LocalImageEntity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发话题时已选择的图片
 */
public class Bimp {

	/** 图片最大边长 */
	private static final int MAX_SIZE = 1000;

	/** 已选择的图片(最多9张) */
	public static List<LocalImageEntity> tempSelectBitmap = new ArrayList<LocalImageEntity>();

	/**
	 * 已选择图片的本地路径
	 */
	public static List<String> getUrlList() {
		List<String> list = new ArrayList<String>();
		for (LocalImageEntity entity : tempSelectBitmap) {
			list.add(entity.getImagePath());
		}
		return list;
	}

	/**
	 * 已选择图片的ImageLoader地址(file://)
	 */
	public static List<String> getImageLoaderUrlList() {
		List<String> list = new ArrayList<String>();
		for (LocalImageEntity entity : tempSelectBitmap) {
			list.add("file://" + entity.getImagePath());
		}
		return list;
	}

	/**
	 * 压缩图片: 按最大边长采样后以JPEG保存到目标路径
	 */
	public static void revitionImageSize(String path, String savePath) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int i = 0;
		while ((options.outWidth >> i) > MAX_SIZE || (options.outHeight >> i) > MAX_SIZE) {
			i++;
		}
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("can not decode " + path);
		}
		FileOutputStream out = new FileOutputStream(savePath);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
			bitmap.recycle();
		}
	}
}
