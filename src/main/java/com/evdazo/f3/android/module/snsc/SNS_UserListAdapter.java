/*
 * Lists users with an avatar, a display name, a phone-number line and a call button. The rows are
 * recycled through a ViewHolder. One externally supplied click listener serves both the row and
 * the call button, and the row position is stored in each view's tag so the listener can look the
 * user up. searchUser filters by name or number without changing the adapter's list. Whether the
 * call icon is active depends on the user's public flag and on whether the number is masked.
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
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.evdazo.f3.ec690528.android.R;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SNS_UserListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	/**
	 * Starts empty, so addList works after the first constructor; the list constructor replaces it
	 * with the caller's list.
	 */
	private LinkedList<YYUser> itemList = new LinkedList<YYUser>();
	private DisplayImageOptions options = ImageLoaderOptions.headerImageOptions();
	private View.OnClickListener mOnClick;
	/**
	 * Only the value 1 hides the number and the call button. The list constructor leaves it at 0.
	 */
	private int hideMsisdn;
	private Context mContext;
	
	/**
	 * The listener is attached only when a row is first inflated, so it must be set before rows
	 * are created; recycled rows keep the listener they were inflated with.
	 */
	public void setOnClick(View.OnClickListener onClick) {
		mOnClick = onClick;
	}

	public SNS_UserListAdapter(Context context,int hideMsisdn) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.hideMsisdn = hideMsisdn;
	}
	
	public SNS_UserListAdapter(Context context,LinkedList<YYUser> itemList) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.itemList =  itemList;
	}
	
	public LinkedList<YYUser> getItemList() {
		return itemList;
	}

	public void setItemList(LinkedList<YYUser> itemList) {
		this.itemList = itemList;
	}
	
	/**
	 * Appends without removing duplicates; a null list is ignored.
	 */
	public void addList(LinkedList<YYUser> list) {
		if(list != null) 
			itemList.addAll(list);
	}
	
	public int getCount() {
		return itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returns a new list and leaves itemList unchanged. A user matches on a case-insensitive
	 * substring of the name, or on a case-sensitive substring of the msisdn. For example, "an"
	 * matches "Ann", and an empty search matches every user. userName must be non-null.
	 */
	public LinkedList<YYUser> searchUser(String userName) {
		LinkedList<YYUser> newList = new LinkedList<YYUser>();
		for(YYUser user: itemList) {
			if(matchUser(userName, user.getNew_UserName()) || (user.getMsisdn() != null && user.getMsisdn().contains(userName))) {
				newList.add(user);
			}
		}
		return newList;
	}
	
	private boolean matchUser(String userName, String toMatchUser) {
		// search text is matched literally, ignoring case
		Pattern pattern = Pattern.compile(Pattern.quote(userName), Pattern.CASE_INSENSITIVE);
		// find() looks for a match anywhere in the name, so this is a substring test rather than a
		// whole-name match.
		Matcher mat = pattern.matcher(toMatchUser);
		return mat.find();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.module_snsc_user_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.userlist_avatar);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.follow = (ImageView) convertView.findViewById(R.id.btn_follow);
			holder.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_contact_root);
			holder.ll_root.setOnClickListener(mOnClick);
			holder.follow.setOnClickListener(mOnClick);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		YYUser item = getItemList().get(position);
		// Both clickable views carry the position, so the shared listener can call getItem with
		// it.
		holder.ll_root.setTag(position);
		holder.follow.setTag(position);

		ImageLoader.getInstance().displayImage(item.getNew_AvatarImgUrl(), holder.icon, options);
		String userName = item.getUserName();
		boolean isPublic = item.getIspublic();
		// When the user name equals the original msisdn, the msisdn is shown in its place.
		holder.userName.setText(userName.equals(item.getOriginalMsisdn()) ? "" + item.getMsisdn() : userName);
		String msisdn = item.getMsisdn();
		// Calling stays enabled when the msisdn is null or empty. It is disabled when the user is
		// not public or the number contains '*'; for example, a public user with "138****1234"
		// cannot be called.
		boolean isCanCallPhone = true;
		if(!StringUtil.isNullOrEmpty(msisdn)) {
			if(!isPublic || msisdn.contains("*")) {
				isCanCallPhone = false;
			}
		}
		holder.content.setText(item.getSecurityMobileNum(isCanCallPhone));
		holder.follow.setImageDrawable(isCanCallPhone ? mContext.getResources().getDrawable(R.drawable.ic_sns_call_enable): mContext.getResources().getDrawable(R.drawable.ic_sns_call_normal));
		// Visibility is set in both branches, because a recycled row may still carry the opposite
		// state from an earlier bind.
		if(hideMsisdn == 1) {
			holder.content.setVisibility(View.GONE);
			holder.follow.setVisibility(View.GONE);
		}
		else {
			holder.content.setVisibility(View.VISIBLE);
			holder.follow.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
	
	private static class ViewHolder {
		private ImageView icon;
		private TextView userName;
		private TextView content;
		private ImageView follow;
		private LinearLayout ll_root;
	}
	
	
}
