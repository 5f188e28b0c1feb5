/*
 * Robolectric tests for the recommended and typed job lists, the job intention screen, job search
 * with its filters, and the job and company detail screens. Every test logs in through Host and
 * opens a row of the opportunities tab. go starts the next screen from a copy of the intent made
 * by parceling, and back hands a finished screen's result to its opener; pick and tree select
 * entries in the selection screens. Lists load in pages of 15, and the footer text gives the next
 * range and the total, e.g. rows 16 to 22 of 22. Process-wide static state is cleared before and
 * after each test.
 */
package com.valmefen.jobexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmefen.jobexpress.adapter.TreeViewAdapter;
import com.valmefen.jobexpress.data.StaticCache;
import com.valmefen.jobexpress.object.ComplexListElement;
import com.valmefen.jobexpress.object.TreeElement;
import com.valmefen.jobexpress.screen.JobIntentSettingScreen;
import com.valmefen.jobexpress.screen.detail.CompDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobDetailScreen;
import com.valmefen.jobexpress.screen.resume.ResumeBaseDetailScreen;
import com.valmefen.jobexpress.screen.resume.ResumeIndexScreen;
import com.valmefen.jobexpress.screen.resume.ResumeManagerScreen;
import com.valmefen.jobexpress.widget.PullDownView;
import com.valmefen.ui.JobSearchListScreen;
import com.valmefen.ui.JobSearchScreen;
import com.valmefen.ui.MainScreen;
import com.valmefen.ui.RecommendJobListScreen;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** 推荐职位、求职意向、职位搜索、职位详情与单位详情 */
@RunWith(RobolectricTestRunner.class)
public class JobJobsTest {
	/**
	 * Row positions on the opportunities tab: 0 opens the full-time list, 6 the job search and 7
	 * the recommended jobs.
	 */
	private static final int RECOMMEND = 7, FULL_TIME = 0, SEARCH = 6;

	/** 已读位置和列表的分页信息是进程里的静态量，每个测试像新进程一样从空开始，也不留给别的测试 */
	@Before
	@After
	public void forgetReadPositions() {
		// Without this, read marks and paging info left by one test would change the lists and
		// footers seen by the next.
		StaticCache.POS_READED = null;
		RecommendJobListScreen.mInfo = null;
		JobSearchListScreen.mInfo = null;
	}

	/** 等 from 启动下一个界面，按 Android 的做法把 Intent 打包再拆开后启动它 */
	private static <T extends Activity> ActivityController<T> go(final Activity from, Class<T> cls) throws Exception {
		// Waits until a start is pending without removing it; the next line then takes it.
		Host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// Writing the intent to a parcel and reading it back, as happens between real activities,
		// makes any extra that cannot be parceled fail here.
		Parcel p = Parcel.obtain();
		next.writeToParcel(p, 0);
		// The position must be rewound to 0 before reading, or createFromParcel would start at the
		// end of the written data.
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		// Lets extras of the app's own Parcelable types be loaded with the target screen's class
		// loader.
		copy.setExtrasClassLoader(cls.getClassLoader());
		// setup takes the new screen through create, start and resume.
		return Robolectric.buildActivity(cls, copy).setup();
	}

	/** 把 to 的结果交回 from */
	private static void back(Activity from, Activity to) {
		// Only a screen that has already finished may pass its result back.
		assertTrue(to.isFinishing());
		Host.returnResult(from, to);
	}

	/** 机会页的第 row 个栏目 */
	private static <T extends Activity> ActivityController<T> chance(MainScreen main, int row, Class<T> cls)
			throws Exception {
		Host.openTabRow(main, 1, row);
		return go(main, cls);
	}

	private static ListView list(Activity act) {
		return (ListView) act.findViewById(R.id.list_view);
	}

	/** 等列表正好有 n 行 */
	private static void rows(Activity act, int n) throws Exception {
		// Waits for exactly n rows; another count fails only when waitFor times out after 20 s.
		Host.waitFor(() -> list(act).getAdapter().getCount() == n);
	}

