/*
 * Holds one comment record with its author and the parent item's content, and normalises two
 * values on read: getCid turns the stored String into an int, and getUname supplies a fallback
 * name. Every other field is stored and returned unchanged through plain accessors.
 */
package com.evdazo.f3.android.module.snsc.entity;

import android.text.TextUtils;

import com.evdazo.f3.android.corea.entity.Response;

/**
* 类：SnsNewMsgEntity</br> 爆料评论实体类
* 
*/
public class SnsNewMsgEntity extends Response<SnsNewMsgEntity> {
	/**
	 * 圈子ID
	 */
	private String cid;
	/**
	 * 评论id
	 */
	private int mcid;
	/**
	 * 爆料ID
	 */
	private int mid;
	/**
	 * 用户ID
	 */
	private int uid;
	/** 用户名 */
	private String uname;
	/** 用户手机号 */
	private String msisdn;
	/** 用户头像 */
	private String headphoto;
	/**
	 * 评论内容
	 */
	private String comments;
	/**
	 * 评论时间
	 */
	private String addtime;
	/**
	 * 上级回复ID
	 */
	private String parentid;
	/** 类型 */
	private String type;
	
	/** 爆料内容 */
	private String mcontent;
	/** 爆料图片url,图片之间用";"分开 */
	private String mimgurl0;

	/**
	 * cid is kept as a String but exposed as an int. Null or "" gives -1 and "12" gives 12, while
	 * non-numeric text such as "a1" throws NumberFormatException. setCid does not check its
	 * argument.
	 */
	public int getCid() {
		return TextUtils.isEmpty(cid) ? -1 : Integer.valueOf(cid);
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public int getMcid() {
		return mcid;
	}

	public void setMcid(int mcid) {
		this.mcid = mcid;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUname() {
		// Only null is replaced by the fallback; an empty string is returned as is.
		return uname == null ? "佚名" : uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getHeadphoto() {
		return headphoto;
	}

	public void setHeadphoto(String headphoto) {
		this.headphoto = headphoto;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMcontent() {
		return mcontent;
	}

	public void setMcontent(String mcontent) {
		this.mcontent = mcontent;
	}

	public String getMimgurl0() {
		return mimgurl0;
	}

	public void setMimgurl0(String mimgurl0) {
		this.mimgurl0 = mimgurl0;
	}

	/**
	 * Prints every field except cid, so two records that differ only in cid print the same.
	 */
	@Override
	public String toString() {
		// Fields are joined in declaration order, with quotes around the String values, so a null
		// String prints as 'null'.
		return "SnsNewMsgEntity{" +
				"mcid=" + mcid +
				", mid=" + mid +
				", uid=" + uid +
				", uname='" + uname + '\'' +
				", msisdn='" + msisdn + '\'' +
				", headphoto='" + headphoto + '\'' +
				", comments='" + comments + '\'' +
				", addtime='" + addtime + '\'' +
				", parentid='" + parentid + '\'' +
				", type='" + type + '\'' +
				", mcontent='" + mcontent + '\'' +
				", mimgurl0='" + mimgurl0 + '\'' +
				'}';
	}
}
