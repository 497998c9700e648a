/*
 * Loads bitmaps for image URLs on a five-thread pool and hands them back through ImageCallback on
 * the thread that built the loader. It keeps two cache tiers: a synchronized map of soft
 * references keyed by URL, and a disk folder whose files are named by an MD5 hash. Every public
 * load method checks the memory map first, may show a placeholder resource, then submits
 * loadImageFromUrl and, when isCache is set, stores the result in the map. loadImageFromID fills
 * the same disk folder from a server request whose Base64 FileData is written out before decoding.
 */
package com.evdazo.f3.android.util;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.base.Base64Utils;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.w3c.dom.Document;

public class AsyncImageLoader {
	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure; the key
	 * then stays but get() returns null, and every load method treats that as a miss and reloads.
	 */
	public Map<String, SoftReference<Bitmap>> imageCache;
	private ExecutorService executorService;
	/**
	 * Created without a Looper argument, so it binds to the constructing thread's Looper; the
	 * loader must be built on such a thread (normally the main thread), because every background
	 * result is posted here.
	 */
	private final Handler handler;
	/**
	 * Size bounds passed to ImageUtils.decode for every bitmap; 128 by 128 in the no-argument
	 * constructor.
	 */
	private int maxWidth;
	private int maxHeight;

	public AsyncImageLoader() {
		this.imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		// At most five loads run at once; further submissions wait in the pool's queue.
		this.executorService = Executors.newFixedThreadPool(5);
		this.handler = new Handler();

		this.maxWidth = 128;
		this.maxHeight = 128;
	}

