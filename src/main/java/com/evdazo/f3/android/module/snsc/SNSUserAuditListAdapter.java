/*
 * Adapter showing one row per YYAuditBean: the avatar via the image loader, a name built from user
 * name and phone, the remark, and either a result label or a pending-action button chosen by audit
 * status. Clicks on a row's root and on its action button go to the single listener given to
 * setOnClick. Each of those views carries its row position as a tag, so the listener can look up
 * the item. The adapter does not call notifyDataSetChanged itself after list changes.
 */
package com.evdazo.f3.android.module.snsc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.module.snsc.entity.YYAuditBean;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.evdazo.f3.ec690528.android.R;

import java.util.LinkedList;

public class SNSUserAuditListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private LinkedList<YYAuditBean> itemList = new LinkedList<YYAuditBean>();
	private DisplayImageOptions options = ImageLoaderOptions.headerImageOptions();
	private View.OnClickListener mOnClick;

	/**
	 * Call this before rows are created: the root listener is attached only when a row is
	 * inflated, while the action button is rebound on every getView.
	 */
	public void setOnClick(View.OnClickListener l) {
		mOnClick = l;
	}

	public SNSUserAuditListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public SNSUserAuditListAdapter(Context context, LinkedList<YYAuditBean> reqfList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// The passed list is kept by reference, so later changes to it show up here.
		this.itemList = reqfList;
	}

	public LinkedList<YYAuditBean> getItemList() {
		return itemList;
	}

	public void setItemList(LinkedList<YYAuditBean> itemList) {
		this.itemList = itemList;
	}

	public void addList(LinkedList<YYAuditBean> list) {
		if (list != null) {
			this.itemList.addAll(list);
		}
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
		ViewHolder holder;
		final YYAuditBean item;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.module_snsc_user_audit_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.userlist_avatar);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_show_result = (TextView) convertView.findViewById(R.id.tv_show_result);
			holder.tv_commit = (TextView) convertView.findViewById(R.id.tv_commit);
			holder.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_contact_root);
			
			holder.ll_root.setOnClickListener(mOnClick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		item = itemList.get(position);
		holder.ll_root.setTag(position);
		
		ImageLoader.getInstance().displayImage(item.getAvatar(), holder.icon, options);
		String uName = "";
		String uTel = "";
		uName = item.getUsername();
		uTel = item.getMsisdn();
		// With no user name, the phone is used, or a dash when both are empty; with both, the
		// phone is appended in full-width brackets, so name A and phone 5 become A（5）.
		if (StringUtil.isNullOrEmpty(uName)) {
			uName = (StringUtil.isNullOrEmpty(uTel)) ? "-" : uTel;
		} else {
			if (!StringUtil.isNullOrEmpty(uTel)) {
				uName = uName + "（" + uTel + "）";
			}
		}
		holder.userName.setText(uName);
		
		String remark = item.getRemark();
		holder.content.setText(StringUtil.isNullOrEmpty(remark) ? "" : remark);
		
		int auditStatus = item.getAuditstatus();
		// Both status views are hidden first because recycled rows keep the previous item's
		// visibility; status 1 and 3 then show the result label, 2 shows the button, and any other
		// value shows neither.
		holder.tv_show_result.setVisibility(View.GONE);
		holder.tv_commit.setVisibility(View.GONE);
		holder.tv_commit.setTag(position);
		holder.tv_commit.setOnClickListener(mOnClick);
		if (auditStatus == 1) {
			// 已通过
			holder.tv_show_result.setVisibility(View.VISIBLE);
			holder.tv_show_result.setText("已通过");
			holder.tv_show_result.setTextColor(mContext.getResources().getColor(R.color.snsc_audit_pass));
		}
		else if (auditStatus == 3) {
			// 已拒绝
			holder.tv_show_result.setVisibility(View.VISIBLE);
			holder.tv_show_result.setText("已拒绝");
			holder.tv_show_result.setTextColor(mContext.getResources().getColor(R.color.snsc_audit_refuse));
		}
		else if (auditStatus == 2) {
			// 待审核
			holder.tv_commit.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the row's view lookups on the row itself through setTag.
	 */
	private static class ViewHolder {
		private LinearLayout ll_root;
		private ImageView icon;
		private TextView userName;
		private TextView content;
		private TextView tv_show_result; // 已通过、已拒绝
		private TextView tv_commit; // 待审核
	}
}
