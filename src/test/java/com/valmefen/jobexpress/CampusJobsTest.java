/*
 * Drives the campus recruiting screens end to end under Robolectric against the server Host
 * starts. It covers opportunity-tab lists with paging, filters and read marks; next-page and
 * refresh loads that fail; detail screens with booking, following and reminder alarms; the
 * bookmark, calendar, favourite and applied lists reached from the fourth tab; and QR codes fed to
 * the scanner as generated preview frames. It also sends list, booking and calendar requests
 * directly. Most helpers wait on what the screen shows through Host.waitFor, so a test moves on
 * only once the expected rows, tip or button text appear.
 */
package com.valmefen.jobexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alverel.httpoperation.OperationDispatcher;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.data.AppointPack;
import com.valmefen.jobexpress.data.BasePacket;
import com.valmefen.jobexpress.data.CalendarPacket;
import com.valmefen.jobexpress.data.CollectionPacket;
import com.valmefen.jobexpress.data.GetStatusPack;
import com.valmefen.jobexpress.data.JobApplyPack;
import com.valmefen.jobexpress.data.JobMarkedPack;
import com.valmefen.jobexpress.data.ListPack;
import com.valmefen.jobexpress.data.StaticCache;
import com.valmefen.jobexpress.data.response.AppointInfo;
import com.valmefen.jobexpress.data.response.CalendarListInfo;
import com.valmefen.jobexpress.data.response.CampusReruitListInfo;
import com.valmefen.jobexpress.data.response.CollectionListInfo;
import com.valmefen.jobexpress.data.response.GetStatusInfo;
import com.valmefen.jobexpress.data.response.TeachinListInfo;
import com.valmefen.jobexpress.object.ComplexListElement;
import com.valmefen.jobexpress.screen.CollectionScreen;
import com.valmefen.jobexpress.screen.JobAppliedRecordListScreen;
import com.valmefen.jobexpress.screen.detail.CampusReruitDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobFairsDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobLectureDetailScreen;
import com.valmefen.jobexpress.screen.detail.TeachinDetailScreen;
import com.valmefen.jobexpress.screen.resume.ResumeManagerScreen;
import com.valmefen.jobexpress.widget.PullDownView;
import com.valmefen.ui.CustomListScreen;
import com.valmefen.ui.MainScreen;
import com.zxing.ScanResumeQRCodeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** 宣讲会、招聘会、招聘公告、讲座，预约与提醒，我的关注与日历，二维码 */
@RunWith(RobolectricTestRunner.class)
public class CampusJobsTest {
	/**
	 * Date-only text in the same shape as the dates the lists show, used to compare rows with the
	 * current day.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/** 每个测试如同新启动的进程：前一个测试没关的详情留下的已读位置不算 */
	@Before
	public void freshProcess() {
		// POS_READED is static and survives between tests in one run, so a value left by an
		// earlier test could mark rows as read too early.
		StaticCache.POS_READED = null;
	}

	/** 机会页里按名称打开栏目 */
	private static CustomListScreen openColumn(MainScreen main, String name) throws Exception {
		// Tab 1 holds the opportunity columns. Only rows currently laid out as children are
		// searched, and every child whose name matches is clicked.
		ListView list = Host.tabList(main, 1);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(text(list.getChildAt(i), R.id.tv_name))) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		// Host.follow opens the activity the click started; the rows are then awaited, so callers
		// always get a loaded list.
		CustomListScreen screen = Host.follow(main, CustomListScreen.class);
		waitForRows(screen);
		return screen;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private static ListView rows(Activity screen) {
		return (ListView) screen.findViewById(R.id.list_view);
	}

	/** 第 i 行里的一个视图 */
	private static View cellView(Activity screen, int i, int id) {
		ListView list = rows(screen);
		// A fresh row view from the adapter, with no recycled view, reads row i even when it is
		// scrolled out of sight or was never laid out.
		return list.getAdapter().getView(i, null, list).findViewById(id);
	}

