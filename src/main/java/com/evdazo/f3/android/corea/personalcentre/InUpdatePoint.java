/*
 * Request entity for a points or wallet operation. Alongside the ECID, phone number and user id,
 * it carries the amount of points and the wallet amount as strings, a description, and two boxed
 * Integer codes for the source platform and the operation type. toString lists every field for
 * logging.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

/**
 * @ClassName: InUpdatePoint.java
 * @Description: 积分操作请求实体
 */
public class InUpdatePoint extends BaseRequest {
    // ECID
    private String ECID;
    // 手机号
    private String Msisdn;
    // 用户ID
    private String UserId;
    // 要操作的积分数值
    private String PointNum;
    // 要操作的钱包金额(单位：分)
    private String CostAmount;
    // 操作描述
    private String Description;
    // 操作来源(1WEB 2STB 3W. 4iOS 5安卓 6Wp)
    private Integer Platform;
    // 操作类型ID (购买加1,其它活动加2)
    private Integer PointType;

    public String getECID() {
        return ECID;
    }

    public void setECID(String eCID) {
        ECID = eCID;
    }

    public String getMsisdn() {
        return Msisdn;
    }

    public void setMsisdn(String msisdn) {
        Msisdn = msisdn;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getPointNum() {
        return PointNum;
    }

    /**
     * The point amount is a string, so the caller formats the number; the bean does no parsing or
     * range check.
     */
    public void setPointNum(String pointNum) {
        PointNum = pointNum;
    }

    public String getCostAmount() {
        return CostAmount;
    }

    /**
     * The wallet amount is in fen (hundredths of a yuan), so 1.50 yuan is passed as "150".
     */
    public void setCostAmount(String costAmount) {
        CostAmount = costAmount;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public Integer getPlatform() {
        return Platform;
    }

    /**
     * Boxed, unlike the int Platform in the other request entities. An unset value stays null
     * instead of becoming 0.
     */
    public void setPlatform(Integer platform) {
        Platform = platform;
    }

    public Integer getPointType() {
        return PointType;
    }

    /**
     * The field comment gives 1 for a purchase and 2 for other activities. Any other Integer, or
     * null, is accepted as is.
     */
    public void setPointType(Integer pointType) {
        PointType = pointType;
    }

    @Override
    public String toString() {
        // Fields are concatenated directly, so an unset Platform prints as "Platform=null".
        return "InUpdatePoint [ECID=" + ECID + ", Msisdn=" + Msisdn
                + ", UserId=" + UserId + ", PointNum=" + PointNum
                + ", CostAmount=" + CostAmount + ", Description=" + Description
                + ", Platform=" + Platform + ", PointType=" + PointType + "]";
    }

}
