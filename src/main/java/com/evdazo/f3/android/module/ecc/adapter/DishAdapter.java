/*
 * Renders the dish menu as list rows, each showing a DishBean's name, price and photo and, once
 * any have been chosen, its count. Rows are built once, reused through the Holder tag, and rebound
 * with the current item's data on every getView call. Minus and plus buttons carry their row
 * position as a tag, and the listener given to setOnClick is attached only at inflation, so it
 * must be set before the list first draws.
 */
package com.evdazo.f3.android.module.ecc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.module.ecc.bean.DishBean;
import com.evdazo.f3.ec690528.android.R;

public class DishAdapter extends ArrayAdapter<DishBean> {

    private View.OnClickListener mOnClick;
    /**
     * Empty URLs and failed loads both fall back to the same drawable; loading begins 50 ms after
     * the request, and results are cached in memory and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.framework_img_loading_90_90)
            .showImageOnFail(R.drawable.framework_img_loading_90_90)
            .cacheInMemory().cacheOnDisc().delayBeforeLoading(50)
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

    public DishAdapter(final Context context) {
        super(context, 0);
        ImageLoader.getInstance();
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        Holder holder = null;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.module_ecc_food_item_view, null);
            holder = new Holder();
            holder.nameTv = (TextView) view.findViewById(R.id.food_name_tv);
            holder.priceTv = (TextView) view.findViewById(R.id.food_price_tv);
            holder.countTv = (TextView) view.findViewById(R.id.food_count_tv);
            holder.minusBtn = (Button) view.findViewById(R.id.minus_btn);
            holder.plusBtn = (Button) view.findViewById(R.id.plus_btn);
            holder.imageView = (ImageView) view.findViewById(R.id.food_photo_iv);
            view.setTag(holder);
            holder.minusBtn.setOnClickListener(mOnClick);
            holder.plusBtn.setOnClickListener(mOnClick);
        } else {
            holder = (Holder) view.getTag();
        }
        final DishBean data = getItem(position);
        holder.nameTv.setText(data.dishesName);
        holder.priceTv.setText(String.valueOf(data.price));
        // Both branches set visibility explicitly because a recycled row may still show another
        // dish's state: a count of 2 shows "2" and the minus button, while a count of 0 hides both
        // so the row offers only plus.
        if (data.count > 0) {
            holder.countTv.setVisibility(View.VISIBLE);
            holder.countTv.setText(String.valueOf(data.count));
            holder.minusBtn.setVisibility(View.VISIBLE);
        } else {
            holder.countTv.setVisibility(View.GONE);
            holder.minusBtn.setVisibility(View.GONE);
        }
        holder.minusBtn.setTag(position);
        holder.plusBtn.setTag(position);

        ImageLoader.getInstance().displayImage(data.attachUrl, holder.imageView, options);
        return view;
    }

    public void setOnClick(View.OnClickListener onClick) {
        mOnClick = onClick;
    }

    class Holder {
        TextView nameTv;
        TextView priceTv;
        TextView countTv;
        Button minusBtn;
        Button plusBtn;
        ImageView imageView;
    }

}
