/*
 * Feeds the home banner pager from a list of JSON objects, each giving an image URL and a title.
 * HomeUI passes the list in at construction, refills it through clear and add, and sets the
 * overlay with setBannerBgShow before calling notifyDataSetChanged. Page views are recycled
 * through a stack: destroyItem pushes a removed view, and instantiateItem pops one before it
 * inflates a new one. Each view keeps its child views in a ViewHolder tag.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evdazo.f3.ec690528.android.R;

import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPageAdapter extends PagerAdapter {
    /**
     * Views removed by destroyItem, waiting for instantiateItem to reuse them.
     */
    private Stack<View> mPageViews = new Stack<View>();
    private Context mContext;
    private List<JSONObject> mCoverList;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options;
    /**
     * Read in each instantiateItem call, so a change only shows on pages instantiated afterwards.
     */
    private boolean isBannerBgShow = false;

    public MyPageAdapter() {
        super();
    }

    public MyPageAdapter(Context context, List<JSONObject> list) {
        mContext = context;
        setmCoverList(list);
        animateFirstListener = new AnimateFirstDisplayListener();
        // The default banner image is shown while loading, for an empty URL and on failure; images
        // are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.module_ecb_home_default_img)
                .showImageForEmptyUri(R.drawable.module_ecb_home_default_img)
                .showImageOnFail(R.drawable.module_ecb_home_default_img)
                .cacheInMemory().cacheOnDisc().build();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    public boolean isBannerBgShow() {
        return isBannerBgShow;
    }

    public void setBannerBgShow(boolean isBannerBgShow) {
        this.isBannerBgShow = isBannerBgShow;
    }

    public void clear() {
        mCoverList.clear();
    }

    public void add(JSONObject jsonObject) {
        mCoverList.add(jsonObject);
    }

    public int getCount() {
        return getmCoverList().size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        mPageViews.push(view);
        container.removeView(view);
    }

    /**
     * Needs a non-empty list. The modulo maps any position into range, e.g. position 7 with 3
     * covers gives index 1, but with no covers it throws ArithmeticException. If carouselurl or
     * title is missing, the JSONException is printed and the page is returned showing the default
     * image.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        // position 对列表长度取模
        int index = position % getmCoverList().size();
        // 从堆栈中取出最顶层的view对象
        View pageView = mPageViews.size() > 0 ? mPageViews.pop() : null;
        if (pageView == null) {
            pageView = getPageView(container);
        }
        // Recycled views were already removed from the container in destroyItem, so adding them
        // back does not give a view two parents.
        container.addView(pageView);
        pageView.setVisibility(View.VISIBLE);
        JSONObject bean = getmCoverList().get(index);
        ViewHolder vh = (ViewHolder) pageView.getTag();
        try {
            String pictureUrl = bean.getString("carouselurl");
            String pictureTitle = bean.getString("title");
            imageLoader.displayImage(pictureUrl, vh.bgImageView, options, animateFirstListener);
            vh.tvPicTitle.setText(pictureTitle);
            if (isBannerBgShow()) {
                vh.ivBannerBg.setVisibility(View.VISIBLE);
            } else {
                vh.ivBannerBg.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            imageLoader.displayImage(null, vh.bgImageView, options, animateFirstListener);
        }
        return pageView;
    }

    private View getPageView(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.module_ecb_cover_item, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.contentView = view;
        viewHolder.bgImageView = (ImageView) view
                .findViewById(R.id.bg_imageView);
        viewHolder.ivBannerBg = (ImageView) view.findViewById(R.id.iv_banner_bg);
        viewHolder.tvPicTitle = (TextView) view.findViewById(R.id.tv_home_pic_title);
        view.setTag(viewHolder);
        return view;
    }

    class ViewHolder {
        View contentView;
        ImageView bgImageView;
        TextView tvPicTitle;
        ImageView ivBannerBg;
    }

    public List<JSONObject> getmCoverList() {
        return mCoverList;
    }

    public void setmCoverList(List<JSONObject> mCoverList) {
        this.mCoverList = mCoverList;
    }

    /**
     * Fades each loaded banner image in over 1000 ms; a load that ends with a null bitmap is not
     * animated.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {


        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                FadeInBitmapDisplayer.animate(imageView, 1000);
            }
        }
    }
}
