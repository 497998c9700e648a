/*
 * Handles image files cached under Constants.YY_FILE: it decodes the file stored for a URL,
 * deletes files older than a week, and turns a resource key into a full image URL.
 */
package com.evdazo.f3.android.module.snsc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;

public class SNSPictureManager {
	
	public static Bitmap getBitmapFromMD5URL(Context context, String imgURL, int sampleWith, int sampleHeight) {
		Bitmap bitmap = null;
		try {
			// The cached file name is the MD5 of the URL, so a URL always maps to the same file; a
			// missing file or any exception yields null.
			String filename = StringUtil.toMD5(imgURL);
			File imgFile = new File(Constants.YY_FILE + filename);
			if(imgFile!=null && imgFile.exists())
				bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), SNSImageUtils.getOptions(imgFile.getAbsolutePath(), sampleWith, sampleHeight, false));
		}
		catch (Exception e) {
		}
		return bitmap;
	}
	
	/**
	 * 清除超过一周的缓存
	 * 
	 * @return 清除的文件个数
	 */
	public static int clearExpiredCache() {
		int count = 0;
		try {
			File floder = new File(Constants.YY_FILE);
			if (floder != null && floder.exists()) {
				File[] fileList = floder.listFiles();
				if(fileList!=null && fileList.length > 0){
					for (int i=0; i<fileList.length; i++) {
						// The cutoff is 7*24*60*60*1000 = 604,800,000 ms before now, judged by
						// last-modified time.
						if (fileList[i].lastModified() < (System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L)) {
							fileList[i].delete();
							count++;
						}
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	public static String getImgURLFromKey(String key, boolean isThumbnail){
		String imgURL = "";
		if(key!=null && !"".equals(key)){
			// Keys starting with http are used unchanged; others become
			// domain:80/resource/thumbnail/key or domain:80/resource/key, and a null or empty key
			// gives an empty string.
			if(key.startsWith("http")){
				imgURL = key;
			}else{
				String urlPrefix = Constants.SNSC_SERVER_DOMAIN + ":80";
				if(isThumbnail){
					urlPrefix+="/resource/thumbnail/";
				}else{
					urlPrefix+="/resource/";
				}
				imgURL = urlPrefix + key;
			}
		}
		return imgURL;
	}
	
}
