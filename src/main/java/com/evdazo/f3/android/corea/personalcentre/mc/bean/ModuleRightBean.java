package com.evdazo.f3.android.corea.personalcentre.mc.bean;

/**
 * 会员等级享有的模块权限（mc_module_rights!getLevelRightsByMember），
 * 由 ShellContainer 缓存（id 106）并保存在 App 中
 */
public class ModuleRightBean {

	/**
	 * 模块id
	 */
	private int moduleId;
	/**
	 * 第几级模块
	 */
	private int moduleLevel;
}
