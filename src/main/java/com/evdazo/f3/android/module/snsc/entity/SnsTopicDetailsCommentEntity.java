/*
 * Represents one page of comments for an item: the item's cid and mid, the min and max comment IDs
 * of the page, a hasmore flag and the comment list. All of these are set and read through plain
 * accessors with no checks.
 */
package com.evdazo.f3.android.module.snsc.entity;

import com.evdazo.f3.android.corea.entity.Response;

import java.util.List;

public class SnsTopicDetailsCommentEntity extends Response<SnsTopicDetailsCommentEntity> {

	/** 圈子id */
	private String cid;
	/** 爆料id */
	private String mid;
	/** 评论起始ID */
	private String minmcid;
	/** 评论结束ID */
	private String maxmcid;
	/** 是否还有更多的评论列表 */
	private boolean hasmore;

	/** 评论详情列表 */
	private List<SnsTopicCommentInfoEntity> msgcomtsInfo;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getMinmcid() {
		return minmcid;
	}

	public void setMinmcid(String minmcid) {
		this.minmcid = minmcid;
	}

	public String getMaxmcid() {
		return maxmcid;
	}

	public void setMaxmcid(String maxmcid) {
		this.maxmcid = maxmcid;
	}

	/**
	 * Exposed as hasMore while the setter is setHasmore; both reach the same boolean, which
	 * defaults to false.
	 */
	public boolean hasMore() {
		return hasmore;
	}

	public void setHasmore(boolean hasmore) {
		this.hasmore = hasmore;
	}

	public List<SnsTopicCommentInfoEntity> getMsgcomtsInfo() {
		return msgcomtsInfo;
	}

	public void setMsgcomtsInfo(List<SnsTopicCommentInfoEntity> msgcomtsInfo) {
		this.msgcomtsInfo = msgcomtsInfo;
	}

}
