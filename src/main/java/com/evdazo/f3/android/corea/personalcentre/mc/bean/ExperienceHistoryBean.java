package com.evdazo.f3.android.corea.personalcentre.mc.bean;

import java.util.List;

/**
 * 经验值记录分页结果（mc_experience_level!listExperience）
 */
public class ExperienceHistoryBean {

	private int curPage;
	private int totalPage;
	private List<ItemData> items;

	public int getCurPage() {
		return curPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public List<ItemData> getItems() {
		return items;
	}

	public static class ItemData {
		/**
		 * 创建时间
		 */
		private String createdOn;
		/**
		 * 获取方式
		 */
		private String getMethod;
		/**
		 * 经验值变化
		 */
		private int delta;
		private int year;
		private int month;

		public String getCreatedOn() {
			return createdOn;
		}

		public String getGetMethod() {
			return getMethod;
		}

		public int getDelta() {
			return delta;
		}

		public int getYear() {
			return year;
		}

		public int getMonth() {
			return month;
		}
	}
}
