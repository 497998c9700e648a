package com.evdazo.f3.android.module.snsc;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 圈子聊天消息(及评论)实体对象
 */
public class YYChat implements Serializable {

	private static final long serialVersionUID = -4315298260815318703L;

	/** 消息ID */
	private int id;
	/** 圈子ID */
	private int cID;
	/** 父消息ID，0为主消息 */
	private int parentId;
	/** 发送者ID */
	private int ownerId;
	/** 发送者名称 */
	private String ownerName;
	/** 发送者头像 */
	private String ownerAvatar;
	/** 发送者新名称 */
	private String new_UName;
	/** 发送者新头像 */
	private String new_UAvatar;
	/** 消息内容 */
	private String content;
	/** 消息图片 */
	private String imgUrl;
	/** 语音地址 */
	private String voiceUrl;
	/** 语音时长(秒) */
	private int videoTimeLength;
	/** 发送时间(秒) */
	private long postTime;
	/** 评论数 */
	private int cmtCount;
	/** 评论列表 */
	private LinkedList<YYChat> commentList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCID() {
		return cID;
	}

	public void setCID(int cID) {
		this.cID = cID;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public void setOwnerAvatar(String ownerAvatar) {
		this.ownerAvatar = ownerAvatar;
	}

	public String getNew_UName() {
		return new_UName;
	}

	public void setNew_UName(String new_UName) {
		this.new_UName = new_UName;
	}

	public String getNew_UAvatar() {
		return new_UAvatar;
	}

	public void setNew_UAvatar(String new_UAvatar) {
		this.new_UAvatar = new_UAvatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public int getVideoTimeLength() {
		return videoTimeLength;
	}

	public void setVideoTimeLength(int videoTimeLength) {
		this.videoTimeLength = videoTimeLength;
	}

	public long getPostTime() {
		return postTime;
	}

	public void setPostTime(long postTime) {
		this.postTime = postTime;
	}

	public int getCmtCount() {
		return cmtCount;
	}

	public void setCmtCount(int cmtCount) {
		this.cmtCount = cmtCount;
	}

	public LinkedList<YYChat> getCommentList() {
		return commentList;
	}

	public void setCommentList(LinkedList<YYChat> commentList) {
		this.commentList = commentList;
	}
}
