/*
 * Wraps a list response whose result and notice are public fields and whose data list goes through
 * accessors. arrangeField fills typed fields on each item from that item's label/value details.
 */
package com.evdazo.f3.android.module.snsc.entity;

import java.util.List;

public class SnsMessageListEntity {

	public String notice;
	public boolean result;
	
	/** 数据 */
	private List<SnsTopicDetailsEntity> data;

	public List<SnsTopicDetailsEntity> getData() {
		return data;
	}

	public void setData(List<SnsTopicDetailsEntity> data) {
		this.data = data;
	}

	/**
	 * Applies the same label-to-field copying as SnsListEntity.arrangeField, but over data. Null
	 * or empty data returns at once, items without details are skipped, and only types 1 and 3 are
	 * handled. A non-numeric value under one of the three labels parsed with Integer.valueOf
	 * throws NumberFormatException.
	 */
	public void arrangeField() {
		if (data == null || data.size() <= 0)
			return;
		for (SnsTopicDetailsEntity temp : data) {
			if (temp.details == null)
				continue;
			switch (temp.type) {
			case 1:
				for (SnsTopicDetailsEntity.SnsCTopicDetailsBean bean : temp.details) {
					if (bean.propertyCh.equals("语音路径")) {
						temp.voice_url = bean.propertyValue;
					} else if (bean.propertyCh.equals("语音时长")) {
						temp.voice_duration = Integer.valueOf(bean.propertyValue);
					} else if (bean.propertyCh.equals("语音大小")) {
						temp.voice_size = Integer.valueOf(bean.propertyValue);
					}
				}
				break;

			case 3:
				for (SnsTopicDetailsEntity.SnsCTopicDetailsBean bean : temp.details) {
					if (bean.propertyCh.equals("商品链接")) {
						temp.product_url = bean.propertyValue;
					} else if (bean.propertyCh.equals("商品ID")) {
						temp.product_id = Integer.valueOf(bean.propertyValue);
					} else if (bean.propertyCh.equals("商品名称")) {
						temp.product_name = bean.propertyValue;
					} else if (bean.propertyCh.equals("商品价格")) {
						temp.product_price = bean.propertyValue;
					} else if (bean.propertyCh.equals("商品图片")) {
						temp.product_imgurl = bean.propertyValue;
					}
				}
				break;

			default:
				break;
			}
		}
	}

}
