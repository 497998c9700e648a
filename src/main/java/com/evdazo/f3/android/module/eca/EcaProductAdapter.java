/*
 * Binds a list of product beans to list rows and shows each row's title, sales price, prime price
 * and icon. getView reuses recycled rows through a ViewHolder and reads the shared productList and
 * moduleType fields, which setProductList replaces together. Icons are requested through
 * loadImage, which tags the ImageView with its URL so a late callback only paints a view still
 * showing that URL. Tapping a row opens EcaDetailUI with that row's product ID and the current
 * moduleType.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.ec690528.android.R;

import java.util.List;

public class EcaProductAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<EcaProductBean> productList;
	/**
	 * Stays 0 unless the three-argument constructor or setProductList sets it; it is forwarded to
	 * the detail screen as "module_type".
	 */
	private int moduleType = 0;
	
	/**
	 * This is the only constructor that creates the inflater, which getView needs to build new
	 * rows; the list stays null until setProductList is called.
	 */
	public EcaProductAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}	
	
	public EcaProductAdapter(EcaProductUI context,List<EcaProductBean> productList,int moduleType) {
		this.context = context;
		this.productList = productList;
		this.moduleType = moduleType;
	}
	public EcaProductAdapter(List<EcaProductBean> productList)
	{
		this.productList=productList;
	}
	
	public List<EcaProductBean> getProductList() {
		return productList;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show up here;
	 * callers call notifyDataSetChanged to redraw.
	 */
	public void setProductList(List<EcaProductBean> productList, int moduleType) {
		this.productList = productList;
		this.moduleType = moduleType;
	}



	@Override
	public int getCount() {
		// A null or empty list yields 0 rows, so the view stays empty until data arrives.
		return (productList != null && productList.size() > 0) ? productList.size() : 0;
		
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item ID.
		return position;
	}
	/**
	 * One loader serves every icon request this adapter makes.
	 */
	private AsyncImageLoader asyncImageLoader= new AsyncImageLoader();//获取一个异步
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        try {
        	ViewHolder holder;
        	// A null convertView means no recycled row exists, so one is inflated and its child
        	// views are cached in a holder stored as the row's tag.
        	if (convertView == null) 
        	{
        		holder = new ViewHolder();
        		convertView = inflater.inflate(R.layout.module_eca_product_item, null);
				holder.productIcon = (ImageView) convertView.findViewById(R.id.eca_product_iv);
				holder.productTitle = (TextView) convertView.findViewById(R.id.eca_product_title);
				holder.productSalesPrice= (TextView) convertView.findViewById(R.id.eca_product_salesPrice);
				holder.productPrimePrice = (TextView) convertView.findViewById(R.id.eca_category_primePrice);
				
				convertView.setTag(holder);
        	} 
        	else 
        	{
	            holder = (ViewHolder) convertView.getTag();
        	}
        	
        	String title=productList.get(position).getProductName();
        	// A name longer than 22 characters is cut to its first 22 plus "...", so a
        	// 30-character name shows as 25 characters.
        	if (title.length() <= 22)
        	{
				holder.productTitle.setText(title);
			}
			else
			{
				holder.productTitle.setText(title.substring(0, 22)+"...");
			}
        	
        	// Prices arrive as strings and are shown exactly as given after the yuan sign.
        	holder.productSalesPrice.setText("￥"+productList.get(position).getSalesPrice());
        	holder.productPrimePrice.setText("￥"+productList.get(position).getPrimePrice());
        	
            String imageUrl=productList.get(position).getIconUrl();
			//获取本地缓存的图片
			Bitmap bitmap= loadImage(imageUrl,holder.productIcon);

			if (bitmap != null) {
				holder.productIcon.setImageBitmap(bitmap);
			}
			else
			{
				holder.productIcon.setImageResource(R.drawable.framework_img_loading_90_90);
			}
			
            
			// The listener is set again on every bind, so a recycled row opens the product now at
			// its position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent =new Intent(context.getApplicationContext(),EcaDetailUI.class);
					intent.putExtra("productID", productList.get(position).getProductID());
					intent.putExtra("module_type", moduleType);
					context.startActivity(intent);
					
				}
			});
			
        } catch (Exception e) {
				// Any failure while binding is only logged, and the row is returned in whatever
				// state it reached.
				e.printStackTrace();
        }

	    return convertView;
	}
	
	static class ViewHolder {
		ImageView productIcon;
		TextView productTitle;
		TextView productSalesPrice;
		TextView productPrimePrice;
	}
	
	 /**
	  * Tagging the view with the URL before the request lets the callback compare tags; a view
	  * rebound to another URL in the meantime ignores the older image.
	  */
	 private Bitmap loadImage(final String url,final ImageView img)
		{
			
			 //开始异步加载图片 
			img.setTag(url);
			Bitmap cacheImage= asyncImageLoader.loadDrawable(url, true, new AsyncImageLoader.ImageCallback() {
				
				@Override
				public void imageLoaded(Bitmap imageDrawable) 
				{
					if (url != null && url.equals(img.getTag()))
						img.setImageBitmap(imageDrawable); 
										
				}
			});
			
			return cacheImage;
		}
	
	 


}
