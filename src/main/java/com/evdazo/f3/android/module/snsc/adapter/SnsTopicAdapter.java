/*
 * Feeds a list view of topic posts from an in-memory list and binds each entry to a recycled row
 * holder. The mutator methods find an entry by its mid, or by uid plus client timestamp for a post
 * the server has not yet confirmed. They change its fields, in several cases pass it to
 * SnsTopicListManager, and call notifyDataSetChanged so that getView binds the rows again. getView
 * shows an image grid, a voice bar or a goods card according to entity.type, and queues voice
 * downloads on a static single-thread executor when no local copy exists. Each click goes to one
 * listener set through setOnClickListener, which reads the position, entity or mid tags that
 * getView puts on the clicked view.
 */
package com.evdazo.f3.android.module.snsc.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.msginput.FaceTextView;
import com.evdazo.f3.android.corea.ui.msginput.MessageTypeModule;
import com.evdazo.f3.android.module.snsc.entity.MessageInfoUpdateEntity;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicCommentInfoEntity;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsEntity;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicMsgThumpEntity;
import com.evdazo.f3.android.module.snsc.listener.SnscStickListener;
import com.evdazo.f3.android.module.snsc.ui.SnsFaceTextView;
import com.evdazo.f3.android.module.snsc.ui.SnsTopicListManager;
import com.evdazo.f3.android.module.snsc.utils.RequestVoice;
import com.evdazo.f3.android.module.snsc.utils.SnscUtils;
import com.evdazo.f3.android.util.DateTimeUtil;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.evdazo.f3.android.util.udview.CircleImageView;
import com.evdazo.f3.android.util.udview.NoScrollGridView;
import com.evdazo.f3.ec690528.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SnsTopicAdapter extends BaseAdapter {
    /**
     * Backing list that getView, the lookups and every mutator share; getList hands out this same
     * instance.
     */
    private List<SnsTopicDetailsEntity> mList;
    private View.OnClickListener mOnClickListener;
    public Context mContext;
    private DisplayImageOptions options;
    private DisplayImageOptions headerOptions;
    private LayoutInflater inflater;
    private ForegroundColorSpan spanUser;
    private ForegroundColorSpan spanReply;

    /**
     * Attached to the content text only for pinned entries (istop == 1); other rows get null.
     */
    public SnscStickListener mStickListener;
    public OkHttpClient okHttpClient;
    private int moduleType;
    /**
     * When true, every row shows the divider and the more icon; when false, the first row hides
     * its divider and the more icon is hidden.
     */
    private boolean isFromSnsTop;
    /**
     * Passed to SnscUtils.SnscFileUtils.getVoiceLocalPath to build the local path for cached voice
     * files.
     */
    public int mCid;
    /**
     * Static, so all adapter instances share one worker thread and voice downloads run one at a
     * time in the order they were queued.
     */
    public static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Builds both image option sets, the spans and the stick listener once, so getView only reuses
     * them.
     */
    public SnsTopicAdapter(Context context, int cid, int moduleType, boolean fromSnsTop) {
        super();
        mList = new ArrayList<SnsTopicDetailsEntity>();
        options = ImageLoaderOptions.getGlobalLoadOptions();
        headerOptions = ImageLoaderOptions.headerImageOptions();
        okHttpClient = new OkHttpClient();
        mCid = cid;
        isFromSnsTop = fromSnsTop;
        mContext = context;
        this.moduleType = moduleType;
        inflater = LayoutInflater.from(context);

        this.spanUser = new ForegroundColorSpan(context.getResources().getColor(
                R.color.sns_nick_name_color));

        this.spanReply = new ForegroundColorSpan(context.getResources().getColor(
                R.color.global_dark_gray));
        mStickListener = new SnscStickListener(context);
    }

    /**
     * Call this before the first getView: each ViewHolder copies the listener reference when it is
     * built, so a later call does not reach rows that were already inflated.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Updates the first entry with this mid and rebinds; an unknown mid changes nothing and
     * triggers no refresh.
     */
    public void changedSendStatus(int mId, int sendStatus) {
        SnsTopicDetailsEntity entity = getItemByMid(mId);
        if (entity != null) {
            entity.setSendStatus(sendStatus);
            notifyDataSetChanged();
        }
    }

    public void changedSendStatusNew(int mId, int sendStatus) {
        SnsTopicDetailsEntity entity = getItemByMidNew(mId);
        if (entity != null) {
            entity.setSendStatus(sendStatus);
            notifyDataSetChanged();
        }
    }

    /**
     * Linear scan that returns the first entry with a matching mid, or null when none matches.
     */
    public SnsTopicDetailsEntity getItemByMidNew(int mid) {
        for (SnsTopicDetailsEntity entity : mList) {
            if (entity.getMid() == mid) {
                return entity;
            }
        }
        return null;
    }

    public SnsTopicDetailsEntity getItemByMid(int mid) {
        for (SnsTopicDetailsEntity entity : mList) {
            if (entity.getMid() == mid) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Matches a post by its author uid and its client timestamp, which is kept in the entity's
     * addtime until the server assigns a real mid.
     */
    public SnsTopicDetailsEntity getItemByTempClickStamp(int uid, String clientTimeStamp) {
        try {
            // A numeric stamp is normalised to its absolute value, so "-1700" becomes "1700". A
            // non-numeric stamp fails the parse, the exception is swallowed, and the string is
            // compared as given.
            int tempClientStamp = Integer.parseInt(clientTimeStamp);
            clientTimeStamp = "" + Math.abs(tempClientStamp);
        } catch (Exception e) {

        }


        for (SnsTopicDetailsEntity entity : mList) {
            // A null or empty stamp never matches, so the method returns null for it.
            if (!StringUtil.isNullOrEmpty(clientTimeStamp) && (entity.getUid() == uid) && clientTimeStamp.equals(entity.getAddtime())) {
                return entity;
            }
        }
        return null;
    }

    /**
     * A position of -1 means no selection and gives null; any other out-of-range index throws from
     * List.get.
     */
    public SnsTopicDetailsEntity getCurItem(int position) {
        return position != -1 ? mList.get(position) : null;
    }

    /**
     * Passes the delete to SnsTopicListManager first, then drops the entry from the list. If the
     * mid is not present, remove(null) finds nothing to remove in a list without null elements.
     */
    public void deleteCurTopic(int moduleType, String uid, int cid, int mid) {
        SnsTopicListManager.deleteTopic(mContext, moduleType, uid, cid, mid);
        mList.remove(getItemByMid(mid));
        notifyDataSetChanged();
    }

    /**
     * Adds the size of the new comment list to the stored count, so 5 existing plus 2 new gives 7.
     * A mid of -1 skips the update; any other mid must be present in the list.
     */
    public void addComment(int mid, List<SnsTopicCommentInfoEntity> list, int moduleType, int uid, int cid) {
        if (mid != -1) {
            SnsTopicDetailsEntity item = getItemByMid(mid);
            int comScount = item.getComscount();
            item.setComscount(comScount + list.size());
            SnsTopicListManager.updateTopic(mContext, moduleType, uid, cid, item);
            notifyDataSetChanged();
        }
    }

    /**
     * Toggles the like. From 0 it sets the flag to 1 and adds one like; from any other value it
     * sets the flag to 0 and removes one like, floored so a count of 0 stays 0.
     */
    public void setIsLike(int mid, String mobile, String cName, int uid, int moduleType, int cid) {
        SnsTopicDetailsEntity entity = getItemByMid(mid);
        if (entity != null) {
            if (entity.isthumbup() == 0) {
                entity.setIsthumbup(1);
                entity.setThumbup(entity.getThumbup() + 1);
            } else {
                entity.setIsthumbup(0);
                if (entity.getThumbup() >= 1) {

                    entity.setThumbup(entity.getThumbup() - 1);

                }
            }
            SnsTopicListManager.updateTopic(mContext, moduleType, uid, cid, entity);
            notifyDataSetChanged();
        }
    }

    /**
     * With isRefresh the old entries are dropped before appending, so a refresh replaces the page;
     * otherwise the entries are added at the end for paging.
     */
    public void addList(boolean isRefresh, List<SnsTopicDetailsEntity> entities) {
        if (isRefresh) {
            mList.clear();
        }
        mList.addAll(entities);
        notifyDataSetChanged();
    }

    /**
     * Returns a new list holding only the given entities that the refresh data names, in the order
     * of getMInfo, with their counts and state overwritten in place. It returns null when the
     * refresh data or its MInfo list is null or empty. It neither touches mList nor calls
     * notifyDataSetChanged.
     */
    public List<SnsTopicDetailsEntity> updateList(
            MessageInfoUpdateEntity.DataEntity activityRefresgData, List<SnsTopicDetailsEntity> entities) {
        List<SnsTopicDetailsEntity> topicList;
        if (activityRefresgData != null && activityRefresgData.getMInfo() != null
                && !activityRefresgData.getMInfo().isEmpty()) {
            topicList = new ArrayList<SnsTopicDetailsEntity>();
            for (MessageInfoUpdateEntity.MInfoEntity newsEntity : activityRefresgData.getMInfo()) {
                for (SnsTopicDetailsEntity topicEntity : entities) {
                    // The topic mid is an int, so the string form is never empty; only the null
                    // check on the refresh mid can fail here.
                    if (newsEntity.getMid() != null && !StringUtil.isNullOrEmpty("" + topicEntity.getMid())) {
                        if (newsEntity.getMid().equals(String.valueOf(topicEntity.getMid()))) {
                            topicEntity.setSharecount(newsEntity.getShareCount());
                            topicEntity.setComscount(newsEntity.getComsCount());
                            topicEntity.setThumbup(newsEntity.getThumbupCount());
                            topicEntity.setState(newsEntity.getState());
                            topicEntity.setIstop(newsEntity.getIsTop());
                            topicEntity.isDeal = newsEntity.isDeal;
                            // Author name and photo are replaced only when some UInfo entry
                            // carries the same uid as a string, for example "42" for uid 42.
                            if (activityRefresgData.getUInfo() != null && !activityRefresgData.getUInfo().isEmpty()) {
                                for (MessageInfoUpdateEntity.UInfoEntity userEntity : activityRefresgData.getUInfo()) {
                                    String uid = String.valueOf(topicEntity.getUid());
                                    if (uid.equals(userEntity.getUid())) {
                                        topicEntity.setUname(userEntity.getUserName());
                                        topicEntity.setHeadphoto(userEntity.getUserPhoto());
                                    }
                                }
                            }

                            topicList.add(topicEntity);
                            // Stops at the first topic with this mid, so when entities holds
                            // duplicate mids only the first is updated and added.
                            break;
                        }
                    }
                }
            }
        } else {
            topicList = null;
        }
        return topicList;
    }


    /**
     * Inserts a new post at index 0, or at index 1 when any entry is pinned, so that the pinned
     * one, which stick keeps at the front, stays on top. It returns the index and does not call
     * notifyDataSetChanged.
     */
    public int addTopic(SnsTopicDetailsEntity entity) {
        boolean isStick = false;
        int position = 0;
        for (SnsTopicDetailsEntity temp : mList) {
            if (temp.getIstop() == 1) {
                isStick = true;
                break;
            }
        }
        if (!isStick) {
            position = 0;
        } else {
            position = 1;
        }
        mList.add(position, entity);
        return position;
    }


    /**
     * The istop argument is the target's current state. When it is 1 the target is unpinned where
     * it stands. Otherwise the entry at index 0 is unpinned if it was pinned, then the target is
     * pinned and moved to the front. The list must be non-empty and must hold the mid.
     */
    public void stick(int istop, int mid, int moduleType, int uid, int cid) {
        if (istop == 1) {
            getItemByMid(mid).setIstop(0);
            SnsTopicListManager.updateTopic(mContext, moduleType, uid, cid, getItemByMid(mid));
        } else {
            SnsTopicDetailsEntity tempEntity;
            // Only index 0 is checked, because pinning always moves the pinned entry to the front,
            // so at most one pinned entry sits there.
            if (mList.get(0).getIstop() == 1) {
                mList.get(0).setIstop(0);
                SnsTopicListManager.updateTopic(mContext, moduleType, uid, cid, mList.get(0));
            }
            getItemByMid(mid).setIstop(1);
            tempEntity = getItemByMid(mid);
            mList.remove(tempEntity);
            mList.add(0, tempEntity);
            SnsTopicListManager.updateTopic(mContext, moduleType, uid, cid, tempEntity);
        }
        notifyDataSetChanged();
    }


    /**
     * Swaps a temporary mid for the one the server assigned and stores the server URLs; the caller
     * must refresh the view.
     */
    public void resetMid(int oldMid, int newMid, String topicUrl, String voiceUrl, String phoneModel) {
        SnsTopicDetailsEntity entity = getItemByMid(oldMid);
        if (entity != null) {
            entity.phoneModel = phoneModel;
            entity.setMid(newMid);
            entity.setTopicUrl(topicUrl);
            entity.voice_url = voiceUrl;
        }
    }

    /**
     * Same as resetMid, but finds the post by uid and client stamp. tempImageUrl is a
     * comma-separated list, so "a.jpg,b.jpg" becomes two URLs that replace the image list; a null
     * or empty value keeps the existing images.
     */
    public void resetMidNew(int userId, int newMid, String timeStamp, String tempImageUrl, String topicUrl, String voiceUrl, String phoneModel) {
        SnsTopicDetailsEntity entity = getItemByTempClickStamp(userId, timeStamp);
        if (entity != null) {
            entity.setMid(newMid);
            entity.setTopicUrl(topicUrl);
            if (!StringUtil.isNullOrEmpty(tempImageUrl)) {
                String[] tempImages = tempImageUrl.split(",");
                ArrayList<String> urls = new ArrayList<>();
                for (String s : tempImages) {
                    urls.add(s);
                }
                entity.setImgurl(urls);
            }
            entity.phoneModel = phoneModel;
            entity.voice_url = voiceUrl;
        }
    }

    public void resetShareCount(int mid, int allShareCount) {
        SnsTopicDetailsEntity tempItem = getItemByMid(mid);
        if (tempItem != null) {
            tempItem.setSharecount(allShareCount);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, so changes made by the caller show up on the next
     * notifyDataSetChanged.
     */
    public List<SnsTopicDetailsEntity> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public SnsTopicDetailsEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so callers must rely on position or tags rather than ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SnsTopicDetailsEntity entity = mList.get(position);
        String username = entity.getUname();
        // Falls back to the msisdn when the name is empty; when the name already equals the
        // msisdn, the result is the same text.
        if (TextUtils.isEmpty(username) || username.equals(entity.getMsisdn())) {
            username = "" + entity.getMsisdn();
        }
        if (!isFromSnsTop && position == 0) {
            holder.view_item_line.setVisibility(View.GONE);
        } else {
            holder.view_item_line.setVisibility(View.VISIBLE);
        }
        if (isFromSnsTop) {
            holder.mMoreIv.setVisibility(View.VISIBLE);
        } else {
            holder.mMoreIv.setVisibility(View.GONE);
        }
        holder.mUserName.setText(username);
        // These tags are what the shared click listener reads. The mid goes on the more and like
        // views, the position on the logo, share and status views, and the entity under R.id keys
        // on the comment, root and voice views.
        holder.mMoreIv.setTag(entity.getMid());
        holder.mUserLogo.setTag(position);
        holder.mCommentRl.setTag(R.id.position, position);
        holder.mCommentRl.setTag(R.id.rl_bottom, entity);
        holder.mCommentRl.setTag(R.id.entity, entity);
        holder.mRootLl.setTag(R.id.position, position);
        holder.mRootLl.setTag(R.id.entity, entity);
        holder.mLikeRl.setTag(entity.getMid());
        holder.mShareRl.setTag(position);
        holder.mVoiceLL.setTag(R.id.entity, entity);
        // The animation drawable is set again on each bind, so a recycled row's playing state
        // follows this entity's isPlayingAnim flag rather than the previous one.
        holder.mIvVoice.setImageResource(R.drawable.module_snsc_player_animation);
        AnimationDrawable animationDrawable = (AnimationDrawable) holder.mIvVoice.getDrawable();
        if (entity.isPlayingAnim) {
            animationDrawable.start();
        } else {
            animationDrawable.stop();
            holder.mIvVoice.setImageResource(R.drawable.module_snsc_player_animation);
        }

        holder.tv_sending.setTag(position);
        // addtime holds seconds as text and is multiplied by 1000 for milliseconds. A non-numeric
        // value throws NumberFormatException from Long.valueOf.
        holder.mDate.setText(DateTimeUtil.getFriendlyDate(Long.valueOf(entity.getAddtime()) * 1000));
        holder.mContentEtv.setVisibility(View.GONE);
        String content = entity.getMcontent() + " ";
        holder.mIvIsDeal.setVisibility(entity.isDeal == 1 ? View.VISIBLE : View.GONE);
        holder.mContentEtv.setOnStickListener(entity.getIstop() == 1 ? mStickListener : null);
        holder.mLlMessage.setVisibility(View.GONE);
        // When the text view reports a message module, the card is shown with its title and an
        // icon loaded by Picasso over a placeholder. The content text stays visible only if the
        // module carries text of its own.
        holder.mContentEtv.setMessageListener(new FaceTextView.MessageListener() {
            @Override
            public void onMessage(MessageTypeModule entity) {
                if (entity != null) {
                    holder.mLlMessage.setVisibility(View.VISIBLE);
                    String url = entity.getMsgUrl();
                    if (!StringUtil.isNullOrEmpty(url)) {
                        holder.mLlMessage.setTag(url);
                    }

                    String title = StringUtil.isStrEmptyInit(entity.getMsgTitle());
                    holder.mTvMsgTitle.setText(title);

                    String iconUrl = entity.getMsgIconUrl();
                    holder.mIvMsgIcon.setImageResource(R.drawable.bg_default_shape_100_100);
                    if (!StringUtil.isNullOrEmpty(iconUrl)) {
                        Picasso.with(mContext)
                                .load(iconUrl)
                                .fit()
                                .centerCrop()
                                .into(holder.mIvMsgIcon);
                    }
                    holder.mContentEtv.setVisibility(StringUtil.isNullOrEmpty(entity.getContent()) ? View.GONE : View.VISIBLE);
                }
            }
        });
        // Overrides the GONE set above. The text is hidden only when it is empty and the post is
        // not pinned; the message callback may change this again.
        holder.mContentEtv.setVisibility(TextUtils.isEmpty(entity.getMcontent()) && entity.getIstop() == 0 ? View.GONE : View.VISIBLE);
        // Clears the expanded marker and restores the layout's default maxLines and ellipsize, so
        // a recycled row that was expanded with show-all collapses again.
        holder.mContentEtv.setTag(null);
        holder.mContentEtv.setMaxLines(holder.mContentMaxLines);
        holder.mContentEtv.setEllipsize(holder.mContentEllipsize);
        holder.mContentEtv.setText(content);
        // Posted so that it runs after layout, when getLineCount is valid. Show-all appears at 6
        // or more lines, unless the tag is "1", which marks text the user has already expanded.
        holder.mContentEtv.post(new Runnable() {
            @Override
            public void run() {
                int lineCount = holder.mContentEtv.getLineCount();
                holder.mCommentShowAll.setVisibility(lineCount >= 6 ? View.VISIBLE : View.GONE);
                // A null tag becomes the string "null", so this check passes and only the "1"
                // comparison decides.
                if (!StringUtil.isNullOrEmpty("" + holder.mContentEtv.getTag())) {
                    if ("1".equals(holder.mContentEtv.getTag())) {
                        holder.mCommentShowAll.setVisibility(View.GONE);
                    }
                }
            }
        });

        holder.mCommentShowAll.setTag(holder.mContentEtv);
        // Expanding removes the ellipsis, allows 1500 lines, hides the button and sets the tag to
        // "1", so the posted check does not show the button again.
        holder.mCommentShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v.getTag();
                textView.setEllipsize(null);
                textView.setMaxLines(1500);
                v.setVisibility(View.GONE);
                textView.setTag("1");
            }
        });
        // The count is appended only when it is nonzero; for example, 3 comments gives the label
        // followed by " 3", and 0 gives the label alone.
        holder.mEvaNumTv.setText(String.valueOf(entity.getComscount() == 0 ? "评" : "评 " + entity.getComscount()));
        holder.mShareTv.setText(String.valueOf(entity.getSharecount() == 0 ? "转" : "转 " + entity.getSharecount()));
        ImageLoader.getInstance().displayImage(entity.getHeadphoto(), holder.mUserLogo, headerOptions);
        String voiceUrl = entity.voice_url;
        holder.mLikeCb.setText(entity.getThumbup() == 0 ? "赞" : "赞 " + entity.getThumbup());
        holder.mLikeCb.setChecked(entity.isthumbup() == 0 ? false : true);
        holder.mShareGoodsRl.setVisibility(View.GONE);
        holder.mGridView.setVisibility(View.GONE);
        holder.mVoiceLL.setVisibility(View.GONE);
        // All three media sections are hidden beforehand, so type 0 shows images, 1 voice and 3
        // goods, and any other type shows none of them.
        switch (entity.type) {
            case 0:
                // Posts with 1, 2 or 4 images use two columns; any other count uses three.
                // getImgurl must not be null for type 0.
                holder.mGridView.setNumColumns(entity.getImgurl().size() == 1 ? 2 : (entity.getImgurl().size() == 4 ? 2 : (entity.getImgurl().size() == 2 ? 2 : 3)));
                // For 2 or 4 images the spacing is 12dp and the right padding is one eighth of the
                // screen width, for example 135px on a 1080px screen; other counts use 3dp spacing
                // and no padding.
                if (entity.getImgurl().size() == 2 || entity.getImgurl().size() == 4) {
                    int verticalSpacing = Util.dp2px(mContext, 12);
                    holder.mGridView.setHorizontalSpacing(verticalSpacing);
                    holder.mGridView.setVerticalSpacing(verticalSpacing);
                    int rightPadding = (int) (ScreenUtils.getScreenWidth(mContext) / 8f);
                    holder.mGridView.setPadding(0, 0, rightPadding, 0);
                } else {
                    int verticalSpacing = Util.dp2px(mContext, 3);
                    holder.mGridView.setHorizontalSpacing(verticalSpacing);
                    holder.mGridView.setVerticalSpacing(verticalSpacing);
                    holder.mGridView.setPadding(0, 0, 0, 0);
                }
                // The viewer gets the URLs with any .zip suffix removed, while the grid adapter
                // receives the raw list.
                ArrayList<String> urls = splitUrls(entity);
                if (urls != null) {
                    setGrid(holder, entity, urls);
                }
                break;
            case 1:
                LoadUrl(voiceUrl);
                holder.mVoiceLL.setVisibility(View.VISIBLE);
                holder.mVoiceLL.setTag(entity.voice_url);
                int holderDuration = entity.voice_duration;
                // Formats whole seconds as minutes and seconds, so 75 becomes 1'15".
                holder.mVoiceDuration.setText((holderDuration / 60) + "\'" + (holderDuration % 60) + "\"");

                break;
            case 3:
                holder.mShareGoodsRl.setVisibility(View.VISIBLE);
                holder.mGoodsPriceTv.setText(entity.product_price);
                holder.mGoodsNameTv.setText(entity.product_name);
                ImageLoader.getInstance().displayImage(entity.product_imgurl, holder.mShareGoodsImgIv);
                holder.mShareGoodsRl.setTag(entity);
                break;
        }
        // The like and comment bar is always hidden in this row.
        holder.mCenterBarRoot.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(entity.phoneModel)) {
            holder.mShowUaLL.setVisibility(View.VISIBLE);
            holder.mUaTv.setText(entity.phoneModel);
        } else {
            holder.mShowUaLL.setVisibility(View.GONE);
        }
        // Role 2 shows the admin label; every other role hides it.
        if (entity.role == 2)
            holder.mAdminTv.setVisibility(View.VISIBLE);
        else {
            holder.mAdminTv.setVisibility(View.GONE);
        }

        setSendStatus(holder, entity);
        return convertView;
    }

    private void LoadUrl(String voiceUrl) {
        if (!StringUtil.isNullOrEmpty(voiceUrl) && voiceUrl.startsWith("http://")) {
            int lastIndex = voiceUrl.lastIndexOf("/");
            String fileName = "";
            if (lastIndex != -1) {
                fileName = voiceUrl.substring(lastIndex + 1, voiceUrl.length());
            }
            if (fileName.contains(".amr") || fileName.contains(".mp3")) {
                String voiceUrlLocal = SnscUtils.SnscFileUtils.getVoiceLocalPath(voiceUrl, mCid);
                if (!TextUtils.isEmpty(voiceUrlLocal)) {
                    File localVoice = new File(voiceUrlLocal);
                    if (!localVoice.exists()) {
                        singleThreadExecutor.execute(new RequestVoice(voiceUrl, localVoice));
                    }
                }
            }
        }
    }

    /**
     * Plain holder pairing a voice URL with a flag for whether it is a local file.
     */
    public class VoiceUrlBean {
        public boolean isLocalFile;
        public String voiceUrl;
    }

    public ArrayList<String> splitUrls(SnsTopicDetailsEntity entity) {
        List<String> list = entity.getImgurl();
        ArrayList<String> list2;
        if (list != null && !list.isEmpty()) {
            list2 = new ArrayList<String>();
            for (String s : list) {
                if (s.contains(".zip")) {
                    // String.split takes a regex in which the dot matches any character, so the
                    // cut falls at the first character followed by "zip". An entry that is exactly
                    // ".zip" yields an empty array and is skipped.
                    String[] split = s.split(".zip");
                    if (split.length > 0) {
                        list2.add(split[0]);
                    }
                    continue;
                }
                list2.add(s);
            }
        } else {
            list2 = null;
        }
        return list2;
    }

    /**
     * Status 1 (sending) and 3 (failed, with a retry prompt) are visible; 0, 2 and any other value
     * hide the text. The view carries the position tag and the shared listener.
     */
    private void setSendStatus(ViewHolder holder, SnsTopicDetailsEntity entity) {
        switch (entity.getSendStatus()) {
            case 0:
                holder.tv_sending.setVisibility(View.GONE);
                break;
            case 1:
                holder.tv_sending.setText("发送中");
                holder.tv_sending.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.tv_sending.setText("发送成功");
                holder.tv_sending.setVisibility(View.GONE);
                break;
            case 3:
                holder.tv_sending.setText("发送失败，点击重新发送");
                holder.tv_sending.setVisibility(View.VISIBLE);
                break;
            default:
                holder.tv_sending.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds a new GridIvAdapter on every bind. A tap opens the image viewer on the split URLs at
     * the tapped position, unless that list is empty.
     */
    private void setGrid(ViewHolder holder, SnsTopicDetailsEntity entity, final ArrayList<String> urls) {
        if (entity.getImgurl() == null || entity.getImgurl().size() == 0) {
            holder.mGridView.setVisibility(View.GONE);
        } else {
            holder.mGridView.setVisibility(View.VISIBLE);
            holder.mGridView.setAdapter(new GridIvAdapter(mContext, entity.getImgurl(), options));
            holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!StringUtil.isListEmpty(urls)) {
                        Engine.viewImage(mContext, urls, position);
                    }
                }
            });
        }
    }

    /**
     * Joins the names of those who liked the post with a leading comma and then drops the first
     * character, so ["A","B"] becomes ",A,B" and then "A,B". It hides both the bar and the line
     * when there are no likes.
     */
    private void setLikeBar(SnsTopicDetailsEntity entity, LinearLayout mLikeBarContainer, TextView mLikeBarTv, View line) {
        if (entity != null && entity.getMsgthump() != null && entity.getMsgthump().size() > 0) {
            mLikeBarContainer.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            StringBuffer callListSb = new StringBuffer();
            List<SnsTopicMsgThumpEntity> msgthump = entity.getMsgthump();
            for (SnsTopicMsgThumpEntity mte : msgthump) {
                String tempName = mte.getUname();
                callListSb.append("," + tempName);
            }
            String substring = callListSb.substring(0, 1);
            if (substring.equals(",")) {
                mLikeBarTv.setText(callListSb.toString().substring(1, callListSb.length()));
            }
        } else {
            mLikeBarContainer.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the container first because rows are recycled, then adds at most 3 comment views,
     * each limited to 3 lines with an ellipsis at the end.
     */
    private void setCommentBar(SnsTopicDetailsEntity entity, LinearLayout mCommentBarLl) {
        if (entity != null && entity.getMgscom() != null && entity.getMgscom().size() > 0) {
            mCommentBarLl.removeAllViews();
            mCommentBarLl.setVisibility(View.VISIBLE);
            List<SnsTopicCommentInfoEntity> commInfoList = entity.getMgscom();
            for (int i = 0; i < Math.min(commInfoList.size(), 3); i++) {
                SnsFaceTextView commentTv = new SnsFaceTextView(mContext);
                commentTv.setMaxLines(3);
                commentTv.setLineSpacing(0f, 1.2f);
                commentTv.setEllipsize(TextUtils.TruncateAt.END);
                SnsTopicCommentInfoEntity commInfo = commInfoList.get(i);
                setApplyName(commInfo, commentTv);
                mCommentBarLl.addView(commentTv);
            }
        } else {
            mCommentBarLl.setVisibility(View.GONE);
        }
    }

    /**
     * A null comment becomes a single space. A parentid of "0" gives "name:comment"; any other
     * value gives the reply form with the target user's name. getParentid must not be null.
     */
    private void setApplyName(SnsTopicCommentInfoEntity commInfo, SnsFaceTextView commentTv) {
        String uname = commInfo.getUname();
        String comment;
        if (commInfo.getComments() == null) {
            comment = " ";
        } else {
            comment = commInfo.getComments();
        }
        if (commInfo.getParentid().equals("0")) {
            String app = uname + ":" + comment;
            commentTv.setText(app);
        } else {
            String tousername = commInfo.getTousername();
            String app = uname + "回复" + tousername + ":" + comment;
            commentTv.setText(app);
        }
    }


    /**
     * Shows the bar when the entity has at least one like or at least one comment; a null entity
     * hides it.
     */
    private void isShowCenterBar(SnsTopicDetailsEntity entity, RelativeLayout mCenterBarRoot) {
        mCenterBarRoot.setVisibility(entity != null && ((entity.getMsgthump() != null && entity.getMsgthump().size() > 0) || (entity.getMgscom() != null && entity.getMgscom().size() > 0)) ? View.VISIBLE : View.GONE);
    }

    /**
     * An inner class, so it uses the adapter's mContext and mOnClickListener; each instance
     * inflates and owns one row view.
     */
    public class ViewHolder {
        public View convertView;
        private LinearLayout mRootLl;
        private CircleImageView mUserLogo;
        private TextView mUserName;
        private TextView mDate;
        private FaceTextView mContentEtv;
        private int mContentMaxLines;
        private TextUtils.TruncateAt mContentEllipsize;
        private TextView mCommentShowAll;
        private ImageView mMoreIv;
        private NoScrollGridView mGridView;
        private RelativeLayout mCommentRl;
        private RelativeLayout mShareRl;
        private RelativeLayout mLikeRl;
        private CheckBox mLikeCb;
        private TextView mEvaNumTv;
        private TextView mStickTv;
        private View line;
        private LinearLayout mLikeBarContainer;
        private TextView mLikeBarTv;
        private LinearLayout mCommentBarLl;
        private RelativeLayout mCenterBarRoot;
        private TextView tv_sending;
        private View view_item_line;
        private LinearLayout mVoiceLL;
        private TextView mVoiceDuration;
        public ImageView mIvVoice;
        private TextView mShareTv;
        private RelativeLayout mShareGoodsRl;
        private ImageView mShareGoodsImgIv;
        private TextView mGoodsNameTv;
        private TextView mGoodsPriceTv;
        public LinearLayout mShowUaLL;
        public TextView mUaTv;
        public TextView mAdminTv;
        public ImageView mIvIsDeal;
        private LinearLayout mLlMessage;
        private ImageView mIvMsgIcon;
        private TextView mTvMsgTitle;

        public ViewHolder() {
            convertView = View.inflate(mContext, R.layout.module_snsc_topics_view_item, null);
            initView();
            initListener();
        }

        private void initView() {
            mRootLl = (LinearLayout) convertView.findViewById(R.id.topic_root_ll);
            mUserLogo = (CircleImageView) convertView.findViewById(R.id.d_logo_iv);
            mUserName = (TextView) convertView.findViewById(R.id.user_name_tv);
            mDate = (TextView) convertView.findViewById(R.id.date_tv);
            mContentEtv = (FaceTextView) convertView.findViewById(R.id.tv_content);
            // Stores the layout's default line limit and ellipsize before any expand, so getView
            // can restore them on each bind.
            mContentMaxLines = mContentEtv.getMaxLines();
            mContentEllipsize = mContentEtv.getEllipsize();
            mCommentShowAll = (TextView) convertView.findViewById(R.id.tv_show_all);
            mMoreIv = (ImageView) convertView.findViewById(R.id.item_more_iv);
            mGridView = (NoScrollGridView) convertView.findViewById(R.id.gv_image);
            mCommentRl = (RelativeLayout) convertView.findViewById(R.id.rl_comment);
            mShareRl = (RelativeLayout) convertView.findViewById(R.id.rl_share);
            mLikeRl = (RelativeLayout) convertView.findViewById(R.id.rl_like);
            mLikeCb = (CheckBox) convertView.findViewById(R.id.like_cb);
            mEvaNumTv = (TextView) convertView.findViewById(R.id.tv_comment);
            mStickTv = (TextView) convertView.findViewById(R.id.tv_stick);
            mVoiceLL = (LinearLayout) convertView.findViewById(R.id.voice_view);
            mVoiceDuration = (TextView) convertView.findViewById(R.id.tv_voice_time);
            mIvVoice = (ImageView) convertView.findViewById(R.id.iv_voice);
            mShareGoodsRl = (RelativeLayout) convertView.findViewById(R.id.rl_share_goods);
            mShareGoodsImgIv = (ImageView) convertView.findViewById(R.id.iv_share_good_image);
            mGoodsNameTv = (TextView) convertView.findViewById(R.id.tv_share_good_name);
            mGoodsPriceTv = (TextView) convertView.findViewById(R.id.tv_shop_price);

            mAdminTv = (TextView) convertView.findViewById(R.id.tv_admin);
            mUaTv = (TextView) convertView.findViewById(R.id.tv_ua);
            mShowUaLL = (LinearLayout) convertView.findViewById(R.id.ll_show_ua);
            mIvIsDeal = (ImageView) convertView.findViewById(R.id.snsc_topic_isdeal);

            mCenterBarRoot = (RelativeLayout) convertView.findViewById(R.id.rl_center_bar_root);
            mLikeBarContainer = (LinearLayout) convertView.findViewById(R.id.ll_sns_center_bar_like);
            mLikeBarTv = (TextView) convertView.findViewById(R.id.tv_sns_center_bar_like);
            mShareTv = (TextView) convertView.findViewById(R.id.tv_share);
            mCommentBarLl = (LinearLayout) convertView.findViewById(R.id.ll_sns_center_bar_comment);
            line = convertView.findViewById(R.id.view_line);
            tv_sending = (TextView) convertView.findViewById(R.id.tv_sending_status);
            view_item_line = convertView.findViewById(R.id.view_item_line);
            mLlMessage = (LinearLayout) convertView.findViewById(R.id.linear_msg_info);
            mIvMsgIcon = (ImageView) convertView.findViewById(R.id.iv_msg_icon);
            mTvMsgTitle = (TextView) convertView.findViewById(R.id.tv_msg_title);
        }

        /**
         * All ten clickable views share the one adapter listener, which tells them apart by view
         * and by the tags getView sets.
         */
        private void initListener() {
            mMoreIv.setOnClickListener(mOnClickListener);
            mCommentRl.setOnClickListener(mOnClickListener);
            mShareRl.setOnClickListener(mOnClickListener);
            mLikeRl.setOnClickListener(mOnClickListener);
            mUserLogo.setOnClickListener(mOnClickListener);
            mRootLl.setOnClickListener(mOnClickListener);
            tv_sending.setOnClickListener(mOnClickListener);
            mVoiceLL.setOnClickListener(mOnClickListener);
            mShareGoodsRl.setOnClickListener(mOnClickListener);
            mLlMessage.setOnClickListener(mOnClickListener);
        }

    }
}
