/*
 * Builds the launch intent for native columns of the opportunities tab, on top of the column list
 * and web-column handling it inherits. The column's value is matched against the known templates,
 * and the template picks the screen: a job list, one of three custom list kinds, job search, or
 * the guide screen, which serves both the guide and the article templates. Every intent carries
 * the column name as its title, and a null return keeps the tap from opening anything.
 */
package com.valmefen.ui.stub;

import android.content.Intent;
import android.util.Log;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.data.cache.ColumnInfo;
import com.valmefen.ui.CustomListScreen;
import com.valmefen.ui.JobGuideScreen;
import com.valmefen.ui.JobSearchScreen;
import com.valmefen.ui.RecommendJobListScreen;

/** 机会页：列出机会栏目，按栏目模板打开职位、宣讲会、招聘会、招聘公告、搜索、辅导或网页 */
public class ChanceFragment extends ColumnFragment {
	private static final String TAG = ChanceFragment.class.getSimpleName();

	public ChanceFragment() {
		// Menu type 1 selects this tab's columns from the application's column store.
		super(MainConst.NavType.CHANCE.getValue(), 1, R.string.title_chance);
	}

	/** 原生栏目：按栏目模板打开对应页面 */
	@Override
	protected Intent getNativeIntent(ColumnInfo ci) {
		Intent intent = new Intent();
		MainConst.Template template = null;
		// A null value becomes empty and surrounding blanks are dropped, so a value stored with
		// stray spaces still matches its template.
		String value = ci.getValue() == null ? "" : ci.getValue().trim();
		// The loop does not stop at the first match, so if two templates shared a value the later
		// one would be used.
		for (MainConst.Template t : MainConst.Template.values()) {
			if (t.getTemplateVal().equals(value)) {
				template = t;
			}
		}
		if (template == null) {
			Log.e(TAG, "本地没有对应的模版");
			return null;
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
			return null;
		}
		intent.putExtra("title", ci.getName());
		return intent;
	}

	/** 宣讲会、招聘会、招聘公告列表，以栏目地址作缓存键 */
	private void setCustomList(Intent intent, ColumnInfo ci,
			MainConst.Type type, String value) {
		intent.setClass(mParentAct, CustomListScreen.class);
		intent.putExtra(CustomListScreen.KEY_TYPE, type.getValue());
		// The column URL is passed both as the list id and as its request address, so two columns
		// with the same URL share one cache entry.
		intent.putExtra(CustomListScreen.KEY_ID, ci.getUrl());
		intent.putExtra(CustomListScreen.VALUE, value);
		intent.putExtra(CustomListScreen.URL, ci.getUrl());
	}
}
