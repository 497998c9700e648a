/*
 * Renders a user's orders as list rows, showing code, creation time, shop, order type, price and
 * payment state. The order's state decides which of the evaluate, pay and cancel buttons appear.
 * Row views are reused through the Holder tag and rebound on each getView call. The info area and
 * the three buttons share the listener given to setOnItemClick, which gets the row position from
 * each view's tag. That listener is attached only when a row is inflated, so it must be set before
 * the list first draws.
 */
package com.evdazo.f3.android.module.ecc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.module.ecc.bean.OrderInfoBean;
import com.evdazo.f3.android.util.DecimalFormatUtil;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.ec690528.android.R;

public class OrderAdapter extends ArrayAdapter<OrderInfoBean.Order> {

    private View.OnClickListener mOnItemClick;

    public OrderAdapter(final Context context) {
        super(context, 0);
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        Holder holder = null;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.module_ecc_order_item_view, null);
            holder = new Holder();
            holder.infoRl = (RelativeLayout) view.findViewById(R.id.info_rl);
            holder.orderCodeTv = (TextView) view.findViewById(R.id.order_code_detail_tv);
            holder.orderTimeTv = (TextView) view.findViewById(R.id.order_time_tv);
            holder.shopNameTv = (TextView) view.findViewById(R.id.shop_name_tv);
            holder.orderTypeTv = (TextView) view.findViewById(R.id.order_type_tv);
            holder.orderMoneyTv = (TextView) view.findViewById(R.id.order_money_tv);
            holder.orderStateTv = (TextView) view.findViewById(R.id.order_state_tv);
            holder.evaluateStatueTv = (TextView) view.findViewById(R.id.evaluation_state_tv);
            holder.gotoEvaluateBtn = (Button) view.findViewById(R.id.goto_evaluate_btn);
            holder.gotoPayBtn = (Button) view.findViewById(R.id.goto_pay_btn);
            holder.cancelBtn = (Button) view.findViewById(R.id.cancel_order_btn);

            holder.infoRl.setOnClickListener(mOnItemClick);
            holder.gotoEvaluateBtn.setOnClickListener(mOnItemClick);
            holder.gotoPayBtn.setOnClickListener(mOnItemClick);
            holder.cancelBtn.setOnClickListener(mOnItemClick);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final OrderInfoBean.Order data = getItem(position);
        holder.orderCodeTv.setText(data.displayOrderCode);
        holder.orderTimeTv.setText(data.createdOn);
        holder.shopNameTv.setText(data.shopName);
        holder.orderTypeTv.setText(data.bespeakTypeName);
        try {
        	LogManager.e("bean.actualPay", data.actualPay);
            LogManager.e("bean.orderPrice", data.orderPrice);
            // Seat-booking orders, whose type name is the literal "订座", hide the price and payment
            // state; other types show the price prefixed with "¥" and formatted by
            // DecimalFormatUtil.formatWith2.
            if("订座".equals(data.bespeakTypeName)){
            	holder.orderMoneyTv.setVisibility(View.INVISIBLE);
            	holder.orderStateTv.setVisibility(View.INVISIBLE);
            }else{
                holder.orderMoneyTv.setVisibility(View.VISIBLE);
            	holder.orderMoneyTv.setText("¥" + DecimalFormatUtil.formatWith2(Double.valueOf(data.orderPrice)));
            	holder.orderStateTv.setVisibility(View.VISIBLE);
            }
            
        } catch (Exception e) {
            // If anything in the block throws, the price is converted again; when orderPrice still
            // cannot be turned into a double, the label shows zero through the same formatter
            // instead.
            try{
                holder.orderMoneyTv.setText("¥" + DecimalFormatUtil.formatWith2(Double.valueOf(data.orderPrice)));
            }catch(Exception e1){
                holder.orderMoneyTv.setText("¥" + DecimalFormatUtil.formatWith2(0));
                
                e.printStackTrace();
            }
           
        }
        // Set even when the label was hidden above, so the text stays current if a recycled row
        // later shows it.
        holder.orderStateTv.setText(data.payStatusName);
       showButtonByOrderState(holder, data);
        // Tags are refreshed on every bind so the shared listener finds the current item after
        // recycling.
        holder.infoRl.setTag(position);
        holder.gotoEvaluateBtn.setTag(position);
        holder.gotoPayBtn.setTag(position);
        holder.cancelBtn.setTag(position);
        return view;
    }

    private void showButtonByOrderState(Holder holder, OrderInfoBean.Order data) {
        // Used orders hide pay and cancel, leaving only one of the evaluate button or the
        // evaluated label.
        if (data.isUsed()) {
            holder.gotoPayBtn.setVisibility(View.GONE);
            holder.cancelBtn.setVisibility(View.GONE);
            //------是否进行过评价，否则显示去评价按钮
            if (data.isevaluate == 0) {
                holder.gotoEvaluateBtn.setVisibility(View.VISIBLE);
                holder.evaluateStatueTv.setVisibility(View.GONE);
            } else {
                holder.gotoEvaluateBtn.setVisibility(View.GONE);
                holder.evaluateStatueTv.setVisibility(View.VISIBLE);
            }

        } else {
            // Unused orders never show evaluate. Pay starts hidden, so it appears only for an
            // unpaid order of bespeakType 1, which also gets cancel, while every other bespeakType
            // shows cancel alone.
            holder.gotoPayBtn.setVisibility(View.GONE);
            holder.gotoEvaluateBtn.setVisibility(View.GONE);
            if (data.bespeakType == 1) {
                //--若为预约单，且没有支付则显示【取消】【付款】button;
                // 若为预约单，已经支付则两个button都不显示
                holder.cancelBtn.setVisibility(View.GONE);
                if (data.isPayed()) {
                    holder.gotoPayBtn.setVisibility(View.GONE);
                } else {
                    holder.cancelBtn.setVisibility(View.VISIBLE);
                    holder.gotoPayBtn.setVisibility(View.VISIBLE);
                }

            } else {
                holder.cancelBtn.setVisibility(View.VISIBLE);
            }

        }
    }
    
    public void setOnItemClick(final View.OnClickListener onClickListener) {
        mOnItemClick = onClickListener;
    }

    private class Holder {
        RelativeLayout infoRl;
        TextView orderCodeTv;
        TextView orderTimeTv;
        TextView shopNameTv;
        TextView orderTypeTv;
        TextView orderMoneyTv;
        TextView orderStateTv;
        TextView evaluateStatueTv;
        Button gotoEvaluateBtn;
        Button gotoPayBtn;
        Button cancelBtn;
    }
}
