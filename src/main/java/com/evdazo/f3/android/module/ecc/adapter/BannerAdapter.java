/*
 * Supplies a ViewPager with one image page per banner bean, loading each bean's photo URL through
 * the shared Universal Image Loader. The constructor copies the given list into a private
 * ArrayList, so later changes to the caller's list do not reach the pager. Each page is a bare
 * ImageView that is also returned as the page key, which is why isViewFromObject compares by
 * identity and destroyItem only has to remove it from the container. setImageRatio affects only
 * pages created after it is called.
 */
package com.evdazo.f3.android.module.ecc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.module.ecc.bean.BaseBannerBean;
import com.evdazo.f3.android.util.udview.SquareImageView;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter<T extends BaseBannerBean> extends PagerAdapter {

    private Context mContext;
    private List<T> mBannerList;
    private Handler mHandler;
    private DisplayImageOptions options;
    /**
     * Values of zero or below, including this default of -1, make instantiateItem use a plain
     * ImageView; only a positive ratio switches to a SquareImageView with that ratio.
     */
    private float mImageRatio = -1;

    public BannerAdapter(final Context context, List<T> imageList) {
        this.mContext = context;
        mBannerList = new ArrayList<T>();
        mBannerList.addAll(imageList);
        mHandler = new Handler();
        // One placeholder drawable covers loading, an empty URL and failure; RGB_565 stores two
        // bytes per pixel instead of four and drops alpha, and results are cached in memory and on
        // disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.module_ecb_home_default_img)
                .showImageForEmptyUri(R.drawable.module_ecb_home_default_img)
                .showImageOnFail(R.drawable.module_ecb_home_default_img)
                .cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
    }

    public BaseBannerBean getItem(int position) {
        return mBannerList.get(position);
    }

    public int getCount() {
        return mBannerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup viewPage, final int position) {
        ImageView image = null;
        if (mImageRatio > 0) {
            SquareImageView squareImageView = new SquareImageView(mContext);
            squareImageView.setRatio(mImageRatio);
            image = squareImageView;
        } else {
            image = new ImageView(mContext);
        }
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        viewPage.addView(image);
        ImageLoader.getInstance().displayImage(mBannerList.get(position).getPhotoUrl(), image, options);
        return image;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((ImageView) object);
    }


    public void setImageRatio(float ratio) {
        mImageRatio = ratio;
    }
}
