package com.evdazo.f3.android.module.snsc.entity.jsonentity;

/**
 * 发话题(PublishMessage)的返回结果
 */
public class SendTopicModule {

	/** 是否成功 */
	private boolean result;
	private DataBean data;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		/** 话题ID */
		private int mid;
		/** 图片地址，逗号分隔 */
		private String imgurl;
		/** 话题地址 */
		private String topicUrl;
		/** 语音地址 */
		private String voiceurl;
		/** 手机型号 */
		private String phoneModel;

		public int getMid() {
			return mid;
		}

		public void setMid(int mid) {
			this.mid = mid;
		}

		public String getImgurl() {
			return imgurl;
		}

		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}

		public String getTopicUrl() {
			return topicUrl;
		}

		public void setTopicUrl(String topicUrl) {
			this.topicUrl = topicUrl;
		}

		public String getVoiceurl() {
			return voiceurl;
		}

		public void setVoiceurl(String voiceurl) {
			this.voiceurl = voiceurl;
		}

		public String getPhoneModel() {
			return phoneModel;
		}

		public void setPhoneModel(String phoneModel) {
			this.phoneModel = phoneModel;
		}
	}
}
