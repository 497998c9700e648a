/*
 * Lays out search results as a two-column product grid, with two ShopBean entries bound to each
 * list row. getView fills the left cell from index position*2 and the right cell from
 * position*2+1. Each cell is sized from the screen width, loads its image through the shared
 * ImageLoader, and opens ShoppingSHowUI for that product when tapped. A cell whose binding throws
 * is made invisible instead of failing the row, which is how an odd-sized list ends with an empty
 * right cell.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class SearchAdapter extends BaseAdapter{
	
	private List<ShopBean> searchList = new ArrayList<ShopBean>();
	private ShoppingSearchUI mContext;
	LayoutInflater inflater;
	private int screenWidth;
	/**
	 * Shared image loader instance; options below give every cell the same placeholder and caching
	 * rules.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	/**
	 * The context is a ShoppingSearchUI so the click handlers can read its launching intent.
	 */
	public SearchAdapter(ShoppingSearchUI context,int width){
		this.mContext=context;
		inflater = LayoutInflater.from(context);
		this.screenWidth = width;
		//初始化图片加载配置
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.module_ecb_shop_default_img)
			.showImageForEmptyUri(R.drawable.module_ecb_shop_default_img)
			.showImageOnFail(R.drawable.module_ecb_shop_default_img).cacheInMemory().cacheOnDisc().build();
	}
	
	public List<ShopBean> getSearchList() {
		return searchList;
	}

	public void setSearchList(List<ShopBean> searchList) {
		this.searchList = searchList;
	}

	@Override
	public int getCount() {
		// Two products per row, rounding up: 5 results give (5+1)/2 = 3 rows, and the last row's
		// right cell has no product.
		return (searchList.size()+1)/2;
	}

	@Override
	public Object getItem(int position) {
		return searchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView== null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.module_ecb_shop_list_item, null);
			holder.mContainer = (RelativeLayout) convertView.findViewById(R.id.container);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.ivCorner = (ImageView) convertView.findViewById(R.id.iv_image_corner);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_money);
			holder.mContainer1 = (RelativeLayout) convertView.findViewById(R.id.container1);
			holder.image1 = (ImageView) convertView.findViewById(R.id.iv_image1);
			holder.ivCorner1 = (ImageView) convertView.findViewById(R.id.iv_image_corner1);
			holder.name1 = (TextView) convertView.findViewById(R.id.tv_name1);
			holder.price1 = (TextView) convertView.findViewById(R.id.tv_money1);
			holder.jifen_left_ll = (LinearLayout) convertView.findViewById(R.id.jifen_left_layout);
			holder.jifen_right_ll = (LinearLayout) convertView.findViewById(R.id.jifen_right_layout);
			holder.tv_shop_show_originalprice_left = (TextView)convertView.findViewById(R.id.tv_shop_show_originalprice_left);
			holder.tv_shop_show_originalprice_right = (TextView)convertView.findViewById(R.id.tv_shop_show_originalprice_right);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
			// A recycled row may carry a cell hidden by an earlier bind, so both cells are made
			// visible again before rebinding.
			holder.mContainer.setVisibility(View.VISIBLE);
			holder.mContainer1.setVisibility(View.VISIBLE);
		}
		try{
			// 重设控件大小
			int itemDimension=(screenWidth-DensityUtil.dip2px(mContext, 10.0f)*3)/2;
			ViewGroup.LayoutParams paraLL = holder.image.getLayoutParams();
			paraLL.height = itemDimension;
			paraLL.width = itemDimension;
			holder.image.setLayoutParams(paraLL);
			// The corner overlay shares the same layout params so it covers the image exactly.
			holder.ivCorner.setLayoutParams(paraLL);
			
			// An empty or null URL skips the loader and sets the default image directly.
			if(!StringUtil.isNullOrEmpty(searchList.get(position*2).getImgurl())){
				imageLoader.displayImage(searchList.get(position*2).getImgurl(), holder.image, options, null);
			}else{
				holder.image.setImageResource(R.drawable.module_ecb_shop_default_img);
			}
			{
				holder.name.setText(searchList.get(position*2).getProductname());
				holder.price.setText("￥"+searchList.get(position*2).getSalesprice());
				holder.tv_shop_show_originalprice_left.setText("￥"+searchList.get(position*2).getPrimeprice());
				// Strikes through the original price to contrast it with the sale price.
				holder.tv_shop_show_originalprice_left.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				
				// 积分
				holder.jifen_left_ll.setVisibility(searchList.get(position*2).isJifenflag()?View.VISIBLE:View.INVISIBLE);
				
			}
			
			// The listener is set on every bind, so a recycled row always opens the product at its
			// current position. The search screen's "tag_type" is forwarded, defaulting to 1.
			holder.mContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ShoppingSHowUI.class);
					intent.putExtra("productid", searchList.get(position*2).getProductid());
					intent.putExtra("tag_type", mContext.getIntent().getIntExtra("tag_type", 1));
					mContext.startActivity(intent);
				}
			});
		}catch(Exception e){
			// Covers the case where position*2 is out of range or the bean throws, leaving the
			// cell blank but still occupying space.
			holder.mContainer.setVisibility(View.INVISIBLE);
		}
		
		try{
			// 重设控件大小
			int itemDimension=(screenWidth-DensityUtil.dip2px(mContext, 10.0f)*3)/2;
			ViewGroup.LayoutParams paraLL = holder.image1.getLayoutParams();
			paraLL.height = itemDimension;
			paraLL.width = itemDimension;
			holder.image1.setLayoutParams(paraLL);
			holder.ivCorner1.setLayoutParams(paraLL);
			
			// The right cell repeats the left cell's steps for index position*2+1. When the list
			// has an odd count, the last row fails here and lands in the catch below.
			if(!StringUtil.isNullOrEmpty(searchList.get(position*2+1).getImgurl())){
				imageLoader.displayImage(searchList.get(position*2+1).getImgurl(), holder.image1, options, null);
			}else{
				holder.image1.setImageResource(R.drawable.module_ecb_shop_default_img);
			}
			{
				holder.name1.setText(searchList.get(position*2+1).getProductname());
				holder.price1.setText("￥"+searchList.get(position*2+1).getSalesprice());
				holder.tv_shop_show_originalprice_right.setText("￥"+searchList.get(position*2+1).getPrimeprice());
				holder.tv_shop_show_originalprice_right.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				
				// 积分
				holder.jifen_right_ll.setVisibility(searchList.get(position*2+1).isJifenflag()?View.VISIBLE:View.INVISIBLE);
				
			}
			
			holder.mContainer1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ShoppingSHowUI.class);
					intent.putExtra("productid", searchList.get(position*2+1).getProductid());
					intent.putExtra("tag_type", mContext.getIntent().getIntExtra("tag_type", 1));
					mContext.startActivity(intent);
				}
			});
		}catch(Exception e){
			// Hides only the right cell, so the left product of the last row still shows.
			holder.mContainer1.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	
	static class ViewHolder {
		RelativeLayout mContainer;
		RelativeLayout mContainer1;
		ImageView image;
		ImageView image1;
		ImageView ivCorner;
		ImageView ivCorner1;
		TextView name;
		TextView name1;
		TextView price;
		TextView price1;
		LinearLayout jifen_left_ll;
		LinearLayout jifen_right_ll;
		
		TextView tv_shop_show_originalprice_left;
		TextView tv_shop_show_originalprice_right;
	}

}
