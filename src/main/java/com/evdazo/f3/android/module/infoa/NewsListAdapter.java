/*
 * Backs the news list shown by NewsListUI. setNewsList copies the given NewsListBean items into
 * the adapter's own list. getView inflates or reuses a row through ViewHolder, fills the title and
 * summary with colors for the read state, and loads the icon through Universal Image Loader with
 * shared options. Tapping a row opens NewsDetailUINew for that message, marks the item read,
 * refreshes the list and tells NewsListUI.updateReadInDB the position.
 */
package com.evdazo.f3.android.module.infoa;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表适配器
 */
public class NewsListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<NewsListBean> newsList = new ArrayList<NewsListBean>();

	private NewsListUI context;
	private DisplayImageOptions options;

	/** 
	 * 初始化
	 * @param listUI
	 */ 
	public NewsListAdapter(NewsListUI listUI) {
		context = listUI;
        inflater = LayoutInflater.from(listUI);

		// A placeholder is shown for empty or failed URLs, and images are cached in memory and on
		// disk. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, and EXACTLY scales the
		// bitmap to the target view size.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.framework_img_loading_90_90)
		.showImageOnFail(R.drawable.framework_img_loading_90_90)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
	}

	/**
	 * 设置新闻列表内容
	 *
	 * @param infos
	 */
	public void setNewsList(List<NewsListBean> infos) {
		// Clears first, so a null argument fails in addAll after the old items are gone; callers
		// must call notifyDataSetChanged themselves.
		newsList.clear();
		newsList.addAll(infos);
	}
	
	/**
	 * Returns the adapter's live list, not a copy.
	 */
	public List<NewsListBean> getNewsList() {
		return newsList;
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.module_infoa_newsitem, null);
			holder.newsIcon = (ImageView) convertView.findViewById(R.id.news_icon);
			holder.newsTitle = (TextView) convertView.findViewById(R.id.news_title);
			holder.newsContent = (TextView) convertView.findViewById(R.id.news_content);
			// Keeps the summary's layout color so unread rows can be restored to it after a
			// recycled view was greyed.
			holder.contentColors = holder.newsContent.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only rows with icon type 1 are bound; other rows are returned as inflated or recycled,
		// keeping any earlier text and click listener.
		if (newsList.get(position).getIconType() == 1) {
			holder.newsTitle.setText(newsList.get(position).getTitle());
			// 根据属性，对新闻已阅读文字颜色进行相关设置；
			holder.newsContent.setText(newsList.get(position).getSummary());
			// Both branches set colors because recycled views may carry the previous row's state.
			if (newsList.get(position).isRead()) {
				holder.newsTitle.setTextColor(Color.GRAY);
				holder.newsContent.setTextColor(Color.GRAY);
			} else {
				holder.newsTitle.setTextColor(Color.BLACK);
				holder.newsContent.setTextColor(holder.contentColors);
			}
			// For an icon file id of 42, this gives GET_NEWS_GetFile_PATH + "?FileID=42".
			final String imageUrl = Constants.GET_NEWS_GetFile_PATH + "?FileID="
					+ newsList.get(position).getIconFileID();
			loadImage(imageUrl, holder.newsIcon);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context.getApplicationContext(), NewsDetailUINew.class);
					intent.putExtra("contentID", newsList.get(position).getIconFileID());
					intent.putExtra("msgID", newsList.get(position).getMsgID());
					// NewsDetailUINew reads the "msgID" and "imageUrl" extras.
					intent.putExtra("imageUrl", imageUrl);
					// 调用点击跳转方法
					Engine.startSecondActivity(context, intent);
					// 修改读取后新闻标题的颜色,下次listview重载
					if (!newsList.get(position).isRead()) {
						newsList.get(position).setRead(true);
						((TextView) v.findViewById(R.id.news_title)).setTextColor(Color.GRAY);
						// The title is greyed directly for instant feedback; notifyDataSetChanged
						// then rebinds all rows from the updated flag.
						notifyDataSetChanged();
						// The position indexes this adapter's list, so it assumes NewsListUI keeps
						// the same order.
						context.updateReadInDB(position);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the row's child views in the row's tag so findViewById runs only when the row is
	 * first inflated.
	 */
	static class ViewHolder {
		ImageView newsIcon;
		TextView newsTitle;
		TextView newsContent;
		ColorStateList contentColors;
	}

	/**
	 * 加载图片
	 */ 
	private void loadImage(final String url,final ImageView imageview) {
		// Uses the shared ImageLoader singleton, which must already be configured before any row
		// is shown.
		ImageLoader.getInstance().displayImage(url, imageview, options);
	}
}
