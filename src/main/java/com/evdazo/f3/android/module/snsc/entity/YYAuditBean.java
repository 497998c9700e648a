package com.evdazo.f3.android.module.snsc.entity;

import java.io.Serializable;

/**
 * 申请加入圈子的审核记录(AuditUserList)
 */
public class YYAuditBean implements Serializable {

	private static final long serialVersionUID = -2421637560376437619L;

	/** 记录ID */
	private int id;
	/** 申请人ID */
	private String userId;
	/** 申请人手机号 */
	private String msisdn;
	/** 申请人名称 */
	private String username;
	/** 申请人头像 */
	private String avatar;
	/** 审核状态 1已通过 2待审核 3已拒绝 */
	private int auditstatus;
	/** 审核备注 */
	private String auditremark;
	/** 申请时间 */
	private String addtime;
	/** 申请说明 */
	private String remark;
	/** 圈子ID */
	private int cid;
	/** 圈子名称 */
	private String cname;
	/** 圈子图标 */
	private String circleImg;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getAuditstatus() {
		return auditstatus;
	}

	public void setAuditstatus(int auditstatus) {
		this.auditstatus = auditstatus;
	}

	public void setAuditremark(String auditremark) {
		this.auditremark = auditremark;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public void setCircleImg(String circleImg) {
		this.circleImg = circleImg;
	}
}
