package com.evdazo.f3.android.module.ecc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.util.DensityUtil;
import com.evdazo.f3.ec690528.android.R;

/**
 * 评论中的图片网格适配器
 */
public class ShopCommentImageAdapter extends ArrayAdapter<String> {

    private static final float IMAGE_SIZE_DP = 70f;
    private Context mContext;

    public ShopCommentImageAdapter(Context context) {
        super(context, 0);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(mContext, IMAGE_SIZE_DP)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }
        ImageLoader.getInstance().displayImage(getItem(position), imageView, options);
        return imageView;
    }

    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.framework_img_loading_90_90)
            .showImageForEmptyUri(R.drawable.framework_img_loading_90_90)
            .showImageOnFail(R.drawable.framework_img_loading_90_90).cacheInMemory()
            .cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY).build();
}
