/*
 * Holds the update-points response, whose "data" object carries the new point number and deduction
 * amount as strings, returned unchanged.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;

public class OutUpdatePoint extends BaseResponse {

	/**
	 * The JSON key "data" is bound to this field by the annotation.
	 */
	@JSONField(name="data")
	private OutUpdatePointBean bean;

	public OutUpdatePointBean getBean() {
		return bean;
	}

	public void setBean(OutUpdatePointBean bean) {
		this.bean = bean;
	}
	
	public class OutUpdatePointBean{
		private String PointNum;
		private String DeductionAmount;
		public String getPointNum() {
			return PointNum;
		}
		public void setPointNum(String pointNum) {
			PointNum = pointNum;
		}
		public String getDeductionAmount() {
			return DeductionAmount;
		}
		public void setDeductionAmount(String deductionAmount) {
			DeductionAmount = deductionAmount;
		}
	}
}