	private static String row(Activity act, int i) {
		return ((ComplexListElement) list(act).getAdapter().getItem(i)).getTitle();
	}

	private static String bottom(Activity act) {
		// Child 2 of the pull-down view holds the footer whose tv_index text shows the paging
		// state.
		return text(((ViewGroup) act.findViewById(R.id.pd_view)).getChildAt(2), R.id.tv_index);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity act, int id) {
		return text(act.getWindow().getDecorView(), id);
	}

	/** 点按钮打开单选或多选列表，选中这些名称（多选时再保存），结果交回 */
	private static void pick(Activity from, int button, String... names) throws Exception {
		from.findViewById(button).performClick();
		// The industry and skill buttons open multi-select lists; every other button opens a
		// single-select list.
		Class<? extends Activity> cls = button == R.id.tv_career || button == R.id.tv_job ? MultiSecAct.class
				: SingleSecAct.class;
		Activity sec = go(from, cls).get();
		ListView lv = list(sec);
		for (String name : names) {
			// Every item equal to a name is clicked; a name that is not found is passed over.
			// Clicking a name already selected in a multi-select list unselects it, which the
			// search test relies on.
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				if (name.equals(lv.getAdapter().getItem(i))) {
					lv.performItemClick(null, i, i);
				}
			}
		}
		// Multi-select needs its save button; a single-select list returns on the click itself.
		if (sec instanceof MultiSecAct) {
			sec.findViewById(R.id.btn_right).performClick();
		}
		back(from, sec);
	}

	/** 城市树里名为 title 的行：有下级的展开，否则点它的勾选框 */
	private static void tree(TreeMultiSecAct city, String title) {
		ListView lv = list(city);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			TreeElement e = (TreeElement) lv.getAdapter().getItem(i);
			// A row with children is expanded by clicking it, so a city becomes visible only after
			// its province has been passed in.
			if (title.equals(e.getTitle()) && e.hasChild()) {
				lv.performItemClick(null, i, i);
				return;
			} else if (title.equals(e.getTitle())) {
				((TreeViewAdapter) lv.getAdapter()).clickCheckBox(i);
				return;
			}
		}
		// The title must be visible now; an unexpanded child counts as missing.
		throw new AssertionError("no " + title);
	}

	/** 等服务器收到 path 的请求，再让应用处理完回答 */
	private static void served(String path) throws Exception {
		StringBuilder seen = new StringBuilder();
		// Each call's result is added to seen, so a request logged during an earlier poll still
		// counts.
		Host.waitFor(() -> seen.append(StubServer.requests()).indexOf(path) >= 0);
		long end = System.currentTimeMillis() + 300;
		// A further 300 ms of looping with services and the main looper running lets the app
		// finish handling the answer.
		Host.waitFor(() -> System.currentTimeMillis() > end);
	}

	/** 最近弹出的提示框（加载框除外），没有时为 null */
	private static AlertDialog alert() {
		AlertDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// ProgressDialog extends AlertDialog, so it is excluded explicitly; only dialogs still
			// showing count, and the last one found wins.
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
				found = (AlertDialog) d;
			}
		}
		return found;
	}

	/** 打开列表第 i 行的职位详情，等状态也取回 */
	private static JobDetailScreen open(Activity list, int i) throws Exception {
		// Clears the request log so later checks see only the requests caused by opening the
		// detail.
		StubServer.requests();
		list(list).performItemClick(null, i, i);
		JobDetailScreen detail = go(list, JobDetailScreen.class).get();
		// The job name is filled only once the detail has loaded.
		Host.waitFor(() -> !text(detail, R.id.textview_jobname).isEmpty());
		return detail;
	}

	@Test
	public void recommendedJobsPageRefreshAndNarrowByFilters() throws Exception {
		MainScreen main = Host.login("20150003", "abc123");
		RecommendJobListScreen list = chance(main, RECOMMEND, RecommendJobListScreen.class).get();
		assertEquals("推荐职位", text(list, R.id.tv_title));
		// The first page has 15 of the 22 recommended jobs.
		rows(list, 15);
		assertEquals("数据分析师", row(list, 0));
		assertEquals("查看16~22(共22条)", bottom(list));

		list.load(PullDownView.LOAD_BOTTOM);
		rows(list, 22);
		assertEquals("当前为最后一页(共22条)", bottom(list));
		// On the last page, another pull up only shows the last-page toast.
		list.load(PullDownView.LOAD_BOTTOM);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
		// Pulling down reloads from page 1, back to 15 rows.
		list.load(PullDownView.LOAD_TOP);
		rows(list, 15);

		pick(list, R.id.btn_sift_nature, "外资企业");
		// The company-nature filter narrows 22 jobs to 5, and the time filter below narrows those
		// to 1.
		rows(list, 5);
		assertEquals("外资企业", text(list, R.id.btn_sift_nature));
		pick(list, R.id.btn_sift_time, "今天");
		rows(list, 1);
		assertEquals("数据分析师", row(list, 0));
	}

	@Test
	public void intentionSetFromTheEmptyRecommendationsIsSavedAndFollowed() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		ActivityController<RecommendJobListScreen> lc = chance(main, RECOMMEND, RecommendJobListScreen.class);
		RecommendJobListScreen list = lc.get();
		// This account has no job intention, so the list shows its empty page and a toast.
		Host.waitFor(() -> list.findViewById(R.id.ui_empty_page).getVisibility() == View.VISIBLE);
		assertEquals("您还没有设置求职意向", ShadowToast.getTextOfLatestToast());
		assertEquals("暂无推荐职位，点击设置求职意向", text(list, R.id.empty_text));
		list.findViewById(R.id.empty_text).performClick();
		// Pausing the list now lets the resume at the end reload it with the new intention.
		lc.pause();
		JobIntentSettingScreen set = go(list, JobIntentSettingScreen.class).get();

		// 城市最多三个，点角标去掉一个
		set.findViewById(R.id.tv_city).performClick();
		TreeMultiSecAct city = go(set, TreeMultiSecAct.class).get();
		// Provinces are expanded and cities ticked in this order; Wuhan is the fourth city, over
		// the limit of three, so the slots keep Guangzhou, Shenzhen and Zhuhai.
		tree(city, "广东省");
		tree(city, "广州");
		tree(city, "深圳");
		tree(city, "珠海");
		tree(city, "湖北省");
		tree(city, "武汉");
		assertEquals("广州", text(city, R.id.tv_fst));
		// 选中的名称看得见：框有宽度
		assertTrue(city.findViewById(R.id.tv_fst).getWidth() > 0);
		assertEquals("珠海", text(city, R.id.tv_thd));
		ViewGroup first = (ViewGroup) city.findViewById(R.id.layout_fst).getParent();
		// Child 1 of the first slot's parent is its remove badge; the emptied slot then shows a
		// placeholder.
		first.getChildAt(1).performClick();
		assertEquals("空", text(city, R.id.tv_fst));
		// Wuhan now fills the freed first slot, giving Wuhan, Shenzhen, Zhuhai in slot order.
		tree(city, "武汉");
		city.findViewById(R.id.btn_right).performClick();
		back(set, city);
		assertEquals("武汉,深圳,珠海", text(set, R.id.tv_city));

		pick(set, R.id.tv_career, "教育/培训");
		pick(set, R.id.tv_job, "教师");
		pick(set, R.id.tv_category, "全职");
		// Saving sends the intention; the update toast confirms it before leaving.
		set.findViewById(R.id.btn_right).performClick();
		Host.waitFor(() -> "求职意向更新成功".equals(ShadowToast.getTextOfLatestToast()));
		set.findViewById(R.id.btn_left).performClick();
		assertTrue(set.isFinishing());

		// Resuming reloads the recommendations for the saved intention: 3 jobs.
		lc.resume();
		rows(list, 3);
		assertEquals("初中数学教师", row(list, 0));
		assertEquals("课程顾问", row(list, 2));
	}

	@Test
	public void searchSelectsByKeywordCityIndustrySkillCategoryWithPagesAndFilters() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		JobSearchScreen search = chance(main, SEARCH, JobSearchScreen.class).get();
		pick(search, R.id.tv_job, "软件开发");
		search.findViewById(R.id.btn_search).performClick();
		JobSearchListScreen result = go(search, JobSearchListScreen.class).get();
		rows(result, 15);
		// This search finds 20 jobs: 15 on page 1 and 5 after pulling up.
		assertEquals("查看16~20(共20条)", bottom(result));
		result.load(PullDownView.LOAD_BOTTOM);
		rows(result, 20);
		result.findViewById(R.id.btn_left).performClick();

		// 技能清空后保存（空值）：请求照原样发出，关键字不乱码，后面的条件也不错位
		pick(search, R.id.tv_job, "软件开发");
		assertEquals("", search.findViewById(R.id.tv_job).getTag());
		((EditText) search.findViewById(R.id.et_search)).setText("开发");
		search.findViewById(R.id.tv_city).performClick();
		TreeMultiSecAct city = go(search, TreeMultiSecAct.class).get();
		tree(city, "广东省");
		tree(city, "深圳");
		city.findViewById(R.id.btn_right).performClick();
		back(search, city);
		pick(search, R.id.tv_career, "计算机软件");
		pick(search, R.id.tv_category, "全职");
		search.findViewById(R.id.btn_search).performClick();
		result = go(search, JobSearchListScreen.class).get();
		// Keyword, city, industry and category together find 3 jobs, all on one page.
		rows(result, 3);
		assertEquals("C++开发工程师", row(result, 0));
		assertEquals("云平台开发工程师", row(result, 2));
		assertEquals("当前为最后一页(共3条)", bottom(result));
		result.load(PullDownView.LOAD_BOTTOM);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
		// The one-week filter leaves 2 of the 3.
		pick(result, R.id.btn_sift_time, "一周内");
		rows(result, 2);
		assertEquals("大数据开发工程师", row(result, 1));
	}

	@Test
	public void aFailedFirstOrNextSearchPageKeepsTheResultsAndThePages() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		JobSearchScreen search = chance(main, SEARCH, JobSearchScreen.class).get();
		((EditText) search.findViewById(R.id.et_search)).setText("有限公司");
		// 第一次请求就失败，上拉只说没有下一页
		StubServer.failNext("/api/job/search", 500);
		search.findViewById(R.id.btn_search).performClick();
		JobSearchListScreen failed = go(search, JobSearchListScreen.class).get();
		Host.waitFor(() -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// When the first page failed, there is no known next page, so pulling up only shows the
		// last-page toast.
		failed.load(PullDownView.LOAD_BOTTOM);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
		failed.findViewById(R.id.btn_left).performClick();

		// 第二页失败：第一页照旧显示，再上拉取的还是第二页
		search.findViewById(R.id.btn_search).performClick();
		JobSearchListScreen result = go(search, JobSearchListScreen.class).get();
		rows(result, 15);
		// This time the second page fails after page 1 has loaded.
		StubServer.failNext("/api/job/search", 500);
		result.load(PullDownView.LOAD_BOTTOM);
		Host.waitFor(() -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// Page 1 stays on screen after the failed load.
		assertEquals(View.VISIBLE, result.findViewById(R.id.ui_body).getVisibility());
		// Pulling up again asks for page 2 once more, not page 3: 30 rows and a footer for rows 31
		// to 42.
		result.load(PullDownView.LOAD_BOTTOM);
		rows(result, 30);
		assertEquals("查看31~42(共42条)", bottom(result));
		// 下拉刷新：列表当即清空，不留着已清掉的行
		result.load(PullDownView.LOAD_TOP);
		// Checked right after the pull and before waiting: the list is emptied before the reload
		// arrives.
		assertEquals(0, list(result).getCount());
		rows(result, 15);
	}

	@Test
	public void pullingUpRecommendationsThatFailedSaysThereIsNoNextPage() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		RecommendJobListScreen list = chance(main, RECOMMEND, RecommendJobListScreen.class).get();
		Host.waitFor(() -> "您还没有设置求职意向".equals(ShadowToast.getTextOfLatestToast()));
		list.load(PullDownView.LOAD_BOTTOM);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchFromAJobTypeListBecomesItsRequestForPagesSwipesAndFilters() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		ActivityController<RecommendJobListScreen> lc = chance(main, FULL_TIME, RecommendJobListScreen.class);
		RecommendJobListScreen list = lc.get();
		rows(list, 15);
		// The extra bar is hidden until a search is applied to this list.
		assertEquals(View.GONE, list.findViewById(R.id.ui_extra_bar).getVisibility());
		list.findViewById(R.id.btn_right).performClick();
		JobSearchScreen search = go(list, JobSearchScreen.class).get();
		// The category row is hidden because this list already fixes the job type.
		assertEquals(View.GONE, search.findViewById(R.id.tr_job_category).getVisibility());
		pick(search, R.id.tv_job, "软件开发");
		search.findViewById(R.id.btn_search).performClick();
		// The search screen finishes and returns its query to the list, which then loads with it.
		back(list, search);
		rows(list, 15);
		assertEquals(View.VISIBLE, list.findViewById(R.id.ui_extra_bar).getVisibility());
		// The full-time software search finds 18 jobs, so page 2 holds 3.
		assertEquals("查看16~18(共18条)", bottom(list));

		// 详情里翻过第一页的末尾取回搜索结果的第二页，翻到最后一个就没有了
		JobDetailScreen detail = open(list, 14);
		String[] after = { "产品经理助理", "运维工程师", "云平台开发工程师" };
		for (String name : after) {
			// Each swipe starts a new detail screen, and the loop follows it.
			detail.turnPageNext();
			JobDetailScreen next = go(detail, JobDetailScreen.class).get();
			Host.waitFor(() -> name.equals(text(next, R.id.textview_jobname)));
			detail = next;
		}
		// After the 18th job, a further swipe only shows the no-more-data toast.
		detail.turnPageNext();
		assertEquals("没有数据了", ShadowToast.getTextOfLatestToast());

		// Pausing and resuming shows all 18 rows, including page 2 fetched during the swipes.
		lc.pause().resume();
		rows(list, 18);
		pick(list, R.id.btn_sift_nature, "国有企业");
		rows(list, 2);
		assertEquals("信息科技部开发岗", row(list, 0));
		assertEquals("工业软件开发工程师", row(list, 1));
	}

	@Test
	public void jobDetailShowsTheJobAppliesOnceTogglesTheFavouriteAndOpensTheCompany() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		RecommendJobListScreen list = chance(main, FULL_TIME, RecommendJobListScreen.class).get();
		rows(list, 15);
		assertEquals("C++开发工程师", row(list, 2));
		JobDetailScreen detail = open(list, 2);
		// Waits until the status request has been served and handled, so the buttons show their
		// loaded state.
		served("/api/job/getstatus/");
		assertEquals("深蓝软件股份有限公司", text(detail, R.id.textview_compnay));
		// The release date shown is today, because the server dates this job from the current day.
		assertEquals(LocalDate.now().toString(), text(detail, R.id.et_release_date));
		assertEquals("全职", text(detail, R.id.et_job_type));
		assertEquals("软件开发", text(detail, R.id.et_job_function));
		assertEquals("深圳", text(detail, R.id.et_location));
		assertEquals("8000元以上", text(detail, R.id.et_salary));
		assertEquals("3", text(detail, R.id.et_job_num));
		assertEquals("本科", text(detail, R.id.et_degree));
		// The description is passed to the WebView as HTML data, so the last loadDataWithBaseURL
		// call is checked.
		assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.wv_job_detail))
				.getLastLoadDataWithBaseURL().data.contains("岗位职责：负责C++开发工程师相关工作"));
		assertEquals("立即申请", text(detail, R.id.tv_apply));
		assertEquals("加入收藏", text(detail, R.id.tv_mark));

		detail.findViewById(R.id.linearlayout_company_info).performClick();
		CompDetailScreen comp = go(detail, CompDetailScreen.class).get();
		assertEquals("深蓝软件股份有限公司", text(comp, R.id.tv_comp_name));
		assertEquals("计算机软件", text(comp, R.id.tv_industry_type));
		assertEquals("民营企业", text(comp, R.id.tv_comp_type));
		assertEquals("1000人以上", text(comp, R.id.tv_comp_scale));
		assertEquals("0755-26660002", text(comp, R.id.tv_comp_phone));

		// 申请一次成功，再申请被服务器拒绝（重复申请），不弹完善简历的提示
		detail.findViewById(R.id.menu_item_apply).performClick();
		Host.waitFor(() -> "已申请".equals(text(detail, R.id.tv_apply)));
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		// The second apply is refused by the server as a repeat; after the request is served, no
		// resume dialog appears and the label stays.
		detail.findViewById(R.id.menu_item_apply).performClick();
		served("/api/job/apply/");
		assertNull(alert());
		assertEquals("已申请", text(detail, R.id.tv_apply));

		// 收藏是开关
		detail.findViewById(R.id.menu_item_bookmark).performClick();
		Host.waitFor(() -> "已收藏".equals(text(detail, R.id.tv_mark)));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.menu_item_bookmark).performClick();
		Host.waitFor(() -> "加入收藏".equals(text(detail, R.id.tv_mark)));
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.menu_item_bookmark).performClick();
		Host.waitFor(() -> "已收藏".equals(text(detail, R.id.tv_mark)));

		// 看过的职位标为已读，再打开时从本地数据库读出，不再请求
		detail.findViewById(R.id.btn_left).performClick();
		back(list, detail);
		// State 1 marks row 2 as read after its detail was viewed.
		assertEquals(1, ((ComplexListElement) list(list).getAdapter().getItem(2)).getState());
		JobDetailScreen again = open(list, 2);
		assertEquals("C++开发工程师", text(again, R.id.textview_jobname));
		assertEquals("已申请", text(again, R.id.tv_apply));
		assertEquals("已收藏", text(again, R.id.tv_mark));
		// Reopening reads the job from the local database, so no view2 request is sent.
		assertFalse(StubServer.requests().contains("/api/job/view2/"));
	}

	@Test
	public void swipeTurnsToTheNextOrPreviousJobFetchingTheNextPageAtTheEnd() throws Exception {
		MainScreen main = Host.login("20150003", "abc123");
		ActivityController<RecommendJobListScreen> lc = chance(main, RECOMMEND, RecommendJobListScreen.class);
		RecommendJobListScreen list = lc.get();
		rows(list, 15);
		JobDetailScreen first = open(list, 0);
		// The first job has no previous one, so turning back only shows the toast.
		first.turnPagePrevious();
		assertEquals("没有数据了", ShadowToast.getTextOfLatestToast());

		JobDetailScreen last = open(list, 14);
		assertEquals(row(list, 14), text(last, R.id.textview_jobname));
		last.turnPageNext();
		JobDetailScreen next = go(last, JobDetailScreen.class).get();
		// Swiping finishes the current detail screen as it starts the next one.
		assertTrue(last.isFinishing());
		// The job after row 14 is the first on page 2, fetched during the swipe.
		Host.waitFor(() -> "技术支持工程师".equals(text(next, R.id.textview_jobname)));
		next.turnPagePrevious();
		JobDetailScreen previous = go(next, JobDetailScreen.class).get();
		Host.waitFor(() -> row(list, 14).equals(text(previous, R.id.textview_jobname)));

		// 回到列表，第二页已在列表中；最后一个职位再往后没有了
		lc.pause().resume();
		// Back in the list, page 2 is already there: 22 rows.
		rows(list, 22);
		// Row 21 is the last job, so turning forward only shows the toast.
		JobDetailScreen end = open(list, 21);
		end.turnPageNext();
		assertEquals("没有数据了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedApplyOffersToRefineTheResume() throws Exception {
		MainScreen main = Host.login("20150003", "abc123");
		RecommendJobListScreen list = chance(main, RECOMMEND, RecommendJobListScreen.class).get();
		rows(list, 15);
		JobDetailScreen detail = open(list, 0);
		served("/api/job/getstatus/");
		detail.findViewById(R.id.menu_item_apply).performClick();
		// This account's resume is incomplete, so applying shows a dialog while the label stays
		// unchanged.
		Host.waitFor(() -> alert() != null);
		AlertDialog dlg = alert();
		assertEquals("申请提示", shadowOf(dlg).getTitle().toString());
		assertEquals("您的简历尚未完善，无法申请该职位", shadowOf(dlg).getMessage().toString());
		assertEquals("立即申请", text(detail, R.id.tv_apply));
		// The positive button leads to the resume manager, where the Chinese resume's basic info
		// is filled in below.
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// 中文简历补全基本信息并保存后，再申请就成功
		ResumeIndexScreen index = ResumeJobsTest.openIndex(Host.follow(detail, ResumeManagerScreen.class), 0);
		ResumeBaseDetailScreen base = ResumeJobsTest.open(index, R.id.row_basic_info, ResumeBaseDetailScreen.class);
		ResumeJobsTest.pickDate(base, R.id.row_birthday, 1994, 3);
		base.findViewById(R.id.row_location).performClick();
		ResumeJobsTest.pickInTree(base, "广东省", "深圳");
		base.findViewById(R.id.row_hukou).performClick();
		ResumeJobsTest.pickInTree(base, "湖北省", "宜昌");
		ResumeJobsTest.type(base, R.id.et_phone_num, "13900003333");
		ResumeJobsTest.type(base, R.id.et_email, "wangwu@example.com");
		ResumeJobsTest.save(base, "保存成功!");
		// After the basic info is saved, the same detail screen can apply successfully.
		detail.findViewById(R.id.menu_item_apply).performClick();
		Host.waitFor(() -> "已申请".equals(text(detail, R.id.tv_apply)));
	}

	@Test
	public void leavingTheIntentionWithChangesAsksWhetherToSave() throws Exception {
		MainScreen main = Host.login("20150003", "abc123");
		ActivityController<RecommendJobListScreen> lc = chance(main, RECOMMEND, RecommendJobListScreen.class);
		RecommendJobListScreen list = lc.get();
		rows(list, 15);
		// The first pass declines the save question and the second accepts it; both must close the
		// intention screen.
		for (String answer : new String[] { "取消", "保存" }) {
			list.findViewById(R.id.btn_right).performClick();
			// Pausing the list lets each resume reload it with whatever intention is then saved.
			lc.pause();
			JobIntentSettingScreen set = go(list, JobIntentSettingScreen.class).get();
			// Waits until the saved intention has loaded before changing the category.
			Host.waitFor(() -> "全职".equals(text(set, R.id.tv_category)));
			assertEquals("广东省", text(set, R.id.tv_city));
			assertEquals("互联网…,计算机…", text(set, R.id.tv_career));
			pick(set, R.id.tv_category, "实习");
			// With the category changed to internship, leaving asks whether to save.
			set.findViewById(R.id.btn_left).performClick();
			AlertDialog dlg = alert();
			assertEquals("内容已修改，是否保存？", shadowOf(dlg).getMessage().toString());
			dlg.getButton(answer.equals("保存") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE)
					.performClick();
			Host.waitFor(() -> set.isFinishing());
			lc.resume();
		}
		// 保存后推荐职位按新的意向：广东的实习职位
		rows(list, 3);
		assertEquals("软件开发实习生", row(list, 0));
	}
}
