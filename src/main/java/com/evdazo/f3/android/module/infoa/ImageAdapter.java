package com.evdazo.f3.android.module.infoa;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点资讯轮播图适配器
 */
public class ImageAdapter extends BaseAdapter {

	private NewsListUI context;
	private List<NewsListBean> list = new ArrayList<NewsListBean>();
	private DisplayImageOptions options;

	public ImageAdapter(NewsListUI context) {
		this.context = context;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.framework_img_loading_640_212)
		.showImageForEmptyUri(R.drawable.framework_img_loading_640_212)
		.showImageOnFail(R.drawable.framework_img_loading_640_212)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	public void setList(List<NewsListBean> list) {
		this.list = list;
	}

	public List<NewsListBean> getList() {
		return list;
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
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageview;
		if (convertView == null) {
			imageview = new ImageView(context);
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			imageview = (ImageView) convertView;
		}
		if (list == null || list.size() == 0) {
			return imageview;
		}
		final NewsListBean bean = list.get(position % list.size());// 获得正确的position
		final String imageUrl = Constants.GET_NEWS_GetFile_PATH + "?FileID=" + bean.getIconFileID();
		ImageLoader.getInstance().displayImage(imageUrl, imageview, options);
		imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context.getApplicationContext(), NewsDetailUINew.class);
				intent.putExtra("contentID", bean.getIconFileID());
				intent.putExtra("msgID", bean.getMsgID());
				intent.putExtra("imageUrl", imageUrl);
				Engine.startSecondActivity(context, intent);
			}
		});
		return imageview;
	}
}
