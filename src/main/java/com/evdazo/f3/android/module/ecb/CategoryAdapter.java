/*
 * Lays out products from a flat ShopBean list as a two-column grid inside a ListView, so list row
 * n shows items 2n and 2n+1. The owning CategoryDetailUI hands in its own list through
 * setCategoryList and calls notifyDataSetChanged as pages arrive; addTag_Type passes a value that
 * each click forwards. getView binds each half in its own try block, so a missing right-hand
 * product hides only that half. Tapping either half opens ShoppingSHowUI with that product's id.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.util.DensityUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {
	/**
	 * Replaced by reference in setCategoryList, so the activity's later appends to its own list
	 * are seen here without copying.
	 */
	private List<ShopBean> categoryList = new ArrayList<ShopBean>();
	private CategoryDetailUI mContext;
	LayoutInflater inflater;
	/**
	 * Pixel width used to size the two square product images in each row.
	 */
	private int screenWidth;
	private int tag_type;
	private DisplayImageOptions options;
	/**
	 * Shared ImageLoader instance; the options show the default shop image while loading, for an
	 * empty URL and on failure, and cache images in memory and on disk.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public CategoryAdapter(CategoryDetailUI context, int screenWidth) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.screenWidth = screenWidth;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.module_ecb_shop_default_img)
				.showImageForEmptyUri(R.drawable.module_ecb_shop_default_img)
				.showImageOnFail(R.drawable.module_ecb_shop_default_img)
				.cacheInMemory().cacheOnDisc().build();
	}

	/**
	 * Held for the click handlers, which add it to the intent only when it is 0.
	 */
	public void addTag_Type(int tag_type) {
		this.tag_type = tag_type;
	}

	public List<ShopBean> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<ShopBean> categoryList) {
		this.categoryList = categoryList;
	}

	/** Each row shows two products. */
	@Override
	public int getCount() {
		// Rounds up so an odd count still gets a row: 5 products give (5+1)/2 = 3 rows, the last
		// with only a left item.
		return (categoryList.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		return categoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Left-half views use the plain names and right-half views the names ending in 1 or _right;
	 * both halves come from one inflated row layout.
	 */
	static class ViewHolder {
		RelativeLayout mContainer, mContainer1;

		LinearLayout jifen_left_layout, jifen_right_layout;
		ImageView image, ivCorner;
		TextView name, price, tv_shop_show_originalprice_left;
		ImageView image1, ivCorner1;
		TextView name1, price1, tv_shop_show_originalprice_right;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated once and its views are looked up into a holder stored as the tag;
		// a reused row takes the holder back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.module_ecb_shop_list_item, null);
			holder.mContainer = (RelativeLayout) convertView
					.findViewById(R.id.container);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.ivCorner = (ImageView) convertView.findViewById(R.id.iv_image_corner);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_money);
			holder.mContainer1 = (RelativeLayout) convertView
					.findViewById(R.id.container1);
			holder.image1 = (ImageView) convertView.findViewById(R.id.iv_image1);
			holder.ivCorner1 = (ImageView) convertView.findViewById(R.id.iv_image_corner1);
			holder.name1 = (TextView) convertView.findViewById(R.id.tv_name1);
			holder.price1 = (TextView) convertView.findViewById(R.id.tv_money1);
			holder.jifen_left_layout = (LinearLayout) convertView
					.findViewById(R.id.jifen_left_layout);
			holder.jifen_right_layout = (LinearLayout) convertView
					.findViewById(R.id.jifen_right_layout);
			holder.tv_shop_show_originalprice_left = (TextView) convertView
					.findViewById(R.id.tv_shop_show_originalprice_left);
			holder.tv_shop_show_originalprice_right = (TextView) convertView
					.findViewById(R.id.tv_shop_show_originalprice_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A reused row may have had a half hidden by an earlier bind, so both halves are made
			// visible again before binding.
			holder.mContainer.setVisibility(View.VISIBLE);
			holder.mContainer1.setVisibility(View.VISIBLE);
		}
		try {
			// Screen width minus three 10dp gaps, split in two: if dip2px gives 20 on a 720px
			// screen, each image is (720 - 60) / 2 = 330px square. The corner overlay gets the
			// same params object.
			int iW = (screenWidth - DensityUtil.dip2px(mContext, 10) * 3) / 2;
			LayoutParams paraLL = holder.image.getLayoutParams();
			paraLL.height = iW;
			paraLL.width = iW;
			holder.image.setLayoutParams(paraLL);
			holder.ivCorner.setLayoutParams(paraLL);
			// An empty image URL shows the default image; name, sale price and badge are filled
			// either way.
				imageLoader.displayImage(categoryList.get(position * 2).getImgurl(), holder.image,options, null);
				holder.name.setText(categoryList.get(position * 2)
						.getProductname());
				holder.price.setText("￥"
						+ categoryList.get(position * 2).getSalesprice());
				if (categoryList.get(position * 2).isJifenflag()) {
					holder.jifen_left_layout.setVisibility(View.VISIBLE);
				} else {
					holder.jifen_left_layout.setVisibility(View.GONE);
				}
				holder.tv_shop_show_originalprice_left.setText("￥"
						+ categoryList.get(position * 2).getPrimeprice());
				// setFlags replaces the paint's flags with strike-through alone, so the prime
				// price is drawn crossed out.
				holder.tv_shop_show_originalprice_left.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
			// The listener is set on every bind, so a reused row always opens the product for its
			// current position.
			holder.mContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ShoppingSHowUI.class);
					intent.putExtra("productid", categoryList.get(position * 2)
							.getProductid());
					if (tag_type == 0) {
						intent.putExtra("tag_type", tag_type);
					}
					mContext.startActivity(intent);

				}
			});
		} catch (Exception e) {
			// Any failure while binding, including an index past the list end, hides the left half
			// but keeps its space.
			holder.mContainer.setVisibility(View.INVISIBLE);
		}
		try {
			int iW = (screenWidth - DensityUtil.dip2px(mContext, 10) * 3) / 2;
			LayoutParams paraLL = holder.image1.getLayoutParams();
			paraLL.height = iW;
			paraLL.width = iW;
			holder.image1.setLayoutParams(paraLL);
			holder.ivCorner1.setLayoutParams(paraLL);
			
			// The right-hand product is index 2n+1; on the last row of an odd-sized list this get
			// throws and the catch hides the half.
				imageLoader.displayImage(categoryList.get(position * 2 + 1).getImgurl(), holder.image1, options, null);
				holder.name1.setText(categoryList
						.get(position * 2 + 1).getProductname());
				holder.price1.setText("￥"
						+ categoryList.get(position * 2 + 1)
								.getSalesprice());
				if (categoryList.get(position * 2 + 1).isJifenflag()) {
					holder.jifen_right_layout.setVisibility(View.VISIBLE);
				} else {
					holder.jifen_right_layout.setVisibility(View.GONE);
				}
			holder.tv_shop_show_originalprice_right.setText("￥"
					+ categoryList.get(position * 2 + 1).getPrimeprice());
			holder.tv_shop_show_originalprice_right.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			holder.mContainer1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ShoppingSHowUI.class);
					if (tag_type == 0) {
						intent.putExtra("tag_type", tag_type);
					}
					intent.putExtra("productid", categoryList
							.get(position * 2 + 1).getProductid());
					mContext.startActivity(intent);
				}
			});
		} catch (Exception e) {
			// INVISIBLE keeps the empty right cell's width, so the left product stays at its
			// column size.
			holder.mContainer1.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
