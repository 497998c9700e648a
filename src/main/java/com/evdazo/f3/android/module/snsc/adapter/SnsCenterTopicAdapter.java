/*
 * Backs an Android list of topic posts or, when mAdapterState is set, a single profile row.
 * Callers load mList through addList and addTopic, then change entries in place by mid: send
 * status, likes, comment and share counts, pinning and server ids. Most of those changes call
 * notifyDataSetChanged so getView rebinds the rows. getView reuses a ViewHolder kept in the row's
 * tag, fills text, counts and type-specific media, and tags each clickable view with a position,
 * mid or entity so that one shared click listener can tell which row was tapped. Several mutators
 * also write the entity through SnsTopicListManager so the cached copy stays in step, and voice
 * files missing locally are downloaded on a static single-thread executor.
 */
package com.evdazo.f3.android.module.snsc.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.evdazo.f3.android.corea.personalcentre.OutGetUserInfo;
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
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SnsCenterTopicAdapter extends BaseAdapter {

    private ForegroundColorSpan spanUser;
    private ForegroundColorSpan spanReply;
    /**
     * One listener shared by every clickable view in every row. Each ViewHolder copies this
     * reference when it is built, so it has to be set before the first getView call.
     */
    private View.OnClickListener mOnClickListener;
    /**
     * When true, every row shows its divider and the more icon. When false, the first row's
     * divider is hidden and the more icon is hidden on all rows.
     */
    private boolean isFromSnsTop;

    public class VoiceUrlBean {

        public String voiceUrl;
        public boolean isLocalFile;
    }

    /**
     * Backing list for topic rows. getItem and getView index it directly, and the lookup helpers
     * scan it from the front by mid.
     */
    private List<SnsTopicDetailsEntity> mList = new ArrayList<SnsTopicDetailsEntity>();
    private LayoutInflater inflater;
    public Context mContext;
    /**
     * Options for the images in the picture grid; headerOptions below is used only for avatars.
     */
    private DisplayImageOptions options = ImageLoaderOptions.getGlobalLoadOptions();
    private DisplayImageOptions headerOptions = ImageLoaderOptions.headerImageOptions();
    public OkHttpClient okHttpClient = new OkHttpClient();
    // 点赞状态
    private final static int LIKED = 1;
    // 未点赞状态
    private final static int UN_LIKED = 0;
    /**
     * Attached to the content text only for pinned posts (istop == 1); other rows get null because
     * their holders are recycled.
     */
    public SnscStickListener mStickListener;


    /**
     * cid is kept as mCid, which LoadUrl passes on when it resolves the local path of a voice
     * file.
     */
    public SnsCenterTopicAdapter(Context context, int cid, boolean isFromSnsTop) {
        this.mCid = cid;
        this.isFromSnsTop = isFromSnsTop;
        mContext = context;
        inflater = LayoutInflater.from(context);
        spanUser = new ForegroundColorSpan(context.getResources().getColor(R.color.sns_nick_name_color));
        spanReply = new ForegroundColorSpan(context.getResources().getColor(R.color.global_dark_gray));
        mStickListener = new SnscStickListener(context);

    }

    //-----------------------------场景切换---------------------------------
    //处于类型 0 1
    public boolean mAdapterState;
    //当mAdapterState处于1（显示个人中心）时需要传入entity用来显示个人信息
    public OutGetUserInfo.OutGetUserInfoBean entity;
    //当mAdapterState处于1（显示个人中心）时需要传入用来传入帖子类型
    public int mType;
    /**
     * Conversation or channel id given at construction; it picks the local voice file path in
     * LoadUrl.
     */
    public int mCid;
    //当mType处于2时当前用户手机号
    public String mCurMobileNum;


    /**
     * Has to run before any row is inflated, because ViewHolder.initListener reads
     * mOnClickListener only once, at construction.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Looks the post up by mid and refreshes only when it is found. The status codes are those
     * read by setSendStatus: 0 hidden, 1 sending, 2 sent, 3 failed.
     */
    public void changedSendStatus(int udid, int status) {
        SnsTopicDetailsEntity entity = getItemByMid(udid);
        if (entity != null) {
            entity.setSendStatus(status);
            notifyDataSetChanged();
        }
    }

    /**
     * Goes through getItemByMidNew, which also matches on getMid, so it finds the same entry that
     * changedSendStatus would.
     */
    public void changedSendStatusNew(int udid, int status) {
        SnsTopicDetailsEntity entity = getItemByMidNew(udid);
        if (entity != null) {
            entity.setSendStatus(status);
            notifyDataSetChanged();
        }
    }

    /**
     * Linear scan that returns the first entry whose getMid() equals the argument, or null when
     * none does.
     */
    public SnsTopicDetailsEntity getItemByMidNew(int clientTimestamp) {
        Iterator<SnsTopicDetailsEntity> iterator = mList.iterator();
        SnsTopicDetailsEntity entity = null;
        while (iterator.hasNext()) {
            entity = iterator.next();
            if (entity.getMid() == clientTimestamp)
                return entity;
        }
        return null;
    }

    /**
     * Linear scan that returns the first entry with this mid, or null. addComment and stick use
     * the result without checking it, so they require the mid to be present.
     */
    public SnsTopicDetailsEntity getItemByMid(int mid) {
        Iterator<SnsTopicDetailsEntity> iterator = mList.iterator();
        SnsTopicDetailsEntity entity = null;
        while (iterator.hasNext()) {
            entity = iterator.next();
            if (entity.getMid() == mid)
                return entity;
        }
        return null;
    }

    /**
     * 按用户id和取绝对值后的时间戳查找帖子
     */
    public SnsTopicDetailsEntity getItemByTempClickStamp(int uid, String addtime) {
        // Normalises addtime: a value that parses as an int is replaced by its absolute value, so
        // "-42" and "42" both match a stored "42". A non-numeric string is kept as given.
        String createTime = addtime;
        try {
            int cel = Integer.parseInt(addtime);
            createTime = Math.abs(cel) + "";
        } catch (Exception e) {
        }
        Iterator<SnsTopicDetailsEntity> iterator = mList.iterator();
        SnsTopicDetailsEntity entity = null;
        while (iterator.hasNext()) {
            entity = iterator.next();
            // An empty or null time never matches, so in that case the method returns null.
            if (StringUtil.isNullOrEmpty(createTime))
                continue;
            if (entity.getUid() != uid)
                continue;
            // A match needs the same uid and an exactly equal addtime string.
            if (createTime.equals(entity.getAddtime()))
                return entity;
        }
        return null;
    }


    /**
     * -1 means no selection and yields null. Any other position outside the list throws from
     * List.get.
     */
    public SnsTopicDetailsEntity getCurItem(int pos) {
        return pos != -1 ? mList.get(pos) : null;
    }

    /**
     * Deletes the cached copy first and then the in-memory row. If the mid is not found, remove
     * receives null and the list is left unchanged.
     */
    public void deleteCurTopic(int moduleType, String uid, int cid, int mid) {
        SnsTopicListManager.deleteTopic(mContext, moduleType, uid, cid, mid);
        mList.remove(getItemByMid(mid));
        notifyDataSetChanged();
    }

    /**
     * Adds the number of new comments to the stored count; for example, a count of 5 plus 2 new
     * comments gives 7. A mid of -1 is ignored, and any other mid must be in the list.
     */
    public void addComment(int mid, List<SnsTopicCommentInfoEntity> list, int moduleType, int uid, int cid) {
        if (mid == -1)
            return;
        SnsTopicDetailsEntity entity = getItemByMid(mid);
        int size = entity.getComscount();
        entity.setComscount(size + list.size());
        // 更新缓存
        SnsTopicListManager.updateTopic(mContext, moduleType, uid, cid, entity);
        notifyDataSetChanged();
    }

    /**
     * Toggles the like state. An unliked post becomes liked and its count grows by one. A liked
     * post becomes unliked and its count drops by one, but a count of 0 stays 0. The cache is
     * updated before the refresh.
     */
    public void setIsLike(int mid, String phone, String currName, int uid, int moduleType, int cid) {
        SnsTopicDetailsEntity entity = getItemByMid(mid);
        if (entity == null)
            return;
        if (entity.isthumbup() == UN_LIKED) {
            // 点赞
            entity.setIsthumbup(LIKED);
            entity.setThumbup(entity.getThumbup() + 1);
        } else {
            entity.setIsthumbup(UN_LIKED);
            // 有可能会出现-1的情况
            if (entity.getThumbup() >= 1)
                entity.setThumbup(entity.getThumbup() - 1);
        }
        // 更新缓存
        SnsTopicListManager.updateTopic(mContext, moduleType, uid, cid, entity);
        notifyDataSetChanged();

    }

    /**
     * isFresh replaces the whole list, and false appends to it. listDetails must be non-null,
     * because addAll on null throws.
     */
    public void addList(boolean isFresh, List<SnsTopicDetailsEntity> listDetails) {
        if (isFresh) {
            mList.clear();
        }
        mList.addAll(listDetails);
        notifyDataSetChanged();
    }

    /**
     * 从消息缓存数据信息中对帖子信息进行动态更新
     */
    public List<SnsTopicDetailsEntity> updateList(MessageInfoUpdateEntity.DataEntity entity, List<SnsTopicDetailsEntity> listDetails) {
        // Copies live counters from a message-cache update into matching entries of listDetails,
        // not mList, and does not refresh the view. It returns null when there is no mInfo, and
        // otherwise returns the updated entries. For example, an mInfo with mid "57" updates the
        // entry whose getMid() is 57 with its share, comment and like counts, state and pin flag,
        // and, if a uInfo has the same uid, with its name and photo.
        List<SnsTopicDetailsEntity> dataModified = null;
        if (entity != null && entity.getMInfo() != null && !entity.getMInfo().isEmpty()) {
            dataModified = new ArrayList<>();
            List<MessageInfoUpdateEntity.MInfoEntity> mInfoList = entity.getMInfo();
            for (MessageInfoUpdateEntity.MInfoEntity mInfoEntity : mInfoList) {
                Iterator<SnsTopicDetailsEntity> iterator = listDetails.iterator();
                while (iterator.hasNext()) {
                    SnsTopicDetailsEntity snsTopicDetailsEntity = iterator.next();
                    if (mInfoEntity.getMid() != null &&
                            !StringUtil.isNullOrEmpty(snsTopicDetailsEntity.getMid() + "")) {
                        if (mInfoEntity.getMid().equals(String.valueOf(snsTopicDetailsEntity.getMid()))) {
                            snsTopicDetailsEntity.setSharecount(mInfoEntity.getShareCount());
                            snsTopicDetailsEntity.setComscount(mInfoEntity.getComsCount());
                            snsTopicDetailsEntity.setThumbup(mInfoEntity.getThumbupCount());
                            snsTopicDetailsEntity.setState(mInfoEntity.getState());
                            snsTopicDetailsEntity.setIstop(mInfoEntity.getIsTop());
                            if (entity.getUInfo() != null && !entity.getUInfo().isEmpty()) {
                                Iterator<MessageInfoUpdateEntity.UInfoEntity> iterator1 = entity.getUInfo().iterator();
                                while (iterator1.hasNext()) {
                                    MessageInfoUpdateEntity.UInfoEntity uInfoEntity = iterator1.next();
                                    if (String.valueOf(snsTopicDetailsEntity.getUid()).equals(uInfoEntity.getUid())) {
                                        snsTopicDetailsEntity.setUname(uInfoEntity.getUserName());
                                        snsTopicDetailsEntity.setHeadphoto(uInfoEntity.getUserPhoto());
                                    }
                                }
                            }
                            // The break means each mInfo updates only the first entry with its
                            // mid. An mInfo that appears twice adds the same entity to
                            // dataModified twice.
                            dataModified.add(snsTopicDetailsEntity);
                            break;
                        }
                    }

                }

            }

        }

        return dataModified;
    }

    /**
     * Inserts the new post at index 0, or at index 1 when any entry is pinned. For example,
     * [pinned A, B] becomes [A, new, B]. It relies on stick keeping the pinned post at the head,
     * and it does not call notifyDataSetChanged.
     */
    public int addTopic(SnsTopicDetailsEntity entity) {
        boolean isHasTop = false;
        for (SnsTopicDetailsEntity detailsEntity : mList) {
            if (detailsEntity.getIstop() == 1) {
                isHasTop = true;
                break;
            }
        }
        // Position is returned so the caller can scroll to it or refresh.
        int position = isHasTop ? 1 : 0;
        mList.add(position, entity);
        return position;
    }

    /**
     * stick == 1 means the post is already pinned: it is unpinned in place and keeps its position.
     * Any other value pins it. Only one pin is allowed, so a pinned head is unpinned first and the
     * target then moves to index 0. Each changed entity is written to the cache, and the mid must
     * be in the list.
     */
    public void stick(int stick, int mid, int moduleType, int uid, int cid) {
        if (stick == 1) {
            getItemByMid(mid).setIstop(0);
            SnsTopicListManager.updateTopic(mContext, moduleType, uid, cid, getItemByMid(mid));
        } else {
            // 只允许置顶一条消息
            if (mList.get(0).getIstop() == 1) {
                // 取消置顶
                mList.get(0).setIstop(0);
                SnsTopicListManager.updateTopic(mContext, moduleType, uid, cid, mList.get(0));
            }

            // The flag is set before the move, so the cached copy written below already records
            // the pin.
            getItemByMid(mid).setIstop(1);
            SnsTopicDetailsEntity tempEntity = getItemByMid(mid);
            // Remove followed by add(0) moves the post to the head, which addTopic and the
            // single-pin check on mList.get(0) both depend on.
            mList.remove(tempEntity);
            mList.add(0, tempEntity);
            SnsTopicListManager.updateTopic(mContext, moduleType, uid, cid, tempEntity);
        }

        notifyDataSetChanged();
    }

    /**
     * After the server accepts a post, replaces its client mid with the server mid and stores the
     * returned URLs and phone model. Later lookups must use serverMid. No refresh is done here.
     */
    public void resetMid(int clientMid, int serverMid, String topicUrl, String voice_url, String phoneModel) {
        SnsTopicDetailsEntity entity = getItemByMid(clientMid);
        if (entity != null) {
            entity.phoneModel = phoneModel;
            entity.setMid(serverMid);
            entity.setTopicUrl(topicUrl);
            entity.voice_url = voice_url;
        }
    }

    /**
     * Finds the post by uid and temporary stamp, using the same absolute-value normalisation as
     * getItemByTempClickStamp, and then applies the server mid, topic URL, phone model and voice
     * URL. No refresh is done here.
     */
    public void resetMidNew(int uid, int serverMid, String temlClickStamp, String imgurl, String topicUrl, String voice_url, String phomeModel) {
        SnsTopicDetailsEntity entity = getItemByTempClickStamp(uid, temlClickStamp);
        if (entity != null) {
            entity.setMid(serverMid);
            entity.setTopicUrl(topicUrl);
            if (!StringUtil.isNullOrEmpty(imgurl)) {
                // A non-empty imgurl replaces the image list with its comma-separated parts; for
                // example, "a.jpg,b.jpg" becomes [a.jpg, b.jpg]. An empty value keeps the current
                // list.
                String[] split = imgurl.split(",");
                ArrayList<String> strings = new ArrayList<>();
                for (String url : split) {
                    strings.add(url);
                }
                entity.setImgurl(strings);
            }
            entity.phoneModel = phomeModel;
            entity.voice_url = voice_url;
        }

    }

    /**
     * Sets the total share count reported for the post instead of adding to it.
     */
    public void resetShareCount(int mid, int allShareCount) {
        SnsTopicDetailsEntity item = getItemByMid(mid);
        if (item != null) {
            item.setSharecount(allShareCount);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live backing list, so changes made through it reach the adapter without a
     * notifyDataSetChanged call.
     */
    public List<SnsTopicDetailsEntity> getList() {
        return this.mList;
    }

//------------------------------------------------------------重写方法------------------------------------------------------


    @Override
    public int getCount() {
        // In profile mode there is always exactly one row, whatever mList holds.
        return mAdapterState ? 1 : mList == null ? 0 : mList.size();
    }

    @Override
    public SnsTopicDetailsEntity getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Profile mode inflates a new UserInfoViewHolder on each call and ignores convertView.
        if (mAdapterState) {
            UserInfoViewHolder infoViewHolder = new UserInfoViewHolder();
            infoViewHolder.setContentData(entity, mType, mCurMobileNum);
            return infoViewHolder.mRootView;
        } else {
            ViewHolder holder;
            // A recycled view is reused only when its tag is a ViewHolder. A profile view left
            // over from profile mode has no such tag and is replaced by a fresh inflate.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = holder.convertView;
                convertView.setTag(holder);
            } else {
                if (convertView.getTag() instanceof ViewHolder) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    holder = new ViewHolder();
                    convertView = holder.convertView;
                    convertView.setTag(holder);
                }
            }

            SnsTopicDetailsEntity cur = mList.get(i);
            // -------------------------------------------------------------
            String uname = cur.getUname();
            // Falls back to the phone number when the nickname is empty or equals that number.
            if (TextUtils.isEmpty(uname) || uname.equals(cur.getMsisdn()))
                uname = cur.getMsisdn() + "";
            // -------------------------------------------------------------
            if (isFromSnsTop || (!isFromSnsTop && i != 0)) {
                // The condition reduces to isFromSnsTop || i != 0.
                holder.view_item_line.setVisibility(View.VISIBLE);
            } else {
                holder.view_item_line.setVisibility(View.GONE);
            }
            if (isFromSnsTop) {
                holder.mMoreIv.setVisibility(View.VISIBLE);
            } else {
                holder.mMoreIv.setVisibility(View.GONE);
            }
            holder.mUserName.setText(uname);
            // These tags let the shared listener identify the row. The more and like views carry
            // the mid, and the avatar, share, voice and resend views carry the position. The
            // comment and root views carry the position and entity under R.id keys, and the
            // comment view also stores the entity under rl_bottom.
            holder.mMoreIv.setTag(cur.getMid());
            holder.mUserLogo.setTag(i);
            holder.mCommentRl.setTag(R.id.position, i);
            holder.mCommentRl.setTag(R.id.rl_bottom, cur);
            holder.mCommentRl.setTag(R.id.entity, cur);
            holder.mRootLl.setTag(R.id.position, i);
            holder.mRootLl.setTag(R.id.entity, cur);
            holder.mLikeRl.setTag(cur.getMid());
            holder.mShareRl.setTag(i);
            holder.mVoiceLL.setTag(i);
            holder.mVoiceLL.setTag(R.id.entity, cur);
            // 补发发送消息
            holder.tv_sending.setTag(i);
            // addtime holds seconds as a string and is scaled to milliseconds, so "1000" becomes
            // 1000000 ms. A non-numeric value makes Long.valueOf throw.
            holder.mDate.setText(DateTimeUtil.getFriendlyDate(Long.valueOf(cur.getAddtime()) * 1000));
            // Hidden first; it becomes visible again below when there is text, or from the message
            // listener.
            holder.mContentEtv.setVisibility(View.GONE);

            // ----------------设置播放动画----------------
            holder.mIvVoice.setImageResource(R.drawable.module_snsc_player_animation);
            // Setting the resource again on every bind loads a fresh animation. A playing post
            // starts it, and otherwise it is stopped and the resource is reloaded so the icon
            // shows its resting frame.
            AnimationDrawable anim = (AnimationDrawable) holder.mIvVoice.getDrawable();
            if (cur.isPlayingAnim) {
                anim.start();
            } else {
                anim.stop();
                holder.mIvVoice.setImageResource(R.drawable.module_snsc_player_animation);
            }

            // ---------------------------------------------
            String content = cur.getMcontent() + " ";
            // 设置置顶的监听
            holder.mContentEtv.setOnStickListener(cur.getIstop() == 1 ? mStickListener : null);

            // The message card is hidden by default and is shown only when FaceTextView passes a
            // non-null MessageTypeModule to the listener below.
            holder.mLlMessage.setVisibility(View.GONE);
            // 实现超链接轉換
            final ViewHolder itemHolder = holder;
            // Shows the card and stores its URL as the tag that the shared click listener reads.
            // The icon is reset to a placeholder before the Picasso load so that a recycled row
            // does not keep the previous icon. The content text is hidden when the module carries
            // no content.
            holder.mContentEtv.setMessageListener(new FaceTextView.MessageListener() {
                @Override
                public void onMessage(MessageTypeModule msgEtyDB) {
                    if (msgEtyDB != null) {
                        itemHolder.mLlMessage.setVisibility(View.VISIBLE);
                        String msgUrl = msgEtyDB.getMsgUrl();
                        if (!StringUtil.isNullOrEmpty(msgUrl))
                            itemHolder.mLlMessage.setTag(msgUrl);
                        itemHolder.mTvMsgTitle.setText(StringUtil.isStrEmptyInit(msgEtyDB.getMsgTitle()));
                        String msgIconUrl = msgEtyDB.getMsgIconUrl();

                        itemHolder.mIvMsgIcon.setImageResource(R.drawable.bg_default_shape_100_100);
                        if (!StringUtil.isNullOrEmpty(msgIconUrl)) {
                            Picasso.with(mContext).load(msgIconUrl).fit().centerCrop().into(itemHolder.mIvMsgIcon);
                        }
                        itemHolder.mContentEtv.setVisibility(StringUtil.isNullOrEmpty(msgEtyDB.getContent()) ? View.GONE : View.VISIBLE);
                    }
                }
            });
            // Tag "1" marks text that was expanded by "show all". The line limit and ellipsize
            // captured at inflate time are restored, so a recycled row starts collapsed.
            if ("1".equals(holder.mContentEtv.getTag())) {
                holder.mContentEtv.setTag(null);
                holder.mContentEtv.setMaxLines(holder.mContentMaxLines);
                holder.mContentEtv.setEllipsize(holder.mContentEllipsize);
            }
            // A space is appended to the content, so the shown text is never empty. Visibility
            // therefore depends on the raw getMcontent value instead, which also hides the "null "
            // text produced from a null content.
            holder.mContentEtv.setText(content);
            holder.mContentEtv.setVisibility(!StringUtil.isNullOrEmpty(cur.getMcontent())
                    && !StringUtil.isNullOrEmpty(holder.mContentEtv.getText().toString()) ? View.VISIBLE : View.GONE);
            // Posted so that getLineCount is read after layout. "Show all" appears at 6 lines or
            // more, unless the text is already expanded.
            holder.mContentEtv.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = itemHolder.mContentEtv.getLineCount();
                    itemHolder.mCommentShowAll.setVisibility(lineCount >= 6 ? View.VISIBLE : View.GONE);
                    if (!StringUtil.isNullOrEmpty(itemHolder.mContentEtv.getTag() + "") && "1".equals(itemHolder.mContentEtv.getTag()))
                        itemHolder.mCommentShowAll.setVisibility(View.GONE);
                }

            });
            holder.mCommentShowAll.setTag(holder.mContentEtv);
            // Expands the text by dropping the ellipsis and raising the line limit to 500, then
            // hides itself and tags the text "1" so that the next bind collapses it again.
            holder.mCommentShowAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView textView = (TextView) v.getTag();
                    textView.setEllipsize(null);
                    textView.setMaxLines(500);
                    v.setVisibility(View.GONE);
                    textView.setTag("1");
                }
            });
            //设置每天列表下底部的每个模块的内容
            holder.mEvaNumTv.setText(cur.getComscount() == 0 ? "评" : "评 " + cur.getComscount());
            // A zero count shows the bare label; any other count is added after it, so 3 shares
            // give "转 3". The comment label above follows the same rule.
            holder.mShareTv.setText(cur.getSharecount() == 0 ? "转" : "转 " + cur.getSharecount());
            // 加载用户头像
            ImageLoader.getInstance().displayImage(cur.getHeadphoto(), holder.mUserLogo, headerOptions);
            // LoadUrl queues a background download when this post's voice file is not yet stored
            // locally.
            String voiceUrl = cur.voice_url;
            LoadUrl(voiceUrl);


            /**
             * 判断是显示点赞还是已赞
             */
            holder.mLikeCb.setText(cur.getThumbup() == 0 ? "赞" : "赞 " + cur.getThumbup());
            // The box is checked for any isthumbup value other than UN_LIKED.
            holder.mLikeCb.setChecked(cur.isthumbup() == UN_LIKED ? false : true);
            // 设置默认不显示
            holder.mShareGoodsRl.setVisibility(View.GONE);
            // Every type-specific section is hidden on each bind because holders are recycled; the
            // switch below re-shows only the section that matches the type.
            holder.mGridView.setVisibility(View.GONE);
            holder.mVoiceLL.setVisibility(View.GONE);
            // ----------------设置对应类型的数据----------------
            switch (cur.type) {
                // cur.type 0 is images, 1 is voice and 3 is a shared product. Other values show
                // none of these sections.
                case 0: // 图片类型
                    // 设置图片
                    // 1张、2张、4张显示两列,否则3列显示
                    int imgCount = cur.getImgurl() == null ? 0 : cur.getImgurl().size();
                    // 1, 2 or 4 images use two columns, and 3 or 5 or more images use three. With
                    // 0 images the grid still stays hidden, because splitUrls returns null.
                    holder.mGridView.setNumColumns(imgCount == 1 ? 2 :
                            (imgCount == 4) ? 2 :
                                    (imgCount == 2 ? 2 : 3));
                    // 两张或四张图片时加大间距并留出右边距
                    if (imgCount == 2 || imgCount == 4) {
                        // Two or four images get 12dp spacing and a right padding of one eighth of
                        // the screen width, for example 135px on a 1080px screen. All other counts
                        // get 3dp spacing and no padding.
                        int padding = Util.dp2px(mContext, 12f);
                        holder.mGridView.setHorizontalSpacing(padding);
                        holder.mGridView.setVerticalSpacing(padding);
                        int screenWidth = ScreenUtils.getScreenWidth(mContext);
                        holder.mGridView.setPadding(0, 0, screenWidth / 8, 0);
                    } else {
                        int padding = Util.dp2px(mContext, 3f);
                        holder.mGridView.setHorizontalSpacing(padding);
                        holder.mGridView.setVerticalSpacing(padding);
                        holder.mGridView.setPadding(0, 0, 0, 0);
                    }

                    /**
                     *解析图片地址,去掉.zip及其后的部分
                     */
                    ArrayList<String> smallUrl = splitUrls(cur);
                    // null means the post has no images, so setGrid is skipped and the grid stays
                    // GONE.
                    if (smallUrl != null) {
                        setGrid(holder, cur, smallUrl);
                    }
                    break;
                case 1:// 取得语音的总时长
                    holder.mVoiceLL.setVisibility(View.VISIBLE);
                    // Replaces the position tag set earlier on this view with the voice URL; the
                    // entity tag under R.id.entity is kept.
                    holder.mVoiceLL.setTag(cur.voice_url);
                    // voice_duration is in seconds and is shown without zero padding, so 75 gives
                    // 1'15" and 65 gives 1'5".
                    int totalTime = cur.voice_duration;
                    int minute = totalTime / 60;
                    int second = totalTime % 60;
                    holder.mVoiceDuration.setText(minute + "'" + second + "\"");
                    break;
                case 3:
                    // The goods row is tagged with the whole entity for the shared click listener.
                    holder.mShareGoodsRl.setVisibility(View.VISIBLE);
                    holder.mGoodsPriceTv.setText(cur.product_price);
                    holder.mGoodsNameTv.setText(cur.product_name);
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    imageLoader.displayImage(cur.product_imgurl, holder.mShareGoodsImgIv);
                    holder.mShareGoodsRl.setTag(cur);
                    break;
                default:
                    break;
            }

            // The like and comment bar is always hidden in this row layout.
            holder.mCenterBarRoot.setVisibility(View.GONE);
            // The device model line appears only when the post carries one.
            if (!TextUtils.isEmpty(cur.phoneModel)) {
                holder.mShowUaLL.setVisibility(View.VISIBLE);
                holder.mUaTv.setText(cur.phoneModel);
            } else {
                holder.mShowUaLL.setVisibility(View.GONE);
            }
            // Role 2 shows the admin label.
            if (cur.role == 2)
                holder.mAdminTv.setVisibility(View.VISIBLE);
            else
                holder.mAdminTv.setVisibility(View.GONE);
            // Runs on every bind so that a recycled holder never keeps another post's status text.
            setSendStatus(holder, cur);

            return convertView;
        }


    }

    private void LoadUrl(String voiceUrl) {
        VoiceUrlBean bean = new VoiceUrlBean();
        if (!StringUtil.isNullOrEmpty(voiceUrl) && voiceUrl.startsWith("http://")) {
            int index = voiceUrl.lastIndexOf("/");
            String fileName = "";
            if (index != -1) fileName = voiceUrl.substring(index + 1, voiceUrl.length());

            if (fileName.contains(".amr")) {
                String VoiceLocalPath = SnscUtils.SnscFileUtils.getVoiceLocalPath(voiceUrl, mCid);
                if (!TextUtils.isEmpty(VoiceLocalPath)) {
                    File file = new File(VoiceLocalPath);
                    // Only the file's existence is checked here, so a file that is already present
                    // is never downloaded again.
                    if (!file.exists()) {
                        // 本地不存在时后台下载语音文件
                        singleThreadExecutor.execute(new RequestVoice(voiceUrl, file) {
                        });
                    }

                }
            }
        }

    }


    /**
     * Returns the image URLs with ".zip" and everything after it removed, or null when the post
     * has no images. String.split takes a regular expression, so the dot matches any character.
     * For example, "a.jpg.zip?x" gives "a.jpg", and URLs without ".zip" are passed through
     * unchanged.
     */
    public ArrayList<String> splitUrls(SnsTopicDetailsEntity cur) {
        ArrayList<String> smallUrl;
        List<String> imgurl = cur.getImgurl();
        if (imgurl != null && !imgurl.isEmpty()) {
            smallUrl = new ArrayList<>();
            for (String url : imgurl) {
                if (url.contains(".zip")) {
                    String[] split = url.split(".zip");
                    if (split.length > 0) {
                        smallUrl.add(split[0]);
                        Log.d("ddd", split[0]);
                    }
                } else {
                    smallUrl.add(url);
                    Log.d("ddd", url);
                }
            }
        } else {
            smallUrl = null;
        }
        return smallUrl;
    }

    /**
     * Static, so one background thread is shared by every adapter instance and runs queued voice
     * downloads in order.
     */
    public static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Status 1 shows "sending" and 3 shows the failure text with a retry prompt; a tap on it
     * reaches the shared listener through the position tag. Status 2 sets the success text but
     * keeps it hidden. Status 0 and unknown values hide the label.
     */
    private void setSendStatus(ViewHolder holder, SnsTopicDetailsEntity cur) {
        switch (cur.getSendStatus()) {
            case 0:
                holder.tv_sending.setVisibility(View.GONE);
                break;
            case 1:// 发送中
                holder.tv_sending.setText("发送中");
                holder.tv_sending.setVisibility(View.VISIBLE);
                break;
            case 2:// 发送成功
                holder.tv_sending.setText("发送成功");
                holder.tv_sending.setVisibility(View.GONE);
                break;
            case 3:// 发送失败
                holder.tv_sending.setText("发送失败，点击重新发送");
                holder.tv_sending.setVisibility(View.VISIBLE);
                break;
            default:
                holder.tv_sending.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * The grid shows the post's own imgurl list, while a tap passes the stripped urls list and the
     * tapped index to Engine.viewImage. Both lists share the same order and length.
     */
    private void setGrid(ViewHolder holder, final SnsTopicDetailsEntity cur, final ArrayList<String> urls) {
        if (cur.getImgurl() == null) {
            holder.mGridView.setVisibility(View.GONE);
        } else if (cur.getImgurl().size() == 0) {
            holder.mGridView.setVisibility(View.GONE);
        } else {
            holder.mGridView.setVisibility(View.VISIBLE);
            holder.mGridView.setAdapter(new GridIvAdapter(mContext, cur.getImgurl(), options));
            holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    Engine.viewImage(mContext, urls, position);
                }

            });
        }
    }


    /**
     * Shows the like bar and its divider only when the post has likers. The names are joined after
     * leading commas, and the first comma is then dropped.
     */
    private void setLikeBar(SnsTopicDetailsEntity entity, LinearLayout root,
                            TextView barText, View line) {
        if (entity == null || entity.getMsgthump() == null ||
                entity.getMsgthump().size() <= 0) {

            root.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);

            // For example, likers A and B build ",A,B", which is displayed as "A,B".
            StringBuffer sb = new StringBuffer();
            List<SnsTopicMsgThumpEntity> dataLikeList = entity.getMsgthump();
            for (int i = 0; i < dataLikeList.size(); i++) {
                SnsTopicMsgThumpEntity cur = dataLikeList.get(i);
                String name = cur.getUname();
                sb.append(",").append(name);
            }
            if (sb.substring(0, 1).equals(","))
                barText.setText(sb.toString().substring(1, sb.length()));
        }

    }

    /**
     * Hides the container when there are no comments. Otherwise it rebuilds its children from
     * scratch and shows at most three comments, each limited to three lines ending in an ellipsis.
     */
    private void setCommentBar(SnsTopicDetailsEntity entity, LinearLayout comment) {
        if (entity == null || entity.getMgscom() == null || entity.getMgscom().size() <= 0) {

            comment.setVisibility(View.GONE);
        } else {
            //清空缓存
            comment.removeAllViews();
            // removeAllViews runs first so that a rebind does not stack new comment views on top
            // of the old ones.
            comment.setVisibility(View.VISIBLE);
            List<SnsTopicCommentInfoEntity> commInfoList = entity.getMgscom();
            //最多显示三条评论
            for (int j = 0; j < Math.min(commInfoList.size(), 3); j++) {
                SnsFaceTextView textView = new SnsFaceTextView(mContext);
                textView.setMaxLines(3);
                textView.setLineSpacing(0, 1.2f);
                textView.setEllipsize(TextUtils.TruncateAt.END);

                SnsTopicCommentInfoEntity commInfo = commInfoList.get(j);
                setApplyName(commInfo, textView);
                comment.addView(textView);

            }

        }

    }

    /**
     * A null comment text becomes a single space. getParentid must be non-null, because equals is
     * called on it.
     */
    private void setApplyName(SnsTopicCommentInfoEntity commInfo, SnsFaceTextView textView) {
        String uname = commInfo.getUname();
        String comments = " ";
        if (commInfo.getComments() == null) {
            comments = " ";
        } else {
            comments = commInfo.getComments();
        }
        //parentid为0时是普通评论,否则是回复
        if (commInfo.getParentid().equals("0")) {
            // Plain comment format is "name:text". A reply adds 回复 and the target name, as in
            // "A回复B:text".
            String simpleComment = uname + ":" + comments;
            textView.setText(simpleComment);
        } else {
            String tousername = commInfo.getTousername();
            String replayComment = uname + "回复" + tousername + ":" + comments;
            textView.setText(replayComment);
        }
    }

    /**
     * Shows the bar when the post has at least one like or at least one comment, and hides it when
     * the entity is null or both lists are empty.
     */
    private void isShowCenterBar(SnsTopicDetailsEntity entity, RelativeLayout root) {
        if (entity == null || ((entity.getMsgthump() == null || entity.getMsgthump().size() <= 0)
                && (entity.getMgscom() == null || entity.getMgscom().size() <= 0))) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the profile data without refreshing. Call it before setmAdapterState(true), which
     * triggers the rebind that reads these fields.
     */
    public void setContentData(OutGetUserInfo.OutGetUserInfoBean entity, int type, String mCurMobileNum) {
        mType = type;
        this.mCurMobileNum = mCurMobileNum;
        this.entity = entity;
    }

    /**
     * Switches between profile mode and list mode, then refreshes so that getCount and getView
     * take the new branch.
     */
    public void setmAdapterState(boolean state) {
        mAdapterState = state;
        notifyDataSetChanged();
    }

    //------------------------------------------------------------封装内部类------------------------------------------------------

    public class UserInfoViewHolder {

        /**
         * Inflated in a field initializer, which runs before the constructor body, so initView can
         * find its child views.
         */
        public View mRootView = View.inflate(mContext,
                R.layout.framework_usercentre_userinfo_third_part_include, null);
        private TextView mAddressTv;
        private TextView mPhoneTv;
        private TextView mCareerTv;
        private TextView mCompanyTv;
        private TextView mSchoolTv;
        private TextView mHomeTownTv;
        public ImageView mIvVoice;

        public UserInfoViewHolder() {
            initView();
        }

        private void initView() {
            mAddressTv = (TextView) mRootView.findViewById(R.id.addressTv);
            mCareerTv = (TextView) mRootView.findViewById(R.id.careerTv);
            mCompanyTv = (TextView) mRootView.findViewById(R.id.companyTv);
            mSchoolTv = (TextView) mRootView.findViewById(R.id.schoolTv);
            mHomeTownTv = (TextView) mRootView.findViewById(R.id.hometownTv);
            mPhoneTv = (TextView) mRootView.findViewById(R.id.tv_phone);
        }

        private void setContentData(OutGetUserInfo.OutGetUserInfoBean entity, int type, String mCurMobileNum) {
            if (entity != null) {
                mCareerTv.setText(entity.getOccupation());
                mCompanyTv.setText(entity.getCompany());
                mSchoolTv.setText(entity.getSchool());
                mAddressTv.setText(entity.getAddress());
                mHomeTownTv.setText(entity.getHometown());
                // Type 2 shows mCurMobileNum. Other types show the number from
                // getSecurityMobileNum, passing true when phonePublic is non-zero.
                mPhoneTv.setText(type != 2 ? entity.getSecurityMobileNum(entity.getPhonePublic() == 0 ? false : true) : mCurMobileNum);
            }
        }

    }

    public class ViewHolder {
        /**
         * Inflated in a field initializer using the outer adapter's mContext, before the
         * constructor calls initView.
         */
        public View convertView = View.inflate(mContext,
                R.layout.module_snsc_topics_view_item, null);
        private LinearLayout mRootLl;
        private CircleImageView mUserLogo;
        private TextView mUserName;
        private TextView mDate;
        private FaceTextView mContentEtv;
        private TextView mCommentShowAll;
        private int mContentMaxLines;
        private TextUtils.TruncateAt mContentEllipsize;
        private ImageView mMoreIv;
        private NoScrollGridView mGridView;
        private RelativeLayout mCommentRl;
        private RelativeLayout mShareRl;
        private RelativeLayout mLikeRl;
        private CheckBox mLikeCb;

        private TextView mEvaNumTv;
        // 置顶按钮
        private TextView mStickTv;

        private LinearLayout mVoiceLL;
        private TextView mVoiceDuration;
        public ImageView mIvVoice;

        private RelativeLayout mShareGoodsRl;
        private ImageView mShareGoodsImgIv;
        private TextView mGoodsPriceTv;
        private TextView mGoodsNameTv;

        public TextView mAdminTv;
        public TextView mUaTv;
        public LinearLayout mShowUaLL;
        private RelativeLayout mCenterBarRoot;
        private LinearLayout mLlMessage;
        private ImageView mIvMsgIcon;
        private TextView mTvMsgTitle;

        private LinearLayout mLikeBarContainer;
        private TextView mLikeBarTv;
        private TextView mShareTv;
        private LinearLayout mCommentBarLl;
        private View line;
        private TextView tv_sending;
        private View view_item_line;

        /**
         * Finds the child views first, then wires the shared listener to them.
         */
        public ViewHolder() {
            initView();
            initListener();
        }

        private void initView() {
            mRootLl = (LinearLayout) convertView.findViewById(R.id.topic_root_ll);
            mUserLogo = (CircleImageView) convertView.findViewById(R.id.d_logo_iv);
            mUserName = (TextView) convertView.findViewById(R.id.user_name_tv);
            mDate = (TextView) convertView.findViewById(R.id.date_tv);
            mContentEtv = (FaceTextView) convertView.findViewById(R.id.tv_content);
            mCommentShowAll = (TextView) convertView.findViewById(R.id.tv_show_all);
            // Keeps the layout's default line limit and ellipsize so getView can collapse the text
            // again after "show all" expands it.
            mContentMaxLines = mContentEtv.getMaxLines();
            mContentEllipsize = mContentEtv.getEllipsize();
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

            mLlMessage = (LinearLayout) convertView.findViewById(R.id.linear_msg_info);
            mIvMsgIcon = (ImageView) convertView.findViewById(R.id.iv_msg_icon);
            mTvMsgTitle = (TextView) convertView.findViewById(R.id.tv_msg_title);

            mCenterBarRoot = (RelativeLayout) convertView.findViewById(R.id.rl_center_bar_root);
            mLikeBarContainer = (LinearLayout) convertView.findViewById(R.id.ll_sns_center_bar_like);
            mLikeBarTv = (TextView) convertView.findViewById(R.id.tv_sns_center_bar_like);
            mShareTv = (TextView) convertView.findViewById(R.id.tv_share);
            mCommentBarLl = (LinearLayout) convertView.findViewById(R.id.ll_sns_center_bar_comment);

            line = convertView.findViewById(R.id.view_line);
            // 补发信息
            tv_sending = (TextView) convertView.findViewById(R.id.tv_sending_status);

            view_item_line = convertView.findViewById(R.id.view_item_line);

        }

        /**
         * Copies the adapter's current listener into each clickable view. A listener set on the
         * adapter later does not reach holders that already exist.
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
