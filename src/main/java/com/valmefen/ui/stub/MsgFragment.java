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
import com.valmefen.jobexpress.base.BaseCons;
import com.valmefen.jobexpress.base.BaseStub;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.data.cache.ColumnInfo;
import com.valmefen.jobexpress.screen.BrowserScreen;
import com.valmefen.ui.MsgListScreen;
import com.valmefen.ui.base.IStub;
import com.valmefen.util.PreferenceUtil;

import java.util.ArrayList;

/** 消息页：列出消息栏目，点开进入该栏目的消息列表或网页 */
public class MsgFragment extends BaseStub implements IStub,
		AdapterView.OnItemClickListener {
	private static final String TAG = MsgFragment.class.getSimpleName();
	private View mRoot;
	private ArrayList<ColumnInfo> mData = new ArrayList<ColumnInfo>();
	private GeneralFragmentAdapter mAdapter;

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
		mData.clear();
		mData.addAll(MyApplication.getApplication().getColumnMenusByType(
				MainConst.NavType.MSG.getValue(), 2));
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ColumnInfo ci = mData.get(position);
		Intent intent;
		if (ci.getType() == 0) {// 原生：消息列表
			intent = new Intent(mParentAct, MsgListScreen.class);
			intent.putExtra(BaseCons.MsgCons.INTENT_KEY_NAME, ci.getName());
			intent.putExtra(BaseCons.MsgCons.INTENT_KEY_MSG_TYPE, ci.getMsg_type());
			intent.putExtra(BaseCons.MsgCons.INTENT_KEY_URL, ci.getUrl());
		} else if (ci.getType() == 1) {// web
			intent = new Intent(mParentAct, BrowserScreen.class);
			intent.putExtra("url", ci.getUrl() + "?access_token="
					+ PreferenceUtil.getAuthToken(mParentAct));
			intent.putExtra("title", ci.getName());
		} else {
			Log.e(TAG, "既不是原生也不是web");
			return;
		}
		startActivity(intent);
	}

	@Override
	public void inflateTitle(FrameLayout title, LayoutInflater inflater) {
		inflater.inflate(R.layout.ui_toolbar, title);
		((TextView) title.findViewById(R.id.tv_title))
				.setText(R.string.title_msg);
		title.findViewById(R.id.btn_left).setVisibility(View.INVISIBLE);
		title.findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
	}
}