	private static String cell(Activity screen, int i, int id) {
		return ((TextView) cellView(screen, i, id)).getText().toString();
	}

	private static void waitForRows(Activity screen) throws Exception {
		// Rows alone are not enough: the bottom tip is filled in once a page has been handled, so
		// both together mean the load has finished.
		Host.waitFor(() -> rows(screen).getAdapter().getCount() > 0 && !bottomTip(screen).isEmpty());
	}

	private static String bottomTip(Activity screen) {
		// The third child of the pull-down view is the footer, whose tv_index holds the paging tip
		// such as the remaining range or the last-page notice.
		return text(((ViewGroup) screen.findViewById(R.id.pd_view)).getChildAt(2), R.id.tv_index).trim();
	}

	/** 上拉加载下一页 */
	private static void pullUp(Activity screen, int rowsBefore) throws Exception {
		((PullDownView.OnLoadListener) screen).load(PullDownView.LOAD_BOTTOM);
		// The screen's load is called directly instead of scrolling, and the wait ends once the
		// row count passes rowsBefore.
		Host.waitFor(() -> rows(screen).getAdapter().getCount() > rowsBefore);
	}

	/** 手指按在列表顶上往下拉，再松开 */
	private static void dragDown(Activity screen) {
		View pd = screen.findViewById(R.id.pd_view);
		long t = SystemClock.uptimeMillis();
		// One down at y = 100, forty moves from 110 to 500 in steps of 10, and an up at 500 make a
		// 400 px pull from the top, which the tests use to start a refresh.
		pd.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 110; y <= 500; y += 10) {
			pd.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pd.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
	}

