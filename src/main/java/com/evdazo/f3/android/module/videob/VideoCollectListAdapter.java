package com.evdazo.f3.android.module.videob;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.android.module.videob.viewholder.VideoCollectListViewHolder;

/**
 * 收藏/播放记录列表：与视频列表相同，行视图换为收藏列表样式
 */
public class VideoCollectListAdapter extends VideoListAdapter {

	private Context context;

	public VideoCollectListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoCollectListViewHolder holder = null;
		final VideoListItem data = (VideoListItem) getItem(position);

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
