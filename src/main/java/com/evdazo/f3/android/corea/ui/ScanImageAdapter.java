/*
 * Pager adapter for a URL list with seemingly endless swiping, recycling page views through a
 * stack. getCount reports a huge count for two or more URLs and instantiateItem folds each
 * position back into the list by modulo. Destroyed views are pushed onto the stack and popped for
 * the next page, keeping their ViewHolder tag.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evdazo.f3.android.util.udview.TouchImageView;
import com.evdazo.f3.ec690528.android.R;

import java.util.List;
import java.util.Stack;

public class ScanImageAdapter extends PagerAdapter {

	/** 缓存中的界面 */
	private Stack<View> mPageViews = new Stack<View>();
	private List<String> urlList;
	private DisplayImageOptions options; // 加载图片的参数配置

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mContext;

	/**
	 * Leaves the list unset; setmCoverList must be called before the pager asks getCount, which
	 * calls size on it.
	 */
	public ScanImageAdapter() {

	}

	public ScanImageAdapter(Context context, List<String> coverList) {
		mContext = context;
		setmCoverList(coverList);
		animateFirstListener = new AnimateFirstDisplayListener();
		// 配置图片缓存
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.framework_scanimage_default_img) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.framework_scanimage_default_img)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.framework_scanimage_default_img) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.build();
	}

	private ImageLoadingListener animateFirstListener;

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		int count = 0;
		// One URL gives a single page with no wrap, two or more give Integer.MAX_VALUE pages, and
		// an empty list gives zero.
		if (getmCoverList().size() == 1) {
			count = getmCoverList().size();
		} else if (getmCoverList().size() > 0) {
			count = Integer.MAX_VALUE;
		}
		return count;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		// Removed pages are kept on the stack for reuse rather than discarded.
		mPageViews.push(view);
		container.removeView(view);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Maps the virtual position into the list, for example position 7 with 3 URLs shows URL
		// index 1.
		position = position % getmCoverList().size();
		View view = null;
		if (mPageViews.size() > 0) {
			view = mPageViews.pop();
		}

		// A recycled view still carries its ViewHolder tag, so only newly inflated views need one.
		if (view == null) {
			view = getPageView(container);
		}

		container.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		view.setVisibility(View.VISIBLE);
		ViewHolder viewHolder = (ViewHolder) view.getTag();

		String imageUrl = getmCoverList().get(position);
		imageLoader.displayImage(imageUrl, viewHolder.bgImageView, options,
				animateFirstListener);
		return view;
	}

	private View getPageView(ViewGroup parentView) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.framework_scanimage_item, parentView, false);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.contentView = view;
		viewHolder.bgImageView = (TouchImageView) view
				.findViewById(R.id.bg_imageView);
		view.setTag(viewHolder);
		return view;
	}

	class ViewHolder {
		View contentView;
		TouchImageView bgImageView;
	}

	public List<String> getmCoverList() {
		return urlList;
	}

	public void setmCoverList(List<String> urlList) {
		this.urlList = urlList;
	}

	/**
	 * Fades the image in over 1000 ms every time a load completes with a bitmap.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				FadeInBitmapDisplayer.animate((ImageView) view, 1000);
			}
		}
	}
}
