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
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.data.cache.ColumnInfo;
import com.valmefen.jobexpress.screen.BrowserScreen;
import com.valmefen.ui.CustomListScreen;
import com.valmefen.ui.JobGuideScreen;
import com.valmefen.ui.JobSearchScreen;
import com.valmefen.ui.RecommendJobListScreen;
import com.valmefen.ui.base.IStub;
import com.valmefen.util.PreferenceUtil;

import java.util.ArrayList;

/** 机会页：列出机会栏目，按栏目模板打开职位、宣讲会、招聘会、招聘公告、搜索、辅导或网页 */
public class ChanceFragment extends BaseStub implements IStub,
		AdapterView.OnItemClickListener {
	private static final String TAG = ChanceFragment.class.getSimpleName();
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
				MainConst.NavType.CHANCE.getValue(), 1));
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ColumnInfo ci = mData.get(position);
		Intent intent = new Intent();
		if (ci.getType() == 0) {// 原生
			MainConst.Template template = null;
			String value = ci.getValue() == null ? "" : ci.getValue().trim();
			for (MainConst.Template t : MainConst.Template.values()) {
				if (t.getTemplateVal().equals(value)) {
					template = t;
				}
			}
			if (template == null) {
				Log.e(TAG, "本地没有对应的模版");
				return;
			}
			switch (template) {
			case TEMPLATE_JOB:
				intent.setClass(mParentAct, RecommendJobListScreen.class);
				intent.putExtra(RecommendJobListScreen.key_url, ci.getUrl());
				break;
			case TEMPLATE_TEACHIN:
				setCustomList(intent, ci, MainConst.Type.TEACHIN, value);
				break;
			case TEMPLATE_JOBFAIR:
				setCustomList(intent, ci, MainConst.Type.JOB_FAIRS, value);
				break;
			case TAMPLATE_CAMPUS:
				setCustomList(intent, ci, MainConst.Type.CAMPUS_RECRUIT, value);
				break;
			case TEMPLATE_JOBSEARCH:
				intent.setClass(mParentAct, JobSearchScreen.class);
				break;
			case TAMPLATE_GUIDE:
			case TEMPLATE_ARTICLE:
				intent.setClass(mParentAct, JobGuideScreen.class);
				intent.putExtra(JobGuideScreen.CATEGORY_URL,
						"http://jobapp.school.example/api/guide/category");
				intent.putExtra(JobGuideScreen.LIST_URL, ci.getUrl());
				intent.putExtra(JobGuideScreen.DETAIL_URL,
						"http://jobapp.school.example/api/guide/view");
				break;
			default:
				Log.e(TAG, "本地没有对应的模版");
				return;
			}
		} else if (ci.getType() == 1) {// web
			intent.setClass(mParentAct, BrowserScreen.class);
			intent.putExtra("url", ci.getUrl() + "?access_token="
					+ PreferenceUtil.getAuthToken(mParentAct));
		} else {
			Log.e(TAG, "既不是原生也不是web");
			return;
		}
		intent.putExtra("title", ci.getName());
		startActivity(intent);
	}

	/** 宣讲会、招聘会、招聘公告列表，以栏目地址作缓存键 */
	private void setCustomList(Intent intent, ColumnInfo ci,
			MainConst.Type type, String value) {
		intent.setClass(mParentAct, CustomListScreen.class);
		intent.putExtra(CustomListScreen.KEY_TYPE, type.getValue());
		intent.putExtra(CustomListScreen.KEY_ID, ci.getUrl());
		intent.putExtra(CustomListScreen.VALUE, value);
		intent.putExtra(CustomListScreen.URL, ci.getUrl());
	}

	@Override
	public void inflateTitle(FrameLayout title, LayoutInflater inflater) {
		inflater.inflate(R.layout.ui_toolbar, title);
		((TextView) title.findViewById(R.id.tv_title))
				.setText(R.string.title_chance);
		title.findViewById(R.id.btn_left).setVisibility(View.INVISIBLE);
		title.findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
	}
}
