/*
 * Lets each home-page section put its own toolbar into the frame the home screen hands it.
 */
package com.valmefen.ui.base;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

/** 主页的页面：把自己的标题栏填进主页的标题区域 */
public interface IStub {
	void inflateTitle(FrameLayout title, LayoutInflater inflater);
}
