package com.evdazo.f3.android.corea.entity.push.base;

/**
 * 推送消息内容(Gson解析 MiPushMessage.getContent())
 * {"custom_content":{"data":"业务JSON串"}}
 */
public class BaseReceiverEntity {

	private CustomMessage custom_content;

	public CustomMessage getCustom_content() {
		return custom_content;
	}

	/**
	 * 自定义内容
	 */
	public static class CustomMessage {

		private String data;

		public String getData() {
			return data;
		}
	}
}
