/*
 * Robolectric tests that log in through Host and drive the home tabs, the Mine page, the settings
 * screens and the in-app browser. Each test except the layout one starts from Host.login, which
 * resets StubServer, goes through InitScreen and LoginScreen, and returns the home screen. Screens
 * are reached with Host.follow, which waits for the next started activity, checks its class and
 * builds it. Checks read started intents as short strings made by describe, toasts, dialogs, the
 * SQLite cache, default shared preferences and the server's request log.
 */
package com.valmefen.jobexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valmefen.jobexpress.data.cache.ColumnInfo;
import com.valmefen.jobexpress.db.SQLiteHelper;
import com.valmefen.jobexpress.screen.BrowserScreen;
import com.valmefen.jobexpress.screen.LoginScreen;
import com.valmefen.jobexpress.screen.PushSettingScreen;
import com.valmefen.jobexpress.screen.SettingScreen;
import com.valmefen.jobexpress.screen.SuggestionScreen;
import com.valmefen.jobexpress.widget.CustomVerticalLayout;
import com.valmefen.ui.MainScreen;
import com.valmefen.util.PreferenceUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Data;
import stub.StubServer;

/** 主页栏目、“我的”页、设置（清缓存、推送、反馈、关于、软件更新）与内置浏览器 */
@RunWith(RobolectricTestRunner.class)
public class HomeSettingsJobsTest {
	/**
	 * Extras shared by both guide screens, written in describe's order: TreeMap sorts uppercase
	 * keys before lowercase ones, so CATEGORY, DETAIL and LIST come before the title extra that
	 * follows this text.
	 */
	private static final String GUIDE = "CATEGORY=http://jobapp.school.example/api/guide/category"
			+ " DETAIL=http://jobapp.school.example/api/guide/view LIST=http://jobapp.school.example/api/guide/list";

	/** 界面类名与按名排序的参数 */
	private static String describe(Intent i) {
		// Drops everything up to the last dot, so ".screen.BrowserScreen" and
		// "com.valmefen.ui.MainScreen" both become the bare class name.
		StringBuilder sb = new StringBuilder(i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		Bundle b = i.getExtras();
		TreeMap<String, Object> extras = new TreeMap<String, Object>();
		// An intent with no extras gives a null bundle; iterating an empty list then leaves only
		// the class name, as in "ResumeManagerScreen".
		for (String key : b == null ? new ArrayList<String>() : b.keySet()) {
			// String.valueOf turns a null key into the text "null", because a TreeMap with natural
			// ordering throws on a null key; that is why one expected CustomListScreen entry holds
			// "null=...".
			extras.put(String.valueOf(key), b.get(key));
		}
		// Sorted keys make the result independent of the bundle's own order; each value is printed
		// with toString, so an int extra shows as type=3.
		for (String key : extras.keySet()) {
			sb.append(' ').append(key).append('=').append(extras.get(key));
		}
		return sb.toString();
	}

	/** 点开一个标签页的每个栏目，返回打开的界面与参数；每个栏目都有服务器给的图标 */
	private static List<String> openColumns(MainScreen main, int tab) {
		// Every column on the tab is visited, whatever the server returned, so the expected list
		// must name each one in adapter order.
		ListView list = (ListView) Host.tab(main, tab).findViewById(R.id.listview);
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each column must already carry its icon bitmap before it is clicked.
			assertNotNull(((ColumnInfo) list.getAdapter().getItem(i)).getBitmap());
			// Position and id are passed as the same index; no row view is needed for the click to
			// start a screen.
			list.performItemClick(null, i, i);
			// getNextStartedActivity removes the intent it returns, so each pass reads the screen
			// started by its own click.
			opened.add(describe(shadowOf(main).getNextStartedActivity()));
		}
		return opened;
	}

