/*
 * Defines option-menu item ids and adds one item per addMenuItem call.
 */
package com.evdazo.f3.android.corea.manager;

import android.view.Menu;

import com.evdazo.f3.ec690528.android.R;

/**
 * Abstract and holds only static members, so it is used through the class name.
 */
public abstract class MenuManager {
	/* 关于 */
	public static final int MENU_ABOUT   	= Menu.FIRST + 1;
	/* 退出 */
	public static final int MENU_EXIT    	= Menu.FIRST + 2;
	/* 切换视图 */
	public static final int MENU_CHANGE_VIEW = Menu.FIRST + 3;
	/* 删除 */
	public static final int MENU_DELETE    	= Menu.FIRST + 4;
	/* 回复 */
	public static final int MENU_REPLY    	= Menu.FIRST + 5;
	/* 转发*/
	public static final int MENU_FORWARD    	= Menu.FIRST + 6;
	/* 新建 */
	public static final int MENU_NEW    	= Menu.FIRST + 7;
	/* 刷新 */
	public static final int MENU_REFRESH    	= Menu.FIRST + 8;
	/* 设置 */
	public static final int MENU_SETTING= Menu.FIRST + 9;

	/**
	 * 添加menu选项
	 * 
	 * @param menu
	 * @param menuNum
	 * @return Menu
	 */
	public static Menu addMenuItem(Menu menu, int menuNum) {

		// Each known id adds one item to group 0 with order 0, and an unknown value adds nothing.
		switch (menuNum) {
		case MENU_ABOUT:
			menu.add(0, MENU_ABOUT, 0, "关于").setIcon(
					android.R.drawable.ic_menu_info_details);
			break;
		case MENU_EXIT:
			menu.add(0, MENU_EXIT, 0, "退出").setIcon(
					android.R.drawable.ic_menu_close_clear_cancel);
			break;			
		case MENU_CHANGE_VIEW:
			menu.add(0, MENU_CHANGE_VIEW, 0, "切换视图").setIcon(
					android.R.drawable.ic_menu_help);
			break;		
		case MENU_DELETE:
			menu.add(0, MENU_DELETE, 0, "删除").setIcon(
					android.R.drawable.ic_menu_delete);
			break;
		case MENU_REPLY:
			menu.add(0, MENU_REPLY, 0, "回复").setIcon(
					android.R.drawable.ic_menu_revert);
			break;	
			
		case MENU_FORWARD:
			menu.add(0, MENU_FORWARD, 0, "转发").setIcon(
					android.R.drawable.ic_menu_share);
			break;	
		case MENU_NEW:
			// The visible label for MENU_NEW is "撰写", not the "新建" of the constant's comment.
			menu.add(0, MENU_NEW, 0, "撰写").setIcon(
					android.R.drawable.ic_menu_add);
			break;
		case MENU_REFRESH:
			menu.add(0, MENU_REFRESH, 0, "刷新").setIcon(
					android.R.drawable.ic_menu_rotate);
			break;
		case MENU_SETTING:
			// This is the only item whose icon comes from the app's own resources; the others use
			// platform drawables.
			menu.add(0, MENU_SETTING, 0, "设置").setIcon(
					R.drawable.framework_btn_setting_n);
			break;
		
			
		}

		// Returns the same menu passed in, so calls can be chained.
		return menu;
	}
}
