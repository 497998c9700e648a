/*
 * Wraps one row of the video list: the constructor inflates the row, tags it with the holder,
 * finds its views and wires the share button. notifyData binds a VideoListItem by loading the
 * preview image and setting the duration, favourite count, play count and title. The share click
 * reads mData when it fires, so it always shares the item bound most recently.
 */
package com.evdazo.f3.android.module.videob.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.module.videob.HomePage;
import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.ec690528.android.R;

/**
 * description ：Listview ListViewHolder 以及里面的数据逻辑处理
 */
public class VideoListViewHolder {


    public Context context;

    public View mRootView;

    public ImageView mIconView, mShareView;

    public TextView mVideoDuration, mFavoriteCount, mLookCount, mVideoTitle;

    public VideoListItem mData;

    public VideoListViewHolder(Context context, VideoListItem data) {
        this.context = context;
        mRootView = View.inflate(context, R.layout.module_videob_list_item_5_5, null);
        // Storing the holder as the tag lets the holder be recovered from the row view with
        // getTag.
        mRootView.setTag(this);
        mData = data;
        initView();
        initListener();
    }

    private void initView() {
        mIconView = (ImageView) mRootView.findViewById(R.id.module_videob_list_item_iv_preview);
        mShareView = (ImageView) mRootView.findViewById(R.id.module_videob_list_item_iv_share);
        mVideoDuration = (TextView) mRootView.findViewById(R.id.module_videob_list_item_tv_duration);
        mFavoriteCount = (TextView) mRootView.findViewById(R.id.module_videob_list_item_tv_likecount);
        mLookCount = (TextView) mRootView.findViewById(R.id.module_videob_list_item_tv_lookcount);
        mVideoTitle = (TextView) mRootView.findViewById(R.id.module_videob_list_item_tv_title);
    }

    /**
     * The click casts the holder's context to HomePage, so the holder must be built with a
     * HomePage context or the click throws ClassCastException.
     */
    private void initListener() {
        mShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomePage) context).onShare(mData);
            }
        });
    }

    /**
     * Replacing mData also changes what a later share click sends.
     */
    public void notifyData(VideoListItem data) {
        mData = data;
        loadImage(data.iconurl, mIconView);
        // The duration is treated as seconds and shown as hh:mm:ss.
        mVideoDuration.setText(getTime(data.duration));
        mFavoriteCount.setText(data.favoritecount + "");
        mLookCount.setText(data.playcount + "");
        mVideoTitle.setText(data.videoname);

    }

    /**
     * One placeholder image is used for the loading, empty-URI and failed states. RGB_565 decodes
     * at two bytes per pixel with no alpha channel, and EXACTLY scales the decoded bitmap to the
     * view size.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            // 设置图片下载期间显示的图片
            .showImageOnLoading(
                    R.drawable.framework_img_loading_430_330)
            // 设置图片Uri为空或是错误的时候显示的图片
            .showImageForEmptyUri(
                    R.drawable.framework_img_loading_430_330)

            // 设置图片加载/解码过程中错误时候显示的图片
            .showImageOnFail(
                    R.drawable.framework_img_loading_430_330)

            // 设置下载的图片是否缓存在内存中
            .cacheInMemory(true)

            // 设置下载的图片是否缓存在SD卡中
            .cacheOnDisk(true)

            .bitmapConfig(Bitmap.Config.RGB_565)

            .imageScaleType(ImageScaleType.EXACTLY)



                    // 构建完成
            .build();

    private void loadImage(String url, ImageView img) {
        ImageLoader.getInstance().displayImage(url, img,options);
    }

    /**
     * Under an hour the hour field is fixed at 00, for example 125 gives m 2 and s 5, so
     * "00:02:05". From an hour up, 3725 gives s 5, m (62 % 60) = 2 and h 1, so "01:02:05".
     */
    private String getTime(int time) {
        String duration;
        if (time < 3600) {
            int s, m;
            s = time % 60;
            m = time / 60;
            duration = "00:" + rightPadding(m) + ":" + rightPadding(s);

        } else {
            int s, m, h;
            s = time % 60;
            m = (time / 60) % 60;
            h = (time / 60) / 60;
            // 不足两位数在前面补零
            duration = rightPadding(h) + ":" + rightPadding(m) + ":" + rightPadding(s);
        }
        return duration;
    }

    /**
     * Adds a leading zero below 10, so 7 gives "07"; values of 10 or more, such as 123, are
     * returned unchanged.
     */
    String rightPadding(int i) {
        if (i < 10) return "0" + String.valueOf(i);
        return String.valueOf(i);
    }

}
