/*
 * Binds push-centre messages to list rows in one of two layouts chosen by mType. Type 1 shows the
 * title, a friendly send time, a description and a cover image loaded through the shared
 * ImageLoader. Type 2 shows the title, the time and message text joined from a JSON string array.
 * getView reuses recycled rows through a holder stored in the view's tag, so the child lookups run
 * once per inflated row.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.module.pushcentre.bean.MessageListBean;
import com.evdazo.f3.android.util.DateTimeUtil;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
	/**
	 * The constructor stores the caller's list itself, without copying it. getCount treats a null
	 * list as empty, but getItem and getView index into it directly.
	 */
	private List<MessageListBean> mDataList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Selects the row layout: 1 is the single image-text layout and 2 the text-message layout.
	 * getView binds no other value.
	 */
	private int mType = 1;
	/**
	 * Shared by every cover load: one default drawable shows while loading, for an empty URI and
	 * on failure. Results are cached in memory and on disk, and RGB_565 decodes at two bytes per
	 * pixel with no alpha.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.bg_message_default_img)
			.showImageForEmptyUri(R.drawable.bg_message_default_img)
			.showImageOnFail(R.drawable.bg_message_default_img)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public MessageListAdapter(Context cox, List<MessageListBean> dataList) {
		this.mContext = cox;
		this.mInflater = LayoutInflater.from(mContext);

		this.mDataList = dataList;

	}

	public void setType(int type) {
		this.mType = type;
	}

	@Override
	public int getCount() {
		return this.mDataList == null ? 0 : this.mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		MessageListBean messageListBean = this.mDataList.get(position);
		Log.i("type", "type======" + mType);
		// 单图文
		if (mType == 1) {
			ViewHolder1 holder1 = null;
			// A fresh row inflates its layout and keeps a holder of its child views as the tag. A
			// recycled row reuses that holder, so the cast assumes mType has not changed since
			// that view was inflated.
			if (convertview == null) {
				holder1 = new ViewHolder1();
				convertview = this.mInflater.inflate(
						R.layout.module_pushcentre_message_item_type_1, null);

				holder1.iv_message_icon = (ImageView) convertview
						.findViewById(R.id.iv_message_icon);
				holder1.tv_message_title = (TextView) convertview
						.findViewById(R.id.tv_message_title);
				holder1.tv_message_time = (TextView) convertview
						.findViewById(R.id.tv_message_time);
				holder1.tv_message_desc = (TextView) convertview
						.findViewById(R.id.tv_message_desc);
				holder1.iv_message_img = (ImageView) convertview
						.findViewById(R.id.iv_message_img);
				holder1.rl_show_detail = (RelativeLayout) convertview
						.findViewById(R.id.rl_show_detail);

				convertview.setTag(holder1);
			} else {
				holder1 = (ViewHolder1) convertview.getTag();
			}

			// set data
			holder1.tv_message_title.setText(messageListBean.getTitle());
			// sendTime is a string of seconds scaled to milliseconds, so "60" becomes 60000. If it
			// is null or not a number, the exception is caught and the time text is left as it
			// was.
			try {
				holder1.tv_message_time.setText(DateTimeUtil
						.getFriendlyDate(Long.parseLong(messageListBean
								.getSendTime()) * 1000)
						+ "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder1.tv_message_desc.setText(messageListBean
					.getMsgDescription());
			// The cast requires the image's parent in the item layout to be a LinearLayout. On a
			// 1080-pixel-wide screen where 40 dp is 120 px, the image is 960 by 540.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder1.iv_message_img
					.getLayoutParams();
			// 图片宽度为屏幕宽度减去边距，高度为屏幕宽度的一半
			int width = Util.getScreenWidth(mContext);
			layoutParams.width = width - Util.dp2px(mContext, 40.0F);
			layoutParams.height = width / 2;
			holder1.iv_message_img.setLayoutParams(layoutParams);

			String coverUrl = messageListBean.getCover();
			// A null or empty cover is replaced by a fixed default cover address, so the loader
			// always receives a URL.
			if (StringUtil.isNullOrEmpty(coverUrl)) {
				coverUrl = "http://res.vendor.example/static/images/default_pushb_cover.png";
			}
			ImageLoader.getInstance().displayImage(coverUrl,
					holder1.iv_message_img, options);
		}
		// 短彩信
		else if (mType == 2) {
			ViewHolder2 holder2 = null;
			if (convertview == null) {
				holder2 = new ViewHolder2();
				convertview = this.mInflater.inflate(
						R.layout.module_pushcentre_message_item_type_2, null);
				
				holder2.iv_message_icon = (ImageView) convertview.findViewById(R.id.iv_message_icon);
				holder2.tv_message_title = (TextView) convertview.findViewById(R.id.tv_message_title);
				holder2.tv_message_time = (TextView) convertview.findViewById(R.id.tv_message_time);
				holder2.tv_message_content = (TextView) convertview.findViewById(R.id.tv_message_content);
				holder2.rl_show_detail = (RelativeLayout) convertview.findViewById(R.id.rl_show_detail);
				
				convertview.setTag(holder2);
			}else {
				holder2 = (ViewHolder2) convertview.getTag();
			}
			//set data
			holder2.tv_message_title.setText(messageListBean.getTitle());
			try {
				holder2.tv_message_time.setText(DateTimeUtil.getFriendlyDate(Long
						.parseLong(messageListBean.getSendTime()) * 1000)
						+ "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			 // message holds a JSON array of strings, and each element is followed by CRLF, so
			 // ["a","b"] becomes "a\r\nb\r\n". Malformed JSON is caught before anything is
			 // appended, which leaves the content empty.
			 String message = messageListBean.getMessage();
			 String messageTemp = "";
			 try{
                  if(!StringUtil.isStringEmpty(message)){
                	  List<String> msgList = JSON.parseArray(message,String.class);
                	  for (String str : msgList) {
						 messageTemp += str + "\r\n";
					}
                  }
			 } catch (Exception e) {
			}
			 holder2.tv_message_content.setText(messageTemp);
		}

		// For an mType other than 1 or 2, neither branch runs and convertview is returned as it
		// was passed in.
		return convertview;
	}

	/**
	 * Child views of a type 1 row, found once when the row is inflated.
	 */
	class ViewHolder1 {
		ImageView iv_message_icon;

		TextView tv_message_title;

		TextView tv_message_time;

		TextView tv_message_desc;

		ImageView iv_message_img;

		RelativeLayout rl_show_detail;

	}
	
	/**
	 * Child views of a type 2 row, kept in the row's tag.
	 */
	class ViewHolder2 {
		ImageView iv_message_icon;

		TextView tv_message_title;

		TextView tv_message_time;

		TextView tv_message_content;

		RelativeLayout rl_show_detail;

	}
}
