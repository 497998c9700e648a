/*
 * Holds the auto-login response: the base response fields plus the "data" object, which is mapped
 * into OutAutoLoginBean with the status, phone number, user id and user name. The bean only stores
 * values; it does no checks.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;

public class OutAutoLogin extends BaseResponse {

	/**
	 * The JSON key "data" is bound to this field by the annotation.
	 */
	@JSONField(name="data")
	private OutAutoLoginBean bean;

	public OutAutoLoginBean getBean() {
		return bean;
	}

	public void setBean(OutAutoLoginBean bean) {
		this.bean = bean;
	}
	
	public class OutAutoLoginBean{
		
		private int Status;
		
	   
	    private String Msisdn;
	    
	 
	    private String UserId;
	    
	   
	    private String UserName;

		public int getStatus() {
			return Status;
		}

		public void setStatus(int status) {
			Status = status;
		}

		public String getMsisdn() {
			return Msisdn;
		}

		public void setMsisdn(String msisdn) {
			Msisdn = msisdn;
		}

		public String getUserId() {
			return UserId;
		}

		public void setUserId(String userId) {
			UserId = userId;
		}

		public String getUserName() {
			return UserName;
		}

		public void setUserName(String userName) {
			UserName = userName;
		}
	    
	    
	}

}
