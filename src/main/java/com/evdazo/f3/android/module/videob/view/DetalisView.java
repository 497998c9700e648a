/*
 * Shows a paged strip of advert images with a seconds countdown and a row of indicator dots, then
 * hides itself and tells a listener that the adverts are done. initData fills the pager, sets the
 * countdown to the number of adverts, builds one dot per advert and posts the first tick one
 * second later. Each handler tick moves the pager, the dots and the countdown forward by one until
 * the last page has had its second. The count field, the handler's queue and mCountdownPaused form
 * the shared countdown state, which window detach and attach pause and resume.
 */
package com.evdazo.f3.android.module.videob.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.module.videob.bean.VideoAdvertEntity;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.ec690528.android.R;

import java.util.List;

public class DetalisView extends RelativeLayout {
    public Context mContext;
    public TextView mTvSecond;
    public ViewPager mVp;
    public LinearLayout mLLCircles;
    /**
     * One dot view per advert, indexed like the pager pages, so timing can move the selection by
     * index.
     */
    public View[] mCircles;
    public List<VideoAdvertEntity.VideoAdvertInfo> mDatas;
    NotifyPlayerListener notifyListener;
    public ImageLoader mImageLoader = ImageLoader.getInstance();
    public int mSecond;

    public DetalisView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context);

    }

    public DetalisView(Context context) {
        super(context);
        this.mContext = context;
        initView(context);
    }

    public DetalisView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView(context);
    }

    /**
     * Inflating with this as the root attaches the layout's children directly to this
     * RelativeLayout before the three child views are looked up.
     */
    private void initView(Context context) {
        View view = View.inflate(context, R.layout.module_videob_advertview, this);
        mTvSecond = (TextView) view.findViewById(R.id.module_videob_advert_tv_second);
        mVp = (ViewPager) view.findViewById(R.id.module_videob_advert_vp);
        mLLCircles = (LinearLayout) view.findViewById(R.id.module_videob_advert_ll_circles);
    }

    /**
     * A null entity skips the countdown entirely and notifies at once, so the player is not held
     * back by a missing advert.
     */
    public void initData(VideoAdvertEntity entity) {
        if (entity == null) {
            if (notifyListener!=null){notifyListener.notifyPlayer();}
        } else {
            mDatas = entity.info;
            DetalisAdapter adapter = new DetalisAdapter();
            mVp.setAdapter(adapter);
            // Each advert gets one second, so the starting countdown equals the advert count.
            mTvSecond.setText(getRichText(mDatas.size()));
            mSecond = mDatas.size();
            initClrcles();
            // Message 0 is the only message this view uses; it drives the handler below.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Builds one dot per advert, with only the first one selected to match page 0.
     */
    private void initClrcles() {
        mCircles = new View[mDatas.size()];
        for (int i = 0; i < mDatas.size(); i++) {
            View view = new View(mContext);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.module_videob_circle_select);

            } else {
                view.setBackgroundResource(R.drawable.module_videob_circle_unselect);
            }
            // Dots are 8dp squares with a 4dp left margin, converted to pixels for the current
            // screen.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    Util.dp2px(mContext, 8f),
                    Util.dp2px(mContext, 8f));
            layoutParams.leftMargin = Util.dp2px(mContext, 4f);
            view.setLayoutParams(layoutParams);
            mLLCircles.addView(view);
            mCircles[i] = view;
        }
    }

    public void setNotifyListener(NotifyPlayerListener listener) {
        this.notifyListener = listener;
    }

    public interface NotifyPlayerListener {
        /**
         * 广告播放完了
         */
        void notifyPlayer();
    }

    /**
     * Index of the page now shown; it starts at 0 and only timing increases it.
     */
    public int count = 0;

    /**
     * Trace with 3 adverts: the text starts at 3, tick 1 sets count 1 and shows 2, tick 2 sets
     * count 2 and shows 1, and tick 3 finds 2 is not below 2, so it hides the view and notifies.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (count < mDatas.size() - 1) {
                timing();
            } else {
                setVisibility(GONE);
                if (notifyListener != null) {
                    notifyListener.notifyPlayer();
                }
            }
        }
    };

    /**
     * Set only when a pending tick was dropped on detach, so attaching again resumes the
     * countdown.
     */
    private boolean mCountdownPaused;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCountdownPaused) {
            mCountdownPaused = false;
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pausing only when a tick is queued means a countdown that has already finished is not
        // restarted by a later attach.
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
            mCountdownPaused = true;
        }
        super.onDetachedFromWindow();
    }

    /**
     * After the increment count is at least 1, so count - 1 is the dot that was selected before
     * this step.
     */
    private void timing() {
        count++;
        mTvSecond.setText(getRichText(mDatas.size() - count));
        mVp.setCurrentItem(count);
        mCircles[count - 1].setBackgroundResource(R.drawable.module_videob_circle_unselect);
        mCircles[count].setBackgroundResource(R.drawable.module_videob_circle_select);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Builds the number in red followed by an uncoloured seconds label, for example 2 becomes "2
     * 秒" with only "2" in red.
     */
    public SpannableStringBuilder getRichText(int second) {
        SpannableStringBuilder builder = new SpannableStringBuilder(second + "");
        // An INCLUSIVE_EXCLUSIVE span does not grow when text is added at its end, so the appended
        // suffix keeps the default colour.
        builder.setSpan(new ForegroundColorSpan(Color.RED), 0, builder.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(" 秒");
        return builder;
    }


    class DetalisAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Returns 0 pages when there is no data list or it is empty.
            return mDatas == null || mDatas.size() == 0 ? 0 : mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its ImageView, so a page matches its view by identity.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(mContext);
            // The image is loaded asynchronously into the new view from the advert's carousel URL.
            mImageLoader.displayImage(mDatas.get(position).carouselurl, iv);
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
