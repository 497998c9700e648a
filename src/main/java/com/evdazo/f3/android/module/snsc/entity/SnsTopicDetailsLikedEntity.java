package com.evdazo.f3.android.module.snsc.entity;

import com.evdazo.f3.android.corea.entity.Response;

import java.io.Serializable;
import java.util.List;

/**
 * 话题点赞列表(GetMessageThumbup 的 data)
 */
public class SnsTopicDetailsLikedEntity extends Response<SnsTopicDetailsLikedEntity> {

	/** 是否还有更多 */
	private boolean hasmore;
	/** 下次加载的起始ID */
	private String minmcid;
	/** 点赞列表 */
	private List<MsgThumbUpListEntity> msgthumbup;

	public boolean getHasmore() {
		return hasmore;
	}

	public String getMinmcid() {
		return minmcid;
	}

	public List<MsgThumbUpListEntity> getMsgthumbup() {
		return msgthumbup;
	}

	/**
	 * 点赞记录
	 */
	public static class MsgThumbUpListEntity implements Serializable {

		private static final long serialVersionUID = 4187330829962154375L;

		private String mcid;
		private String mid;
		private String uid;
		private String uname;
		private String msisdn;
		private String headphoto;
		private String addtime;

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

		public void setMsisdn(String msisdn) {
			this.msisdn = msisdn;
		}

		public String getHeadphoto() {
			return headphoto;
		}

		public void setHeadphoto(String headphoto) {
			this.headphoto = headphoto;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}
	}
}
