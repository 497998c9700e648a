/*
 * Feeds a looping image carousel by reporting Integer.MAX_VALUE items and mapping each position
 * onto the carousel list by remainder, so scrolling never reaches an end. Each view's ImageView is
 * resized to the width and height given at construction and filled through an AsyncImageLoader
 * with a placeholder. A tap opens EcaDetailUI for that entry's product.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

import java.util.List;

/**
 * 类别轮播图适配器
 */

public class EcaCategoryCarouselAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	int imgWidth = 0;
	int imgHeight = 0;
	int moduleType = 0;
	private List<EcaCarouselBean> carouselList;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(480, 240);

	/**
	 * Only this constructor sets the inflater, image size and module type. The list itself is
	 * supplied later through setCarouselList.
	 */
	public EcaCategoryCarouselAdapter(Context context, int width, int height, int moduleType) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		this.imgWidth = width;
		this.imgHeight = height;
		this.moduleType = moduleType;
	}

	public EcaCategoryCarouselAdapter(Context context, List<EcaCarouselBean> carouselList) {
		this.context = context;
		this.carouselList = carouselList;
	}

	public EcaCategoryCarouselAdapter(List<EcaCarouselBean> carouselList) {
		this.carouselList = carouselList;
	}

	public List<EcaCarouselBean> getCarouselList() {
		return carouselList;
	}

	public void setCarouselList(List<EcaCarouselBean> carouselList) {
		this.carouselList = carouselList;
	}

	/**
	 * 为了实现无限滚动的功能，我们把数目设置成为最大整数值
	 */
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw position rather than a bean, since positions run far past the list size.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// With an empty list nothing is built, and the incoming convertView, which may be
			// null, is returned.
			if (carouselList.size() != 0) {
				// For example, with 3 entries, position 7 maps to 7 % 3 = 1, the second entry.
				final int currentPosition = position % carouselList.size();// 获得正确的position
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.module_eca_image_item, null);
				}
				ImageView imageview = (ImageView) convertView.findViewById(R.id.imgView);
				ViewGroup.LayoutParams lp = imageview.getLayoutParams();
				lp.width = imgWidth;
				lp.height = imgHeight;
				imageview.setLayoutParams(lp);
				// A null or empty URL shows the placeholder and clears any click listener left on
				// a recycled view.
				if (StringUtil.isNullOrEmpty(carouselList.get(currentPosition).getCarouselUrl())) {
					imageview.setImageResource(R.drawable.framework_img_loading_640_212);
					imageview.setOnClickListener(null);
				} else {
					String imageUrl = carouselList.get(currentPosition).getCarouselUrl();
					loadImage(imageUrl, imageview);
					imageview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(context, EcaDetailUI.class);
							intent.putExtra("module_type", moduleType);
							// currentPosition is final and captured, so a tap opens the product of
							// the entry this view was built for.
							intent.putExtra("productID", carouselList.get(currentPosition).getProductID());
							context.startActivity(intent);
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private void loadImage(String url, final ImageView img) {
		asyncImageLoader.loadDrawable(img, R.drawable.framework_img_loading_640_212,
				R.drawable.framework_img_loading_640_212, url, true, new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Bitmap imageDrawable) {
						img.setImageBitmap(imageDrawable);
					}
				});
	}

}
