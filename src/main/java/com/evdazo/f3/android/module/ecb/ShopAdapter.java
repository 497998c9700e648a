/*
 * Shows products two per row in a list, taking the left product from index 2×row and the right one
 * from 2×row+1 of one flat list. getView reuses a cached ViewHolder and makes both images square,
 * sized from the screen width. It loads images through the shared ImageLoader with one placeholder
 * drawable and fills in the name, prices and the jifen badge. Tapping either cell opens
 * ShoppingSHowUI with that product's id. The list is held by reference, so a list passed to
 * setShopList is read directly by later getView calls and click listeners.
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

public class ShopAdapter extends BaseAdapter {
    /**
     * Used as the Context for inflating rows and converting dp to pixels, and to start the detail
     * activity.
     */
    private HomeUI mContext;
    private List<ShopBean> shopList = new ArrayList<ShopBean>();

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once in the constructor. The same default drawable shows while loading, for an empty
     * URI and on failure, and images are cached in memory and on disk.
     */
    private DisplayImageOptions options;

    public List<ShopBean> getShopList() {
        return shopList;
    }

    /**
     * Keeps the caller's list without copying it, so later edits to that list show up in the next
     * getView.
     */
    public void setShopList(List<ShopBean> shopList) {
        this.shopList = shopList;
    }

    /**
     * Width in pixels that the square image size is derived from.
     */
    private int screenWidth;

    public ShopAdapter(HomeUI mContext, int screenWidth) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.screenWidth = screenWidth;
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.module_ecb_shop_default_img)
                .showImageForEmptyUri(R.drawable.module_ecb_shop_default_img)
                .showImageOnFail(R.drawable.module_ecb_shop_default_img)
                .cacheInMemory().cacheOnDisc().build();
    }

    // Each row shows two products side by side
    @Override
    public int getCount() {
        // Divides rounding up so an odd last product still gets a row: 5 products give (5+1)/2 = 3
        // rows, the third with only a left cell. An empty list gives 0 rows.
        return (shopList.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the flat product list directly, while getView maps a row to the indices
        // 2×position and 2×position+1.
        return shopList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Set in the constructor from mContext and used only to inflate new rows.
     */
    LayoutInflater inflater;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int imgWidth;
        ViewGroup.LayoutParams paraLL;
        // Inflates a row only when there is no view to recycle, and keeps its child views in a
        // ViewHolder stored as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.module_ecb_shop_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row may still have a cell hidden by an earlier failed bind. Both cells
            // are made visible again before binding, so the hidden state does not carry over.
            holder.mContainer.setVisibility(View.VISIBLE);
            holder.mContainer1.setVisibility(View.VISIBLE);
        }

        try {
            // Subtracts three 4dp gaps (left edge, middle, right edge) and halves the rest. With
            // screenWidth 1080 and dip2px returning 12, the side is (1080 − 36) / 2 = 522 px.
            imgWidth = (screenWidth - DensityUtil.dip2px(mContext, 4) * 3) / 2;
            paraLL = holder.image.getLayoutParams();
            paraLL.height = imgWidth;
            paraLL.width = imgWidth;
            holder.image.setLayoutParams(paraLL);
            // The corner overlay gets the same LayoutParams object, so it always matches the
            // image's square size.
            holder.ivCorner.setLayoutParams(paraLL);
                imageLoader.displayImage(shopList.get(position * 2).getImgurl(), holder.image, options,
                        null);
                holder.name.setText(shopList.get(position * 2).getProductname());
                holder.price.setText("￥"
                        + shopList.get(position * 2)
                                .getSalesprice());

                // 加上中划线
                holder.tv_shop_show_originalprice_left.setText("￥"
                        + shopList.get(position * 2)
                                .getPrimeprice());
                // setFlags replaces the paint's whole flag set instead of adding one flag.
                holder.tv_shop_show_originalprice_left.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG);

                // Both branches set visibility because the row may be recycled from a product with
                // the other flag value.
                if (shopList.get(position * 2).isJifenflag()) {
                    holder.jifen_left_layout.setVisibility(View.VISIBLE);
                } else {
                    holder.jifen_left_layout.setVisibility(View.GONE);
                }

            // 这里打开商品详情界面
            holder.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The product id is looked up in shopList when the tap happens, not when the
                    // row is bound.
                    Intent intent = new Intent(mContext, ShoppingSHowUI.class);
                    intent.putExtra("productid",
                            shopList.get(position * 2).getProductid());
                    mContext.startActivity(intent);
                }
            });

        } catch (Exception e) {
            // Any exception while binding the left cell hides the whole cell but keeps its space,
            // since the visibility is INVISIBLE.
            holder.mContainer.setVisibility(View.INVISIBLE);
        }

        try {
            // The size is set before the list is read. If the right product is missing, the hidden
            // cell still keeps its square size and the row height does not change.
            imgWidth = (screenWidth - DensityUtil.dip2px(mContext, 4) * 3) / 2;
            paraLL = holder.image1.getLayoutParams();
            paraLL.height = imgWidth;
            paraLL.width = imgWidth;
            holder.image1.setLayoutParams(paraLL);
            holder.ivCorner1.setLayoutParams(paraLL);

                // Right-hand product at 2×position+1. For the last row of an odd-length list this
                // index is past the end, the get throws and the catch below hides the cell.
                imageLoader.displayImage(shopList.get(position * 2 + 1)
                        .getImgurl(), holder.image1, options, null);
                holder.name1.setText(shopList.get(position * 2 + 1)
                        .getProductname());
                holder.price1.setText("￥"
                        + shopList.get(position * 2 + 1).getSalesprice());

                // 加上中划线
                holder.tv_shop_show_originalprice_right.setText("￥"
                        + shopList.get(position * 2 + 1).getPrimeprice());
                holder.tv_shop_show_originalprice_right.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG);

                if (shopList.get(position * 2 + 1).isJifenflag()) {
                    holder.jifen_right_layout.setVisibility(View.VISIBLE);
                } else {
                    holder.jifen_right_layout.setVisibility(View.GONE);
                }

            // Like the left listener, this reads the product id from the list at tap time.
            holder.mContainer1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext, ShoppingSHowUI.class);
                    intent.putExtra("productid",
                            shopList.get(position * 2 + 1).getProductid());
                    mContext.startActivity(intent);
                }
            });

        } catch (Exception e) {
            // No product for the right-hand slot (odd count) or bad data
            holder.mContainer1.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views. Unsuffixed fields belong to the left cell and fields ending in
     * 1 or "right" belong to the right cell.
     */
    static class ViewHolder {
        RelativeLayout mContainer;
        ImageView image;
        ImageView ivCorner;
        TextView name;
        TextView price;

        RelativeLayout mContainer1;
        ImageView image1;
        ImageView ivCorner1;
        TextView name1;
        TextView price1;
        LinearLayout jifen_left_layout;
        LinearLayout jifen_right_layout;
        TextView tv_shop_show_originalprice_left;
        TextView tv_shop_show_originalprice_right;

        /**
         * Each lookup is cast to a fixed widget type, so the row layout must use those view types
         * for these ids or the cast throws.
         */
        public ViewHolder(View view) {
            mContainer = (RelativeLayout) view.findViewById(R.id.container);
            image = (ImageView) view.findViewById(R.id.iv_image);
            ivCorner = (ImageView) view.findViewById(R.id.iv_image_corner);
            name = (TextView) view.findViewById(R.id.tv_name);
            price = (TextView) view.findViewById(R.id.tv_money);

            mContainer1 = (RelativeLayout) view.findViewById(R.id.container1);
            image1 = (ImageView) view.findViewById(R.id.iv_image1);
            ivCorner1 = (ImageView) view.findViewById(R.id.iv_image_corner1);
            name1 = (TextView) view.findViewById(R.id.tv_name1);
            price1 = (TextView) view.findViewById(R.id.tv_money1);
            tv_shop_show_originalprice_left = (TextView) view
                    .findViewById(R.id.tv_shop_show_originalprice_left);
            tv_shop_show_originalprice_right = (TextView) view
                    .findViewById(R.id.tv_shop_show_originalprice_right);
            jifen_left_layout = (LinearLayout) view
                    .findViewById(R.id.jifen_left_layout);
            jifen_right_layout = (LinearLayout) view
                    .findViewById(R.id.jifen_right_layout);
        }
    }

}
