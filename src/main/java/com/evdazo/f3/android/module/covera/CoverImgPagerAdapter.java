package com.evdazo.f3.android.module.covera;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 封面图片翻页适配器：每条封面一张全屏图片
 */
public class CoverImgPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<CoverDataBean.InfoEntity> mList = new ArrayList<CoverDataBean.InfoEntity>();
    private DisplayImageOptions options;

    public CoverImgPagerAdapter(Context context) {
        mContext = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public CoverDataBean.InfoEntity getItem(int position) {
        return mList.get(position);
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<CoverDataBean.InfoEntity> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoader.getInstance().displayImage(mList.get(position).getFileUrl(), imageView, options);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // 数据刷新后重建全部页面
        return POSITION_NONE;
    }
}
