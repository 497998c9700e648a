package com.evdazo.f3.android.module.pushcentre;

import java.io.Serializable;

/**
 * 消息分类(表 t_msg_type)
 */
public class TTMessageType implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int typeId;
	private String typeName;
	private String iconKey;
	private String ecId;
	private int status;
	private int order;
	private int version;
	/** 未读消息数 */
	private int noreadCount;
	/** 最新一条消息的标题 */
	private String newContent;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getIconKey() {
		return iconKey;
	}

	public void setIconKey(String iconKey) {
		this.iconKey = iconKey;
	}

	public String getEcId() {
		return ecId;
	}

	public void setEcId(String ecId) {
		this.ecId = ecId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setNoreadCount(int noreadCount) {
		this.noreadCount = noreadCount;
	}

	public int getUnReadCount() {
		return noreadCount;
	}

	public String getNewContent() {
		return newContent;
	}

	public void setNewContent(String newContent) {
		this.newContent = newContent;
	}
}
