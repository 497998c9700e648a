package com.evdazo.f3.android.util.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evdazo.f3.android.corea.manager.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;

/**
 * 文件操作类
 */
public class FileUtils {

	/** 拍照图片目录 */
	public static final String SDPATH = Constants.TT_ROOT + "photo" + File.separator;

	/**
	 * 保存图片到 SDPATH/name.jpg
	 */
	public static void saveBitmap(Bitmap bm, String picName) {
		if (bm == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			File f = new File(SDPATH, picName + ".jpg");
			createDirs(SDPATH, true);
			out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * 创建多级目录
	 *
	 * @param ignoreIfExist 目录已存在时是否算作成功
	 */
	public static boolean createDirs(String dirPath, boolean ignoreIfExist) throws IOException {
		File dir = new File(dirPath);
		if (dir.exists()) {
			return dir.isDirectory() && ignoreIfExist;
		}
		if (!dir.mkdirs()) {
			throw new IOException("创建目录失败: " + dirPath);
		}
		return true;
	}

	/**
	 * 创建目录（上级目录需存在）
	 *
	 * @param ignoreIfExist 目录已存在时是否算作成功
	 */
	public static boolean createDir(String dirPath, boolean ignoreIfExist) throws IOException {
		File dir = new File(dirPath);
		if (dir.exists()) {
			return dir.isDirectory() && ignoreIfExist;
		}
		if (!dir.mkdir()) {
			throw new IOException("创建目录失败: " + dirPath);
		}
		return true;
	}

	/**
	 * 删除目录及其内容
	 */
	public static boolean deleteDir(String dirPath) {
		return deleteRecursive(new File(dirPath));
	}

	private static boolean deleteRecursive(File file) {
		if (!file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursive(child);
				}
			}
		}
		return file.delete();
	}

	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		return file.isFile() && file.delete();
	}

	/**
	 * 清空文件内容
	 */
	public static void emptyFile(String filePath) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(filePath, "rw");
		try {
			raf.setLength(0);
		} finally {
			raf.close();
		}
	}

	/**
	 * 复制文件
	 *
	 * @param overwrite 目标存在时是否覆盖
	 */
	public static boolean copyFile(String srcPath, String destPath, boolean overwrite) throws IOException {
		File src = new File(srcPath);
		File dest = new File(destPath);
		if (!src.isFile()) {
			return false;
		}
		if (dest.exists()) {
			if (!overwrite) {
				return false;
			}
			dest.delete();
		}
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = new FileInputStream(src);
		OutputStream out = null;
		try {
			out = new FileOutputStream(dest);
			copy(in, out);
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
		return true;
	}

	/**
	 * 读取文本文件
	 */
	public static String readFile(String filePath, String encoding) throws IOException {
		Reader reader = new InputStreamReader(new FileInputStream(filePath), encoding == null ? "UTF-8" : encoding);
		try {
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[4096];
			int len;
			while ((len = reader.read(buf)) != -1) {
				sb.append(buf, 0, len);
			}
			return sb.toString();
		} finally {
			reader.close();
		}
	}

	/**
	 * 写入文本文件（覆盖）
	 */
	public static void writeFile(String content, String filePath, String encoding) throws IOException {
		File file = new File(filePath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), encoding == null ? "UTF-8" : encoding);
		try {
			writer.write(content == null ? "" : content);
		} finally {
			writer.close();
		}
	}

	/**
	 * 读取本地图片，不存在或无法解码时返回null
	 */
	public static Bitmap getBitmapFromPath(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	public static byte[] getBytesFromFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(file.length(), 32));
			copy(in, out);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
