package com.evdazo.f3.android.module.snsc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.evdazo.f3.ec690528.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 发话题时已选择图片的九宫格，最后一格为添加图片(满9张时不显示)
 */
public class ImageUploadAdapter extends BaseAdapter {

	private static final int MAX_COUNT = 9;

	private Context mContext;
	private DisplayImageOptions mOptions;

	public ImageUploadAdapter(Context context) {
		mContext = context;
		mOptions = ImageLoaderOptions.pickPictureOptions();
	}

	@Override
	public int getCount() {
		int size = Bimp.tempSelectBitmap.size();
		return size >= MAX_COUNT ? MAX_COUNT : size + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < Bimp.tempSelectBitmap.size() ? Bimp.tempSelectBitmap.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new GridIvAdapter.SquareImageView(mContext);
		} else {
			imageView = (ImageView) convertView;
		}
		if (position < Bimp.tempSelectBitmap.size()) {
			ImageLoader.getInstance().displayImage(
					"file://" + Bimp.tempSelectBitmap.get(position).getImagePath(),
					imageView, mOptions);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			imageView.setImageResource(R.drawable.module_snsc_add_pic);
		}
		return imageView;
	}
}
