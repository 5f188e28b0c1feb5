/*
 * Shared base for the column tabs: it lists the columns of one category, opens a tapped web column
 * in the browser with the stored access token appended, and leaves native columns to the
 * subclass's getNativeIntent. The list lives in mData, which the adapter holds by reference.
 * onResume refills that same list from the application's column store and notifies the adapter, so
 * initSetup must have run before it. The title area shows only the tab's title, with both side
 * buttons hidden.
 */
package com.valmefen.ui.stub;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.GeneralFragmentAdapter;
import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.base.BaseStub;
import com.valmefen.jobexpress.data.cache.ColumnInfo;
import com.valmefen.jobexpress.screen.BrowserScreen;
import com.valmefen.ui.base.IStub;
import com.valmefen.util.PreferenceUtil;

import java.util.ArrayList;

/** 栏目页的公共部分：栏目列表、回到页面时从本地重读栏目、标题栏与网页栏目的打开；原生栏目由子类打开 */
public abstract class ColumnFragment extends BaseStub implements IStub,
		AdapterView.OnItemClickListener {
	private final String mCategory;
	private final int mMenuType;
	private final int mTitleId;
	private View mRoot;
	/**
	 * The adapter keeps this exact list, so it is cleared and refilled in place and never
	 * replaced.
	 */
	private ArrayList<ColumnInfo> mData = new ArrayList<ColumnInfo>();
	private GeneralFragmentAdapter mAdapter;

	/**
	 * @param category 栏目类别（MainConst.NavType 的值）
	 * @param menuType 传给 getColumnMenusByType 的类型
	 * @param titleId 标题的字符串资源
	 */
	protected ColumnFragment(String category, int menuType, int titleId) {
		mCategory = category;
		mMenuType = menuType;
		mTitleId = titleId;
	}

	/** 原生栏目（类型 0）要打开的页面；返回 null 表示不打开 */
	protected abstract Intent getNativeIntent(ColumnInfo ci);

	@Override
	protected void getContentView(LayoutInflater inflater, ViewGroup container) {
		mRoot = inflater.inflate(R.layout.stub_navi, container);
	}

	@Override
	protected void initSetup() {
		mAdapter = new GeneralFragmentAdapter(mParentAct, mData);
		ListView listView = (ListView) mRoot.findViewById(R.id.listview);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();// 父类先从本地补齐栏目
		// Clearing first avoids duplicate rows when the page is resumed again.
		mData.clear();
		mData.addAll(MyApplication.getApplication().getColumnMenusByType(
				mCategory, mMenuType));
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ColumnInfo ci = mData.get(position);
		Intent intent;
		if (ci.getType() == 0) {// 原生
			intent = getNativeIntent(ci);
			// A null intent from the subclass, such as one for an unknown template, ends the tap
			// without starting anything.
			if (intent == null) {
				return;
			}
		} else if (ci.getType() == 1) {// web
			intent = new Intent(mParentAct, BrowserScreen.class);
			// The token goes after "?" when the URL has no query yet and after "&" otherwise:
			// "p/list" becomes "p/list?access_token=T" and "p/list?a=1" becomes
			// "p/list?a=1&access_token=T".
			intent.putExtra("url", ci.getUrl() + (ci.getUrl().contains("?") ? "&" : "?") + "access_token="
					+ PreferenceUtil.getAuthToken(mParentAct));
			intent.putExtra("title", ci.getName());
		} else {
			Log.e(getClass().getSimpleName(), "既不是原生也不是web");
			return;
		}
		startActivity(intent);
	}

	@Override
	public void inflateTitle(FrameLayout title, LayoutInflater inflater) {
		inflater.inflate(R.layout.ui_toolbar, title);
		((TextView) title.findViewById(R.id.tv_title)).setText(mTitleId);
		// INVISIBLE rather than GONE keeps both buttons' space in the layout while hiding them.
		title.findViewById(R.id.btn_left).setVisibility(View.INVISIBLE);
		title.findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
	}
}
