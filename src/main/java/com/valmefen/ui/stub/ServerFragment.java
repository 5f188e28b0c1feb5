/*
 * Lists the application's service menu entries and opens each one either as a built-in screen or
 * as a web page. onCreate copies the column menus fetched with "server" and 2 into mData. The list
 * adapter is built on that same list once the activity exists, and item clicks index into it by
 * position. A click builds an Intent for JobGuideScreen2 or BrowserScreen, adds the entry's name
 * as the title and starts it; entries it cannot map are only logged.
 */
package com.valmefen.ui.stub;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.data.cache.ColumnInfo;
import com.valmefen.jobexpress.screen.BrowserScreen;
import com.valmefen.ui.JobGuideScreen2;
import com.valmefen.ui.base.IStub;
import com.valmefen.util.PreferenceUtil;

import java.util.ArrayList;

public class ServerFragment extends BaseStub implements IStub,
		AdapterView.OnItemClickListener {
	private static final String TAG = ServerFragment.class.getSimpleName();
	private View mRoot;
	private ListView mListView;
	private GeneralFragmentAdapter mAdapter;
	private FragmentActivity mParent;
	private Intent intent;
	private ArrayList<ColumnInfo> mData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mData is filled before the view exists. The adapter built in onActivityCreated and the
		// click handler therefore share one list, so a list position is also an index into mData.
		mData = new ArrayList<ColumnInfo>();
		mData.addAll(MyApplication.getApplication().getColumnMenusByType(
				"server", 2));
	}

	@Override
	protected void getContentView(LayoutInflater inflater, ViewGroup container) {
		mRoot = inflater.inflate(R.layout.stub_navi, container);
	}

	@Override
	protected void initSetup() {
		mListView = (ListView) mRoot.findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mParent = getActivity();
		mAdapter = new GeneralFragmentAdapter(mParent, mData);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		intent = new Intent();
		ColumnInfo ci = mData.get(position);
		String title = ci.getName();
		int type = ci.getType();
		// Type 0 entries need a local template. Only the guide template is supported: it gets the
		// entry URL as its list source, plus fixed category and detail endpoints.
		if (type == 0) {// 原生
			String templateVal = mData.get(position).getValue().trim();
			if (templateVal.equals(MainConst.Template.TAMPLATE_GUIDE
					.getTemplateVal())) {
				intent.setClass(getActivity(), JobGuideScreen2.class);
				intent.putExtra("LIST", ci.getUrl());
				intent.putExtra("CATEGORY",
						"http://jobapp.school.example/api/guide/category");
				intent.putExtra("DETAIL",
						"http://jobapp.school.example/api/guide/view");
			} else {
				// Without a matching template, the click logs an error and starts nothing.
				Log.e(TAG, "本地没有对应的模版");
				return;
			}
		} else if (type == 1) {
			// web
			intent.setClass(getActivity(), BrowserScreen.class);
			// The auth token is appended as a query parameter, joined with & when the URL already
			// has a query and with ? otherwise. For example, a/list?p=1 with token T becomes
			// a/list?p=1&access_token=T.
			String url = mData.get(position).getUrl() + (ci.getUrl().contains("?") ? "&" : "?") + "access_token="
					+ PreferenceUtil.getAuthToken(mParent);
			intent.putExtra("url", url);
		} else {
			// Entries whose type is neither 0 nor 1 start nothing.
			Log.e(TAG, "既不是原生也不是web");
			return;
		}
		// Reached only when one of the two branches has set a target class, so every started
		// screen receives the entry name as its title.
		intent.putExtra("title", title);
		startActivity(intent);
	}

	@Override
	public void inflateTitle(FrameLayout title, LayoutInflater inflater) {
		inflater.inflate(R.layout.ui_toolbar, title);
		((TextView) title.findViewById(R.id.tv_title))
				.setText(R.string.title_server);
		title.findViewById(R.id.btn_left).setVisibility(View.INVISIBLE);
		title.findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
	}

}
