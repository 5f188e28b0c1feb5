package com.valmefen.jobexpress.listener;

/**
 * 主页面与菜单交互接口
 *
 */
public interface MenuItemClickListener {

	/**
	 * 菜单item 对应id
	 */
	public static enum MenuId {
		// 职位收藏
		MENU_ITEM_JOB_COLLECTION,
		// 面试记录
		MENU_ITEM_JOB_RECORD,
		// 关注
		MENU_ITEM_ATTENTION,
		// 简历管理
		MENU_ITEM_CV_MGR,
		// 设置
		MENU_ITEM_SETTING
	}

	/**
	 * 
	 * A menu item is clicked.
	 * 
	 * @param menuitemid
	 *            clicked id
	 * @see {@link MenuId}
	 */

	public void onMenuItemClicked(int menuitemid);
}
