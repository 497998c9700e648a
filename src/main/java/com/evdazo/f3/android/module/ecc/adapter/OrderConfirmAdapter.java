/*
 * Shows a read-only list of the dishes in an order being confirmed, one row per DishBean with its
 * name, price and count. Rows are inflated once, reused through the Holder tag, and rebound with
 * the current item on every getView call.
 */
package com.evdazo.f3.android.module.ecc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evdazo.f3.android.module.ecc.bean.DishBean;
import com.evdazo.f3.android.util.DecimalFormatUtil;
import com.evdazo.f3.ec690528.android.R;

public class OrderConfirmAdapter extends ArrayAdapter<DishBean> {

    private View.OnClickListener mOnClick;

    public OrderConfirmAdapter(final Context context) {
        super(context, 0);

    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        Holder holder = null;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.module_ecc_order_dish_item, null);
            holder = new Holder();
            holder.nameTv = (TextView) view.findViewById(R.id.food_name_tv);
            holder.priceTv = (TextView) view.findViewById(R.id.food_price_tv);
            holder.countTv = (TextView) view.findViewById(R.id.food_count_tv);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final DishBean data = getItem(position);
        holder.nameTv.setText(data.dishesName);
        // Unlike the cart row, the price gets a "¥" prefix and goes through
        // DecimalFormatUtil.formatWith2, while the count stays a plain integer.
        holder.priceTv.setText("¥"+DecimalFormatUtil.formatWith2(data.price));
        holder.countTv.setText(String.valueOf(data.count));
        return view;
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
