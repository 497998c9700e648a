/*
 * Plain holder for one balance order record, with fields for id, type, charge amount, pay status,
 * creation time, product name, serial number, pay method and order type. It has getters and
 * setters and no other logic.
 */
package com.evdazo.f3.android.corea.personalcentre.mc.bean;

public class BalanceOrderDetail {

    private String id;
    /**
     * Kept as a raw int next to the separate String orderType; nothing here maps either value to a
     * meaning.
     */
    private int type;
    private double chargeamount;
    /**
     * Raw status code, not interpreted here.
     */
    private int payStatus;
    /**
     * Stored as received, with no date parsing.
     */
    private String createdOn;
    private String productName;
    private String serialNo;
    private String payMethod;
    private String orderType;

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setChargeamount(double chargeamount) {
        this.chargeamount = chargeamount;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }


    public String getOrderType() {
        return orderType;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public double getChargeamount() {
        return chargeamount;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getProductName() {
        return productName;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }
}
