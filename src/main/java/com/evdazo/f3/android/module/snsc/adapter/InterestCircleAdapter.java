/*
 * Shows YYCircle entries as rows with a round icon, the circle name and an audit status label.
 * getView labels audit status 3 as rejected and 2 as under review, and hides the label for any
 * other status. removeData drops an item from the same list and refreshes the view. The list is
 * held by reference, so the caller and this adapter share it.
 */
package com.evdazo.f3.android.module.snsc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.module.snsc.YYCircle;
import com.evdazo.f3.android.util.udview.roundimage.RoundedImageView;
import com.evdazo.f3.ec690528.android.R;

import java.util.List;

public class InterestCircleAdapter extends BaseAdapter {

	private Context context; 
	private LayoutInflater mInflater;

	/**
	 * Shows a loading image while fetching and a person icon when the URL is empty or loading
	 * fails. Results are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead
	 * of the 4 of ARGB_8888, at the cost of transparency.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.framework_img_loading_90_90)
	.showImageForEmptyUri(R.drawable.module_pushcentre_icon_person)
	.showImageOnFail(R.drawable.module_pushcentre_icon_person)
	.cacheInMemory(true) 
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.EXACTLY) .build(); 
	
	public InterestCircleAdapter(final Context context,
			List<YYCircle> itemList) {
		super();
		this.context = context;
		this.mInflater = LayoutInflater.from(context);  
		this.itemList = itemList;
	}

	@Override
	public final int getCount() { 
		return itemList ==null? 0: itemList.size();
	}

	@Override
	public final Object getItem(int position) { 
		return itemList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Shared with the caller, not copied, and removeData changes it in place.
	 */
	private List<YYCircle> itemList;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.module_snsc_circle_interseting_item_adapter, null);
			holder = new ViewHolder();
			holder.icon = (RoundedImageView) convertView
					.findViewById(R.id.tt_icon_img);
			holder.name = (TextView) convertView.findViewById(R.id.tt_icon_name);
			holder.tt_show_tip = (TextView)convertView.findViewById(R.id.tt_show_tip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		YYCircle yyCircle =itemList.get(position);  
		// A null entry skips binding, so a recycled row keeps the previous item's contents.
		if(yyCircle!=null){ 

			// Hidden first because rows are recycled; without this reset, a row reused for a
			// circle with another status would keep the previous item's label.
			holder.tt_show_tip.setVisibility(View.GONE);
			if(yyCircle.getAuditStatus() == 3){
				holder.tt_show_tip.setVisibility(View.VISIBLE);
				holder.tt_show_tip.setText("被拒绝");
			}else if(yyCircle.getAuditStatus() ==  2){
				holder.tt_show_tip.setText("审核中");
				holder.tt_show_tip.setVisibility(View.VISIBLE);
			}
			 
			holder.name.setText(yyCircle.getCname());
			ImageLoader.getInstance().displayImage(yyCircle.getImgurl(), holder.icon, options);
		}
		return convertView;
	}

	class ViewHolder {
		RoundedImageView icon;
		TextView name;
		TextView tt_show_tip;
	}

	/**
	 * Removes by equals and does nothing on a null or empty list. When the item is absent the list
	 * is unchanged, but the refresh still runs.
	 */
	public void removeData(YYCircle yyCircle) {
		if(itemList!=null&&itemList.size()>0){
			itemList.remove(yyCircle);
			notifyDataSetChanged();
		}
		
	}
}
