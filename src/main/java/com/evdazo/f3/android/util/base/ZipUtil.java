package com.evdazo.f3.android.util.base;

import android.content.Context;

import com.evdazo.f3.android.util.LogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 压缩包工具类
 */
public class ZipUtil {

	/**
	 * 把输入流写入文件（会创建上级目录），写完关闭输入流
	 */
	public static void inputstreamtofile(InputStream ins, File file) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream os = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = ins.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} finally {
			os.close();
			ins.close();
		}
	}

	/**
	 * 解压zip文件到目标目录
	 *
	 * @param zipPath   zip文件路径
	 * @param destDir   解压目录
	 * @param deleteZip 解压成功后是否删除zip文件
	 * @return 是否解压成功
	 */
	public static boolean decompression(Context context, String zipPath, String destDir, boolean deleteZip) {
		ZipInputStream zis = null;
		try {
			File dest = new File(destDir);
			if (!dest.exists()) {
				dest.mkdirs();
			}
			String destCanonical = dest.getCanonicalPath() + File.separator;
			zis = new ZipInputStream(new FileInputStream(zipPath));
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(dest, entry.getName());
				// 跳过指向解压目录以外的条目
				if (!out.getCanonicalPath().startsWith(destCanonical)) {
					LogManager.d("ZipUtil", "skip entry: " + entry.getName());
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				File parent = out.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				OutputStream os = new FileOutputStream(out);
				try {
					int len;
					while ((len = zis.read(buffer)) != -1) {
						os.write(buffer, 0, len);
					}
				} finally {
					os.close();
				}
			}
			zis.close();
			zis = null;
			if (deleteZip) {
				new File(zipPath).delete();
			}
			return true;
		} catch (IOException e) {
			LogManager.logEx(e);
			return false;
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
