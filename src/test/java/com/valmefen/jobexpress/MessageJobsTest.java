/*
 * Robolectric tests that drive the career-guide screens, the message columns, the message polling
 * service with its notifications, and the message centre against StubServer. Each test logs in
 * through Host.login before opening any screen, then reaches screens either by clicking
 * main-screen rows with Host.openTabRow and Host.follow or by building an activity from a recorded
 * intent. The private helpers read lists by rebuilding row views from the adapter, so assertions
 * see the adapter's data rather than what happens to be laid out. StubServer.failNext and
 * dropRequests inject failures, and the static read position and column info are cleared before
 * every test.
 */
package com.valmefen.jobexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valmefen.jobexpress.base.BaseCons;
import com.valmefen.jobexpress.base.BaseStub;
import com.valmefen.jobexpress.data.StaticCache;
import com.valmefen.jobexpress.data.cache.NotificationEntity;
import com.valmefen.jobexpress.object.Entry;
import com.valmefen.jobexpress.screen.BrowserScreen;
import com.valmefen.jobexpress.screen.MsgCentreScreen;
import com.valmefen.jobexpress.screen.detail.CampusReruitDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobFairsDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobGuideDetailScreen;
import com.valmefen.jobexpress.screen.detail.TeachinDetailScreen;
import com.valmefen.jobexpress.widget.PagerHeader;
import com.valmefen.jobexpress.widget.PullDownView;
import com.valmefen.ui.JobGuideScreen;
import com.valmefen.ui.JobGuideScreen2;
import com.valmefen.ui.MainScreen;
import com.valmefen.ui.MsgListScreen;
import com.valmefen.util.PreferenceUtil;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** 职业辅导（两种入口）、消息栏目、消息轮询与通知、消息中心 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
	/** 每个测试都从新进程开始：前一个测试里没人取走的已读位置不能带过来 */
	@Before
	public void freshProcess() {
		StaticCache.POS_READED = null;
		MsgListScreen.mInfo = null;
	}

	/** 点开主页某个标签页的某个栏目 */
	private static void click(ListView list, int row) {
		// Builds a new row view from the adapter instead of looking up a laid-out child, so the
		// click works whether or not the list has been measured or scrolled to that row; the
		// position is also passed as the item id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	private static ListView listOf(View root) {
		// Returns null until the screen has inflated its list, which is why waitRows checks for
		// null before asking for a count.
		return (ListView) root.findViewById(R.id.list_view);
	}

	private static ListView waitRows(final View root, final int rows) throws Exception {
		// Waits for an exact count, not a minimum: waitRows(root, 17) after a first page of 15
		// waits for a second page of 2 to be appended. The list is looked up again on return
		// rather than cached, so a recreated screen's list is the one returned.
		Host.waitFor(() -> listOf(root) != null && listOf(root).getAdapter().getCount() == rows);
		return listOf(root);
	}

	private static View row(ListView list, int row) {
		// Passes no convertView, so every call inflates a fresh row bound to the adapter's current
		// data; state changes such as a row turning read show up without a relayout.
		return list.getAdapter().getView(row, null, list);
	}

	private static String title(ListView list, int row) {
		return ((TextView) row(list, row).findViewById(R.id.tv_title)).getText().toString();
	}

	private static boolean read(ListView list, int row) {
		// A row counts as read only when its tv_state view is VISIBLE; GONE and INVISIBLE both
		// mean unread.
		return row(list, row).findViewById(R.id.tv_state).getVisibility() == View.VISIBLE;
	}

	private static int find(ListView list, String title) {
		// Linear search that returns the first row with an equal title; a missing title fails the
		// test with an AssertionError naming it.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(title(list, i))) {
				return i;
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static void waitText(final Activity act, final int id, final String text) throws Exception {
		Host.waitFor(() -> text.equals(((TextView) act.findViewById(id)).getText().toString()));
	}

	/** 点开一行，返回它打开的界面（不启动它） */
	private static Intent open(Activity from, ListView list, String title, Class<?> expected) {
		// getNextStartedActivity removes the intent it returns, so successive calls each check the
		// intent from their own click, and since the activity is never created its screen makes no
		// requests.
		click(list, find(list, title));
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	private static Entry entry(Intent detail) {
		// Detail intents carry the whole entry array plus the index of the clicked entry under
		// "pos"; without "pos" the index is -1 and the lookup throws
		// ArrayIndexOutOfBoundsException.
		Parcelable[] entries = detail.getParcelableArrayExtra("entry");
		return (Entry) entries[detail.getIntExtra("pos", -1)];
	}

	/** 在视图上从上往下拖 dy 像素后松手 */
	private static void drag(View v, float dy) {
		// Sends a down at y=50, twenty moves 10 ms apart each stepping dy/20, then an up at 300
		// ms; with dy=300 each move adds 15 px and the finger is released at y=350.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int i = 1; i <= 20; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 50 + dy * i / 20, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 50 + dy, 0));
	}

	/** 消息轮询的间隔过去，等来通知 */
	private static Notification poll(Context ctx) throws Exception {
		final NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Advances the main looper's clock by the polling interval, read as minutes, so the
		// scheduled poll runs, then returns the first posted notification; callers expect only
		// one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(PreferenceUtil.getInterval(ctx)));
		Host.waitFor(() -> shadowOf(nm).size() > 0);
		return shadowOf(nm).getAllNotifications().get(0);
	}

	/** JobGuideScreen2 的第 i 个分类页，等它建好 */
	private static Fragment page(final JobGuideScreen2 guide, int i) throws Exception {
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<item id>", and the
		// position is used as the item id here, so page i is found only once the pager has created
		// it.
		final String tag = "android:switcher:" + R.id.pager + ":" + i;
		Host.waitFor(() -> guide.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return guide.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * Opens the category-tabbed guide screen: the first page of 15 articles plus a second page of
	 * 2 gives 17, and a third pull-up must show the no-next toast at once, because that assertion
	 * is not wrapped in a wait.
	 */
	@Test
	public void careerGuidesByCategoryPageOpenAndBookmark() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		Host.openTabRow(main, 2, 0);
		JobGuideScreen2 guide = Host.follow(main, JobGuideScreen2.class);
		Fragment first = page(guide, 0);
		// The indicator's first child holds one tab view per category, three here.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) guide.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		assertEquals("面试指导", ((TextView) tabs.getChildAt(1)).getText().toString());

		ListView list = waitRows(first.getView(), 15);
		assertEquals("如何写好一份简历", title(list, 0));
		((PullDownView.OnLoadListener) first).load(PullDownView.LOAD_BOTTOM);
		waitRows(first.getView(), 17);
		((PullDownView.OnLoadListener) first).load(PullDownView.LOAD_BOTTOM);
		assertEquals(guide.getString(R.string.toast_no_next), ShadowToast.getTextOfLatestToast());

		// Row 16 is the last article, the one the second page brought in.
		click(list, 16);
		JobGuideDetailScreen detail = Host.follow(guide, JobGuideDetailScreen.class);
		waitText(detail, R.id.tv_name, "毕业生就业政策解读");
		waitText(detail, R.id.tv_bottom, "加入关注");
		detail.findViewById(R.id.bottom_menu_button).performClick();
		// Bookmarking flips the bottom label from "加入关注" to "已关注" and shows a toast.
		waitText(detail, R.id.tv_bottom, "已关注");
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

		// Switching to the third tab makes the pager create page 2, which loads its own 2
		// articles.
		tabs.getChildAt(2).performClick();
		waitRows(page(guide, 2).getView(), 2);
	}

	/**
	 * A failed second page must not advance the page counter: the retry still brings the total
	 * from 15 to 17, not past it. The rebuilt screen's first page must also show all 17 rows after
	 * recreation.
	 */
	@Test
	public void careerGuidesSurviveAFailedPageAndARotation() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		Host.openTabRow(main, 2, 0);
		// Built from the intent MainScreen recorded rather than followed, so the test holds an
		// ActivityController that can recreate the screen.
		ActivityController<JobGuideScreen2> guide = Robolectric.buildActivity(JobGuideScreen2.class,
				shadowOf(main).getNextStartedActivity()).setup();
		Fragment first = page(guide.get(), 0);
		waitRows(first.getView(), 15);
		// 第二页失败：已有的文章照旧显示，再上拉取的还是第二页
		StubServer.failNext("/api/guide/list", 500);
		((PullDownView.OnLoadListener) first).load(PullDownView.LOAD_BOTTOM);
		Host.waitFor(() -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, first.getView().findViewById(R.id.ui_body).getVisibility());
		((PullDownView.OnLoadListener) first).load(PullDownView.LOAD_BOTTOM);
		waitRows(first.getView(), 17);
		// 转屏：系统重建界面，也重建它的分类页
		guide.recreate();
		waitRows(page(guide.get(), 0).getView(), 17);
	}

	/**
	 * Destroys the guide screen first and only then delivers an error to the page's operation
	 * listener, with the error code and IOException given here; the network-error toast must still
	 * appear.
	 */
	@Test
	public void aGuidePageLeftBeforeItsRequestFailsShowsTheNetworkError() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		Host.openTabRow(main, 2, 0);
		Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		ActivityController<JobGuideScreen2> guide = Robolectric.buildActivity(JobGuideScreen2.class,
				shadowOf(main).getNextStartedActivity()).setup();
		BaseStub first = (BaseStub) page(guide.get(), 0);
		waitRows(first.getView(), 15);
		// 用户已离开这一页，之后它的请求才以网络错误结束
		guide.pause().stop().destroy();
		first.getOperationListener().onError(1103, null, new IOException("connection reset"));
		assertEquals("网络异常，请检查网络连接", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The other entry to career guides: a row on the opportunities tab opens JobGuideScreen, whose
	 * pager header switches categories inside one list, from 15 articles to 3.
	 */
	@Test
	public void careerGuidesFromAnOpportunitiesColumnShowEachTabsArticles() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		Host.openTabRow(main, 1, 5);
		JobGuideScreen guide = Host.follow(main, JobGuideScreen.class);
		ListView list = waitRows(guide.getWindow().getDecorView(), 15);
		assertEquals("如何写好一份简历", title(list, 0));
		View tab = ((PagerHeader) guide.findViewById(R.id.pager_header)).getTab(1);
		assertEquals("面试指导", ((TextView) tab).getText().toString());
		tab.performClick();
		waitRows(guide.getWindow().getDecorView(), 3);
		// 换分类后下拉被禁用：从顶端往下拖再松手，列表不动，也不重新加载
		drag(guide.findViewById(R.id.pd_view), 300);
		// A pull-down would move the list away from top 0 or reload it, so both the position and
		// the row count of 3 are checked.
		assertEquals(0, list.getTop());
		assertEquals(3, list.getAdapter().getCount());
		Intent detail = open(guide, list, "电话面试技巧", JobGuideDetailScreen.class);
		assertEquals("http://jobapp.school.example/api/guide/view", detail.getStringExtra("detailUrl"));
		// The detail intent carries the URL and article id, so the detail screen fetches the
		// article itself.
		assertEquals(20, detail.getIntExtra("id", -1));
	}

	/**
	 * In the first message column row 2 is already read and row 0 is not; paging goes from 15 to
	 * 17 and then stops.
	 */
	@Test
	public void messageColumnPagesAndOpensAJob() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		Host.openTabRow(main, 0, 0);
		MsgListScreen msgs = Host.follow(main, MsgListScreen.class);
		ListView list = waitRows(msgs.getWindow().getDecorView(), 15);
		assertTrue(read(list, 2));
		assertFalse(read(list, 0));
		msgs.load(PullDownView.LOAD_BOTTOM);
		waitRows(msgs.getWindow().getDecorView(), 17);
		msgs.load(PullDownView.LOAD_BOTTOM);
		assertEquals(msgs.getString(R.string.toast_no_next), ShadowToast.getTextOfLatestToast());

		Intent job = open(msgs, list, "职位推荐：华南网络 Java开发工程师", JobDetailScreen.class);
		// A job message passes its id both as the "id" extra and inside the selected Entry, whose
		// type is 1; the detail screen is then actually started with that intent to check it loads
		// the job and company names.
		assertEquals(1001, job.getIntExtra("id", -1));
		assertEquals(1001, entry(job).getId());
		assertEquals(1, entry(job).getType());
		assertEquals("全职/实习", job.getStringExtra("title"));
		JobDetailScreen detail = Robolectric.buildActivity(JobDetailScreen.class, job).setup().get();
		waitText(detail, R.id.textview_jobname, "Java开发工程师");
		assertEquals("华南网络科技有限公司", ((TextView) detail.findViewById(R.id.textview_compnay)).getText().toString());
	}

	@Test
	public void aMessageColumnKeepsItsMessagesAndPagesThroughFailedRequests() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		// 第一次请求就失败，上拉只说没有下一页
		StubServer.failNext("/api/msg/column", 500);
		Host.openTabRow(main, 0, 0);
		MsgListScreen failed = Host.follow(main, MsgListScreen.class);
		Host.waitFor(() -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		failed.load(PullDownView.LOAD_BOTTOM);
		assertEquals(failed.getString(R.string.toast_no_next), ShadowToast.getTextOfLatestToast());

		// 第二页失败：已有的消息照旧显示，再上拉取的还是第二页
		Host.openTabRow(main, 0, 0);
		MsgListScreen msgs = Host.follow(main, MsgListScreen.class);
		View root = msgs.getWindow().getDecorView();
		waitRows(root, 15);
		StubServer.failNext("/api/msg/column", 500);
		msgs.load(PullDownView.LOAD_BOTTOM);
		Host.waitFor(() -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, msgs.findViewById(R.id.ui_body).getVisibility());
		msgs.load(PullDownView.LOAD_BOTTOM);
		waitRows(root, 17);
		// 下拉刷新：列表当即清空，不留着已清掉的行
		msgs.load(PullDownView.LOAD_TOP);
		// ListView.getCount reports the adapter's count, so 0 right after the LOAD_TOP call means
		// the rows were cleared before the refresh request finished.
		assertEquals(0, listOf(root).getCount());
		waitRows(root, 15);
	}

	/** 通知（MsgNotificationBroadcast）为推送来的这一条消息打开的消息栏目 */
	private static MsgListScreen notified(String message) throws Exception {
		// Mimics the intent a notification builds for the "guide" column: origin EXTERNAL, enter 3
		// and a one-entry data list parsed from the message JSON. org.json accepts the single
		// quotes and unquoted keys used by callers.
		ArrayList<NotificationEntity> data = new ArrayList<NotificationEntity>();
		data.add(new NotificationEntity(new JSONObject(message)));
		Intent open = new Intent().putExtra("name", "就业指导").putExtra("msg_type", "guide")
				.putExtra("URL", "http://jobs.campus.example/api/msg/column/msg_type/guide")
				.putExtra("origin", BaseCons.Origin.EXTERNAL).putExtra("enter", 3).putExtra("data", data);
		return Robolectric.buildActivity(MsgListScreen.class, open).setup().get();
	}

	/**
	 * A "web" message whose URL already has a query gets the auth token appended with "&". An
	 * "inquiry" message with app 0 and an empty URL starts no activity.
	 */
	@Test
	public void aNotifiedWebPageKeepsItsQueryAndATemplateWithNoScreenOpensNothing() throws Exception {
		Host.login("20150001", "123456");
		MsgListScreen msgs = notified("{value:'web',app:1,id:'0',url:'http://job.campus.example/news/view?id=3'}");
		assertEquals("http://job.campus.example/news/view?id=3&access_token=" + PreferenceUtil.getAuthToken(msgs),
				shadowOf(msgs).getNextStartedActivity().getStringExtra("url"));
		msgs = notified("{value:'inquiry',app:0,id:'5',url:''}");
		assertNull(shadowOf(msgs).getNextStartedActivity());
	}

	@Test
	public void messagesOpenTheirScreenByTemplate() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		Host.openTabRow(main, 0, 3);
		MsgListScreen msgs = Host.follow(main, MsgListScreen.class);
		ListView list = waitRows(msgs.getWindow().getDecorView(), 5);
		click(list, find(list, "就业指导：无领导小组讨论"));
		waitText(Host.follow(msgs, JobGuideDetailScreen.class), R.id.tv_name, "无领导小组讨论");
		for (String[] guide : new String[][] { { "文章：结构化面试的常见问题", "19" }, { "新闻：毕业生就业政策解读", "17" } }) {
			Intent detail = open(msgs, list, guide[0], JobGuideDetailScreen.class);
			assertEquals(Integer.parseInt(guide[1]), entry(detail).getId());
			assertEquals(6, entry(detail).getType());
			assertEquals("http://jobapp.campus.example/api/guide/view", detail.getStringExtra("detailUrl"));
		}
		Intent web = open(msgs, list, "2015届毕业生就业调查", BrowserScreen.class);
		assertEquals("http://job.campus.example/news/inquiry?access_token=" + PreferenceUtil.getAuthToken(msgs),
				web.getStringExtra("url"));

		Host.openTabRow(main, 0, 2);
		msgs = Host.follow(main, MsgListScreen.class);
		list = waitRows(msgs.getWindow().getDecorView(), 4);
		Intent fair = open(msgs, list, "IT行业专场招聘会", JobFairsDetailScreen.class);
		assertEquals(2, fair.getIntExtra("id", -1));
		assertEquals(2, entry(fair).getType());
		Intent campus = open(msgs, list, "招聘公告：国家电网2015年校园招聘", CampusReruitDetailScreen.class);
		assertEquals(4, entry(campus).getType());
		assertEquals("招聘公告", campus.getStringExtra("title"));

		Host.openTabRow(main, 0, 1);
		msgs = Host.follow(main, MsgListScreen.class);
		list = waitRows(msgs.getWindow().getDecorView(), 3);
		assertEquals(3, entry(open(msgs, list, "腾讯校园招聘宣讲会", TeachinDetailScreen.class)).getType());
	}

	/**
	 * After the started services run, one poll gives a "1 new message" notification. Every
	 * broadcast sent must be limited to the app's package, with the action used as the assertion
	 * message.
	 */
	@Test
	public void pushPollingNotifiesANewMessageOnceAndTheNotificationOpensIt() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		Host.runStartedServices();
		Notification n = poll(main);
		assertEquals("您有1条新消息", shadowOf(n).getContentText().toString());
		// 新消息广播只发给本应用
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertEquals(sent.getAction(), main.getPackageName(), sent.getPackage());
		}
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(BaseCons.Origin.EXTERNAL, open.getSerializableExtra("origin"));
		assertEquals(3, open.getIntExtra("enter", 0));
		MsgListScreen msgs = Robolectric.buildActivity(MsgListScreen.class, open).setup().get();
		// Starting the column from the notification's intent also opens the single new message's
		// detail screen right away.
		waitText(Host.follow(msgs, JobGuideDetailScreen.class), R.id.tv_name, "无领导小组讨论");
		waitRows(msgs.getWindow().getDecorView(), 5);

		// 下一次轮询没有新消息
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the first notification so a second one, if posted, would be counted.
		nm.cancelAll();
		StubServer.requests();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(PreferenceUtil.getInterval(main)));
		Host.waitFor(() -> StubServer.requests().contains("/api/msg/gettotal"));
		// A fixed half-second sleep followed by idle() lets any result of the gettotal request
		// reach the main looper before checking that no notification was posted.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(nm).size());
	}

	/**
	 * A user with two new messages gets enter 1 instead of 3 and a two-entry data list; the column
	 * opened is that of the first entry (teachin), and unlike the single-message case no detail
	 * screen is started.
	 */
	@Test
	public void severalNewMessagesOpenTheColumnOfTheFirst() throws Exception {
		MainScreen main = Host.login("20150003", "abc123");
		Host.runStartedServices();
		Intent open = shadowOf(poll(main).contentIntent).getSavedIntent();
		assertEquals(1, open.getIntExtra("enter", 0));
		@SuppressWarnings("unchecked")
		List<NotificationEntity> data = (List<NotificationEntity>) open.getSerializableExtra("data");
		assertEquals(2, data.size());
		assertEquals("teachin", data.get(0).getValue());
		assertEquals("http://jobs.campus.example/api/msg/column/msg_type/teachin", open.getStringExtra("URL"));
		MsgListScreen msgs = Robolectric.buildActivity(MsgListScreen.class, open).setup().get();
		assertEquals("招商银行宣讲会", title(waitRows(msgs.getWindow().getDecorView(), 4), 0));
		assertNull(shadowOf(msgs).getNextStartedActivity());
	}

	/**
	 * The message here uses the campus-announcement template while sitting in the job-fair column,
	 * and the notification's "name" and list follow the column.
	 */
	@Test
	public void aNotificationOpensTheColumnTheMessageIsInWhateverItsTemplate() throws Exception {
		// 招聘会通知栏目里的一条招聘公告（模板不是栏目的值）
		MainScreen main = Host.login("20150004", "zl2015");
		Host.runStartedServices();
		Intent open = shadowOf(poll(main).contentIntent).getSavedIntent();
		assertEquals("招聘会通知", open.getStringExtra("name"));
		MsgListScreen msgs = Robolectric.buildActivity(MsgListScreen.class, open).setup().get();
		assertEquals("招聘公告：南方航空2015届招聘公告", title(waitRows(msgs.getWindow().getDecorView(), 5), 0));
	}

	@Test
	public void messageCentrePagesOpensDetailsAndMarksReadOnes() throws Exception {
		Host.login("20150001", "123456");
		Intent push = new Intent(Intent.ACTION_MAIN).putExtra("page_ids", new int[] { 26 });
		MainScreen main = Robolectric.buildActivity(MainScreen.class, push).setup().get();
		MsgCentreScreen centre = Host.follow(main, MsgCentreScreen.class);
		View root = centre.getWindow().getDecorView();
		ListView list = waitRows(root, 15);
		assertEquals("职位推荐：华南网络 Java开发工程师", title(list, 0));
		int guide = find(list, "就业指导：如何写好一份简历");
		assertFalse(read(list, guide));
		assertFalse(read(list, 0));
		assertTrue(read(list, find(list, "职位推荐：深蓝软件 C++开发工程师")));

		click(list, guide);
		JobGuideDetailScreen detail = Host.follow(centre, JobGuideDetailScreen.class);
		waitText(detail, R.id.tv_name, "如何写好一份简历");
		Host.returnResult(centre, detail);
		assertTrue(read(list, guide));
		click(list, 0);
		JobDetailScreen job = Host.follow(centre, JobDetailScreen.class);
		waitText(job, R.id.textview_jobname, "Java开发工程师");
		Host.returnResult(centre, job);
		int teachin = find(list, "华为技术有限公司宣讲会");
		click(list, teachin);
		TeachinDetailScreen talk = Host.follow(centre, TeachinDetailScreen.class);
		waitText(talk, R.id.tv_will_preach_name, "华为技术有限公司");
		Host.returnResult(centre, talk);
		// 下拉刷新：服务器也记下了已读（文章、职位与宣讲会）
		centre.load(PullDownView.LOAD_TOP);
		// The guide, 0 and teachin indices were found before the refresh, so this wait also relies
		// on the reloaded page keeping the same order.
		Host.waitFor(() -> listOf(root).getAdapter().getCount() == 15 && read(listOf(root), guide) && read(listOf(root), 0)
				&& read(listOf(root), teachin));

		centre.load(PullDownView.LOAD_BOTTOM);
		// The second page holds 12 more messages, for 27 in all, and a third pull-up reports no
		// next page.
		waitRows(root, 27);
		centre.load(PullDownView.LOAD_BOTTOM);
		assertEquals(centre.getString(R.string.toast_no_next), ShadowToast.getTextOfLatestToast());
		Intent campus = open(centre, list, "招聘公告：中建三局春季补录", CampusReruitDetailScreen.class);
		assertEquals(2, campus.getIntExtra("id", -1));
		assertEquals(4, entry(campus).getType());
		// A campus-announcement entry from the centre also carries a "status" extra, true for this
		// message.
		assertTrue(campus.getBooleanExtra("status", false));
		assertEquals(3, entry(open(centre, list, "中国银行专场宣讲会", TeachinDetailScreen.class)).getType());
		assertEquals(2, entry(open(centre, list, "春季大型双选会", JobFairsDetailScreen.class)).getType());
		assertEquals(6, entry(open(centre, list, "新闻：毕业生就业政策解读", JobGuideDetailScreen.class)).getType());
	}

	/** 推送打开的消息中心 */
	private static ActivityController<MsgCentreScreen> centre() throws Exception {
		// Requires a prior Host.login; waits for MainScreen to start the centre, then builds the
		// centre from that intent so the caller gets its controller.
		Intent push = new Intent(Intent.ACTION_MAIN).putExtra("page_ids", new int[] { 26 });
		MainScreen main = Robolectric.buildActivity(MainScreen.class, push).setup().get();
		Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(MsgCentreScreen.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	/**
	 * A dropped first-page request shows the network-error toast, after which pulling up reports
	 * no next page at once.
	 */
	@Test
	public void messageCentreWhoseFirstPageFailedHasNoNextPageToPullUp() throws Exception {
		Host.login("20150001", "123456");
		StubServer.dropRequests("/api/msg/list");
		MsgCentreScreen centre = centre().get();
		Host.waitFor(() -> centre.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
		centre.load(PullDownView.LOAD_BOTTOM);
		assertEquals(centre.getString(R.string.toast_no_next), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The centre pages to 27 rows, is paused, and on resume reloads from the first page, showing
	 * 15 rows led by the newest message.
	 */
	@Test
	public void messageCentreBackAfterThreeMinutesReloadsFromTheFirstPage() throws Exception {
		Host.login("20150001", "123456");
		ActivityController<MsgCentreScreen> centre = centre();
		View root = centre.get().getWindow().getDecorView();
		waitRows(root, 15);
		centre.get().load(PullDownView.LOAD_BOTTOM);
		waitRows(root, 27);
		centre.pause();
		// 四分钟过去（界面按墙上时钟判断）：上次刷新的时刻提前四分钟
		long stamp = ReflectionHelpers.getStaticField(MsgCentreScreen.class, "mLastRefreshStamp");
		ReflectionHelpers.setStaticField(MsgCentreScreen.class, "mLastRefreshStamp", stamp - 4 * 60 * 1000);
		centre.resume();
		assertEquals("职位推荐：华南网络 Java开发工程师", title(waitRows(root, 15), 0));
	}
}
