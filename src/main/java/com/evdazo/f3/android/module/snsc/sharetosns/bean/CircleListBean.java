package com.evdazo.f3.android.module.snsc.sharetosns.bean;

import com.evdazo.f3.android.module.snsc.YYCircle;

/**
 * 分享到圈子时的圈子列表项，与圈子实体相同
 */
public class CircleListBean extends YYCircle {

	private static final long serialVersionUID = -2837360143502290157L;

	public CircleListBean(int id, int isAdmin, String cname,
			String description, int userCount, int notLookMsg, String imgUrl,
			String msisdn, int defaultCircle, int auditStatus,
			String auditRemark, String userName, int unAuditCount,
			int hideMsisdn, int type, boolean isEnablePublicTopics) {
		super(id, isAdmin, cname, description, userCount, notLookMsg, imgUrl,
				msisdn, defaultCircle, auditStatus, auditRemark, userName,
				unAuditCount, hideMsisdn, type, isEnablePublicTopics);
	}
}
