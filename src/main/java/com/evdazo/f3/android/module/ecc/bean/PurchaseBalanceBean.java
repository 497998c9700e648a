package com.evdazo.f3.android.module.ecc.bean;

/**
 * Member purchase state for checkout: balances, discount settings, point exchange figures and
 * feature flags, each in a private field behind a plain getter and setter. Nothing here computes
 * or checks anything. Setters store values unchanged and enforce no range. No method chooses
 * between orderPercentage and discountMoney, so callers must read discountPayMethod themselves.
 */
public class PurchaseBalanceBean {
    private boolean isDiscount;
    private boolean isGetMemberCard;
    private boolean isMallDiscount;
    private boolean isMealDiscount;
    private boolean isUsePointExchange;
    private double availableBalance; //可用余额
    private double balance; //会员余额
    private double discount; //会员折扣
    private double discountMoney; //当折扣以金额计算时(fixedDigit)，使用这个字段
    private double orderPercentage; //当折扣以百分比计算时(percentage)，使用这个字段
    private int discountPayMethod; //折扣计算方式 0代表percentage 1代表固定金额fixedDigit
    private int point; //会员积分
    private int exchangeAmount; //可利用积分余额
    private int exchangePointNum; //兑换余额需要积分数

    public double getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(double discountMoney) {
        this.discountMoney = discountMoney;
    }

    public double getAvailableBalance() {
        return availableBalance;
    }

    /**
     * availableBalance and balance are separate fields, and setting one never updates the other.
     */
    public void setAvailableBalance(double availableBalance) {
        this.availableBalance = availableBalance;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getDiscount() {
        return discount;
    }

    /**
     * This overloads setDiscount(boolean). Any numeric argument, including an int such as
     * setDiscount(1), widens to double and lands here, changing the rate rather than the flag.
     */
    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public int getDiscountPayMethod() {
        return discountPayMethod;
    }

    /**
     * Any int is accepted; values outside the two documented codes are stored unchanged.
     */
    public void setDiscountPayMethod(int discountPayMethod) {
        this.discountPayMethod = discountPayMethod;
    }

    /**
     * Reads the flag. The double rate is read through getDiscount.
     */
    public boolean isDiscount() {
        return isDiscount;
    }

    /**
     * Sets the isDiscount flag, not the discount value; only a boolean argument selects this
     * overload.
     */
    public void setDiscount(boolean discount) {
        isDiscount = discount;
    }

    public boolean isGetMemberCard() {
        return isGetMemberCard;
    }

    /**
     * The boolean setters drop the is prefix from their names; for example, setGetMemberCard
     * assigns isGetMemberCard.
     */
    public void setGetMemberCard(boolean getMemberCard) {
        isGetMemberCard = getMemberCard;
    }

    public boolean isMallDiscount() {
        return isMallDiscount;
    }

    public void setMallDiscount(boolean mallDiscount) {
        isMallDiscount = mallDiscount;
    }

    public boolean isMealDiscount() {
        return isMealDiscount;
    }

    public void setMealDiscount(boolean mealDiscount) {
        isMealDiscount = mealDiscount;
    }

    public boolean isUsePointExchange() {
        return isUsePointExchange;
    }

    public void setUsePointExchange(boolean usePointExchange) {
        isUsePointExchange = usePointExchange;
    }

    public double getOrderPercentage() {
        return orderPercentage;
    }

    public void setOrderPercentage(double orderPercentage) {
        this.orderPercentage = orderPercentage;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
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
}
