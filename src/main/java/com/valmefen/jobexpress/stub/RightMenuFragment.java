/*
 * Right-hand menu of the old home page: a CustomVerticalLayout reports clicked item ids to this
 * fragment, which opens the matching screen and then returns the sliding frame to its main page
 * when MainScreen hosts it.
 */
package com.valmefen.jobexpress.stub;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmefen.jobexpress.listener.MenuItemClickListener;
import com.valmefen.jobexpress.screen.CollectionScreen;
import com.valmefen.jobexpress.screen.MainScreen;
import com.valmefen.jobexpress.screen.SettingScreen;
import com.valmefen.jobexpress.screen.resume.ResumeManagerScreen;
import com.valmefen.jobexpress.widget.CustomVerticalLayout;
import com.valmefen.util.Utils;

/** 旧版主页的右侧菜单 */
public class RightMenuFragment extends Fragment implements MenuItemClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CustomVerticalLayout menu = new CustomVerticalLayout(getActivity());
		menu.setMenuClickListener(this);
		return menu;
	}

	@Override
	public void onMenuItemClicked(int menuitemid) {
		// menuitemid is used as an ordinal into MenuId, so it must be from 0 to the number of
		// constants minus one, or the lookup throws ArrayIndexOutOfBoundsException.
		switch (MenuId.values()[menuitemid]) {
		case MENU_ITEM_CV_MGR:
			Utils.startActivity(getActivity(), ResumeManagerScreen.class);
			break;
		case MENU_ITEM_SETTING:
			Utils.startActivity(getActivity(), SettingScreen.class);
			break;
		default:
			// 职位收藏、申请记录、关注的序号正是 CollectionScreen 的 type 0、1、2
			Bundle extras = new Bundle();
			extras.putInt("type", menuitemid);
			Utils.startActivity(getActivity(), CollectionScreen.class, extras);
			break;
		}
		// Item 1 of SlideableFrame is the main page, so this closes the menu after navigating.
		if (getActivity() instanceof MainScreen) {
			((MainScreen) getActivity()).mSlideableFrame.setCurrentItem(1);
		}
	}
}
