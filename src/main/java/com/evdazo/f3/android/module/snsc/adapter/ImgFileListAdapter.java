package com.evdazo.f3.android.module.snsc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.evdazo.f3.ec690528.android.R;

import java.util.HashMap;
import java.util.List;

public class ImgFileListAdapter extends BaseAdapter {

	/**
	 * Kept by reference from the constructor, so changes the caller makes show up after
	 * notifyDataSetChanged.
	 */
	private List<HashMap<String, String>> listdata;

	/**
	 * This field and the next two hold map keys, not values; whatever builds listdata must use the
	 * same names.
	 */
	private String filename = "filename";

	private String filecount = "filecount";

	private String imgpath = "imgpath";

	private Context context;
	private int imageSize;

	private DisplayImageOptions options = ImageLoaderOptions
			.pickPictureOptions();

	public ImgFileListAdapter(Context context,
			List<HashMap<String, String>> listData) {
		super();
		this.context = context;
		this.listdata = listData;
		// A 1080-pixel-wide screen, for example, gives 270-pixel covers.
		imageSize = ScreenUtils.getScreenWidth(context) / 4;
	}

	public int getCount() {
		// A null list counts as empty, so the list never asks for rows.
		return listdata == null ? 0 : listdata.size();
	}

	public Object getItem(int position) {
		return listdata.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.module_snsc_upload_local_image_list_item, null);
			holder.iv_folder = (ImageView) convertView
					.findViewById(R.id.folder_first_image_iv);

			// The size is set once, at inflation; recycled rows keep it, so only the text and
			// image are bound again below.
			ViewGroup.LayoutParams layoutParams = holder.iv_folder.getLayoutParams();

			layoutParams.width = imageSize;
			layoutParams.height = imageSize;
			holder.iv_folder.setLayoutParams(layoutParams);

			holder.tv_fileCount = (TextView) convertView
					.findViewById(R.id.folder_include_file_count_tv);
			holder.tv_folderName = (TextView) convertView
					.findViewById(R.id.folder_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_folderName.setText(listdata.get(position).get(filename));
		// The count is shown exactly as stored, so any formatting must already be in the map.
		holder.tv_fileCount.setText(listdata.get(position).get(filecount));

		final String displayPath = "file://"
				+ listdata.get(position).get(imgpath);

		ImageLoader.getInstance().displayImage(displayPath, holder.iv_folder,
				options);
		return convertView;
	}

	private static class ViewHolder {
		public ImageView iv_folder;
		public TextView tv_fileCount;
		public TextView tv_folderName;
	}
}
