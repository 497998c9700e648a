/*
 * Holds the find-password response, whose "data" object carries only a user id.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;

public class OutFindPsd extends BaseResponse{

	@JSONField(name="data")
	private OutFindPsdBean bean;

	public OutFindPsdBean getBean() {
		return bean;
	}

	public void setBean(OutFindPsdBean bean) {
		this.bean = bean;
	}
	
	public class OutFindPsdBean{
		private String UserId;

		public String getUserId() {
			return UserId;
		}

		public void setUserId(String userId) {
			UserId = userId;
		}
	}

}
