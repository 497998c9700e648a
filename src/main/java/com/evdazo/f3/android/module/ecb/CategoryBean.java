/*
 * Holds one category with its id, name, ecid, module type and a list of subcategories, built
 * either from a JSON object or from plain values. The JSON constructor reads the same four keys on
 * the parent and on each object under "items", turning every item into a SubCategory.
 */
package com.evdazo.f3.android.module.ecb;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryBean {
	private String categoryName;
	private String categoryId;
	private String ecid;
	private String moduleType;
	private List<SubCategory> list;

	/**
	 * org.json's getString and getJSONArray throw when a key is missing, so an incomplete object
	 * fails the whole construction rather than leaving fields null.
	 */
	public CategoryBean(JSONObject jo) throws Exception {
		this.categoryId = jo.getString("categoryid");
		this.categoryName = jo.getString("categoryname");
		this.ecid = jo.getString("ecid");
		this.moduleType = jo.getString("moduletype");
		JSONArray ja = jo.getJSONArray("items");
		// Items are added in array order; an empty "items" array gives an empty, non-null list.
		list = new ArrayList<SubCategory>();
		for (int i = 0; i < ja.length(); i++) {
			SubCategory sc = new SubCategory(ja.getJSONObject(i));
			list.add(sc);
		}
	}
	

	@Override
	public String toString() {
		return "CategoryBean [categoryName=" + categoryName + ", categoryId="
				+ categoryId + ", ecid=" + ecid + ", moduleType=" + moduleType
				+ ", list=" + list + "]";
	}


	/**
	 * This form leaves list null, so callers of getList must allow for null.
	 */
	public CategoryBean(String categoryName, String categoryId, String ecid,
			String moduleType) {
		this.categoryName = categoryName;
		this.categoryId = categoryId;
		this.ecid = ecid;
		this.moduleType = moduleType;
	}

	public CategoryBean(String categoryName, String categoryId, String ecid,
			String moduleType, List<SubCategory> list) {
		this.categoryName = categoryName;
		this.categoryId = categoryId;
		this.ecid = ecid;
		this.moduleType = moduleType;
		this.list = list;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getEcid() {
		return ecid;
	}

	public void setEcid(String ecid) {
		this.ecid = ecid;
	}

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	/**
	 * Returns the held list itself, so changes made by the caller show in this bean.
	 */
	public List<SubCategory> getList() {
		return list;
	}

	public void setList(List<SubCategory> list) {
		this.list = list;
	}

	/**
	 * An inner, non-static class: each SubCategory needs an enclosing CategoryBean, which the JSON
	 * constructor supplies as this.
	 */
	class SubCategory {
		private String subCategoryName;
		private String subCategoryId;
		private String subEcid;
		private String subModuleType;
		/**
		 * Uses the same keys as the parent object and likewise throws if any of them is missing.
		 */
		public SubCategory(JSONObject jo) throws Exception {
			this.subCategoryId = jo.getString("categoryid");
			this.subCategoryName = jo.getString("categoryname");
			this.subEcid = jo.getString("ecid");
			this.subModuleType = jo.getString("moduletype");
		}
		@Override
		public String toString() {
			return "SubCategory [subCategoryName=" + subCategoryName
					+ ", subCategoryId=" + subCategoryId + ", subEcid="
					+ subEcid + ", subModuleType=" + subModuleType + "]";
		}
		public SubCategory(String subCategoryName, String subCategoryId,
				String subEcid, String subModuleType) {
			this.subCategoryName = subCategoryName;
			this.subCategoryId = subCategoryId;
			this.subEcid = subEcid;
			this.subModuleType = subModuleType;
		}
		public String getSubCategoryName() {
			return subCategoryName;
		}
		public void setSubCategoryName(String subCategoryName) {
			this.subCategoryName = subCategoryName;
		}
		public String getSubCategoryId() {
			return subCategoryId;
		}
		public void setSubCategoryId(String subCategoryId) {
			this.subCategoryId = subCategoryId;
		}
		public String getSubEcid() {
			return subEcid;
		}
		public void setSubEcid(String subEcid) {
			this.subEcid = subEcid;
		}
		public String getSubModuleType() {
			return subModuleType;
		}
		public void setSubModuleType(String subModuleType) {
			this.subModuleType = subModuleType;
		}

	}
}
