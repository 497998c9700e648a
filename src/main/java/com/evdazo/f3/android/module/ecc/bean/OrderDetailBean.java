/*
 * Response wrapping one order's full detail, including the amounts paid from balance, the
 * discounts, and the member card remainder.
 */
package com.evdazo.f3.android.module.ecc.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderDetailBean {

    public boolean result;

    public int messageCode;

    public String message;

    public Order data;

    public static class Order implements Serializable {
        public String id;//订单id
        public String orderCode;//订单编号
        public String displayOrderCode;
        public String shopId;
        public String shopName;
        public String orderPrice;//订单总价格
        public String createdOn;
        public int bespeakType;
        public String bespeakTypeName; //预约类型名称
        public int payStatus;
        public String payStatusName;
        public int orderStatus;
        public String orderStatusName;
        public String bespeakTime;
        public String logId;
        public String remark;
        public String bespeakPersonCount;

        public BigDecimal deductBalance; //扣除的会员金额(余额)
        public BigDecimal discount; //订单交易扣除的红包、抵用券金额
        /**
         * actualPay is a boxed Double while the other amounts are BigDecimal. It can therefore be
         * null and does not hold exact decimal values.
         */
        public Double actualPay;// 实付

        public BigDecimal restBalance; //剩余会员卡余额(会员卡)
        public BigDecimal hasPay; //订单交易支付金额(余额+红包+抵用券,不包含会员卡余额)
        public String tableTypeName;
        public int isevaluate;//是否评价

        /**
         * Returns true only when payStatus is 1. Any other code, not just 0, counts as unpaid.
         */
        public boolean isPayed() { //判断是否支付  0未支付 1已支付
            return payStatus == 1;
        }

        /**
         * Returns true only when orderStatus is 2. Status 1, and any other code, counts as unused.
         */
        public boolean isUsed() {//是否使用 1未使用 2使用
            return orderStatus == 2;
        }

    }
}
