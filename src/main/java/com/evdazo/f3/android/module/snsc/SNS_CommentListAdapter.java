/*
 * Builds comment rows. Each call inflates a fresh view, chosen from one of three layouts: a "more
 * comments" row for placeholder items, a mini row, or a full row with a voice play button. All
 * instances share one static AsyncPlayer and one static list of animated play views, so starting
 * playback anywhere stops the playback and animations started elsewhere. Voice files are played
 * from a local path made from the MD5 of their URL, and the play button becomes visible once
 * AsyncFileLoader reports that file. Image taps open a viewer over this list's images unless a
 * caller swaps in its own handler with setOnImageClick.
 */
package com.evdazo.f3.android.module.snsc;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.DateTimeUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.evdazo.f3.android.util.udview.SquareImageView;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SNS_CommentListAdapter extends BaseAdapter {
	/**
	 * Kept per instance even though the player is shared: true means the next tap starts playback.
	 * It is set back to true by a second tap or by the play-over callback.
	 */
	private boolean playFlag = true;
	private LinkedList<YYChat> itemList;
	private LayoutInflater mInflater;
	private Context context;
	private boolean isMini;
	/**
	 * Static and shared by every instance. Each tap on a play button appends that button's view,
	 * so the list only grows and can hold the same view more than once.
	 */
	private static List<CustomView> customViews = new ArrayList<CustomView>();
	
	public static List<CustomView> getCustomViews() {
		return customViews;
	}
	
	/**
	 * A single static player for all instances, so only one voice clip can play at a time across
	 * every comment list.
	 */
	private static AsyncPlayer amrPlayer = new AsyncPlayer("yy");
	
	public static AsyncPlayer getAmrPlayer() {
		return amrPlayer;
	}

	/**
	 * Replaces the player for every instance, including listeners that are already attached,
	 * because they read the static field when tapped.
	 */
	public static void setAmrPlayer(AsyncPlayer amrPlayer) {
		SNS_CommentListAdapter.amrPlayer = amrPlayer;
	}
	
	private DisplayImageOptions options = ImageLoaderOptions.snsOptions();
	private DisplayImageOptions headerOptions = ImageLoaderOptions.headerImageOptions();

	private AsyncFileLoader asyncFileLoader;
	
	public SNS_CommentListAdapter(Context context,
	LinkedList<YYChat> itemList, boolean isMini) {
		this.mInflater = LayoutInflater.from(context);
		this.itemList = itemList;
		this.context = context;
		this.isMini = isMini;
	}

	public LinkedList<YYChat> getItemList() {
		return itemList;
	}

	public void setItemList(LinkedList<YYChat> itemList) {
		this.itemList = itemList;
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
	 * convertView is always overwritten, so views are never reused; each call returns a newly
	 * inflated row.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final YYChat item = (YYChat) getItem(position);
		// An id of zero or below, including exactly 0, marks the placeholder "more comments" row
		// rather than a real comment.
		if(item.getId() <= 0) {
			convertView = mInflater.inflate(R.layout.module_snsc_comment_list_more, null);
			ViewMoreHolder mHolder = new ViewMoreHolder();
			mHolder.moreDesc = (TextView) convertView.findViewById(R.id.tv_more_desc);
			convertView.setTag(mHolder);
			convertView.findViewById(R.id.frame).setVisibility(View.GONE);
			mHolder.moreDesc.setText("查看更多评论");
		}
		else {
			final ViewHolder holder = new ViewHolder();
			if(isMini) {
				convertView = mInflater.inflate(R.layout.module_snsc_comment_list_item_mini, null);
			}
			else {

				// Captured for the click listener, which builds the local file path when the
				// button is tapped.
				final String fileURL = item.getVoiceUrl();
				convertView = mInflater.inflate(R.layout.module_snsc_comment_list_item, null);
				
				holder.btnPlay = (RelativeLayout) convertView.findViewById(R.id.btn_play);
				holder.imgPlay = (CustomView) convertView.findViewById(R.id.img_play);
				// The drawable comes from an anim resource; CustomView's startAnimation and
				// stopAnimation drive it.
				holder.imgPlay.setBackgroundDrawable(context.getResources().getDrawable(R.anim.anim_voice_play));

				holder.btnPlay.setTag(item.getVoiceUrl());
				holder.btnPlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The local path is YY_FILE followed by the MD5 of the URL, so playback
						// reads the copy that AsyncFileLoader checks for, not the network URL.
						final String md5Name = StringUtil.toMD5(fileURL);
						final String path = YYConstants.YY_FILE + md5Name;
						customViews.add(holder.imgPlay);
						AsyncPlayer.PlayOverCallback callback = new AsyncPlayer.PlayOverCallback() {

							@Override
							public void onPlayOver() {
								holder.imgPlay.stopAnimation();
								playFlag = true;
							}
						};
						// Stopping the player and every registered animation first means that,
						// after the tap, at most this button's animation can be running.
						amrPlayer.stop();
						for(int i = 0; i < customViews.size(); i++) {
							customViews.get(i).stopAnimation();
						}
						// This toggles playback: when playFlag is true it starts playing;
						// otherwise playback was already stopped above, so only the flag and this
						// animation are reset.
						if(playFlag) {
							playFlag = false;
							amrPlayer.play(context, Uri.parse(path), false,
									AudioManager.STREAM_MUSIC, callback);
							holder.imgPlay.startAnimation(context);	
						}
						else {
							holder.imgPlay.stopAnimation();
							playFlag = true;
						}
					}
				});
				// The file check runs only for a non-empty voice URL; loadSuccess makes the play
				// button visible.
				if(item.getVoiceUrl() != null && !"".equals(item.getVoiceUrl())){
					asyncFileLoader = new AsyncFileLoader();
					asyncFileLoader.checkFile(holder.btnPlay, fileURL, new AsyncFileLoader.LoadedCallback() {

						@Override
						public void loadSuccess(View view) {
							view.setVisibility(View.VISIBLE);
						}

						@Override
						public void loadFailure() {
						}
					});
				}
				
				holder.playDuration = (TextView) convertView.findViewById(R.id.tv_play_time);
				// Shows the length followed by two apostrophes, for example 5 becomes "5''".
				holder.playDuration.setText(item.getVideoTimeLength() + "''");
			}

			holder.icon = (ImageView) convertView.findViewById(R.id.img_avatar);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.pic = (SquareImageView) convertView.findViewById(R.id.img_pic);
			convertView.setTag(holder);

			// The first comment in the list has its avatar hidden and uses larger text, 18 rather
			// than 16.
			if(position == 0){
				holder.icon.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(item.getNew_UAvatar(), holder.icon, headerOptions);

			// 新建一个可以添加属性的文本对象
			final SpannableString wordtoSpan = new SpannableString(item.getNew_UName() + ":" + item.getContent());
			// The span covers characters [0, name length), so the name is coloured and the colon
			// is not. For "Ann:hi" that is indices 0 to 2.
			if(item.getNew_UName().length() > 0){
				wordtoSpan.setSpan(new ForegroundColorSpan(0xff7b9ad8), 0, item.getNew_UName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			// If face conversion throws, the error is printed and the row is still filled in.
			try {
				FaceUtil faceUtil = new FaceUtil(context);
				faceUtil.changeStr2Face(wordtoSpan);
			} catch(Exception e){
				e.printStackTrace();
			}
			
			if(position == 0) {
				holder.content.setTextSize(18);
			}
			else {
				holder.content.setTextSize(16);
			}
			
			holder.content.setText(wordtoSpan);
			// The post time is multiplied by 1000L to turn seconds into milliseconds; the long
			// literal makes the product long, so it cannot overflow an int.
			holder.time.setText(DateTimeUtil.getFriendlyDate(item.getPostTime() * 1000L));
			
			// The loader is called even for an empty URL; the view is then hidden below when the
			// URL is null or empty.
			ImageLoader.getInstance().displayImage(item.getImgUrl(), holder.pic, options);
			if(item.getImgUrl() == null || "".equals(item.getImgUrl())){
				holder.pic.setVisibility(View.GONE);
			}else{
				// onImageClick reads this tag to find which image was tapped.
				holder.pic.setTag(item.getImgUrl());
				holder.pic.setVisibility(View.VISIBLE);
			}
			// The field is read when the row is bound, so setOnImageClick only affects rows built
			// after it is called.
			holder.pic.setOnClickListener(onImageClick);
		}
		
		return convertView;
	}
	
	/**
	 * Same collection as the chat-level handler, but limited to this adapter's items. For example,
	 * images [a, b] with b tapped gives curPos 1.
	 */
	private View.OnClickListener onImageClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final String selectedUrl = (String) v.getTag();
			ArrayList<String> urls = new ArrayList<String>();
			int curPos = 0;
			for(int i = 0; i < itemList.size(); i++) {
				YYChat item = itemList.get(i);
				if(!TextUtils.isEmpty(item.getImgUrl())) {
					urls.add(item.getImgUrl());
					if(item.getImgUrl().equals(selectedUrl)) {
						curPos = urls.size() - 1;
					}
				}
			}
			Engine.viewImage(context, urls, curPos);
		}
	};
	
	public void setOnImageClick(View.OnClickListener onImageClick) {
		this.onImageClick = onImageClick;
	}
	
	class ViewHolder {
		private ImageView icon;
		private TextView content;
		private TextView time;
		private CustomView imgPlay;
		private TextView playDuration;
		private RelativeLayout btnPlay;
		private SquareImageView pic;
	}
	
	class ViewMoreHolder {
		TextView moreDesc;
	}
}
