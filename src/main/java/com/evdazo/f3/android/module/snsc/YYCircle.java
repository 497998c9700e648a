package com.evdazo.f3.android.module.snsc;

import java.io.Serializable;

/**
 * 圈子实体对象
 */
public class YYCircle implements Serializable {

	private static final long serialVersionUID = 3615729823414502118L;

	/** 圈子ID */
	private int id;
	/** 是否是管理员 1是 0否 */
	private int isAdmin;
	/** 圈子名称 */
	private String cname;
	/** 圈子描述 */
	private String description;
	/** 圈子人数 */
	private int userCount;
	/** 未读消息数 */
	private int noReadCount;
	/** 圈子图标 */
	private String imgurl;
	/** 用户手机号 */
	private String msisdn;
	/** 是否是默认圈子 */
	private int defaultCircle;
	/** 申请状态 0未申请 1已加入 2审核中 3被拒绝 */
	private int auditStatus;
	/** 驳回原因 */
	private String auditRemark;
	/** 用户在圈子中的昵称 */
	private String userName;
	/** 待审核人数 */
	private int unAuditCount;
	/** 是否隐藏手机号 */
	private int hideMsisdn;
	/** 圈子类型 1公开(直接加入) */
	private int type;
	/** 是否允许发话题 */
	private boolean isEnablePublicTopics;

	public YYCircle(int id, int isAdmin, String cname, String description,
			int userCount, int noReadCount, String imgurl, String msisdn,
			int defaultCircle, int auditStatus, String auditRemark,
			String userName, int unAuditCount, int hideMsisdn, int type,
			boolean isEnablePublicTopics) {
		this.id = id;
		this.isAdmin = isAdmin;
		this.cname = cname;
		this.description = description;
		this.userCount = userCount;
		this.noReadCount = noReadCount;
		this.imgurl = imgurl;
		this.msisdn = msisdn;
		this.defaultCircle = defaultCircle;
		this.auditStatus = auditStatus;
		this.auditRemark = auditRemark;
		this.userName = userName;
		this.unAuditCount = unAuditCount;
		this.hideMsisdn = hideMsisdn;
		this.type = type;
		this.isEnablePublicTopics = isEnablePublicTopics;
	}

	public int getId() {
		return id;
	}

	public int getIsAdmin() {
		return isAdmin;
	}

	public String getCname() {
		return cname;
	}

	public String getDescription() {
		return description;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public int getNoReadCount() {
		return noReadCount;
	}

	public void setNoReadCount(int noReadCount) {
		this.noReadCount = noReadCount;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public int getDefaultCircle() {
		return defaultCircle;
	}

	public int getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(int auditStatus) {
		this.auditStatus = auditStatus;
	}

	public String getAuditRemark() {
		return auditRemark;
	}

	public String getUserName() {
		return userName;
	}

	public int getUnAuditCount() {
		return unAuditCount;
	}

	public int getHideMsisdn() {
		return hideMsisdn;
	}

	public int getType() {
		return type;
	}

	public boolean isEnablePublicTopics() {
		return isEnablePublicTopics;
	}
}
