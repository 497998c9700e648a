/*
 * Shows category rows in EcaCategoryUI, filling each row's title, description and icon from an
 * EcaCategoryBean and reporting the tapped category's ID through a CallBack. Views are recycled
 * with a ViewHolder kept in each row's tag. Icons load through an AsyncImageLoader that tags each
 * ImageView with its URL, so a late result lands only on a view still showing that URL.
 */
package com.evdazo.f3.android.module.eca;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.ec690528.android.R;

import java.util.List;

public class EcaCategoryAdapter extends BaseAdapter {
	String currentOpenId = "";
	private EcaCategoryUI context;
	LinearLayout currentOpenll;
	CallBack callBack;
	private LayoutInflater inflater; // 视图容器
	private List<EcaCategoryBean> categoryList;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(128,128);

	static class ViewHolder {
		ImageView categoryIcon;
		TextView categoryTitle;
		TextView categoryDescript;
		ViewGroup llScecond;
		LinearLayout llItem;
		View selectIcon;
	}

	/**
	 * Only this constructor sets the inflater and click callback that getView uses.
	 */
	public EcaCategoryAdapter(EcaCategoryUI context,CallBack callBack) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.callBack= callBack;
	}

	public EcaCategoryAdapter(EcaCategoryUI context, List<EcaCategoryBean> categoryList) {
		this.context = context;
		this.categoryList = categoryList;
	}

	public EcaCategoryAdapter(List<EcaCategoryBean> categoryList) {
		this.categoryList = categoryList;
	}

	public List<EcaCategoryBean> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<EcaCategoryBean> categoryList) {
		this.categoryList = categoryList;
	}

	@Override
	public int getCount() {
		// A null or empty list reports zero rows.
		return categoryList != null && categoryList.size() > 0 ? categoryList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return categoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			// 自定义视图
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.module_eca_category_item, null);

				holder.categoryIcon = (ImageView) convertView.findViewById(R.id.category_item_iv);
				holder.categoryTitle = (TextView) convertView.findViewById(R.id.category_item_title);
				holder.categoryDescript = (TextView) convertView.findViewById(R.id.category_item_descript);

				holder.llScecond = (ViewGroup) convertView.findViewById(R.id.module_eca_category_second_ll);
				holder.llItem = (LinearLayout) convertView.findViewById(R.id.module_eca_category_item_ll);
				holder.selectIcon = convertView.findViewById(R.id.module_eca_category_select_icon);

				// 通过setTag将convertView与holder绑定
				convertView.setTag(holder);
			} else {
				// 通过getTag取回与convertView绑定的holder
				holder = (ViewHolder) convertView.getTag();
			}

			// 点击时把所选分类的ID交给回调
			holder.llItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is captured as final, so a click sends the category ID of this
					// row's bean to the callback, not the bean itself.
					callBack.doCallBack(categoryList.get(position).getCategoryID());
				}
			});

			// Only top-level categories (parent ID 0) get tags, text and an icon. A row for any
			// other entry keeps whatever its inflated or recycled view already shows.
			if (categoryList.get(position).getParentID() == 0) {
				// 设置显示标签
				holder.llScecond.setTag("eca_category_secondview_" + categoryList.get(position).getCategoryID());
				// For category ID "12", the sub-category container and select icon get the tags
				// "eca_category_secondview_12" and "eca_category_selecticon_12", so each tag is
				// unique per category ID.
				holder.selectIcon.setTag("eca_category_selecticon_" + categoryList.get(position).getCategoryID());

				holder.categoryTitle.setText(categoryList.get(position).getCategoryName());
				holder.categoryDescript.setText(categoryList.get(position).getDescription());

				String imageUrl = categoryList.get(position).getIconUrl();

				// A non-null bitmap from the loader is shown at once. Otherwise the loading
				// placeholder is shown and the image is left to the callback in loadImage.
				Bitmap bitmap = loadImage(imageUrl, holder.categoryIcon);
				if (bitmap != null) {
					holder.categoryIcon.setImageBitmap(bitmap);
				} else {
					holder.categoryIcon.setImageResource(R.drawable.framework_img_loading_110_110);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	private Bitmap loadImage(final String url, final ImageView img) {
		// Tagging the view with the URL first lets the callback compare tags. A recycled view that
		// now carries another URL ignores this result, and a null URL matches only a null tag.
		img.setTag(url);
		return asyncImageLoader.loadDrawable(url, true, new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Bitmap imageDrawable) {
				if (imageDrawable != null && (url == null ? img.getTag() == null : url.equals(img.getTag()))) {
					img.setImageBitmap(imageDrawable);
				}
			}
		});
	}

}