	/** 点筛选按钮，在 SingleSecAct 里选一项，结果交回列表 */
	private static void sift(Activity screen, int button, String choice) throws Exception {
		screen.findViewById(button).performClick();
		// The filter button starts the chooser for a result. The test builds the chooser from that
		// intent and hands its result back by hand, because Robolectric does not deliver results
		// between activities on its own.
		Intent pick = shadowOf(screen).getNextStartedActivity();
		SingleSecAct sec = Robolectric.buildActivity(SingleSecAct.class, pick).setup().get();
		ListView list = rows(sec);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (choice.equals(list.getAdapter().getItem(i))) {
				// Every item equal to choice is clicked, and the chooser must finish on that
				// click.
				list.performItemClick(null, i, i);
			}
		}
		assertTrue(sec.isFinishing());
		shadowOf(screen).receiveResult(pick, shadowOf(sec).getResultCode(), shadowOf(sec).getResultIntent());
		// The button then shows the chosen label, and the list reloads under the new filter.
		assertEquals(choice, ((TextView) screen.findViewById(button)).getText().toString());
		waitForRows(screen);
	}

	/** 点列表的第 row 行，打开它的详情 */
	private static <T extends Activity> T open(Activity list, int row, Class<T> cls) throws Exception {
		rows(list).performItemClick(null, row, row);
		return Host.follow(list, cls);
	}

	/** 等详情取到数据（本地或服务器）并查过预约状态 */
	private static void waitForDetail(Activity detail, String bottom) throws Exception {
		// The bottom button's text changes only after the detail has its data and its booking
		// status, so waiting on the text covers both.
		Host.waitFor(() -> bottom.equals(text(detail, R.id.tv_bottom)));
	}

	/** 关闭详情，结果交回列表 */
	private static void back(Activity list, Activity detail) {
		detail.finish();
		// Host.returnResult passes the detail's result back to the list, which is how the list
		// learns that an item was read.
		Host.returnResult(list, detail);
	}

	private static AlarmManager alarms() {
		return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
	}

	/** 还会响的提醒 */
	private static List<ShadowAlarmManager.ScheduledAlarm> liveAlarms() {
		List<ShadowAlarmManager.ScheduledAlarm> live = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms()).getScheduledAlarms()) {
			// Alarms cancelled through their PendingIntent stay in the shadow's schedule, so they
			// are filtered out here.
			if (!shadowOf(a.operation).isCanceled()) {
				live.add(a);
			}
		}
		return live;
	}

	private static long eightOClock(String time) throws Exception {
		// Keeps the date part of a time such as "YYYY-MM-DD 14:00" and sets the clock to 08:00
		// local time, the moment a booking reminder fires.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time.substring(0, 10) + " 08:00").getTime();
	}

	@Test
	public void teachinJobFairAndCampusListsPageAndFilter() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		CustomListScreen teachins = openColumn(main, "宣讲会");
		// Pages hold 15 rows, so 24 items give a first page of 15 and a second page of 9.
		assertEquals(15, rows(teachins).getAdapter().getCount());
		assertEquals("查看16~24(共24条)", bottomTip(teachins));
		pullUp(teachins, 15);
		assertEquals(24, rows(teachins).getAdapter().getCount());
		assertEquals("当前为最后一页(共24条)", bottomTip(teachins));

		sift(teachins, R.id.btn_sift_region, "武汉");
		int wuhan = rows(teachins).getAdapter().getCount();
		for (int i = 0; i < wuhan; i++) {
			// cell builds each row fresh, so rows scrolled out of the list are checked as well.
			assertEquals("武汉", cell(teachins, i, R.id.tv_address));
		}
		sift(teachins, R.id.btn_sift_time, "一周内");
		// Filters combine: the time filter narrows the result of the city filter further.
		assertTrue(rows(teachins).getAdapter().getCount() < wuhan);
		// 看过的一项回到列表时标为已读
		assertEquals(View.GONE, cellView(teachins, 0, R.id.tv_state).getVisibility());
		TeachinDetailScreen detail = open(teachins, 0, TeachinDetailScreen.class);
		waitForDetail(detail, "预约");
		back(teachins, detail);
		assertEquals(View.VISIBLE, cellView(teachins, 0, R.id.tv_state).getVisibility());

		CustomListScreen fairs = openColumn(main, "招聘会");
		sift(fairs, R.id.btn_sift_range, "外校");
		for (int i = 0; i < rows(fairs).getAdapter().getCount(); i++) {
			assertTrue(cell(fairs, i, R.id.tv_address).startsWith("会展中心"));
		}
		CustomListScreen notices = openColumn(main, "招聘公告");
		assertEquals(15, rows(notices).getAdapter().getCount());
		sift(notices, R.id.btn_sift_time, "今天");
		// The today filter leaves two notices, and the second row's date is the current day.
		assertEquals(2, rows(notices).getAdapter().getCount());
		assertEquals(TODAY, cell(notices, 1, R.id.tv_date));
	}

	@Test
	public void aNetworkErrorOnTheNextPageOrARefreshLeavesTheListUsable() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		CustomListScreen teachins = openColumn(main, "宣讲会");
		String error = teachins.getString(R.string.network_error);
		// 第二页的回答读不出来（网络出错也一样）：再上拉取的还是第二页
		StubServer.failNext("/api/teachin/list", 0);
		teachins.load(PullDownView.LOAD_BOTTOM);
		Host.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		pullUp(teachins, 15);
		// 24 rows means the second page was added exactly once, neither skipped nor doubled.
		assertEquals(24, rows(teachins).getAdapter().getCount());
		// 下拉刷新出错：下拉收起，列表也不留着已清掉的行
		ShadowToast.reset();
		StubServer.failNext("/api/teachin/list", 0);
		dragDown(teachins);
		Host.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		// Child 0 of the pull-down view is the header; its tv_notice back at the idle label shows
		// the pull has closed.
		assertEquals("下拉刷新", text(((ViewGroup) teachins.findViewById(R.id.pd_view)).getChildAt(0), R.id.tv_notice));
		assertEquals(0, rows(teachins).getCount());
	}

	@Test
	public void detailsShowTheirFieldsBookWithAReminderAndOpenFromTheLocalDatabase() throws Exception {
		MainScreen main = Host.login("20150003", "abc123");
		CustomListScreen teachins = openColumn(main, "宣讲会");
		// The row's time is read before opening, so the detail and the reminder can be compared
		// with it.
		String time = cell(teachins, 0, R.id.tv_time);
		TeachinDetailScreen detail = open(teachins, 0, TeachinDetailScreen.class);
		waitForDetail(detail, "预约");
		assertEquals("顺丰速运", text(detail, R.id.tv_will_preach_name));
		assertEquals(time, text(detail, R.id.tv_conduct_date));
		assertEquals("广州", text(detail, R.id.tv_conduct_city));
		assertEquals("计算机学院", text(detail, R.id.tv_school));
		// The introduction is rendered as HTML in a WebView, so the test reads the data last
		// loaded into it.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.tv_will_preach_intro)).getLastLoadDataWithBaseURL().data
				.contains("顺丰速运 2015 届校园招聘宣讲会"));

		// 预约：服务器记下，举办当天 8 点提醒；再点取消，提醒撤销
		detail.findViewById(R.id.bottom_menu_button).performClick();
		waitForDetail(detail, "已预约");
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		// Exactly one live alarm is left, set for 08:00 on the event's day.
		assertEquals(1, liveAlarms().size());
		assertEquals(eightOClock(time), liveAlarms().get(0).triggerAtTime);
		detail.findViewById(R.id.bottom_menu_button).performClick();
		waitForDetail(detail, "预约");
		assertEquals("已取消预约", ShadowToast.getTextOfLatestToast());
		assertEquals(0, liveAlarms().size());

		// 再次打开时从本地数据库读出，只向服务器查预约状态
		back(teachins, detail);
		// The returned requests are dropped here. The loop below appends what each later call
		// returns until the status query shows up, then checks that no detail request was among
		// them.
		StubServer.requests();
		detail = open(teachins, 0, TeachinDetailScreen.class);
		waitForDetail(detail, "预约");
		assertEquals("顺丰速运", text(detail, R.id.tv_will_preach_name));
		StringBuilder requests = new StringBuilder();
		Host.waitFor(() -> requests.append(StubServer.requests()).indexOf("/api/bookmark/getstatus") >= 0);
		assertFalse(requests.toString(), requests.indexOf("/api/teachin/view") >= 0);

		CustomListScreen fairs = openColumn(main, "招聘会");
		JobFairsDetailScreen fair = open(fairs, 0, JobFairsDetailScreen.class);
		waitForDetail(fair, "预约");
		assertEquals("会展中心２号馆", text(fair, R.id.tv_conduct_address));
		assertEquals("专场", text(fair, R.id.tv_job_fair_type));
		CustomListScreen notices = openColumn(main, "招聘公告");
		CampusReruitDetailScreen notice = open(notices, 0, CampusReruitDetailScreen.class);
		waitForDetail(notice, "加入关注");
		assertEquals("国家电网2015年校园招聘", text(notice, R.id.tv_name));
		notice.findViewById(R.id.bottom_menu_button).performClick();
		waitForDetail(notice, "已关注");
		// Following a notice schedules no reminder.
		assertEquals(0, liveAlarms().size());
	}

	@Test
	public void aBookedItemsReminderOpensItThroughTheHomeScreen() throws Exception {
		MainScreen main = Host.login("20150003", "abc123");
		CustomListScreen fairs = openColumn(main, "招聘会");
		JobFairsDetailScreen fair = open(fairs, 0, JobFairsDetailScreen.class);
		waitForDetail(fair, "预约");
		fair.findViewById(R.id.bottom_menu_button).performClick();
		waitForDetail(fair, "已预约");
		String name = text(fair, R.id.tv_job_fair_name);

		// Firing the alarm and then running the main looper lets the app handle the broadcast and
		// post its notification.
		shadowOf(alarms()).fireAlarm(liveAlarms().get(0));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification note = shadowOf(nm).getAllNotifications().get(0);
		// The notification's custom view is inflated so its text can be read.
		View shown = note.contentView.apply(RuntimeEnvironment.getApplication(), null);
		assertTrue(text(shown, R.id.content).startsWith(name));

		note.contentIntent.send();
		// The notification's intent opens the home screen, which then forwards to the booked
		// detail.
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		MainScreen again = Robolectric.buildActivity(MainScreen.class, home).setup().get();
		JobFairsDetailScreen opened = Host.follow(again, JobFairsDetailScreen.class);
		waitForDetail(opened, "已预约");
		assertEquals(name, text(opened, R.id.tv_job_fair_name));
	}

	@Test
	public void bookmarksAndCalendarPageAndOpenEachKind() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		// On tab 3, row 4 is the bookmarks entry and row 3 the calendar, following the fixed order
		// of the mine page's entries.
		Host.openTabRow(main, 3, 4);
		CollectionScreen marks = Host.follow(main, CollectionScreen.class);
		waitForRows(marks);
		assertEquals(15, rows(marks).getAdapter().getCount());
		pullUp(marks, 15);
		assertEquals("当前为最后一页(共20条)", bottomTip(marks));
		// Row 2 is a lecture, so the bookmark list mixes item kinds and opens each kind in its own
		// detail screen.
		assertEquals("就业讲座", cell(marks, 2, R.id.tv_type));
		JobLectureDetailScreen lecture = open(marks, 2, JobLectureDetailScreen.class);
		waitForDetail(lecture, "已预约");
		assertEquals("求职简历写作讲座", text(lecture, R.id.tv_name));
		assertEquals("李老师", text(lecture, R.id.tv_speaker));
		// 在网站上预约的讲座，在这里取消
		lecture.findViewById(R.id.bottom_menu_button).performClick();
		waitForDetail(lecture, "预约");
		assertEquals("已取消预约", ShadowToast.getTextOfLatestToast());

		Host.openTabRow(main, 3, 3);
		CollectionScreen calendar = Host.follow(main, CollectionScreen.class);
		waitForRows(calendar);
		pullUp(calendar, 15);
		assertEquals("当前为最后一页(共17条)", bottomTip(calendar));
		for (int i = 1; i < 17; i++) {
			// Dates must never decrease from one row to the next, across both pages.
			assertTrue(cell(calendar, i - 1, R.id.tv_date).compareTo(cell(calendar, i, R.id.tv_date)) <= 0);
		}
		// 下午两点的宣讲会在日历里是 14:00
		for (int i = 0; i < 17; i++) {
			if ("腾讯科技".equals(cell(calendar, i, R.id.tv_title))) {
				assertTrue(cell(calendar, i, R.id.tv_date).endsWith(" 14:00"));
			}
		}
		JobFairsDetailScreen fair = open(calendar, 0, JobFairsDetailScreen.class);
		waitForDetail(fair, "已预约");
	}

	@Test
	public void favouriteAndAppliedJobsPageAndOpenTheirDetail() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		for (int id = 1001; id <= 1021; id++) {
			// Marks jobs 1001 to 1021 as favourites, 21 in all: a full first page of 15 and 6
			// more.
			send(new JobMarkedPack("" + id, "1"));
		}
		// A single application, so the applied list holds one row.
		send(new JobApplyPack("1003", "1"));
		Host.openTabRow(main, 3, 0);
		CollectionScreen favourites = Host.follow(main, CollectionScreen.class);
		waitForRows(favourites);
		assertEquals(15, rows(favourites).getAdapter().getCount());
		assertEquals("查看16~21(共21条)", bottomTip(favourites));
		pullUp(favourites, 15);
		assertEquals("当前为最后一页(共21条)", bottomTip(favourites));
		// Row 20 is the last of the 21 and exists only after the pull-up.
		assertEquals("Java开发工程师", cell(favourites, 20, R.id.tv_title));
		JobDetailScreen job = open(favourites, 20, JobDetailScreen.class);
		Host.waitFor(() -> "Java开发工程师".equals(text(job, R.id.textview_jobname)));

		Host.openTabRow(main, 3, 1);
		CollectionScreen applied = Host.follow(main, CollectionScreen.class);
		waitForRows(applied);
		assertEquals(1, rows(applied).getAdapter().getCount());
		JobDetailScreen appliedJob = open(applied, 0, JobDetailScreen.class);
		Host.waitFor(() -> "前端开发工程师".equals(text(appliedJob, R.id.textview_jobname)));
	}

	@Test
	public void appliedJobsWhoseFirstPageFailedHaveNoNextPageToPullUp() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		// Every request to the applied-job list is dropped, so its first page never arrives.
		StubServer.dropRequests("/api/job/bookjoblist");
		Host.openTabRow(main, 3, 1);
		pullUpAfterAFailedLoad(Host.follow(main, CollectionScreen.class));
		// The standalone applied-record screen is built directly to check the same rule on it.
		pullUpAfterAFailedLoad(Robolectric.buildActivity(JobAppliedRecordListScreen.class).setup().get());
	}

	/** 等列表的请求失败，再上拉：没有下一页 */
	private static void pullUpAfterAFailedLoad(Activity screen) throws Exception {
		Host.waitFor(() -> screen.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
		((PullDownView.OnLoadListener) screen).load(PullDownView.LOAD_BOTTOM);
		// This is asserted without waiting: with no page loaded, load reports at once that there
		// is no next page instead of sending a request.
		assertEquals(screen.getString(R.string.toast_no_next), ShadowToast.getTextOfLatestToast());
		// Reset so that the next screen's wait sees only its own toast.
		ShadowToast.reset();
	}

	@Test
	public void scrollingAListPulledDownBeforeItsFirstPageCameBackShowsNoStaleRows() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		for (int id = 1001; id <= 1010; id++) {
			// Ten applications give the records screen rows to refresh.
			send(new JobApplyPack("" + id, "1"));
		}
		Host.openTabRow(main, 3, 4);
		CollectionScreen marks = Host.follow(main, CollectionScreen.class);
		Activity records = Robolectric.buildActivity(JobAppliedRecordListScreen.class).setup().get();
		for (Activity screen : new Activity[] { marks, records }) {
			waitForRows(screen);
			((PullDownView.OnLoadListener) screen).load(PullDownView.LOAD_TOP);
			ListView list = rows(screen);
			list.scrollListBy(list.getHeight());
			waitForRows(screen);
		}
	}

	@Test
	public void aRefreshThatMeetsANetworkErrorClosesThePull() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		send(new JobApplyPack("1001", "1"));
		Host.openTabRow(main, 3, 4);
		CollectionScreen marks = Host.follow(main, CollectionScreen.class);
		Activity records = Robolectric.buildActivity(JobAppliedRecordListScreen.class).setup().get();
		String[] lists = { "/api/bookmark/list", "/api/job/bookjoblist" };
		Activity[] screens = { marks, records };
		for (int i = 0; i < screens.length; i++) {
			Activity screen = screens[i];
			waitForRows(screen);
			ShadowToast.reset();
			// Each screen's own list path fails once, and the pull-down refresh must end with the
			// header back at its idle text.
			StubServer.failNext(lists[i], 0);
			dragDown(screen);
			Host.waitFor(() -> screen.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("下拉刷新", text(((ViewGroup) screen.findViewById(R.id.pd_view)).getChildAt(0), R.id.tv_notice));
		}
	}

	/** 用 zxing 做一张含二维码的 NV21 预览帧，交给相机的预览回调 */
	private static void showCode(ScanResumeQRCodeActivity scan, String text) throws Exception {
		// Reflection reads the activity's private camera, to learn the preview size and to reach
		// its shadow.
		Camera camera = ReflectionHelpers.getField(scan, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is a square as tall as the preview, so it fits in the left part of the frame.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
		// An NV21 frame holds width × height luminance bytes followed by half as many chroma
		// bytes; 640 × 480 gives 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 0xff is white. Dark modules are written as 0 into the luminance plane, row by row, with
		// the frame width as the stride.
		Arrays.fill(frame, (byte) 0xff);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.height; x++) {
				frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 0xff;
			}
		}
		// invokePreviewCallback hands the frame to onPreviewFrame the way a real preview would.
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/** 我的 → 简历管理 → 网络简历：扫码界面 */
	private static ScanResumeQRCodeActivity openScanner(ResumeManagerScreen resumes) throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Registers a back camera, so the scanner finds at least one camera and opens it.
		ShadowCamera.addCameraInfo(0, back);
		ListView list = (ListView) resumes.findViewById(R.id.listview_cv_info);
		// Row 2 of the resume list must be the web resume entry, which opens the scanner.
		assertEquals(resumes.getString(R.string.cv_web), text(list.getChildAt(2), R.id.textview_cv_type));
		list.performItemClick(list.getChildAt(2), 2, 2);
		return Host.follow(resumes, ScanResumeQRCodeActivity.class);
	}

	private static ResumeManagerScreen resumeManager() throws Exception {
		MainScreen main = Host.login("20150003", "abc123");
		// On tab 3, row 2 is the resume manager entry.
		Host.openTabRow(main, 3, 2);
		return Host.follow(main, ResumeManagerScreen.class);
	}

	@Test
	public void aScannedCodeOpensTheSchoolItemItNames() throws Exception {
		ResumeManagerScreen resumes = resumeManager();
		ScanResumeQRCodeActivity scan = openScanner(resumes);
		showCode(scan, "http://jobapp.school.example/teachin/view/id/3");
		// A recognized code finishes the scanner at once, and the started detail shows the item
		// whose id is in the code.
		assertTrue(scan.isFinishing());
		TeachinDetailScreen teachin = Host.follow(scan, TeachinDetailScreen.class);
		waitForDetail(teachin, "预约");
		assertEquals("中国银行", text(teachin, R.id.tv_will_preach_name));

		scan = openScanner(resumes);
		showCode(scan, "http://jobapp.school.example/jobfair/view/id/2");
		JobFairsDetailScreen fair = Host.follow(scan, JobFairsDetailScreen.class);
		waitForDetail(fair, "预约");
		assertEquals("IT行业专场招聘会", text(fair, R.id.tv_job_fair_name));

		scan = openScanner(resumes);
		showCode(scan, "http://jobapp.school.example/job/view/id/1002");
		JobDetailScreen job = Host.follow(scan, JobDetailScreen.class);
		Host.waitFor(() -> "Android开发工程师".equals(text(job, R.id.textview_jobname)));
	}

	@Test
	public void codesNamingNoSchoolItemShowInvalidAndAMissingItemShowsTheEmptyPage() throws Exception {
		ResumeManagerScreen resumes = resumeManager();
		for (String text : new String[] { "http://www.example.com/teachin/view/id/3",
				"http://jobapp.school.example/campus/view/id/abc", "http://www.school.example/" }) {
			ScanResumeQRCodeActivity scan = openScanner(resumes);
			ShadowToast.reset();
			showCode(scan, text);
			assertEquals(text, resumes.getString(R.string.invalid_qrcode), ShadowToast.getTextOfLatestToast());
			assertTrue(scan.isFinishing());
			// A rejected code starts no screen.
			assertEquals(null, shadowOf(scan).peekNextStartedActivity());
		}

		ScanResumeQRCodeActivity scan = openScanner(resumes);
		showCode(scan, "http://jobapp.school.example/campus/view/id/99");
		CampusReruitDetailScreen notice = Host.follow(scan, CampusReruitDetailScreen.class);
		Host.waitFor(() -> notice.findViewById(R.id.ui_empty_page).getVisibility() == View.VISIBLE);
		// A well-formed code for a missing item still opens the detail, which shows its empty page
		// and the server's message.
		assertEquals("没有这一项: 99", ShadowToast.getTextOfLatestToast());
	}

	private static Host.Answer send(BasePacket packet) throws Exception {
		// Same blocking send as in the account test: dispatch the packet, then wait for done.
		Host.Answer answer = new Host.Answer();
		OperationDispatcher.getInstance().request(packet, answer);
		Host.waitFor(() -> answer.done);
		return answer;
	}

	/** 宣讲会列表按城市、时间、范围筛选后的时间 */
	private static List<String> teachinTimes(int city, int time, int range) throws Exception {
		List<String> times = new ArrayList<String>();
		for (ComplexListElement e : ((TeachinListInfo) send(new ListPack(1101,
				"http://jobapp.school.example/api/teachin/list", 1, city, time, range)).result.obj).mData) {
			// Only the date part of each time is kept.
			times.add(e.getTime().substring(0, 10));
		}
		return times;
	}

	@Test
	public void listFiltersCombineAndTheTimeWindowReachesBothWays() throws Exception {
		Host.login("20150001", "123456");
		List<String> threeDays = teachinTimes(0, 3, 0);
		// A 3-day window returns 6 items, the first after today and the last before it, so the
		// window reaches both past and future days.
		assertEquals(6, threeDays.size());
		assertTrue(threeDays.get(0).compareTo(TODAY) > 0);
		assertTrue(threeDays.get(5).compareTo(TODAY) < 0);
		// City code 440100 and range 1 combine with the time window: 30 days give 3 items and 7
		// days give 1.
		assertEquals(3, teachinTimes(440100, 30, 1).size());
		assertEquals(1, teachinTimes(440100, 7, 1).size());
		CampusReruitListInfo none = (CampusReruitListInfo) send(new ListPack(1100,
				"http://jobapp.school.example/api/campus/list", 1, 440100, 1, 0)).result.obj;
		assertEquals(0, none.getTotals());
		// An empty result still reports one page.
		assertEquals(1, none.getMaxPage());
	}

	@Test
	public void bookingTogglesAndTheCalendarKeepsOnlyDatedItems() throws Exception {
		Host.login("20150003", "abc123");
		AppointInfo booked = (AppointInfo) send(new AppointPack(MainConst.Type.TEACHIN, 7)).result.obj;
		// Booking teachin 7 succeeds and reports it as intended, and the status query agrees.
		assertEquals(200, booked.code);
		assertTrue(booked.is_intend);
		assertTrue(((GetStatusInfo) send(new GetStatusPack(1115, 7, MainConst.Type.TEACHIN)).result.obj).isCollect);
		send(new AppointPack(MainConst.Type.CAMPUS_RECRUIT, 7));
		CollectionListInfo marks = (CollectionListInfo) send(new CollectionPacket(1)).result.obj;
		// Following campus item 7 as well gives two bookmarks, the first of which reports type 4.
		assertEquals(2, marks.getTotals());
		assertEquals(4, marks.mData.get(0).getType());
		CalendarListInfo calendar = (CalendarListInfo) send(new CalendarPacket(1)).result.obj;
		// The calendar keeps only the dated item: one entry, of type 3.
		assertEquals(1, calendar.getTotals());
		assertEquals(3, calendar.mData.get(0).getType());

		// Sending the same booking again cancels it.
		assertFalse(((AppointInfo) send(new AppointPack(MainConst.Type.TEACHIN, 7)).result.obj).is_intend);
		assertFalse(((GetStatusInfo) send(new GetStatusPack(1115, 7, MainConst.Type.TEACHIN)).result.obj).isCollect);
		// Booking a lecture that does not exist is answered with 404.
		assertEquals(404, send(new AppointPack(MainConst.Type.JOB_LECTURE, 70)).code);
	}
}

