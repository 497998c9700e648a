/*
 * Two-tier in-memory bitmap cache keyed by URL: a static access-ordered map holds up to 20
 * bitmaps, and entries pushed out of it move into a map of soft references the garbage collector
 * may clear. Lookups try the strong tier first, then the soft tier. Puts go only to the strong
 * tier, and soft hits are returned without being moved back.
 */
package com.evdazo.f3.android.module.snsc;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SNSLRUBitmapCacheManager {
	private static final int HARD_CACHE_CAPACITY = 20;
	private static HashMap<String, Bitmap> mHardBitmapCache;
	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftBitmapCache =
	        new ConcurrentHashMap<String, SoftReference<Bitmap>>(HARD_CACHE_CAPACITY / 2);
	
	private static SNSLRUBitmapCacheManager lruManager = null;
	
	/**
	 * Creates the instance lazily on first call; the caches are static, so every instance sees the
	 * same data.
	 */
	public static SNSLRUBitmapCacheManager getInstance(){
		if(lruManager==null){
			lruManager = new SNSLRUBitmapCacheManager();
		}
		return lruManager;
	}
	
	public static HashMap<String, Bitmap> getHardCache(){
		if (mHardBitmapCache == null) {
			// The true flag sets access order, so each get reorders entries; once a put brings the
			// size to 21, removeEldestEntry demotes the least recently used entry to the soft map
			// and drops it here.
			mHardBitmapCache = new LinkedHashMap<String, Bitmap>(10, 0.75f, true){
				private static final long serialVersionUID = -7070886873621221480L;
				@Override
	            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
	                if (size() > HARD_CACHE_CAPACITY) {
	                    if(eldest!=null && eldest.getKey()!=null){
	                    	mSoftBitmapCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
	                    }
	                    return true;
	                } else
	                    return false;
	            }
			
			};
         }
		return mHardBitmapCache;
	}
	
	public synchronized Bitmap getBitmapFromCache(String url) {
      synchronized (getHardCache()) {
           final Bitmap bitmap = getHardCache().get(url);
           if (bitmap != null) {
               // move the hit entry to the most recently used position
               getHardCache().remove(url);
               getHardCache().put(url, bitmap);
               return bitmap;
           }
      }

      SoftReference<Bitmap> bitmapReference = mSoftBitmapCache.get(url);
      if (bitmapReference != null) {
           final Bitmap bitmap = bitmapReference.get();
           if (bitmap != null) {
               return bitmap;
           } else {
               // A cleared reference is removed so the key no longer lingers with no bitmap.
               mSoftBitmapCache.remove(url);
           }
      }
      return null;
    }
	
	public synchronized void putBitmapToCache(String url, Bitmap bitmap) {
             getHardCache().put(url, bitmap);
    }
}
