package com.evdazo.f3.android.corea.manager;

import com.evdazo.f3.android.corea.entity.RoleDisableResultEntity;

import java.util.List;
import java.util.Map;

/**
 * 客户端配置参数
 */
public class ClientConfig {

	/** 模块接口服务器地址(不带结尾的"/") */
	public static String ModuleServer = "http://module.service.example";

	/** 默认的中心服务器地址(云控未下发CentralServer时使用) */
	public static String Global_ServerDomain = "http://mod.example";

	/** 是否显示用户引导页 1:显示 */
	public static int Global_ShowUserGuide = 1;

	/** 是否显示新消息 1:显示 */
	public static int GP_Show_NewMessage = 1;

	/** 是否显示新浪微博绑定 1:显示 */
	public static int GP_WITH_WEIBO = 0;

	/** 设置中显示的系统项 */
	public static String Setting_SystemItems = "recommend,suggest,update,about,sound,vibrate,messageclear,autopush,autodownload,nopicture";

	/** 设置中额外的网页项，格式: 名称:地址,名称:地址 */
	public static String Setting_ExtraUrlItems = "";

	/** 是否启用角色权限控制 */
	public static boolean isEnableRoleControl = false;

	/** 是否启用会员卡级别权限控制 */
	public static boolean isEnableCardLevelControl = false;

	/** 各角色停用的模块，key为角色ID */
	public static Map<String, List<RoleDisableResultEntity.UserDisabledAuth>> roleDisabledModles;

	/** 当前登录用户的角色ID */
	public static String roleId = "";
}
