/*
 * Binds a list of EcaFavoritesBean rows for the EcaFavoritesUI screen. Each row is drawn either as
 * an order entry or as a collected product, depending on whether the bean carries an order ID.
 * getView inflates one shared item layout, shows only the matching half, fills in the text and an
 * icon that may arrive later through AsyncImageLoader, and sets a click that opens the order
 * detail or product detail screen. The caller owns the list: the activity replaces it with
 * setFavoritesList, clears or appends to the same instance returned by getFavoritesList, and then
 * calls notifyDataSetChanged.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.ec690528.android.R;

import java.util.List;

public class EcaFavoritesAdapter extends BaseAdapter {
	private EcaFavoritesUI context;
	private LayoutInflater inflater;
	private List<EcaFavoritesBean> favoritesList;

	/**
	 * Passed as the "module_type" extra when a row is clicked.
	 */
	private int moduleType = 0;//模块类型


	public EcaFavoritesAdapter() {
		super();
	}

	/**
	 * Only this constructor creates the inflater, and getView inflates new rows with it, so the
	 * adapter must be built through this one before rows are drawn.
	 */
	public EcaFavoritesAdapter(EcaFavoritesUI context2) {
		super();
		this.context = context2;
		inflater = LayoutInflater.from(context);
	}

	public EcaFavoritesAdapter(EcaFavoritesUI ecaFavoritesUI, List<EcaFavoritesBean> favoritesList) {
		super();
		this.context = ecaFavoritesUI;
		this.favoritesList = favoritesList;
	}

	public EcaFavoritesAdapter(List<EcaFavoritesBean> favoritesList) {
		super();
		this.favoritesList = favoritesList;
	}

	public List<EcaFavoritesBean> getFavoritesList() {
		return favoritesList;
	}

	public void setFavoritesList(List<EcaFavoritesBean> favoritesList,int moduleType) {
		this.favoritesList = favoritesList;
		this.moduleType = moduleType;
	}

	@Override
	public int getCount() {
		// Reports 0 for both a null and an empty list, so the ListView can be bound before any
		// data arrives.
		return (favoritesList != null && favoritesList.size()>0) ? favoritesList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return favoritesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		try {
			// A non-null order ID selects the order-row layout and a null one selects the
			// collect-row layout; the same test decides the click target further down.
			final String orderId = favoritesList.get(position).getOrderID();
			if (convertView == null) {
				holder = new ViewHolder();
				// 用LayoutInflater导入布局
				convertView = inflater.inflate(R.layout.module_eca_favorites_item, null);
				holder.collect_ll = (LinearLayout) convertView.findViewById(R.id.collect_ll);
				holder.orderlist_ll = (LinearLayout) convertView.findViewById(R.id.orderlist_ll);
				if (orderId != null) {
					holder.orderlistIcon=(ImageView) convertView.findViewById(R.id.orderlist_icon);
					holder.orderlistName=(TextView) convertView.findViewById(R.id.orderlist_productname);
					holder.orderlistPrice=(TextView) convertView.findViewById(R.id.orderlist_salesprice);
					holder.orderlistAddTime=(TextView) convertView.findViewById(R.id.orderlist_addtime);
					holder.collect_ll.setVisibility(View.GONE);
					holder.orderlist_ll.setVisibility(View.VISIBLE);
				} else {
					holder.collectIcon = (ImageView) convertView.findViewById(R.id.collect_icon);
					holder.collectName = (TextView) convertView.findViewById(R.id.collect_productname);
					holder.collectssalesprice = (TextView) convertView.findViewById(R.id.collect_salesprice);
					holder.collectprimePrice = (TextView) convertView.findViewById(R.id.collect_primePrice);
					holder.collect_ll.setVisibility(View.VISIBLE);
					holder.orderlist_ll.setVisibility(View.GONE);
				}
				convertView.setTag(holder);
			} else {
				// A recycled row gets its holder back from the tag instead of repeating the
				// findViewById lookups.
				holder = (ViewHolder) convertView.getTag();
			}

			String imageUrl = favoritesList.get(position).getIconUrl();
			final String  title  = favoritesList.get(position).getProductName();
			if(orderId!=null){
				// Titles longer than 22 characters are cut: a 30-character name shows its first 22
				// characters followed by "...".
				if(title.length()<=22){
					holder.orderlistName.setText(title);
				}else{
					holder.orderlistName.setText(title.substring(0, 22)+"...");
				}
				holder.orderlistPrice.setText("￥"+favoritesList.get(position).getSalesPrice());
				String time = favoritesList.get(position).getAddTime();

				holder.orderlistAddTime.setText(time);
				// If AsyncImageLoader hands back a bitmap at once, it is shown; otherwise the
				// placeholder is shown and the callback registered in loadImage replaces it when
				// the image arrives.
				Bitmap bitmap = loadImage(imageUrl,holder.orderlistIcon);
				if( bitmap!= null){
					holder.orderlistIcon.setImageBitmap(bitmap);
				}else{
					holder.orderlistIcon.setImageResource(R.drawable.framework_img_loading_90_90);
				}
			}else{
				if(title.length()<=22){
					holder.collectName.setText(title);
				}else{
					holder.collectName.setText(title.substring(0, 22)+"...");
				}
				holder.collectssalesprice.setText("￥"+favoritesList.get(position).getSalesPrice());
				holder.collectprimePrice.setText("￥"+favoritesList.get(position).getPrimePrice());
				Bitmap bitmap = loadImage(imageUrl,holder.collectIcon);
				if( bitmap!= null){
					holder.collectIcon.setImageBitmap(bitmap);
				}else{
					holder.collectIcon.setImageResource(R.drawable.framework_img_loading_90_90);
				}
			}
			// The listener captures this binding's orderId and position, so every rebinding of a
			// recycled view installs a fresh listener.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(orderId!=null ){
						Intent intent = new Intent(context.getApplicationContext(),
								EcaOrderDetailUI.class);
						intent.putExtra("orderID", favoritesList.get(position).getOrderID());
						intent.putExtra("module_type", moduleType);
						context.startActivity(intent);
					}else{
						Intent intent = new Intent(context.getApplicationContext(),
								EcaDetailUI.class);
						intent.putExtra("productID", favoritesList.get(position).getProductID());
						intent.putExtra("module_type", moduleType);
						context.startActivity(intent);
					}
				}
			});
		} catch (Exception e) {
			// Any failure while binding is only logged, and convertView is returned as it stands.
			e.printStackTrace();
		}
		return convertView;
	}


	/**
	 * Holds the views of both row kinds, but for a given row only one group is filled, matching
	 * the branch taken when that row was inflated.
	 */
	static class ViewHolder{
		LinearLayout collect_ll, orderlist_ll;
		ImageView collectIcon;
		TextView collectName;
		TextView collectssalesprice;
		TextView collectprimePrice;

		ImageView orderlistIcon;
		TextView orderlistName;
		TextView orderlistPrice;
		TextView orderlistAddTime;
	}

	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	/**
	 * Returns whatever loadDrawable gives back immediately and registers a callback that sets a
	 * later bitmap on the given ImageView while it still shows that url.
	 */
	private Bitmap loadImage(final String url, final ImageView img) {
		img.setTag(url);
		Bitmap cacheImage = asyncImageLoader.loadDrawable(url, true,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable) {
						if (url == null ? img.getTag() == null : url.equals(img.getTag())) {
							img.setImageBitmap(imageDrawable);
						}
					}
				});
		return cacheImage;
	}



}
