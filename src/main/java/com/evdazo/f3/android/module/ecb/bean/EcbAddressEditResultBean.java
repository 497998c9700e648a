package com.evdazo.f3.android.module.ecb.bean;

/**
 * 新增/编辑收货地址返回bean
 */
public class EcbAddressEditResultBean {

	private int messageCode;
	private String notice;
	private DataEntity data;

	public int getMessageCode() {
		return messageCode;
	}

	public String getNotice() {
		return notice;
	}

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		/**
		 * 新地址id
		 */
		private int id;

		public int getId() {
			return id;
		}
	}
}
