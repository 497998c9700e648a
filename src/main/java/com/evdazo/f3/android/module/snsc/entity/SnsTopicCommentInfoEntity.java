package com.evdazo.f3.android.module.snsc.entity;

import java.io.Serializable;

/**
 * 话题评论
 */
public class SnsTopicCommentInfoEntity implements Serializable {

	private static final long serialVersionUID = -1922406733517370185L;

	/** 评论ID */
	private String mcid;
	/** 话题ID */
	private String mid;
	/** 评论者ID */
	private String uid;
	/** 评论者名称 */
	private String uname;
	/** 评论者手机号 */
	private String msisdn;
	/** 评论内容 */
	private String comments;
	/** 被回复的评论ID，"0"为直接评论话题 */
	private String parentid;
	/** 评论时间(秒) */
	private long addtime;
	/** 评论者头像 */
	private String headphoto;
	/** 被回复者ID */
	private String touserid;
	/** 被回复者手机号 */
	private String tomsisdn;
	/** 被回复者名称 */
	private String tousername;
	/** 被回复者头像 */
	private String touserphoto;

	public String getMcid() {
		return mcid;
	}

	public void setMcid(String mcid) {
		this.mcid = mcid;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getMsisdn() {
		return msisdn;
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

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public String getHeadphoto() {
		return headphoto;
	}

	public void setHeadphoto(String headphoto) {
		this.headphoto = headphoto;
	}

	public String getTouserid() {
		return touserid;
	}

	public void setTouserid(String touserid) {
		this.touserid = touserid;
	}

	public String getTomsisdn() {
		return tomsisdn;
	}

	public void setTomsisdn(String tomsisdn) {
		this.tomsisdn = tomsisdn;
	}

	public String getTousername() {
		return tousername;
	}

	public void setTousername(String tousername) {
		this.tousername = tousername;
	}

	public String getTouserphoto() {
		return touserphoto;
	}

	public void setTouserphoto(String touserphoto) {
		this.touserphoto = touserphoto;
	}
}
