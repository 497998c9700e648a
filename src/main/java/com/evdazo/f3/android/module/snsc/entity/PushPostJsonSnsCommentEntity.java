/*
 * Carries the fields of a push payload about a comment in one object, built in one step by the
 * 16-argument constructor and then read or changed field by field. Two fields have two accessor
 * pairs each: circleId is reached by getCid/setCid and getCircleId/setCircleId, and messageId by
 * getMid/setMid and getMessageId/setMessageId, so writing through either name changes the same
 * value. No field is checked or defaulted, and any argument may be null.
 */
package com.evdazo.f3.android.module.snsc.entity;

/**
 * custom message json内容
 */
public class PushPostJsonSnsCommentEntity {

    private String ecid;
    private String msisdn;
    private String moduleId;
    private String moduleType;
    private String cusMsgType;
    private String title;
    private String message;
    private String circleId;
    private String parentid;
    private String messageId;
    private String pUserId;
    private String touserid;
    private String pmsisdn;
    private String pUserName;
    private String bUserName;
    private String topbarTitle;

    /**
     * All sixteen parameters are Strings taken by position, so passing two in the wrong order
     * still compiles and silently fills the wrong fields.
     */
    public PushPostJsonSnsCommentEntity(String ecid, String msisdn, String moduleId,
                                        String moduleType, String cusMsgType, String title, String message, String cid,
                                        String parentid, String mid, String pUserId, String touserid,
                                        String pmsisdn, String pUserName, String bUserName, String topbarTitle) {
        this.ecid = ecid;
        this.msisdn = msisdn;
        this.moduleId = moduleId;
        this.moduleType = moduleType;
        this.cusMsgType = cusMsgType;
        this.title = title;
        this.message = message;
        // The parameter named cid is stored in circleId, which is why both getCid and getCircleId
        // return it.
        this.circleId = cid;
        this.parentid = parentid;
        // In the same way, the mid parameter lands in messageId.
        this.messageId = mid;
        this.pUserId = pUserId;
        this.touserid = touserid;
        this.pmsisdn = pmsisdn;
        this.pUserName = pUserName;
        this.bUserName = bUserName;
        this.topbarTitle = topbarTitle;

    }

    public String getEcid() {
        return ecid;
    }

    public void setEcid(String ecid) {
        this.ecid = ecid;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getCusMsgType() {
        return cusMsgType;
    }

    public void setCusMsgType(String cusMsgType) {
        this.cusMsgType = cusMsgType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Alias of getCircleId; setCid below and setCircleId both write this same field.
     */
    public String getCid() {
        return circleId;
    }

    public void setCid(String cid) {
        this.circleId = cid;
    }

    /**
     * Alias of getMessageId over the same messageId field.
     */
    public String getMid() {
        return messageId;
    }

    public void setMid(String mid) {
        this.messageId = mid;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    /**
     * The lower-case p after get follows the field name pUserId; getpUserName and getbUserName use
     * the same pattern.
     */
    public String getpUserId() {
        return pUserId;
    }

    public void setpUserId(String pUserId) {
        this.pUserId = pUserId;
    }


    public String getTouserid() {
        return touserid;
    }

    public void setTouserid(String touserid) {
        this.touserid = touserid;
    }

    public String getPmsisdn() {
        return pmsisdn;
    }

    public void setPmsisdn(String pmsisdn) {
        this.pmsisdn = pmsisdn;
    }

    /**
     * Returns the same value as getCid: after setCid("7"), this returns "7".
     */
    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    /**
     * Same field as getMid: after setMessageId("5"), getMid() also returns "5".
     */
    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getpUserName() {
        return pUserName;
    }

    public void setpUserName(String pUserName) {
        this.pUserName = pUserName;
    }

    public String getbUserName() {
        return bUserName;
    }

    public void setbUserName(String bUserName) {
        this.bUserName = bUserName;
    }

    public String getTopbarTitle() {
        return topbarTitle;
    }

    public void setTopbarTitle(String topbarTitle) {
        this.topbarTitle = topbarTitle;
    }
}
