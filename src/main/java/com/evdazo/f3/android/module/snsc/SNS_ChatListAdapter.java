/*
 * Shows a list of chat entries, one row per chat, with the poster's avatar and the chat's comments
 * laid out inside the row. For each row that has comments, a new SNS_CommentListAdapter is built
 * and its getView is called once per comment, and the resulting views are stacked into a
 * LinearLayout with dividers between them. Tapping that comment block stops the shared voice
 * player and opens YYCommentListUI for a result, passing the chat and its row position. Image taps
 * inside comments go to this class's handler, which pages through the images of every chat, not
 * just the tapped one.
 */
package com.evdazo.f3.android.module.snsc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SNS_ChatListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private LinkedList<YYChat> itemList;
	private Context context;
	/**
	 * Reassigned each time a row with comments is bound, so it holds the adapter of the most
	 * recently bound such row; it stays null until the first one.
	 */
	private SNS_CommentListAdapter commentAdapter;
	int cId;
	/**
	 * The default avatar is shown while loading, for an empty URI and on failure; RGB_565 stores 2
	 * bytes per pixel, half of ARGB_8888.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
																  .showImageOnLoading(R.drawable.default_user_logo)
																  .showImageForEmptyUri(R.drawable.default_user_logo)
																  .showImageOnFail(R.drawable.default_user_logo)
																  .cacheInMemory(true)
																  .cacheOnDisk(true)
																  .bitmapConfig(Bitmap.Config.RGB_565)
																  .imageScaleType(ImageScaleType.EXACTLY)
																  .build();
	
	String name;
	
	/**
	 * Returns null until a row with comments has been bound; after that it returns the player that
	 * SNS_CommentListAdapter keeps in a static field.
	 */
	public AsyncPlayer getPlay() {
		AsyncPlayer amrPlayer = null;
		if(commentAdapter != null) {
			amrPlayer = commentAdapter.getAmrPlayer();  
		}
		return amrPlayer;
	}
	public List<CustomView> getCustomViews() {
		List<CustomView> customViews = null;
		if(commentAdapter != null) {
			customViews = commentAdapter.getCustomViews();  
		}
		return customViews;
	}
	
	public LinkedList<YYChat> getItemList() {
		return itemList;
	}

	public void setItemList(LinkedList<YYChat> itemList) {
		this.itemList = itemList;
	}

	public SNS_ChatListAdapter(Context context,LinkedList<YYChat> itemList) {
		this.mInflater = LayoutInflater.from(context);
		this.itemList =  itemList;
		this.context = context;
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.module_snsc_chat_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.chatlist_avatar);
			holder.llComments = (LinearLayout) convertView.findViewById(R.id.ll_comments);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final YYChat item = (YYChat) getItem(position);
		
		ImageLoader.getInstance().displayImage(item.getNew_UAvatar(), holder.icon, options);

		// Recycled rows still hold the previous chat's comment views, so the container is cleared
		// before it is refilled; without this, comments from several chats would pile up.
		holder.llComments.removeAllViews();
		// The click handler reads the chat from this tag, so it gets the chat currently bound to
		// the recycled container.
		holder.llComments.setTag(item);
		if(item.getCommentList() != null && item.getCommentList().size() > 0) {
    		// Chats that have a voice URL get the full comment layout with play controls; all
    		// other chats get the mini layout.
    		boolean isMini = true;
    		if(!StringUtil.isNullOrEmpty(item.getVoiceUrl())) {
    			isMini = false;
    		}
    		commentAdapter = new SNS_CommentListAdapter(context, item.getCommentList(), isMini);
    		// Replaces the comment adapter's own image handler, so tapping an image opens the
    		// viewer over the images of all chats.
    		commentAdapter.setOnImageClick(onImageClick);
    		int count = commentAdapter.getCount();
    		for(int i = 0; i < count; i++) {
    			// The comment adapter inflates a new view on every call, so passing no convertView
    			// or parent is enough here.
    			View listItem = commentAdapter.getView(i, null, null);
    			// The same kind of listener is set again on every pass of the loop; only the one
    			// from the last pass stays on the container.
    			holder.llComments.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// If stopping playback throws, the error is printed and the comment screen
						// still opens.
						try {
							commentAdapter.getAmrPlayer().stop();
						} catch (Exception e) {
							e.printStackTrace();
						}
						Intent intent = new Intent();
						intent.putExtra("chat", (YYChat) v.getTag());
						intent.setClass(context, YYCommentListUI.class);
						intent.putExtra("position", position);
						((YYChatListUI)context).startActivityForResult(intent, YYChatListUI.SEND_COMMENT);
					}
				});
    			holder.llComments.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});

    			holder.llComments.addView(listItem);
    			// Dividers go only between comments: with 3 comments, dividers follow comments 0
    			// and 1, giving 2 in all.
    			if(i < count - 1) {
    				LinearLayout llDivider = new LinearLayout(context);
    				llDivider.setBackgroundResource(R.drawable.divider_line);
    				holder.llComments.addView(llDivider);
    			}
    		}
        }
		return convertView;
	}
	
	/**
	 * Collects every non-empty comment image URL across all chats, in order. For example, if chat
	 * A has u1 and u2 and chat B has u3, tapping u3 gives [u1, u2, u3] with curPos 2. If a URL
	 * appears twice, the last match wins; if nothing matches, curPos stays 0.
	 */
	private View.OnClickListener onImageClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final String selectedUrl = (String) v.getTag();
			ArrayList<String> urls = new ArrayList<String>();
			int curPos = 0;
			for(int i = 0; i < itemList.size(); i++) {
				YYChat item = itemList.get(i);
				if(item.getCommentList() != null && item.getCommentList().size() > 0) {
					for(int j = 0; j < item.getCommentList().size(); j++) {
						YYChat childItem = item.getCommentList().get(j);
						if(!TextUtils.isEmpty(childItem.getImgUrl())) {
							urls.add(childItem.getImgUrl());
							if(childItem.getImgUrl().equals(selectedUrl)) {
								curPos = urls.size()-1;
							}
                        }
					}
				}
			}

			Engine.viewImage(context, urls, curPos);
		}
	};

	class ViewHolder {
		ImageView icon;
		LinearLayout llComments;
	}
}
