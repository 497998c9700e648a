package com.evdazo.f3.android.module.pushcentre;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

import java.util.List;

public class MsgTypeAdapter extends BaseAdapter {
	private Context context;
	private List<TTMessageType> mItemList;
	private LayoutInflater mInflater;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.bg_default_shape_100_100)
			.showImageForEmptyUri(R.drawable.bg_default_shape_100_100).showImageOnFail(R.drawable.bg_default_shape_100_100)
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	public MsgTypeAdapter(Context cox, List<TTMessageType> itemList) {
		context = cox;
		mInflater = LayoutInflater.from(this.context);
		this.mItemList = itemList;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {

			view = mInflater.inflate(
					R.layout.module_pushcentre_icon_adapter,
					null);

			viewHolder = new ViewHolder();
			viewHolder.tt_icon_img = (ImageView) view.findViewById(R.id.tt_icon_img);
			viewHolder.tt_icon_name = (TextView) view.findViewById(R.id.tt_icon_name);
			viewHolder.tt_icon_number = (TextView) view.findViewById(R.id.tt_icon_number);
			viewHolder.tt_icon_content = (TextView) view.findViewById(R.id.tt_icon_content);

			view.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) view.getTag();

		try {
			TTMessageType msgType = (TTMessageType) getItem(position);
			int unReadMessageNo = 0;
            if(msgType.getId()>=0){
				loadImage(msgType.getIconKey(), viewHolder.tt_icon_img);
				viewHolder.tt_icon_name.setText(msgType.getTypeName());
				unReadMessageNo = msgType.getUnReadCount();
            }
			if (unReadMessageNo > 0) {
				if (unReadMessageNo > 99) {
					viewHolder.tt_icon_number.setText("…");
				} else {
					viewHolder.tt_icon_number.setText(unReadMessageNo + "");
				}
				viewHolder.tt_icon_number.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tt_icon_number.setVisibility(View.GONE);
			}
			String newContent = msgType.getNewContent();
			if (StringUtil.isNullOrEmpty(newContent)) {
				newContent = "暂无新消息";
			}
			viewHolder.tt_icon_content.setText(newContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	class ViewHolder {
		ImageView tt_icon_img;
		TextView tt_icon_name;
		TextView tt_icon_number;
		TextView tt_icon_content;
	}
	
	private void loadImage(String imgID, ImageView img) {
		if (StringUtil.isNullOrEmpty(imgID) || "0".equalsIgnoreCase(imgID)) {
			img.setImageResource(R.drawable.icon);
		} else {
			String imageUrl = Constants.getModuleInterfaceServer(context)+ Constants.PUSHB_INTERFACE_GETFILE + imgID;
			ImageLoader.getInstance().displayImage(imageUrl,img,options);
		}
	}

	@Override
	public int getCount() {
		return mItemList == null ? 0 : mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
