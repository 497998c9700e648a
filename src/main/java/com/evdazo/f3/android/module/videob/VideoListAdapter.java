package com.evdazo.f3.android.module.videob;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.android.module.videob.viewholder.VideoListViewHolder;

import java.util.List;

/**
 * Backs a ListView with VideoListItem rows that VideoListViewHolder draws; setVideoList must run
 * before the list asks for its count.
 */
public class VideoListAdapter extends BaseAdapter {

	private List<VideoListItem> videoList;
	private Context context;

	/**
	 * Replaces each item with a matching videoid in place; set does not change the size, so the
	 * loop keeps iterating, and the caller must still notify the adapter to redraw.
	 */
	public void replaceEntity(VideoListItem data) {
		for (VideoListItem entity : videoList) {
			if (entity.videoid == data.videoid) {
				int i = videoList.indexOf(entity);
				videoList.set(i, data);
			}
		}
	}

	public VideoListAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 设置ListView的列表数据
	 */
	public void setVideoList(List<VideoListItem> videoList) {
		// Keeps the caller's list itself, so addNewVideoList appends to that same list.
		this.videoList = videoList;

	}

	public void addNewVideoList(List<VideoListItem> videoList) {
		this.videoList.addAll(videoList);

	}

	public List<VideoListItem> getVideoList() {
		return this.videoList;
	}

	/**
	 * 返回ListView的Item个数
	 * 
	 */
	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the row id.
		return position;
	}

	/**
	 * 主要方法：得到ListView中itemView的样式
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		VideoListViewHolder holder = null;
		final VideoListItem data = videoList.get(position);

		// A recycled row reuses the holder kept in its tag; either way notifyData binds the item
		// at this position.
		if (convertView == null) {

			holder = new VideoListViewHolder(context, data);
			convertView = holder.mRootView;

		} else {
			holder = (VideoListViewHolder) convertView.getTag();
		}
		holder.notifyData(data);

		return convertView;

	}

	/**
	 * 截取时间字符串的前16位用于显示
	 * 
	 * @param time
	 * @return
	 */
	private String getShowTime(String time) {
		
		// Takes the first 16 characters; a shorter string throws StringIndexOutOfBoundsException.
		return time.substring(0, 16);
		
	}
}
