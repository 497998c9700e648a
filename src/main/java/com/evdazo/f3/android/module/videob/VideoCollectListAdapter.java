package com.evdazo.f3.android.module.videob;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.android.module.videob.viewholder.VideoCollectListViewHolder;

import java.util.List;

/**
 * 收藏/播放记录列表
 */
public class VideoCollectListAdapter extends BaseAdapter {

	private List<VideoListItem> videoList;
	private Context context;

	public VideoCollectListAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 设置ListView的列表数据
	 */
	public void setVideoList(List<VideoListItem> videoList) {
		this.videoList = videoList;
	}

	public List<VideoListItem> getVideoList() {
		return this.videoList;
	}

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoCollectListViewHolder holder = null;
		final VideoListItem data = videoList.get(position);

		if (convertView == null) {
			holder = new VideoCollectListViewHolder(context, data);
			convertView = holder.mRootView;
		} else {
			holder = (VideoCollectListViewHolder) convertView.getTag();
		}
		holder.notifyData(data);

		return convertView;
	}
}