	public AsyncImageLoader(int maxWidth, int maxHeight) {
		this.imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		this.executorService = Executors.newFixedThreadPool(5);
		this.handler = new Handler();

		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	/**
	 * Returns the cached bitmap at once on a hit, without calling the callback; otherwise queues a
	 * background load and returns null, and the callback fires later only if a bitmap was decoded.
	 */
	public Bitmap loadDrawable(final String imageUrl, final boolean isCache,
			final ImageCallback callback) {
		if ((isCache) && (this.imageCache.containsKey(imageUrl))) {
			SoftReference<Bitmap> softReference = this.imageCache.get(imageUrl);
			if (softReference.get() != null) {
				return softReference.get();
			}
		}
		this.executorService.submit(new Runnable() {
			public void run() {
				try {
					final Bitmap drawable = AsyncImageLoader.this
							.loadImageFromUrl(imageUrl);
					// A failed load stores a reference to null, which the next call finds with
					// containsKey but still treats as a miss.
					if (isCache) {
						AsyncImageLoader.this.imageCache.put(imageUrl,
								new SoftReference<Bitmap>(drawable));
					}
					// Posting through the handler moves the callback off the pool thread onto the
					// handler's thread, so the callback may touch views.
					if (drawable != null)
						AsyncImageLoader.this.handler.post(new Runnable() {
							public void run() {
								callback.imageLoaded(drawable);
							}
						});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return null;
	}

	/**
	 * On a hit the bitmap goes straight into imageView and the callback is not called; on a miss
	 * the view gets a placeholder and the callback receives the result, so the caller decides
	 * which view to update.
	 */
	public void loadDrawable(final ImageView imageView,
			final int defalutResourceId, final int loadingResourceId,
			final String imageUrl, final boolean isCache,
			final ImageCallback callback) {
		if ((isCache) && (this.imageCache.containsKey(imageUrl))) {
			SoftReference<Bitmap> softReference = this.imageCache.get(imageUrl);
			if (softReference.get() != null) {
				imageView.setImageBitmap(softReference.get());
				return;
			}
		}
		// A null or empty URL shows defalutResourceId and any other URL shows loadingResourceId;
		// an id of zero or less leaves the view unchanged.
		if ((imageUrl== null) || ("".equalsIgnoreCase(imageUrl))) {
			if(defalutResourceId>0)
				imageView.setImageResource(defalutResourceId);
		}else if(loadingResourceId>0){
			imageView.setImageResource(loadingResourceId);
		}
		this.executorService.submit(new Runnable() {
			public void run() {
				try {
					final Bitmap drawable = AsyncImageLoader.this
							.loadImageFromUrl(imageUrl);
					if (isCache) {
						AsyncImageLoader.this.imageCache.put(imageUrl,
								new SoftReference<Bitmap>(drawable));
					}
					if (drawable != null)
						AsyncImageLoader.this.handler.post(new Runnable() {
							public void run() {
								callback.imageLoaded(drawable);
							}
						});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
	
	/**
	 * Same as the ImageView variant, except a hit is passed to callback synchronously on the
	 * caller's thread instead of being set on the view, so the callback handles hits and misses
	 * alike.
	 */
	public void loadDrawableForArticleC(final ImageView imageView,
			final int defalutResourceId, final int loadingResourceId,
			final String imageUrl, final boolean isCache,
			final ImageCallback callback) {
		if ((isCache) && (this.imageCache.containsKey(imageUrl))) {
			SoftReference<Bitmap> softReference = this.imageCache.get(imageUrl);
			if (softReference.get() != null) {
				callback.imageLoaded(softReference.get());
				return;
			}
		}
		if ((imageUrl== null) || ("".equalsIgnoreCase(imageUrl))) {
			if(defalutResourceId>0)
				imageView.setImageResource(defalutResourceId);
		}else if(loadingResourceId>0){
			imageView.setImageResource(loadingResourceId);
		}
		this.executorService.submit(new Runnable() {
			public void run() {
				try {
					final Bitmap drawable = AsyncImageLoader.this
							.loadImageFromUrl(imageUrl);
					if (isCache) {
						AsyncImageLoader.this.imageCache.put(imageUrl,
								new SoftReference<Bitmap>(drawable));
					}
					if (drawable != null)
						AsyncImageLoader.this.handler.post(new Runnable() {
							public void run() {
								callback.imageLoaded(drawable);
							}
						});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/**
	 * Runs on a pool thread and blocks for the download and decode; any exception is logged and
	 * null is returned.
	 */
	protected Bitmap loadImageFromUrl(String src) {
		Bitmap mBitmap = null;
		try {
			// The disk name is the MD5 of the URL, so equal URLs share one file; a file under 2
			// bytes, for example an empty one from a broken download, counts as absent and is
			// fetched again.
			String imgPath = Constants.TT_IMG_CACHE_FOLDE + StringUtil.toMD5(src);
			File f = new File(imgPath);
			// download only when there is no usable cached file
			if (!(f.exists()&&f.length()>=2)) {
				FileDownLoad.downloadFile(src,imgPath, null);
			}
			// Checked again because the download may have left no file, in which case null is
			// returned.
			if (f.exists()) {
				mBitmap = ImageUtils.decode(imgPath, this.maxWidth, this.maxHeight);
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		return mBitmap;
	}

	/**
	 * Uses the same disk folder as loadImageFromUrl, but the file name hashes the server address,
	 * the file interface and the id together, and the content comes from a request whose response
	 * carries the file as Base64 FileData.
	 */
	protected Bitmap loadImageFromID(String id,String mCurrentPhone) {
		Bitmap bmp = null;
		try {
			final String imgPath = Constants.TT_IMG_CACHE_FOLDE + StringUtil.toMD5(Constants.getModuleInterfaceServer(null) + Constants.INTERFACE_GETFILE +id);
			File f = new File(imgPath);
			if (!(f.exists()&&f.length()>=2)) {
				Response task = new Response() {
					// Only when the default result node reports success is FileData decoded and
					// written, replacing any older file; a decode or write error sets the result
					// to false with a notice.
					public Response parseXML(Document document) {
						Response task = new Response();
						try {
							getDefaultNode(document, task);
							if (task.isResult()) {
								String file = getNodeByTagName(document, "FileData");
								File f = new File(imgPath);
								FileUtils.createDirs(f.getParent(), true);
								if (f.exists())
									f.delete();
								FileOutputStream op = new FileOutputStream(f);
								try {
									byte[] data = Base64Utils.decode(file);
									op.write(data);
								} finally {
									op.close();
								}
							}
						} catch (Exception ex) {
							LogManager.logEx(ex);
							task.setResult(false);
							task.setNotice("解码错误");
						}
						return task;
					}
				};
				try {

					task = task.execute(Constants
							.getModuleInterfaceServer(null)
							+ Constants.INTERFACE_GETFILE, getPar(id,mCurrentPhone));
				} catch (Exception e) {
					LogManager.logEx(e);
					LogManager.e(this.getClass(), e.toString());
				}

				// A failed or null response is only logged; the method falls through and decodes
				// whatever file already exists.
				if (task == null || !task.isResult()) {
					if (task != null) {
						if (task.getNotice() != null)
							LogManager.d(this.getClass(), task.getNotice() );
						else
							LogManager.d(this.getClass(),"发送失败");
					} else {
						LogManager.d(this.getClass(), "发送失败");
					}
				} 
			}

			if (f.exists()) {
				bmp = ImageUtils.decode(imgPath, this.maxWidth, this.maxHeight);
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		return bmp;
	}

	/**
	 * Builds the form fields sent with the file request: login number, ECID, the file id and
	 * MD5Verify.
	 */
	private ContentValues getPar(String fileid,String mCurrentPhone) {
		ContentValues cv = new ContentValues();
		StringBuilder strXML = new StringBuilder();
		try {
			cv.put("LoginMsisdn", mCurrentPhone);
			cv.put("ECID","YOUR_ECID");
			cv.put("FileID",fileid);
			cv.put("MD5Verify", "YOUR_MD5_VERIFY");
		} catch (Exception e) {
			LogManager.logEx(e);
			LogManager.e(this.getClass(), e.toString());
			e.printStackTrace();
		}
		LogManager.d(this.getClass(), strXML.toString());
		return cv;
	}
	
	/**
	 * Receives a decoded bitmap; the load methods post background results to it through the
	 * handler, and loadDrawableForArticleC also calls it directly for cache hits.
	 */
	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable);
	}
	
	
	/**
	 * Like the ImageView variant, but on a hit it also returns the bitmap it set; on a miss it
	 * returns null and delivers the result through callback.
	 */
	public Bitmap loadDrawableCostom(final ImageView imageView,
			final int defalutResourceId, final int loadingResourceId,
			final String imageUrl, final boolean isCache,
			final ImageCallback callback) {
		if ((isCache) && (this.imageCache.containsKey(imageUrl))) {
			if(this.imageCache.get(imageUrl).get()!=null){
				SoftReference<Bitmap> softReference = this.imageCache.get(imageUrl);
				if (softReference.get() != null) {
					Bitmap bitmap = softReference.get();
					imageView.setImageBitmap(bitmap);
					return bitmap;
				}				
			}
		}
		if ((imageUrl== null) || ("".equalsIgnoreCase(imageUrl))) {
			if(defalutResourceId>0)
				imageView.setImageResource(defalutResourceId);
		}else if(loadingResourceId>0){
			imageView.setImageResource(loadingResourceId);
		}
		this.executorService.submit(new Runnable() {
			public void run() {
				try {
					final Bitmap drawable = AsyncImageLoader.this
							.loadImageFromUrl(imageUrl);
					if (isCache) {
						AsyncImageLoader.this.imageCache.put(imageUrl,
								new SoftReference<Bitmap>(drawable));
					}
					if (drawable != null)
						AsyncImageLoader.this.handler.post(new Runnable() {
							public void run() {
								callback.imageLoaded(drawable);
							}
						});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return null;
	}
}
