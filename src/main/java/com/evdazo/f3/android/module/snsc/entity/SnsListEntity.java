/*
 * Models one page of a list response: the paging bounds, a hasmore flag and a list of
 * SnsTopicDetailsEntity items. After the list is filled, arrangeField must be called to copy
 * selected label/value detail pairs of each item into that item's typed fields. Until then, those
 * fields keep whatever they held before.
 */
package com.evdazo.f3.android.module.snsc.entity;

import com.evdazo.f3.android.corea.entity.Response;

import java.io.Serializable;
import java.util.List;

public class SnsListEntity extends Response<SnsListEntity> implements Serializable {

	/**
	 * 用户id
	 */
	private String uid;
	/**
	 * 圈子id
	 */
	private String cid;
	/**
	 * 最大爆料ID
	 */
	private String maxmsgid;
	/**
	 * 最小爆料ID
	 */
	private String minmsgid;
	/**
	 * 是否有更多
	 */
	private boolean hasmore;

	/**
	 * 爆料列表
	 */
	private List<SnsTopicDetailsEntity> mgsdetail;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getMaxmsgid() {
		return maxmsgid;
	}

	public void setMaxmsgid(String maxmsgid) {
		this.maxmsgid = maxmsgid;
	}

	public String getMinmsgid() {
		return minmsgid;
	}

	public void setMinmsgid(String minmsgid) {
		this.minmsgid = minmsgid;
	}

	public boolean hasMore() {
		return hasmore;
	}

	public void setHasmore(boolean hasmore) {
		this.hasmore = hasmore;
	}

	/**
	 * Returns the mgsdetail list itself, so the caller sees the changes arrangeField makes to its
	 * items.
	 */
	public List<SnsTopicDetailsEntity> getSnsList() {
		return mgsdetail;
	}

	public void setMgsdetail(List<SnsTopicDetailsEntity> mgsdetail) {
		this.mgsdetail = mgsdetail;
	}

	/**
	 * Only type 1 and type 3 items with a non-null details list are touched. Details are matched
	 * by exact propertyCh label, and if a label repeats, the last value wins. For example, a type
	 * 1 item with label "语音时长" and value "12" ends with voice_duration 12. A non-numeric value
	 * under a label parsed by Integer.valueOf throws NumberFormatException, and a null propertyCh
	 * throws NullPointerException; either one stops the pass partway.
	 */
	public void arrangeField() {
		if (mgsdetail == null || mgsdetail.size() <= 0)
			return;
		for (SnsTopicDetailsEntity temp : mgsdetail) {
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
