/*
 * List adapter for circles the user may join, driven by each YYCircle's audit status: 0 shows a
 * join button, 2 an in-review label and icon, 3 a failure button, and any other value hides them
 * all. Both buttons send a Message carrying the circle to the handler of the hosting
 * YYCircleAddMoreCircle. The Context passed in must therefore be that activity, or the click
 * throws ClassCastException. With the one-argument constructor, itemList starts null, so a list
 * must be set before the adapter is attached.
 */
package com.evdazo.f3.android.module.snsc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SNS_AddMoreCircleListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<YYCircle> itemList;
	private List<YYCircle> unAddCirclrList;
	private boolean notLookMsgVisible = false;
	PreferencesManager preferences = null;
	SNSPreferencesManager manager;
	private int moduleType = 0;
	/**
	 * Empty URIs and failed loads both show the loading placeholder; RGB_565 uses two bytes per
	 * pixel instead of four and has no alpha channel.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.framework_img_loading_110_110)
			.showImageOnFail(R.drawable.framework_img_loading_110_110)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	public SNS_AddMoreCircleListAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		manager = new SNSPreferencesManager(context);
		this.context = context;
	}

	public SNS_AddMoreCircleListAdapter(Context context, List<YYCircle> list,
			int moduleType) {
		this.mInflater = LayoutInflater.from(context);
		this.itemList = list;
		this.context = context;
		this.moduleType = moduleType;
		preferences = new PreferencesManager(context);
		manager = new SNSPreferencesManager(context);
	}

	public boolean isNotLookMsgVisible() {
		return notLookMsgVisible;
	}

	public void setNotLookMsgVisible(boolean notLookMsgVisible) {
		this.notLookMsgVisible = notLookMsgVisible;
	}

	public List<YYCircle> getItemList() {
		return itemList;
	}

	public void setItemListAll(LinkedList<YYCircle> itemList) {
		this.itemList = itemList;
	}

	// Drop circles with audit status 1 and default circles
	public void setItemListDefault(LinkedList<YYCircle> itemList) {
		// Removes the matched circles from the caller's list in place and then adopts that same
		// list, so [status 0, status 1, default] leaves only the status 0 circle in both.
		unAddCirclrList = new ArrayList<YYCircle>();
		for (int i = 0; i < itemList.size(); i++) {
			if (itemList.get(i).getAuditStatus() == 1
					|| itemList.get(i).getDefaultCircle() == 1) {
				unAddCirclrList.add(itemList.get(i));
			}
		}
		itemList.removeAll(unAddCirclrList);
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final YYCircle item;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.module_snsc_addmorecircle_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.img_avatar);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.btnBook = (LinearLayout) convertView
					.findViewById(R.id.btn_book);
			holder.img_circle = (ImageView) convertView
					.findViewById(R.id.img_circle);
			holder.tvAddResult = (TextView) convertView
					.findViewById(R.id.tv_addresult);
			holder.addBtn = (Button) convertView.findViewById(R.id.addCircle);
			holder.showFailResult = (Button) convertView
					.findViewById(R.id.showFailResult);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		item = (YYCircle) getItem(position);
		// 头像的显示
		holder.icon.setTag(item.getImgurl());
		
		ImageLoader.getInstance().displayImage(item.getImgurl(), holder.icon, options);
		
		holder.userName.setText(item.getCname());
		holder.content.setText(item.getDescription());
		holder.btnBook.setTag(position);
		// Each branch sets the visibility of every status view because rows are recycled; the
		// status 2 branch leaves old listeners in place, but both buttons are hidden there.
		if (item.getAuditStatus() == 2) {
			holder.addBtn.setVisibility(View.GONE);
			holder.showFailResult.setVisibility(View.GONE);
			holder.tvAddResult.setVisibility(View.VISIBLE);
			holder.img_circle.setVisibility(View.VISIBLE);
			holder.img_circle
					.setImageResource(R.drawable.module_snsc_circle_list_contact_n);
			holder.tvAddResult.setTextColor(context.getResources().getColor(
					R.color.global_dark_gray));
			holder.tvAddResult.setText("审核中");
		} else if (item.getAuditStatus() == 3) {
			holder.addBtn.setVisibility(View.GONE);
			holder.showFailResult.setVisibility(View.VISIBLE);
			holder.tvAddResult.setVisibility(View.GONE);
			holder.img_circle.setVisibility(View.GONE);
			// A new listener is bound on each call, so the captured item is the row now shown, not
			// the one the recycled view held before.
			holder.showFailResult.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The handler tells a failure from a join request by what; obj carries the
					// circle.
					Message msg = new Message();
					msg.obj = item;
					msg.what = YYCircleAddMoreCircle.MODULE_SNSB_JOINCIRCLE_FAILED;
					((YYCircleAddMoreCircle)context).getHandler().sendMessage(msg);
				}
			});
		} else if (item.getAuditStatus() == 0) {
			holder.addBtn.setVisibility(View.VISIBLE);
			holder.tvAddResult.setVisibility(View.GONE);
			holder.img_circle.setVisibility(View.GONE);
			holder.showFailResult.setVisibility(View.GONE);
			holder.addBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					joinCircle(item);
				}

				private void joinCircle(YYCircle item) {
					// The one-argument constructor leaves preferences null, so it is created here
					// on the first click.
					if (null == preferences) {
						preferences = new PreferencesManager(context);
					}
					Message msg = new Message();
					msg.obj = item;
					msg.what = YYCircleAddMoreCircle.MODULE_SNSB_JOINCIRCLE;
					((YYCircleAddMoreCircle)context).getHandler().sendMessage(msg);
					
				}
			});

		} else {
			holder.addBtn.setVisibility(View.GONE);
			holder.showFailResult.setVisibility(View.GONE);
			holder.tvAddResult.setVisibility(View.GONE);
			holder.img_circle.setVisibility(View.GONE);
			// Listeners are cleared so a recycled row cannot fire actions for an item whose status
			// has no button.
			holder.addBtn.setOnClickListener(null);
			holder.showFailResult.setOnClickListener(null);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView userName;
		TextView content;
		LinearLayout btnBook;
		ImageView img_circle;
		TextView tvAddResult;
		Button addBtn;
		Button showFailResult;
		LinearLayout ll;
	}

}
