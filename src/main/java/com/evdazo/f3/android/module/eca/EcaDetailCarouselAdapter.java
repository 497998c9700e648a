/*
 * Supplies the picture carousel on the product detail screen with an endless run of item views
 * that cycle through a list of image URLs. getCount reports a huge count whenever the list is
 * non-empty, and getView folds each position back into the list with a modulo, shows a
 * placeholder, then starts an asynchronous thumbnail load. Tapping an item downloads the full
 * picture on a worker thread with getBitmapFromUrl and hands it to the owning EcaDetailUI on its
 * UI thread to show in a popup. Unusable URLs instead post ECA_NO_IMAGE to that screen's handler.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class EcaDetailCarouselAdapter extends BaseAdapter {
	private EcaDetailUI context;
	private List<String> carouselList;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(256, 256);
	private int screenWidth;
	private LayoutInflater mInflater;

	public List<String> getCarouselList() {
		return carouselList;
	}

	public void setCarouselList(List<String> carouselList) {
		this.carouselList = carouselList;
	}

	public EcaDetailCarouselAdapter(EcaDetailUI context, int screenWidth) {
		this.context = context;
		this.screenWidth = screenWidth;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public EcaDetailCarouselAdapter(EcaDetailUI context, List<String> carouselList) {
		this.context = context;
		this.carouselList = carouselList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		if (carouselList == null || carouselList.isEmpty()) {
			return 0;
		}
		// A non-empty list reports Integer.MAX_VALUE so the flow can keep scrolling in either
		// direction; getView wraps every position back into the list.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if(carouselList.size() == 0){
				return convertView;
			}
			// Maps the virtual position to a real index: with three URLs, position 3001 gives 3001
			// % 3 = 1, the second picture.
			int currentPosition = position % carouselList.size();

			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.module_eca_detail_image_item, null);
			}
			ImageView imageview = (ImageView) convertView
					.findViewById(R.id.imgView);
			final TextView textView = (TextView) convertView
					.findViewById(R.id.tv);
			if (carouselList.get(currentPosition) == null) {
				imageview.setImageResource(R.drawable.framework_img_loading_430_330);
			} else {
				final String imageUrl = carouselList.get(currentPosition);
				// The placeholder is set before each load because a recycled convertView may still
				// show the previous item's picture.
				imageview
						.setImageResource(R.drawable.framework_img_loading_430_330);
				loadImage(imageUrl, imageview);
				System.out.println("imageurl" + imageUrl);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (!StringUtil.isNullOrEmpty(imageUrl)) {
								// A URL qualifies only if it contains '=' with at least one
								// character after the last one. For "a?id=" the '=' is at index 4,
								// so last is 5, which equals the length, and the no-image message
								// is sent instead.
								if (imageUrl.contains("=")) {
									int last = imageUrl.lastIndexOf("=") + 1;
									int length = imageUrl.length();
									if (length > last) {
										// 下载原图放在后台线程，弹窗回到界面线程
										new Thread() {
											public void run() {
												try {
													final Bitmap mBitmap = getBitmapFromUrl(imageUrl);
													// The popup is built on the UI thread, so the
													// decoded bitmap is handed back through
													// runOnUiThread.
													context.runOnUiThread(new Runnable() {
														public void run() {
															context.initPopWindow(mBitmap, textView);
														}
													});
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}.start();
									} else {
										context.getmHandle().sendEmptyMessage(
												context.ECA_NO_IMAGE);
									}
								} else {
									context.getmHandle().sendEmptyMessage(
											context.ECA_NO_IMAGE);
								}
							} else {
								context.getmHandle().sendEmptyMessage(
										context.ECA_NO_IMAGE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private void loadImage(String url, final ImageView img) {
		asyncImageLoader.loadDrawable(url, false,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap imageDrawable) {
						img.setImageBitmap(imageDrawable);
					}
				});
	}

	/**
	 * Fetches and decodes an image with a plain GET and a 5000 ms connect timeout. Any status
	 * other than 200 returns null. The stream and the connection are released in the finally block
	 * whether or not decoding succeeds.
	 */
	public Bitmap getBitmapFromUrl(String imgUrl) throws Exception {
		URL url = new URL(imgUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5000);
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {
			if (conn.getResponseCode() == 200) {
				inputStream = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(inputStream);
			}
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			conn.disconnect();
		}
		return bitmap;
	}
}
