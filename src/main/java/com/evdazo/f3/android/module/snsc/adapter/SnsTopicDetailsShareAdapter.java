/*
 * Backs a list of users who shared a topic, where each row shows the sharer's avatar, display name
 * and a friendly share time. Rows are bound from mList, and each row's views are looked up once
 * into a ViewHolder that is stored in the row's tag. addList swaps in a whole list and refreshes,
 * but insertData only puts one entry at the top, so the caller has to call notifyDataSetChanged to
 * show it.
 */
package com.evdazo.f3.android.module.snsc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicShareInfoEntity;
import com.evdazo.f3.android.util.DateTimeUtil;
import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.evdazo.f3.android.util.udview.CircleImageView;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

public class SnsTopicDetailsShareAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount and getView work before any data arrives. addList later makes this
     * field hold the caller's own list object, so changes the caller makes to that list appear
     * here too.
     */
    private List<SnsTopicShareInfoEntity> mList = new ArrayList<SnsTopicShareInfoEntity>();
    private LayoutInflater mInflater;

    private DisplayImageOptions options = ImageLoaderOptions.headerImageOptions();

    public SnsTopicDetailsShareAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public List<SnsTopicShareInfoEntity> getList() {
        return mList;
    }

    public void insertData(SnsTopicShareInfoEntity topicInfoEntity) {
        // Index 0 puts the newest share first, and every existing row moves down one position.
        mList.add(0, topicInfoEntity);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
    public View getView(final int position, View convertView,
            ViewGroup parent) {
        ViewHolder viewHolder;
        // A view is inflated only when there is no recycled row to reuse. Passing parent with
        // attachToRoot false applies the parent's layout params without adding the row to it.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.module_snsc_topic_details_fm_share_view_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_logo = (CircleImageView) convertView.findViewById(R.id.civ_logo);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.user_name_tv);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.date_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SnsTopicShareInfoEntity infoEntity = mList.get(position);
        ImageLoader.getInstance().displayImage(infoEntity.getUserphoto(),
                viewHolder.iv_logo, options);
        String username = infoEntity.getUsername();
        // An empty or null name falls back to a fixed placeholder, an underscore and the user id;
        // for example, uid 42 gives the placeholder followed by "_42".
        if(TextUtils.isEmpty(username)) {
            username = "佚名" + "_" + infoEntity.getUid();
        }
        viewHolder.tv_name.setText(username);
        // addtime is in seconds and DateTimeUtil takes milliseconds, so for example 60 becomes
        // 60000. The long literal makes the product a long.
        viewHolder.tv_time.setText(DateTimeUtil.getFriendlyDate(infoEntity
                .getAddtime() * 1000l));
        return convertView;
    }

    private static class ViewHolder {
        private CircleImageView iv_logo;// 用户头像
        private TextView tv_name, tv_time;// 分享用户昵称，分享时间
    }

    public void addList(List<SnsTopicShareInfoEntity> list) {
        // A null list is ignored, which keeps the current rows and skips the refresh.
        if (list != null) {
            mList = list;
            notifyDataSetChanged();
        }
    }

}
