package com.evdazo.f3.android.corea.entity;

import java.util.List;

/**
 * 角色停用模块列表
 * {"code":"1","data":[{"id":"角色ID","userdisabledAuths":[{"moduleId":"","moduleType":""}]}]}
 */
public class RoleDisableResultEntity {

	private String code;

	private List<UserDisabledEntity> data;

	public String getCode() {
		return code;
	}

	public List<UserDisabledEntity> getData() {
		return data;
	}

	/**
	 * 角色及其停用的模块
	 */
	public static class UserDisabledEntity {

		private String id;

		private List<UserDisabledAuth> userdisabledAuths;

		public String getId() {
			return id;
		}

		public List<UserDisabledAuth> getUserdisabledAuths() {
			return userdisabledAuths;
		}
	}

	/**
	 * 停用的模块
	 */
	public static class UserDisabledAuth {

		private String moduleId;

		private String moduleType;

		public String getModuleId() {
			return moduleId;
		}

		public String getModuleType() {
			return moduleType;
		}
	}
}
