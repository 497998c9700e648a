/*
 * Holds the values for paying with member balance: the balance itself, whether a discount applies
 * and its size, and the points exchange figures. It is a getter and setter holder with no checks
 * between the fields.
 */
package com.evdazo.f3.android.corea.personalcentre.mc.bean;

public class PurchaseBalanceBean {

    private double balance;// 会员余额

    /**
     * Paired with discount; nothing here clears or ignores discount when canDiscount is false.
     */
    private boolean canDiscount;
    private double discount;

    private int exchangeAmount; //实际使用的积分
    private int exchangePointNum; //抵扣的积分
    /**
     * Stored as a double with no range check, so nothing here enforces any upper limit.
     */
    private double orderPercentage; //使用积分的最大占比

    public double getOrderPercentage() {
        return orderPercentage;
    }

    public void setOrderPercentage(double orderPercentage) {
        this.orderPercentage = orderPercentage;
    }

    public int getExchangeAmount() {
        return exchangeAmount;
    }

    public void setExchangeAmount(int exchangeAmount) {
        this.exchangeAmount = exchangeAmount;
    }

    public int getExchangePointNum() {
        return exchangePointNum;
    }

    public void setExchangePointNum(int exchangePointNum) {
        this.exchangePointNum = exchangePointNum;
    }

    public void setBalance(double balance) {
		this.balance = balance;
	}

	public void setCanDiscount(boolean canDiscount) {
		this.canDiscount = canDiscount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public double getBalance() {
		return balance;
	}

	/**
	 * A boolean getter named get rather than is, so code that looks for an "is" getter will not
	 * find it.
	 */
	public boolean getCanDiscount() {
		return canDiscount;
	}

	public double getDiscount() {
		return discount;
	}
}
