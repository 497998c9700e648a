/*
 * Supplies a pager with one cover page for each JSON object in a list. Each page shows the image
 * from the object's "ad_imgurl" and opens its "ad_linkurl" when tapped. instantiateItem maps a
 * pager position to a list entry, takes a recycled view from a stack or inflates a new one, and
 * passes the image to the shared image loader. destroyItem detaches a page and pushes its view
 * back for reuse. The list is kept by reference, so clear and add change the same list that
 * getCount measures.
 */
package com.evdazo.f3.android.module.shellh;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.ec690528.android.R;

import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPageAdapter extends PagerAdapter {

	/**
	 * Views detached by destroyItem wait here until instantiateItem pops one, so pages are rebound
	 * rather than inflated each time.
	 */
	private Stack<View> mPageViews = new Stack<View>();

	private List<JSONObject> mCoverList;

	private Context mContext;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;

	/**
	 * Leaves the list, context and image options unset, so setmCoverList must be called before the
	 * pager asks for a count.
	 */
	public MyPageAdapter() {

	}

	public MyPageAdapter(Context context, List<JSONObject> mCoverList) {
		super();
		mContext = context;
		setmCoverList(mCoverList);
		this.animateFirstListener = new AnimateFirstDisplayListener();
		// One loading drawable serves as the placeholder while loading, for an empty URL and on
		// failure; results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.framework_img_loading_430_330)
				.showImageForEmptyUri(R.drawable.framework_img_loading_430_330)
				.showImageOnFail(R.drawable.framework_img_loading_430_330)
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the page key, so identity comparison is
		// enough.
		return view == object;
	}

	public void clear() {
		mCoverList.clear();
	}

	public void add(JSONObject object) {
		mCoverList.add(object);
	}

	@Override
	public int getCount() {
		return getmCoverList().size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		// Pushing the view before removing it keeps it available for the next instantiateItem
		// call.
		mPageViews.push(view);
		container.removeView(view);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The position wraps around the list size, so with 3 covers position 4 maps to entry 1.
		final int p = position % getmCoverList().size();
		View view = mPageViews.size() > 0 ? mPageViews.pop() : null;

		if (view == null) {
			view = getPageView(container);
		}

		container.addView(view);

		view.setVisibility(View.VISIBLE);

		final JSONObject bean = getmCoverList().get(p);

		// Every view carries the holder set in getPageView, whether it was inflated just now or
		// popped from the stack.
		final ViewHolder holder = (ViewHolder) view.getTag();

		try {
			String url = bean.getString("ad_imgurl");
			imageLoader.displayImage(url, holder.bgImageView, options,
					animateFirstListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The listener is replaced on each bind, so a recycled view opens the link of its current
		// entry and not the previous one.
		holder.contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// optString gives an empty string for a missing key, and the isEmpty check
					// then skips navigation.
					String linkUrl = bean.optString("ad_linkurl");
					if (!TextUtils.isEmpty(linkUrl)) {
						Engine.viewUrl(mContext, linkUrl, "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return view;
	}

	private View getPageView(ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.module_shellh_cover_item, parent, false);
		ViewHolder H = new ViewHolder();
		H.contentView = view;
		H.bgImageView = (ImageView) view.findViewById(R.id.bg_imageView);
		view.setTag(H);
		return view;
	}

	class ViewHolder {
		View contentView;

		ImageView bgImageView;
	}

	public List<JSONObject> getmCoverList() {
		return mCoverList;
	}

	public void setmCoverList(List<JSONObject> mCoverList) {
		this.mCoverList = mCoverList;
	}

	/**
	 * Fades the image in over 1000 ms whenever a load finishes with a non-null bitmap.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener

	{
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				FadeInBitmapDisplayer.animate(imageView, 1000);
			}
		}
	}
}
