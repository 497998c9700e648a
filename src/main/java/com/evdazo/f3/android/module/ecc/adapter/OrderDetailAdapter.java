/*
 * Binds a list of ordered dishes to rows that show each dish's name, price and count. The first
 * time a row is built it is inflated and its three text views are cached in a Holder stored as the
 * view's tag. A recycled row reuses that Holder, so each bind only sets text.
 */
package com.evdazo.f3.android.module.ecc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evdazo.f3.android.module.ecc.bean.OrderDetailDishBean;
import com.evdazo.f3.ec690528.android.R;

public class OrderDetailAdapter extends ArrayAdapter<OrderDetailDishBean.Dish> {

    private View.OnClickListener mOnClick;

    public OrderDetailAdapter(Context context) {
        // Resource id 0 is never used for inflation, because getView builds every row itself.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.module_ecc_order_dish_item, null);
            holder = new Holder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.food_name_tv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.food_price_tv);
            holder.countTv = (TextView) convertView.findViewById(R.id.food_count_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // All three fields are rewritten on every bind, so a recycled row never shows the previous
        // dish's values.
        OrderDetailDishBean.Dish bean = getItem(position);
        holder.nameTv.setText(bean.dishesName);
        // The price string is shown as stored, after the ¥ sign, with no formatting or rounding.
        // For example, 12.5 becomes ¥12.5.
        holder.priceTv.setText("\u00a5" + bean.dishesPrice);
        holder.countTv.setText(String.valueOf(bean.dishesCount));
        return convertView;
    }

    public void setOnClick(View.OnClickListener onClick) {
        mOnClick = onClick;
    }

    class Holder {
        TextView nameTv;
        TextView priceTv;
        TextView countTv;
    }
}
