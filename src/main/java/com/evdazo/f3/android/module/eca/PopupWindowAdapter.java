package com.evdazo.f3.android.module.eca;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.ec690528.android.R;

import java.util.List;

/**
 * 展开的下级分类（四列网格）适配器
 */
public class PopupWindowAdapter extends BaseAdapter {
	private EcaCategoryUI context;
	private LayoutInflater inflater;
	private List<EcaCategoryBean> categoryList;
	private int moduleType;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(128, 128);

	public PopupWindowAdapter(EcaCategoryUI context, List<EcaCategoryBean> categoryList, int moduleType) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.categoryList = categoryList;
		this.moduleType = moduleType;
	}

	@Override
	public int getCount() {
		return categoryList != null ? categoryList.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final EcaCategoryBean bean = categoryList.get(position);
		// 有图片的分类显示图标和名称，否则只显示名称
		if (bean.isShowImg()) {
			convertView = inflater.inflate(R.layout.module_eca_popupwindow_item, null);
			final ImageView icon = (ImageView) convertView.findViewById(R.id.category_item_iv);
			icon.setImageResource(R.drawable.framework_img_loading_110_110);
			Bitmap bitmap = asyncImageLoader.loadDrawable(bean.getIconUrl(), true, new AsyncImageLoader.ImageCallback() {

				@Override
				public void imageLoaded(Bitmap imageDrawable) {
					if (imageDrawable != null) {
						icon.setImageBitmap(imageDrawable);
					}
				}
			});
			if (bitmap != null) {
				icon.setImageBitmap(bitmap);
			}
		} else {
			convertView = inflater.inflate(R.layout.module_eca_popupwindow_item_nopicture, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.category_item_title);
		title.setText(bean.getCategoryName());
		convertView.findViewById(R.id.module_eca_ll_pic).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context.getApplicationContext(), EcaProductUI.class);
				intent.putExtra("categoryId", bean.getCategoryID());
				intent.putExtra("module_type", moduleType);
				Engine.startSecondActivity(context, intent);
			}
		});
		return convertView;
	}
}