	/** 浏览器载入的网页（Robolectric 的 WebView 不联网，由测试向服务器取） */
	private static String fetch(String url) throws Exception {
		// The whole body is read and decoded as UTF-8; try-with-resources closes the stream even
		// when reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return new String(Data.readAll(in), "UTF-8");
		}
	}

	/**
	 * Row 5 of tab 3 is the sixth Mine row, the one that opens SettingScreen.
	 */
	private static SettingScreen settings(String account, String pwd) throws Exception {
		MainScreen main = Host.login(account, pwd);
		Host.openTabRow(main, 3, 5);
		return Host.follow(main, SettingScreen.class);
	}

	/**
	 * Polls until the latest dialog's message matches, so an older dialog with another message
	 * does not end the wait; the matching dialog is returned for its buttons.
	 */
	private static AlertDialog waitForDialog(String message) throws Exception {
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void homeTabsListTheServerColumnsWithIconsAndOpenEachWithItsExtras() throws Exception {
		// The auth token saved at login is read here because the two web columns on tab 2 append
		// it to their URLs.
		MainScreen main = Host.login("20150001", "123456");
		String token = PreferenceUtil.getAuthToken(main);
		String msg = "MsgListScreen URL=http://jobs.campus.example/api/msg/column/msg_type/";
		assertEquals(Arrays.asList(msg + "job msg_type=job name=职位推荐", msg + "teachin msg_type=teachin name=宣讲会通知",
				msg + "jobfair msg_type=jobfair name=招聘会通知", msg + "guide msg_type=guide name=就业指导"),
				openColumns(main, 0));
		// Template for the three CustomListScreen columns: %1$s is the list path segment, %2$s the
		// title and %3$d the type, e.g. "teachin", a title and 3.
		String list = "CustomListScreen URL=http://jobapp.school.example/api/%1$s/list null=http://jobapp.school.example/api/%1$s/list templateVal=%1$s title=%2$s type=%3$d";
		assertEquals(Arrays.asList("RecommendJobListScreen title=全职职位 url=http://jobs.campus.example/api/job/list/type/1",
				"RecommendJobListScreen title=实习职位 url=http://jobs.campus.example/api/job/list/type/2",
				String.format(list, "teachin", "宣讲会", 3), String.format(list, "jobfair", "招聘会", 2),
				String.format(list, "campus", "招聘公告", 4), "JobGuideScreen " + GUIDE + " title=就业指导",
				"JobSearchScreen title=职位搜索", "RecommendJobListScreen title=推荐职位 url=http://jobs.campus.example/api/job/list"),
				openColumns(main, 1));
		assertEquals(Arrays.asList("JobGuideScreen2 " + GUIDE + " title=职业辅导",
				"BrowserScreen title=就业调查 url=http://job.campus.example/inquiry?access_token=" + token,
				"BrowserScreen title=就业新闻 url=http://job.campus.example/news?from=app&access_token=" + token), openColumns(main, 2));

		// 网页栏目：浏览器带着令牌打开该页，服务器认出是谁
		ListView server = (ListView) Host.tab(main, 2).findViewById(R.id.listview);
		// Position 1 on tab 2 is the survey column, the second entry in the list checked above.
		server.performItemClick(null, 1, 1);
		BrowserScreen browser = Host.follow(main, BrowserScreen.class);
		assertEquals("就业调查", ((TextView) browser.findViewById(R.id.tv_title)).getText().toString());
		// Robolectric's WebView does not fetch pages, so the URL it was asked to load, token
		// included, is fetched here to check that the server recognised the user.
		String url = shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertTrue(fetch(url).contains("张三同学，请填写本年度毕业去向调查"));
	}

	@Test
	public void theLegacyRightMenuPlacedOffTheLeftEdgeLaysItsRowsOutInsideItself() {
		// Built directly, without any activity, to check only how it places its rows.
		CustomVerticalLayout menu = new CustomVerticalLayout(RuntimeEnvironment.getApplication());
		menu.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
		// The layout gets a left edge of 40 and a width of 200; child positions are relative to
		// the layout, so the row must span 0 to 200, not 40 to 240.
		menu.layout(40, 0, 240, 400);
		View row = menu.findViewById(R.id.row_setting);
		assertEquals("0-200", row.getLeft() + "-" + row.getRight());
	}

	@Test
	public void minePageShowsTheUserDownloadsTheAvatarOnceAndOpensItsSixRows() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		View mine = Host.tab(main, 3);
		assertEquals("张三", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("计算机学院", ((TextView) mine.findViewById(R.id.tv_college)).getText().toString());
		// The avatar arrives asynchronously; waitFor keeps running started services and the main
		// looper until the image view has a drawable.
		Host.waitFor(() -> ((ImageView) mine.findViewById(R.id.img_avatar)).getDrawable() != null);
		assertTrue(StubServer.requests().contains("GET /static/avatar/20150001.png"));

		// 再次启动：头像从数据库读出，不再下载
		MainScreen again = Host.start(MainScreen.class);
		assertNotNull(((ImageView) Host.tab(again, 3).findViewById(R.id.img_avatar)).getDrawable());
		// No avatar request after the restart, showing the image came from local storage.
		assertFalse(StubServer.requests().contains("/static/avatar/"));

		List<String> opened = new ArrayList<String>();
		// Each of the six Mine rows is opened in turn and its started intent recorded.
		for (int row = 0; row < 6; row++) {
			Host.openTabRow(again, 3, row);
			opened.add(describe(shadowOf(again).getNextStartedActivity()));
		}
		assertEquals(Arrays.asList("CollectionScreen type=0", "CollectionScreen type=1", "ResumeManagerScreen",
				"CollectionScreen type=3", "CollectionScreen type=2", "SettingScreen"), opened);
	}

	@Test
	public void cleanCacheEmptiesTheStoredDictionariesStyleAndCachedData() throws Exception {
		SettingScreen setting = settings("20150001", "123456");
		// The directory where the cached style sheet and JSON files are checked before and after
		// cleaning.
		File dir = new File("data/data/" + setting.getPackageName());
		assertTrue(new File(dir, "mobile.css").exists());
		SQLiteHelper db = SQLiteHelper.getInstance(setting);
		// Before cleaning, the cache table holds exactly one CONFIG_SEARCH row from login.
		Cursor before = db.getReadableDatabase().rawQuery("select * from cache where name = 'CONFIG_SEARCH'", null);
		assertEquals(1, before.getCount());
		before.close();

		setting.findViewById(R.id.btn_clean_cache).performClick();
		assertEquals(setting.getString(R.string.clean_cache_success), ShadowToast.getTextOfLatestToast());
		// Cleaning must leave no .json or .css file in the directory.
		assertEquals(0, dir.listFiles((d, name) -> name.endsWith(".json") || name.endsWith(".css")).length);
		// Rows may stay after cleaning, but none may keep an update time other than '0'.
		Cursor after = db.getReadableDatabase().rawQuery("select name from cache where updatetime != '0'", null);
		assertEquals(0, after.getCount());
		after.close();
	}

	@Test
	public void pushSettingsAreSavedOnTheServerAndComeBackAtTheNextLogin() throws Exception {
		SettingScreen setting = settings("20150001", "123456");
		setting.findViewById(R.id.btn_push_setting).performClick();
		PushSettingScreen push = Host.follow(setting, PushSettingScreen.class);
		ViewGroup toggles = (ViewGroup) push.findViewById(R.id.list_toggle);
		// Row 2 of the toggle list is the teach-in notice; in each row child 0 is the label and
		// child 1 the toggle.
		assertEquals("宣讲会通知", ((TextView) ((ViewGroup) toggles.getChildAt(2)).getChildAt(0)).getText().toString());
		ToggleButton teachin = (ToggleButton) ((ViewGroup) toggles.getChildAt(2)).getChildAt(1);
		assertTrue(teachin.isChecked());
		// The interval spinner starts at position 0.
		assertEquals(0, ((Spinner) push.findViewById(R.id.spinner_interval)).getSelectedItemPosition());

		teachin.performClick();
		((Spinner) push.findViewById(R.id.spinner_interval)).setSelection(1);
		// Runs the main looper so the spinner's selection callback is delivered before saving.
		shadowOf(Looper.getMainLooper()).idle();
		// Drains stopped-service records left from earlier steps, so the record read after saving
		// belongs to the restart caused by the new interval.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) {
		}
		// The right-hand button saves the settings to the server.
		push.findViewById(R.id.btn_right).performClick();
		Host.waitFor(() -> "推送设置已保存".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(PreferenceUtil.getSinglePushSettings(push, "teachin"));
		assertEquals(20, PreferenceUtil.getInterval(push));
		// 轮询服务按新间隔重启（先停后启）
		Intent restarted = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals("com.trisee.service.action_getcount", restarted.getAction());

		// 退出登录会清掉本地设置；重新登录后由服务器带回
		setting.findViewById(R.id.btn_quit).performClick();
		LoginScreen login = Host.follow(setting, LoginScreen.class);
		Host.typeLogin(login, "20150001", "123456");
		MainScreen main = Host.follow(login, MainScreen.class);
		assertFalse(PreferenceUtil.getSinglePushSettings(main, "teachin"));
		// A toggle that was never changed comes back switched on.
		assertTrue(PreferenceUtil.getSinglePushSettings(main, "job"));
		assertEquals(20, PreferenceUtil.getInterval(main));
	}

	@Test
	public void leavingChangedPushSettingsAsksWhetherToSave() throws Exception {
		// Another account is used, so push settings saved by other tests do not matter here.
		SettingScreen setting = settings("20150003", "abc123");
		setting.findViewById(R.id.btn_push_setting).performClick();
		PushSettingScreen push = Host.follow(setting, PushSettingScreen.class);
		ViewGroup toggles = (ViewGroup) push.findViewById(R.id.list_toggle);
		((ViewGroup) toggles.getChildAt(0)).getChildAt(1).performClick();
		// The result is dropped so the later requests() check covers only traffic after the back
		// press; served in JobJobsTest likewise appends successive calls, treating each call as
		// returning only new entries.
		StubServer.requests();
		push.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = waitForDialog("设置有修改，确认保存吗？");
		// While the save question is showing, the screen stays open.
		assertFalse(push.isFinishing());
		// Declining leaves without saving: the screen finishes and no clientreceive request is
		// sent.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(push.isFinishing());
		assertFalse(StubServer.requests().contains("clientreceive"));

		setting.findViewById(R.id.btn_push_setting).performClick();
		push = Host.follow(setting, PushSettingScreen.class);
		((ViewGroup) ((ViewGroup) push.findViewById(R.id.list_toggle)).getChildAt(0)).getChildAt(1).performClick();
		// The left button asks the same question as the back key when a toggle has changed.
		push.findViewById(R.id.btn_left).performClick();
		waitForDialog("设置有修改，确认保存吗？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> "推送设置已保存".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful save nothing is pending, so leaving finishes at once without a
		// dialog.
		push.findViewById(R.id.btn_left).performClick();
		assertTrue(push.isFinishing());
	}

	@Test
	public void feedbackRefusesEmptyTextAndSendsTheRest() throws Exception {
		SettingScreen setting = settings("20150001", "123456");
		setting.findViewById(R.id.btn_suggestion).performClick();
		SuggestionScreen suggestion = Host.follow(setting, SuggestionScreen.class);
		StubServer.requests();
		((EditText) suggestion.findViewById(R.id.tv_suggestion)).setText("   ");
		suggestion.findViewById(R.id.btn_right).performClick();
		assertEquals("请输入反馈信息内容。", ShadowToast.getTextOfLatestToast());
		assertFalse(StubServer.requests().contains("feedback"));

		((EditText) suggestion.findViewById(R.id.tv_suggestion)).setText("希望增加实习职位的推送");
		suggestion.findViewById(R.id.btn_right).performClick();
		Host.waitFor(() -> "感谢您的反馈，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aboutAndFaqOpenInTheBrowserWhoseMailAndPhoneLinksGoToTheSystem() throws Exception {
		SettingScreen setting = settings("20150001", "123456");
		setting.findViewById(R.id.btn_problem).performClick();
		BrowserScreen faq = Host.follow(setting, BrowserScreen.class);
		assertEquals("常见问题", ((TextView) faq.findViewById(R.id.tv_title)).getText().toString());
		// The FAQ page has a fixed URL; the page itself is fetched here because the WebView does
		// not load it.
		String faqUrl = shadowOf((WebView) faq.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertEquals("http://job.campus.example/about/view/id/3", faqUrl);
		assertTrue(fetch(faqUrl).contains("<h1>常见问题</h1>"));

		setting.findViewById(R.id.btn_about).performClick();
		BrowserScreen about = Host.follow(setting, BrowserScreen.class);
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
		WebView web = (WebView) about.findViewById(R.id.web_view);
		String page = fetch(shadowOf(web).getLastLoadedUrl());
		assertTrue(page.contains("<h1>关于我们</h1>"));

		// 点页面上的邮件、电话链接交给系统；站内链接留在浏览器里
		assertTrue(page.contains("href=\"mailto:jiuye@school.example\""));
		// True means the app handles the link itself; for mailto it starts a chooser that wraps an
		// email intent.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:jiuye@school.example"));
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The address from the link is passed as the first EXTRA_EMAIL entry.
		assertEquals("jiuye@school.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(page.contains("href=\"tel:020-12345678\""));
		// A tel link is also handled by the app, and it starts a dial intent with the same data.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:020-12345678"));
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:020-12345678", dial.getDataString());
		// An http link returns false, so the WebView loads it in the browser screen.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://job.campus.example/about/view/id/1"));
	}

	@Test
	public void softwareUpdateSaysUpToDateOrOffersTheDownload() throws Exception {
		SettingScreen setting = settings("20150001", "123456");
		setting.findViewById(R.id.btn_software_update).performClick();
		// With no newer version on the server, the first check only reports that the app is
		// current.
		waitForDialog("当前应用的版本已是最新，无需更新");

		// From here the server offers version 1.1, which the second check reports as new.
		StubServer.offerVersion("1.1", 0);
		setting.findViewById(R.id.btn_software_update).performClick();
		waitForDialog("已检测到新版本，是否下载？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the accepted download is queued before the manager is inspected.
		shadowOf(Looper.getMainLooper()).idle();
		DownloadManager dm = (DownloadManager) setting.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		// The queued download's id is stored in default preferences under downloadId; the -1
		// fallback would match no request.
		DownloadManager.Request request = shadowOf(dm)
				.getRequest(PreferenceManager.getDefaultSharedPreferences(setting).getLong("downloadId", -1));
		assertEquals("http://jobapp.school.example/down/file/client_android", shadowOf(request).getUri().toString());
		assertEquals("application/vnd.android.package-archive", shadowOf(request).getMimeType());
	}

	@Test
	public void aDownloadFinishingUnderALaterSettingsScreenIsTakenAsDone() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		StubServer.offerVersion("1.1", 0);
		Host.openTabRow(main, 3, 5);
		// The first settings screen is built from its intent with a kept controller, so the test
		// can destroy it later.
		ActivityController<SettingScreen> first = Robolectric.buildActivity(SettingScreen.class,
				shadowOf(main).getNextStartedActivity()).setup();
		first.get().findViewById(R.id.btn_software_update).performClick();
		waitForDialog("已检测到新版本，是否下载？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		// The id stored when the first screen queued the download.
		long id = prefs.getLong("downloadId", -1);
		// The first screen is fully destroyed before the download completes.
		first.pause().stop().destroy();

		// 下载在后来打开的设置界面开着时完成
		Host.openTabRow(main, 3, 5);
		SettingScreen setting = Host.follow(main, SettingScreen.class);
		// The stored id outlives the screen that saved it.
		assertTrue(prefs.contains("downloadId"));
		DownloadManager dm = (DownloadManager) setting.getSystemService(Context.DOWNLOAD_SERVICE);
		// The download must report success in the shadow manager before the completion broadcast
		// is handled.
		shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// Sent from the later settings screen with the first screen's download id.
		setting.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		// The removed key shows that the later screen took the first screen's download as
		// finished.
		assertFalse(prefs.contains("downloadId"));
	}
}
