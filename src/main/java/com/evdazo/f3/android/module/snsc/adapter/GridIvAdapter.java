package com.evdazo.f3.android.module.snsc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 话题图片九宫格
 */
public class GridIvAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mUrls;
	private DisplayImageOptions mOptions;

	public GridIvAdapter(Context context, List<String> urls) {
		this(context, urls, ImageLoaderOptions.getGlobalLoadOptions());
	}

	public GridIvAdapter(Context context, List<String> urls, DisplayImageOptions options) {
		mContext = context;
		mUrls = urls;
		mOptions = options;
	}

	@Override
	public int getCount() {
		return mUrls == null ? 0 : mUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return mUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new SquareImageView(mContext);
		} else {
			imageView = (ImageView) convertView;
		}
		String url = mUrls.get(position);
		// 本地图片(发送中的话题)
		if (url != null && url.startsWith("/")) {
			url = "file://" + url;
		}
		ImageLoader.getInstance().displayImage(url, imageView, mOptions);
		return imageView;
	}

	/**
	 * 宽高相等的图片格子
	 */
	static class SquareImageView extends ImageView {

		SquareImageView(Context context) {
			super(context);
			setScaleType(ScaleType.CENTER_CROP);
			setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}
}
