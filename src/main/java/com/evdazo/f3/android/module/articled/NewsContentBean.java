package com.evdazo.f3.android.module.articled;

import org.json.JSONObject;

import java.util.List;

/**
 * 单篇文章内容
 */
public class NewsContentBean {

	private String title;
	private String source;
	private String addTime;
	private String introduction;
	private List<Contents> contentList;

	public NewsContentBean() {
	}

	public NewsContentBean(String title, String source, String addTime, String introduction,
			List<Contents> contentList) {
		this.title = title;
		this.source = source;
		this.addTime = addTime;
		this.introduction = introduction;
		this.contentList = contentList;
	}

	public String getTitle() {
		return title;
	}

	public String getIntroduction() {
		return introduction;
	}

	public List<Contents> getContentList() {
		return contentList;
	}

	/**
	 * 文章段落：图片、文字、电话、地图
	 */
	public class Contents {
		private String imageurl;
		private String letter;
		private String phone;
		private String longitude;
		private String latitude;
		private String maplinkurl;

		public Contents(JSONObject object) {
			imageurl = object.optString("imageurl");
			letter = object.optString("letter");
			phone = object.optString("phone");
			longitude = object.optString("longitude");
			latitude = object.optString("latitude");
			maplinkurl = object.optString("maplinkurl");
		}

		public String getImageurl() {
			return imageurl;
		}

		public String getLetter() {
			return letter;
		}

		public String getPhone() {
			return phone;
		}

		public String getLongitude() {
			return longitude;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getMaplinkurl() {
			return maplinkurl;
		}
	}
}
