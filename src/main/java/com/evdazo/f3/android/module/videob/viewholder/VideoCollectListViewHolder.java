/*
 * Wraps one row of a favourite-video list: the constructor inflates the row layout, stores the
 * holder as the row's tag and finds its image and text views. notifyData then loads the preview
 * image and fills the description and title. Until notifyData is called, the views keep only their
 * layout defaults.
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
import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.android.module.videob.view.DoubleSizeImageView2_1;
import com.evdazo.f3.ec690528.android.R;

/**
 * description ：收藏视频列表
 */
public class VideoCollectListViewHolder {


    public Context context;

    public View mRootView;

    public DoubleSizeImageView2_1 mIconView;

    public TextView mVideoTitle, mVideoDescription;

    VideoListItem mData;

    public VideoCollectListViewHolder(Context context, VideoListItem data) {
        this.context = context;
        mRootView = View.inflate(context, R.layout.module_videob_collect_list_item_5_5, null);
        // Storing the holder as the tag lets the holder be recovered from the row view with
        // getTag.
        mRootView.setTag(this);
        // The item is stored here but nothing is shown until notifyData binds it.
        mData = data;
        initView();
    }

    private void initView() {
        mIconView = (DoubleSizeImageView2_1) mRootView.findViewById(R.id.module_videob_list_item_iv_preview);
        mVideoDescription = (TextView) mRootView.findViewById(R.id.module_videob_list_item_tv_description);
        mVideoTitle = (TextView) mRootView.findViewById(R.id.module_videob_list_item_tv_title);
    }


    public void notifyData(VideoListItem data) {
        // Replaces the held item, so the row always reflects the most recently bound data.
        mData = data;
        loadImage(data.iconurl, mIconView);
        mVideoDescription.setText(data.description + "");
        mVideoTitle.setText(data.videoname);

    }

    /**
     * One placeholder image is used for the loading, empty-URI and failed states. RGB_565 decodes
     * at two bytes per pixel with no alpha channel, and EXACTLY scales the decoded bitmap to the
     * target view size.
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

    /**
     * Loads asynchronously through the shared ImageLoader instance with this row's display
     * options.
     */
    private void loadImage(String url, ImageView img) {
        ImageLoader.getInstance().displayImage(url, img,options);
    }

}
