/*
 * Shows a read-only list of order products handed over by the caller. show packs the list into the
 * Intent extra "data", and onCreate reads that same key back, loads it into ItemAdapter and
 * attaches the adapter to the list view. ItemAdapter looks up each row's child views once in
 * instanceViewHolder. customizedViewByData expects the view's tag to hold that holder, and it
 * fills in name, price, count, spec, the badge and the image.
 */
package com.evdazo.f3.android.module.ecb.ecbn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecb.bean.EcbProductDetailBean;
import com.evdazo.f3.android.util.base.F3BaseAdapter;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * 商品清单
 * 
 */

public class EcbOrderItemListUI extends UI {
	private ListView mListView;
	private ItemAdapter mAdapter;

	/**
	 * The list travels as a Serializable extra, which is why the parameter is an ArrayList rather
	 * than a List. onCreate must read the same "data" key.
	 */
	public static void show(Context context, ArrayList<EcbProductDetailBean> data) {
		Intent intent = new Intent(context, EcbOrderItemListUI.class);
		intent.putExtra("data", data);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_order_detail_list_ui);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText("商品清单");

		// This is an unchecked cast of whatever show stored. If the activity is started without
		// the extra, products is null and is still passed to addAll.
		List<EcbProductDetailBean> products = (List<EcbProductDetailBean>) getIntent().getSerializableExtra("data");

		mListView = (ListView) findViewById(R.id.list_view);
		mAdapter = new ItemAdapter(this);
		mAdapter.addAll(products);
		mListView.setAdapter(mAdapter);

	}

	private static class ItemAdapter extends F3BaseAdapter<EcbProductDetailBean> {

		public ItemAdapter(Context context) {
			super(context, R.layout.module_ecb_order_detail_list_item);
		}

		/**
		 * One options object is shared by all rows of this adapter. An empty image URL or a failed
		 * load shows the default shop image, and loaded images are cached in memory and on disk.
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.module_ecb_shop_default_img)
				.showImageOnFail(R.drawable.module_ecb_shop_default_img).cacheInMemory(true).cacheOnDisk(true).build();

		/**
		 * Runs for a newly inflated row view, so each child is found once instead of on every
		 * bind.
		 */
		@Override
		protected Object instanceViewHolder(View convertView) {
			ViewHolder holder = new ViewHolder();
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_shop_des);
			holder.priceTv = (TextView) convertView.findViewById(R.id.tv_shop_price);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.countTv = (TextView) convertView.findViewById(R.id.et_shop_count);
			holder.jfhgTv = (TextView) convertView.findViewById(R.id.btn_jfhg);
			holder.infoTv = (TextView) convertView.findViewById(R.id.item_info_tv);
			return holder;
		}

		private class ViewHolder {
			TextView titleTv;
			TextView priceTv;
			ImageView image;
			TextView countTv;
			TextView jfhgTv;
			TextView infoTv; // 规格
		}

		@Override
		protected void customizedViewByData(View convertView, EcbProductDetailBean item, int position) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.titleTv.setText(item.getProName());
			// Price and count are formatted through the money_text and count_text string
			// templates, so their wording and units come from resources.
			holder.priceTv.setText(getContext().getString(R.string.money_text, item.getProPrice()));
			holder.countTv.setText(getContext().getString(R.string.count_text, item.getCount()));
			// The spec is shown only when it is non-empty and not the literal text "null".
			// Otherwise the field is cleared, so a reused row does not keep the previous item's
			// spec.
			if (!TextUtils.isEmpty(item.getProSpec()) && !item.getProSpec().equals("null")) {
				holder.infoTv.setText(item.getProSpec());
			} else {
				holder.infoTv.setText("");
			}
			// Visibility is set in both branches for the same reason: a reused row must not keep
			// the previous item's badge state.
			if (item.isJifenFlag()) {
				holder.jfhgTv.setVisibility(View.VISIBLE);
			} else {
				holder.jfhgTv.setVisibility(View.GONE);
			}
			// The image loads asynchronously with the shared options above.
			ImageLoader.getInstance().displayImage(item.getImgUrl(), holder.image, options);
		}

	}
}
