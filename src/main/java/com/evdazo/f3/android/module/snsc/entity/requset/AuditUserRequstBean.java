/*
 * Holds the five values of one audit request as a mutable bean: the admin and audited user ids, a
 * cid, an integer status and a free-text remark. The constructor sets all five at once, and each
 * field has a plain getter and setter, so callers can build it complete or change single values
 * afterwards.
 */
package com.evdazo.f3.android.module.snsc.entity.requset;

public class AuditUserRequstBean {
	
	private int admin_uid;
	private int audit_uid;
	private int cid;
	private int audit_status;
	private String audit_remark;
	public AuditUserRequstBean(int admin_uid, int audit_uid, int cid,
			int audit_status, String audit_remark) {
		super();
		this.admin_uid = admin_uid;
		this.audit_uid = audit_uid;
		this.cid = cid;
		this.audit_status = audit_status;
		this.audit_remark = audit_remark;
	}
	public int getAdmin_uid() {
		return admin_uid;
	}
	public void setAdmin_uid(int admin_uid) {
		this.admin_uid = admin_uid;
	}
	public int getAudit_uid() {
		return audit_uid;
	}
	public void setAudit_uid(int audit_uid) {
		this.audit_uid = audit_uid;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public int getAudit_status() {
		return audit_status;
	}
	public void setAudit_status(int audit_status) {
		this.audit_status = audit_status;
	}
	public String getAudit_remark() {
		return audit_remark;
	}
	public void setAudit_remark(String audit_remark) {
		this.audit_remark = audit_remark;
	}
	
}
