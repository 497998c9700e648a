/*
 * Backs a photo-picking grid in which each cell shows a local image as a square thumbnail, loaded
 * by Universal Image Loader, with a check box. A cell's check state is worked out on every bind
 * from whether its path appears in Bimp.tempSelectBitmap, not from the checkPos map. Taps go to
 * the OnItemClickClass callback along with the cell's check box and checkPos. Which callback is
 * called depends on how many images are already selected.
 */
package com.evdazo.f3.android.module.snsc.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.module.snsc.entity.LocalImageEntity;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.evdazo.f3.ec690528.android.R;

import java.util.List;
import java.util.Map;

public class AlbumPhotosAdapter extends BaseAdapter
{

	private List<String> data; // 本地图片路径

	private Context context;

	private OnItemClickClass onItemClickClass;

	/**
	 * The same map object the caller passed in; the adapter seeds it but never reads it, leaving
	 * it to the click callbacks.
	 */
	private Map<Integer, Boolean> checkPos;

	private int imageSize;

	private DisplayImageOptions options = ImageLoaderOptions
			.pickPictureOptions();

	public AlbumPhotosAdapter(Context context, List<String> data,
			OnItemClickClass onItemClickClass, Map<Integer, Boolean> checkList)
	{
		// 初始化checkPos集合
		this.checkPos = checkList;
		this.context = context;
		this.data = data;
		this.onItemClickClass = onItemClickClass;
		// Three cells span the screen width, so each thumbnail side is width / 3, e.g. 360 pixels
		// on a 1080-pixel-wide screen.
		imageSize = ScreenUtils.getScreenWidth(context) / 3;
		// Seeds a false entry for each index from 0 to size - 1. setData and setStateMap do not
		// reseed, so a longer list set later has no entries for the new indices.
		for (int i = 0; i < data.size(); i++)
		{
			// 默认未选中
			checkList.put(i, false);
		}
	}

	/**
	 * Neither setter calls notifyDataSetChanged, so the caller must do so for the grid to show the
	 * change.
	 */
	public void setData(List<String> data)
	{
		this.data = data;
	}

	public void setStateMap(Map<Integer, Boolean> checkPos)
	{
		this.checkPos = checkPos;
	}

	
	public int getCount() {
		 return data.size() ;
		 }

	public Object getItem(int position)
	{
		return data.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.module_snsc_upload_image_gallery_view_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);

			ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
			layoutParams.height = imageSize;
			layoutParams.width = imageSize;

			holder.imageView.setLayoutParams(layoutParams);

			// These tags hold the position from when the cell was first inflated and are not
			// refreshed when the view is reused; the click listener below carries the current
			// position instead.
			holder.imageView.setTag(Integer.valueOf(position));
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox1);
			holder.checkBox.setTag(Integer.valueOf(position));

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		String displayPath = "file://" + data.get(position);
		ImageLoader.getInstance().displayImage(displayPath, holder.imageView,
				options);

		Log.d("photos", data.get(position));
		// A new listener is attached on every bind, so a tap always reports the position this
		// recycled cell now shows.
		holder.imageView.setOnClickListener(new OnPhotoClick(position,
				holder.checkBox));

		boolean ischecked = false;

		// Compares paths by string equality, and once a match is found the flag stays true for the
		// rest of the scan; an empty selection leaves the box unchecked.
		for (LocalImageEntity temp : Bimp.tempSelectBitmap)
		{
			if (!ischecked)
			{
				ischecked = temp.getImagePath().equals(data.get(position));
			}
		}
		holder.checkBox.setChecked(ischecked);

		return convertView;
	}

	class OnPhotoClick implements View.OnClickListener
	{

		int position;

		CheckBox checkBox;

		public OnPhotoClick(int position, CheckBox checkBox)
		{
			this.position = position;
			this.checkBox = checkBox;
		}

		public void onClick(View v)
		{
			if (data != null && onItemClickClass != null)
			{
				// The limit of nine is checked regardless of whether this photo is already
				// selected, so at nine or more selections every tap goes to onSizeEnough.
				if (Bimp.tempSelectBitmap.size() >= 9)
				{
					onItemClickClass.onSizeEnough(v, position, checkBox,
							checkPos);
				}
				else
				{
					onItemClickClass.OnItemClick(v, position, checkBox, checkPos);
				}

			}
		}

	}

	/**
	 * Both methods receive the tapped view, its position, its check box and the shared check map.
	 */
	public interface OnItemClickClass
	{
		public abstract void OnItemClick(View v, int position,
				CheckBox checkBox, Map<Integer, Boolean> checkList);

		public abstract void onSizeEnough(View v, int position,
				CheckBox checkBox, Map<Integer, Boolean> checkList);

	}

	private static class ViewHolder
	{
		private ImageView imageView;
		private CheckBox checkBox;
	}

}
