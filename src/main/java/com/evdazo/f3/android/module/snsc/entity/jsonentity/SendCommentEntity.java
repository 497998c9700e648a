/*
 * Collects the fields of one comment: circle, sender, message, enterprise and parent-comment ids,
 * the text, and the replied-to user's id and phone number, plus module ids and a touserids field.
 * The two constructors differ only in whether toMsisdn is assigned. The sender's msisdn and both
 * module fields are filled only through setters.
 */
package com.evdazo.f3.android.module.snsc.entity.jsonentity;

public class SendCommentEntity {

    private String cid;// 圈子id
    private String uid;// 发送者用户id
    private String mid;// 消息id
    private String ecid;// 企业id
    private String comments;// 评论内容
    private String parentid;// 父评论id
    private String touserid;// 被回复人userid
    private String toMsisdn;
    private String msisdn;
    /**
     * moduleId and moduleType stay 0 unless set, since neither constructor assigns them.
     */
    private int moduleId;
    private int moduleType;
    /**
     * Public and outside both constructors, so it stays null unless assigned directly; no accessor
     * exists for it.
     */
    public String touserids;

    /**
     * The content argument is stored in the comments field and read back through getComments, not
     * under a field named content.
     */
    public SendCommentEntity(String cid, String uid, String mid, String ecid,
                             String content, String parentid, String touserid,String toMsisdn) {
        super();
        this.cid = cid;
        this.uid = uid;
        this.mid = mid;
        this.ecid = ecid;
        this.comments = content;
        this.parentid = parentid;
        this.touserid = touserid;
        this.toMsisdn = toMsisdn;
    }

    /**
     * Leaves toMsisdn null, so it must be set afterwards if the replied-to user's phone number is
     * needed.
     */
    public SendCommentEntity(String cid, String uid, String mid, String ecid,
                             String content, String parentid, String touserid) {
        super();
        this.cid = cid;
        this.uid = uid;
        this.mid = mid;
        this.ecid = ecid;
        this.comments = content;
        this.parentid = parentid;
        this.touserid = touserid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getEcid() {
        return ecid;
    }

    public void setEcid(String ecid) {
        this.ecid = ecid;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getTouserid() {
        return touserid;
    }

    public void setTouserid(String touserid) {
        this.touserid = touserid;
    }

    public String getToMsisdn() {
        return toMsisdn;
    }

    public void setToMsisdn(String toMsisdn) {
        this.toMsisdn = toMsisdn;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }
}
