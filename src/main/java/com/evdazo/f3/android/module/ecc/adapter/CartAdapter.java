/*
 * Renders cart rows for DishBean items, showing each dish's name, its raw price and its count,
 * with minus and plus buttons that report their row through a view tag. The click listener is
 * attached only when a row view is first inflated, so setOnClick must be called before the list
 * draws any rows; recycled rows keep the listener they were created with.
 */
package com.evdazo.f3.android.module.ecc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evdazo.f3.android.module.ecc.bean.DishBean;
import com.evdazo.f3.ec690528.android.R;

public class CartAdapter extends ArrayAdapter<DishBean> {

    private View.OnClickListener mOnClick;

    public CartAdapter(final Context context) {
        super(context, 0);

    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        Holder holder = null;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.module_ecc_cart_item_view, null);
            holder = new Holder();
            holder.nameTv = (TextView) view.findViewById(R.id.food_name_tv);
            holder.priceTv = (TextView) view.findViewById(R.id.food_price_tv);
            holder.countTv = (TextView) view.findViewById(R.id.food_count_tv);
            holder.minusBtn = (Button) view.findViewById(R.id.minus_btn);
            holder.plusBtn = (Button) view.findViewById(R.id.plus_btn);
            view.setTag(holder);
            holder.minusBtn.setOnClickListener(mOnClick);
            holder.plusBtn.setOnClickListener(mOnClick);
        } else {
            holder = (Holder) view.getTag();
        }
        final DishBean data = getItem(position);
        holder.nameTv.setText(data.dishesName);
        holder.priceTv.setText(String.valueOf(data.price));
        holder.countTv.setText(String.valueOf(data.count));
        // Re-tagged on every bind because recycled views move between positions; the shared
        // listener reads this Integer to find the row's item with getItem.
        holder.minusBtn.setTag(position);
        holder.plusBtn.setTag(position);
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
    }
}
