/*
 * Lists notifications about posts. Each row shows the sender's avatar, name, time and comment,
 * plus an excerpt and thumbnail of the post it concerns. Rows come from SnsNewMsgEntity items held
 * in mList. Each row's thumbnail is looked up through SnsTopicListManager.getTopicFromDB, using
 * moduleType, uid and the item's cid and mid. Taps on the reply view or the post area go to the
 * OnItemClickListener, which receives the entity read back from the tapped view's tag.
 */
package com.evdazo.f3.android.module.snsc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.ui.msginput.FaceTextView;
import com.evdazo.f3.android.module.snsc.entity.SnsNewMsgEntity;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsEntity;
import com.evdazo.f3.android.module.snsc.ui.SnsTopicListManager;
import com.evdazo.f3.android.util.DateTimeUtil;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.evdazo.f3.android.util.udview.CircleImageView;
import com.evdazo.f3.android.util.udview.SquareImageView;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SnsNewMsgAdapter extends BaseAdapter {
	private List<SnsNewMsgEntity> mList = new ArrayList<SnsNewMsgEntity>();
	private LayoutInflater mInflater;
	private DisplayImageOptions headerImageOptions = ImageLoaderOptions.headerImageOptions();
	private DisplayImageOptions globalImageOptions = ImageLoaderOptions.getGlobalLoadOptions();
	/**
	 * Parsed with Integer.parseInt in getView; there an empty value is replaced by "-1" before
	 * parsing.
	 */
	private String uid = "";
	private int imageSize;
	private Context mContext;
	private int moduleType;
	private OnItemClickListener onItemClickListener;
	
	public SnsNewMsgAdapter(Context context,int moduleType,String uid) {
		mInflater = LayoutInflater.from(context);
		// A fifth of the screen width, e.g. a 1080 px screen gives 216.
		imageSize = ScreenUtils.getScreenWidth(context) / 5;
		mContext = context;
		this.moduleType = moduleType;
		this.uid = uid;
	}
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	/**
	 * Replaces the contents rather than appending; a null list keeps the current rows and skips
	 * the refresh.
	 */
	public void addList(List<SnsNewMsgEntity> list) {
		if (list != null) {
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Appends a further batch after the existing rows; null is ignored.
	 */
	public void addListItem(List<SnsNewMsgEntity> list) {
		if (list != null) {
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	public SnsNewMsgEntity getCurItem(int position) {
		// Position -1 yields null instead of an exception; any other out-of-range value still
		// throws from List.get.
		return position != -1 ? mList.get(position) : null;
	}
	@Override
	public int getCount() {
		return mList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.module_snsc_about_me_new_msg_item2, null);
			holder = new ViewHolder();
			holder.civ_uLogo = (CircleImageView) convertView.findViewById(R.id.d_logo_iv);
			holder.tv_uName = (TextView) convertView.findViewById(R.id.user_name_tv);
			holder.tv_date = (TextView) convertView.findViewById(R.id.date_tv);
			holder.tv_reply = (TextView)convertView.findViewById(R.id.tv_reply);
			holder.iv_topic_img = (SquareImageView)convertView.findViewById(R.id.iv_topic_img);
			holder.tv_topic_content = (FaceTextView)convertView.findViewById(R.id.tv_topic_content);
			holder.ftv_content = (FaceTextView)convertView.findViewById(R.id.tv_content);
			holder.fl_topic_content = (RelativeLayout)convertView.findViewById(R.id.fl_topic_content);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SnsNewMsgEntity snsNewMsgEntity = mList.get(position);
		if ( null != snsNewMsgEntity ){
			// The entity is stored on both clickable views, so the click listeners below read it
			// from the tapped view instead of capturing position. This keeps them right after a
			// row is recycled.
			holder.tv_reply.setTag(snsNewMsgEntity);
			holder.fl_topic_content.setTag(snsNewMsgEntity);
		}
		
		ImageLoader.getInstance().displayImage(snsNewMsgEntity.getHeadphoto(), holder.civ_uLogo, headerImageOptions);
		holder.tv_uName.setText(snsNewMsgEntity.getUname());
		// addtime is a numeric string in seconds, scaled by 1000 to milliseconds: "1500" becomes
		// 1500000 ms. A non-numeric value makes parseLong throw.
		holder.tv_date.setText(DateTimeUtil.getFriendlyDate(Long.parseLong(snsNewMsgEntity.getAddtime())*1000));
		holder.ftv_content.setText(snsNewMsgEntity.getComments());
		
		// A fresh listener is set on every bind; it does nothing while no OnItemClickListener is
		// registered.
		holder.tv_reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Object obj = v.getTag();
				if ( null != obj && null != onItemClickListener){
					onItemClickListener.onReplyClick((SnsNewMsgEntity)obj);
				}
			}
		});
		holder.fl_topic_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Object obj = v.getTag();
				if ( null != obj && null != onItemClickListener){
					onItemClickListener.onTopicClick((SnsNewMsgEntity)obj);
				}
				
			}
		});
		
		//帖子内容
		String msgCont = snsNewMsgEntity.getMcontent();
		// An empty post body falls back to a fixed prompt text, so the excerpt area is never
		// blank.
		if(StringUtil.isNullOrEmpty(msgCont))
			msgCont = "点击查看详情";
		
		// Everything from the first [model]...[/model] block onward is cut off:
		// "hi[model]x[/model]tail" shows as "hi". The pattern needs at least one character between
		// the tags to match.
		Pattern p=Pattern.compile("\\[model\\](.+?)\\[/model\\]");    
		Matcher m=p.matcher(msgCont);    
		if(m.find(0)){
			int start=m.start();     
			msgCont = msgCont.substring(0, start);
		}
		holder.tv_topic_content.setText(msgCont);
		
		// A missing uid becomes "-1", and the field itself is overwritten, so later rows skip this
		// step.
		if (StringUtil.isNullOrEmpty(uid)) {
			this.uid = "-1";
		}
		
		SnsTopicDetailsEntity topicEntity = SnsTopicListManager.getTopicFromDB(mContext,moduleType,Integer.parseInt(uid),snsNewMsgEntity.getCid(),snsNewMsgEntity.getMid());
		// The recycled image view may still hold a pending load or image from an earlier row. The
		// task is therefore cancelled and both drawable and background are cleared before the new
		// thumbnail is chosen.
		ImageLoader.getInstance().cancelDisplayTask(holder.iv_topic_img);
		holder.iv_topic_img.setImageDrawable(null);
		holder.iv_topic_img.setBackgroundResource(0);
		if ( null != topicEntity){
			// Type 1 shows a fixed voice icon as background, type 0 loads the first image URL if
			// there is one, and type 3 loads the product image. Other types and a missing topic
			// leave the thumbnail empty.
			if(topicEntity.type==1){
				holder.iv_topic_img.setBackgroundResource(R.drawable.voice_play);
			}else if (topicEntity.type==0){
				List<String> imgurl = topicEntity.getImgurl();
				
				if ( null != imgurl && imgurl.size() > 0){
					ImageLoader.getInstance().displayImage(imgurl.get(0), holder.iv_topic_img, globalImageOptions);
				}
			}else if (topicEntity.type == 3){
				ImageLoader.getInstance().displayImage(topicEntity.product_imgurl, holder.iv_topic_img, globalImageOptions);
			}
		}
		
		return convertView;
	}

	/**
	 * Empties the list without notifyDataSetChanged, so the caller has to refresh the view itself.
	 */
	public void clearList() {
		mList.clear();
	}

	private static class ViewHolder {
		private CircleImageView civ_uLogo;
		private TextView tv_uName;
		private TextView tv_date;
		private TextView tv_reply;
		private SquareImageView iv_topic_img;
		private FaceTextView tv_topic_content;
		private FaceTextView ftv_content;
		private RelativeLayout fl_topic_content;
	}
	
	/**
	 * Both callbacks receive the entity that getView stored on the tapped view.
	 */
	public interface OnItemClickListener{
		public abstract void onReplyClick(SnsNewMsgEntity obj);
		public abstract void onTopicClick(SnsNewMsgEntity obj);
	}
}
