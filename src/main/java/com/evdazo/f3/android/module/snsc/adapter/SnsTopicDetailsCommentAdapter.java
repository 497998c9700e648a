/*
 * Shows a topic's comments as rows with avatar, display name, friendly time and text. Entries come
 * from mList: addList and setCommenttList replace it, and setCommentData prepends to it. Each
 * row's clickable root carries the entity and position as keyed tags and shares the one listener
 * set through setOnClick. Replies get a prefixed text, and FaceTextView's reply callback colours
 * the target name in it.
 */
package com.evdazo.f3.android.module.snsc.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.ui.msginput.FaceTextView;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicCommentInfoEntity;
import com.evdazo.f3.android.util.DateTimeUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.evdazo.f3.android.util.udview.CircleImageView;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

public class SnsTopicDetailsCommentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<SnsTopicCommentInfoEntity> mList;
	private DisplayImageOptions options = ImageLoaderOptions.headerImageOptions();
	/**
	 * Attached only when a row view is first inflated, so setOnClick has to run before the list
	 * creates its rows; later calls do not reach existing rows.
	 */
	private View.OnClickListener mOnClick;
	private ForegroundColorSpan spanUser;
	private ForegroundColorSpan spanReply;
	
	public SnsTopicDetailsCommentAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mList = new ArrayList<SnsTopicCommentInfoEntity>();
		spanUser = new ForegroundColorSpan(context.getResources().getColor(R.color.sns_nick_name_color));
		spanReply = new ForegroundColorSpan(context.getResources().getColor(R.color.global_dark_gray));
	}

	public List<SnsTopicCommentInfoEntity> getCommentList(){
		return mList;
	}
	
	public void setCommenttList(List<SnsTopicCommentInfoEntity> list){
		// Swaps in the list without notifyDataSetChanged, unlike addList.
		mList = list;		
	}
	
	public void setOnClick(View.OnClickListener onclick){
		mOnClick = onclick;
	}
	
	public void addList(List<SnsTopicCommentInfoEntity> list) {
		if (list != null) {
			mList = list;
			notifyDataSetChanged();
		}
	}
	public void setCommentData(SnsTopicCommentInfoEntity commentInfo) {
		if (null != mList) {
			// A new comment goes in at index 0 so it appears first; nothing happens while mList is
			// null.
			mList.add(0, commentInfo);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return null == mList ? 0 : mList.size(); 
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.module_sns_topic_details_fm_comment_view_item, null);
			holder = new ViewHolder();

			holder.iv_logo = (CircleImageView) convertView.findViewById(R.id.civ_logo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.user_name_tv);
			holder.tv_time = (TextView) convertView.findViewById(R.id.date_tv);
			holder.tv_content = (FaceTextView) convertView.findViewById(R.id.tv_content);
			holder.rl_contentRoot = (RelativeLayout)convertView.findViewById(R.id.rl_comment_root);
			
			holder.rl_contentRoot.setOnClickListener(mOnClick);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SnsTopicCommentInfoEntity entity = mList.get(position);
		
		// The keyed tags let the shared mOnClick read R.id.entity and R.id.position from the
		// clicked view. They are rewritten on every bind because rows are recycled.
		holder.rl_contentRoot.setTag(R.id.entity, entity);
		holder.rl_contentRoot.setTag(R.id.position, position);
		
		ImageLoader.getInstance().displayImage(entity.getHeadphoto(), holder.iv_logo, options);
		setApplyName(holder, entity);
		// getAddtime is in seconds; multiplying by 1000L keeps the product in long arithmetic and
		// gives milliseconds, e.g. 1500 becomes 1500000.
		holder.tv_time.setText(DateTimeUtil.getFriendlyDate(entity.getAddtime() * 1000L));
		setApplyContent(holder, entity);
	
		return convertView;
	}

	private void setApplyName(ViewHolder holder,SnsTopicCommentInfoEntity entity){
		String uname = entity.getUname();
		// Falls back when the name is empty or only repeats the phone number. The number is shown
		// if present, otherwise a fixed prefix followed by the uid.
		if(TextUtils.isEmpty(uname) || uname.equals(entity.getMsisdn())){
			if(!StringUtil.isNullOrEmpty(entity.getMsisdn()))
				uname = entity.getMsisdn();
			else
				uname = "佚名_"+entity.getUid();
		}
		
		holder.tv_name.setText(uname);
	}
	
	private void setApplyContent(ViewHolder holder,final SnsTopicCommentInfoEntity entity){
		// Parent id "0" takes the plain path. The reply listener is cleared there because a
		// recycled view may still hold one from a reply row.
		if(entity.getParentid().equals("0")){
			holder.tv_content.setText(entity.getComments());
			holder.tv_content.setOnReplyListener(null);

		}else{
			
			holder.tv_content.setOnReplyListener(new FaceTextView.ReplyListener() {
				
				@Override
				public SpannableStringBuilder toUserNameReplaceColor(
						SpannableStringBuilder spannableStringBuilder) {
					// The span starts at index 2, right after the two-character reply prefix, and
					// covers the target name. For the name "Ann" it spans 2 to 5, leaving " :" and
					// the comment uncoloured.
					spannableStringBuilder.setSpan(spanUser, 2, 2 + entity.getTousername().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					return spannableStringBuilder;
				}
			});
			String str = "回复" + entity.getTousername() + " :" + entity.getComments();
			holder.tv_content.setText(str);

		}

	}
	
	private static class ViewHolder {
		private CircleImageView iv_logo;
		private TextView tv_name;
		private TextView tv_time;
		private FaceTextView tv_content;
		
		private RelativeLayout rl_contentRoot;
	}
	
	public interface OnSetPositionListener {
		void onSetPosition(int position, int maxlines);
	}

}
