/*
 * Supplies image pages for a ViewPager banner, one page per JSON cover object, loading each
 * cover's "carouselurl" image through the shared Universal Image Loader with a placeholder and a
 * fade-in. Pages removed by destroyItem are pushed onto a stack, and instantiateItem pops them
 * again, so a page is inflated only when no spare one exists. urlList mirrors the covers' URLs in
 * order and is rebuilt whenever the cover list is replaced or grows.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺轮播图适配器
 */
public class ShopShowBannerAdapter extends PagerAdapter{
	
	private Context	mContext;
	/**
	 * Spare page views that have left the pager; each carries the ViewHolder tag set in
	 * getPageView, so a popped view can be reused without inflating.
	 */
	private Stack<View> mPageViews = new Stack<View>();
	private List<JSONObject> mCoverList;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ArrayList<String> urlList;
	private ImageLoadingListener animateFirstListener;
	/**
	 * Shared by every displayImage call; one default drawable covers loading, an empty URI and
	 * failure, and results are cached in memory and on disc.
	 */
	private DisplayImageOptions options;
	//构造方法
	public ShopShowBannerAdapter(Context context, List<JSONObject> coverList){
		
		this.mContext = context;
		this.urlList = new ArrayList<String>();   //轮播图的图片url列表
		
		// Must run before anything reads mCoverList, because setmCoverList also fills urlList from
		// it.
		setmCoverList(coverList);	
		 animateFirstListener = new AnimateFirstDisplayListener();
		 options =new DisplayImageOptions.Builder()
		 .showStubImage(R.drawable.module_ecb_home_default_img1) // 图片加载期间显示的图片
		 .showImageForEmptyUri(R.drawable.module_ecb_home_default_img1) //设置图片Uri为空或是错误的时候显示的图片
		 .showImageOnFail(R.drawable.module_ecb_home_default_img1) // 图片加载失败的时候显示的图片
		 .cacheInMemory() //设置下载的图片是否缓存在内存中
		 .cacheOnDisc() //设置下载的图片是否缓存在SD卡中
		 .build();
	}
	
	 // Returns true if the child view is from the given object
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		return arg0 == arg1;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        	// A null bitmap skips the one-second fade.
        	if (loadedImage != null) {
        		ImageView imageView = (ImageView) view;
               FadeInBitmapDisplayer.animate(imageView, 1000);//动画效果
            }
        }
    }
	
	/**
	 * Rebuilds urlList from scratch in cover order; optString keeps a cover without the key from
	 * throwing.
	 */
	private void initUrlList() {
		this.urlList.clear();
		if(this.urlList.size() == 0){
			
			for (int i = 0; i < mCoverList.size(); i++) {
				this.urlList.add(mCoverList.get(i).optString("carouselurl"));
			}
		}
	}

	/**
	 * 返回轮播图的图片url列表
	 */
	public ArrayList<String> getUrlList() {
		return this.urlList;
	}

	/**
	 * Return the number of views available.
	 */
	@Override
	public int getCount() {
		// The count is exactly the cover list size, so the pager asks only for positions 0 to
		// size-1.
		return this.getmCoverList().size();
	}

	/**
	 * Remove a page for the given position. The adapter is responsible for
	 * removing the view from its container, although it only must ensure this
	 * is done by the time it returns from finishUpdate(View).
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) { 
		View view = (View)object;
		// Kept for the next instantiateItem instead of being discarded.
		mPageViews.push(view);
		container.removeView(view); //删除页卡
	}

	/**
	 * Create the page for the given position. The adapter is responsible for
	 * adding the view to the container given here, although it only must ensure
	 * this is done by the time it returns from finishUpdate(View).
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) { //这个方法用来实例化页卡
		// Because getCount equals the list size, positions already fall in range and the modulo
		// leaves them unchanged, e.g. position 2 of 5 stays 2.
		final int mPosition = position % this.getmCoverList().size();
		View view = null;
		
		if(mPageViews.size() > 0){
			view = mPageViews.pop();
		}else{
			view = null;
		}
		
		if (view == null) {
			view = getPageView(container);
		}
		
		container.addView(view);
		view.setVisibility(View.VISIBLE);
		JSONObject bean = this.getmCoverList().get(mPosition);
		// The tag is always present, since every view comes either from getPageView or from the
		// stack filled with such views.
		ViewHolder viewHolder = (ViewHolder)view.getTag();
		
		try {
			// getString throws when the key is missing; the page is still added and shows the
			// default image.
			String imgUrl = bean.getString("carouselurl");
			// 根据imgUrl进行请求
			imageLoader.displayImage(imgUrl, viewHolder.bgImageView,
					options, animateFirstListener);
		} catch (JSONException e) {
			e.printStackTrace();
			imageLoader.displayImage(null, viewHolder.bgImageView,
					options, animateFirstListener);
		}		
		
		return view;
	}	
	
	/***
	 * 创建新的PageView
	 */
	private View getPageView(ViewGroup parentView) {
	   
		// attachToRoot is false because instantiateItem adds the view itself.
		View pageView = LayoutInflater.from(mContext).inflate(R.layout.module_ecb_shopcover_item, parentView, false);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.contentView = pageView;
		viewHolder.bgImageView = (ImageView) pageView.findViewById(R.id.bg_imageView);
		
		pageView.setTag(viewHolder);		
		
		return pageView;
	}
	
	/***
	 * 储存ViewHolder
	 */
	class ViewHolder{	
		View contentView;
		ImageView bgImageView;
	}

	public List<JSONObject> getmCoverList() {
		return mCoverList;
	}

	public void setmCoverList(List<JSONObject> mCoverList) {
		// The list is kept by reference, so clear and add also change the caller's list.
		LogManager.d("mCoverList--->" + mCoverList);
		this.mCoverList = mCoverList;
		initUrlList();
	}

	public void clear() {
		// Empties both lists; the pager is not notified here.
		mCoverList.clear();
		urlList.clear();
	}

	public void add(JSONObject newCover) {
		// Appends to the shared list and then rebuilds urlList from the whole list.
		mCoverList.add(newCover);
		initUrlList();
	}
	
	
}
