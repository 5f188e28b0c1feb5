/*
 * Robolectric tests that drive the app's core layer inside a simulated Android runtime and judge
 * it only through the values its public calls return. Replies are decoded by ApiJsonHandler
 * according to a packet id. Request URLs are built by packets and by GetOperation. Cached data
 * goes through Utils into files and a SQLite cache table. Network tests start Host's server before
 * sending anything and then use Host.waitFor until their callbacks have filled in a result.
 */
package com.valmefen.jobexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;

import com.alverel.httpoperation.GetOperation;
import com.alverel.httpoperation.HandledResult;
import com.alverel.httpoperation.OperationDispatcher;
import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.data.CheckVersionPacket;
import com.valmefen.jobexpress.data.ConfigCheckSearchPack;
import com.valmefen.jobexpress.data.cache.ColumnInfo;
import com.valmefen.jobexpress.data.cache.VersionInfo;
import com.valmefen.jobexpress.data.decoder.ConfigSearchDecoder;
import com.valmefen.jobexpress.data.response.JobRecommendedListInfo;
import com.valmefen.jobexpress.db.SQLiteHelper;
import com.valmefen.jobexpress.net.ApiJsonHandler;
import com.valmefen.jobexpress.object.ComplexListElement;
import com.valmefen.jobexpress.object.ConfigSift;
import com.valmefen.jobexpress.object.Entry;
import com.valmefen.jobexpress.screen.InitScreen;
import com.valmefen.jobexpress.screen.SuggestionScreen;
import com.valmefen.jobexpress.service.CheckMemoryChangeService;
import com.valmefen.ui.MainScreen;
import com.valmefen.util.CssStyleManager;
import com.valmefen.util.CustomIconManager;
import com.valmefen.util.DownloadTask;
import com.valmefen.util.HttpConnectionUtil;
import com.valmefen.util.PreferenceUtil;
import com.valmefen.util.StringUtil;
import com.valmefen.util.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import stub.StubServer;

/** 核心层：解码、请求地址、本地缓存、条目序列化、搜索配置 */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	/**
	 * Feeds one JSON string to the handler as the reply to the given packet id. The operation
	 * carries an empty URL and null elsewhere, so the id is the only request detail supplied. The
	 * returned HandledResult keeps the decoded value in obj, and the whole result can itself be
	 * null when decoding fails.
	 */
	private HandledResult decode(int id, String json) {
		return ApiJsonHandler.getInstance().handle(json, null, new GetOperation(id, "", ApiJsonHandler.class, null));
	}

	@Test
	public void handlerDecodesListDetailAndMenusByPacketId() {
		// Packet 1104 decodes a job list: maxpage becomes getMaxPage(), and each object under
		// items.item becomes one list entry, here with id 7.
		JobRecommendedListInfo list = (JobRecommendedListInfo) decode(1104,
				"{\"maxpage\":3,\"totals\":31,\"items\":{\"item\":[{\"id\":7,\"company_name\":\"华为\",\"job_name\":\"Java工程师\",\"city\":\"深圳\",\"dateline\":\"2026-12-01\"}]}}").obj;
		assertEquals(3, list.getMaxPage());
		assertEquals(7, list.getData().get(0).getId());

		// Packet 1218 yields a VersionInfo whose update and version are public fields taken from
		// the JSON.
		VersionInfo version = (VersionInfo) decode(1218,
				"{\"update\":1,\"type\":0,\"version\":\"1.1\",\"url\":\"http://jobapp.school.example\"}").obj;
		assertEquals(1, version.update);
		assertEquals("1.1", version.version);

		// Packet 3004 yields column infos. The asserted category "msg" does not appear in the
		// JSON, so the decoder derives it, while msg_type is copied as given.
		List<ColumnInfo> columns = (List<ColumnInfo>) decode(3004,
				"{\"data\":[{\"id\":1,\"name\":\"通知\",\"type\":0,\"value\":\"news\",\"msg_type\":\"notice\"}]}").obj;
		assertEquals("msg", columns.get(0).getCategory());
		assertEquals("notice", columns.get(0).getMsg_type());
		// 带 code 的菜单回复表示沿用本地缓存
		assertNull(decode(3004, "{\"code\":304,\"msg\":\"无更新\"}").obj);
		// 缺少必需字段时解码失败
		assertNull(decode(1218, "{\"update\":1}"));
	}

	@Test
	public void requestsMadeBeforeTheNetworkServiceStartsAreAllSent() throws Exception {
		// The server is started before any request is queued.
		Host.startServer();
		List<Host.Answer> answers = new ArrayList<Host.Answer>();
		for (int i = 0; i < 12; i++) {
			answers.add(new Host.Answer());
			// All twelve requests go to the dispatcher back to back without waiting. Each has its
			// own Answer, so every request's completion can be checked separately.
			OperationDispatcher.getInstance().request(new CheckVersionPacket("school", "1.0"), answers.get(i));
		}
		// Waits until every Answer is done. Each result must then have decoded to a VersionInfo,
		// which means none was lost or answered with an error.
		Host.waitFor(() -> answers.stream().allMatch(a -> a.done));
		assertTrue(answers.stream().allMatch(a -> a.result.obj instanceof VersionInfo));
	}

	@Test
	public void packetUrlCarriesDataTypeAndTokenAndGetParamsBecomeSegments() {
		// The token is read from preferences when the packet builds its URL, so it has to be
		// stored before getRequestUrl is called.
		PreferenceUtil.setAuthToken(MyApplication.getApplication(), "T0K3N");
		// ConfigCheckSearchPack appends an access_token segment after dataType/json.
		// CheckVersionPacket ends at dataType/json with no token segment, even though a token is
		// stored.
		assertTrue(new ConfigCheckSearchPack().getRequestUrl().endsWith("/config/updatetime/dataType/json/access_token/T0K3N"));
		assertTrue(new CheckVersionPacket("school", "1.0").getRequestUrl().endsWith("/version/getversion/dataType/json"));

		GetOperation op = new GetOperation(1116, "http://h/api/bookmark/list/dataType/json", ApiJsonHandler.class, null);
		// GET parameters become path segments in list order, name then value: page=2 and limit=15
		// give /page/2/limit/15 instead of a query string.
		op.generateUrl(Arrays.<NameValuePair>asList(new BasicNameValuePair("page", "2"), new BasicNameValuePair("limit", "15")));
		assertTrue(op.toString().endsWith("/bookmark/list/dataType/json/page/2/limit/15"));
	}

	@Test
	public void cachedFilesOverrideAssetsAndStyleSheetSwitchesBaseUrl() throws Exception {
		MyApplication app = MyApplication.getApplication();
		String pkg = app.getPackageName();
		// Clearing the cache first makes getCache fall back to the shipped asset, so the first
		// read must equal json/DataTime.json.
		Utils.removeAllCache(pkg);
		try {
			String shipped = Utils.getCache(pkg, "DataTime", app.getAssets());
			assertEquals(shipped, Utils.getFromAssets(app.getAssets(), "json/DataTime.json"));
			// A cached copy written under the same name then takes priority over the asset.
			Utils.insertCache(pkg, "DataTime", "{\"data\":[]}");
			assertEquals("{\"data\":[]}", Utils.getCache(pkg, "DataTime", app.getAssets()));

			// With no cached style sheet the base URL is the assets path. Inserting id 2030
			// switches it to the app's data directory.
			assertEquals(CssStyleManager.ASSETS_PATH, CssStyleManager.getBaseUrl(pkg));
			Utils.insertCache(pkg, 2030, "body{}");
			assertEquals("file:///data/data/" + pkg + "/", CssStyleManager.getBaseUrl(pkg));
			// 2000~2050 按字典名写入
			Utils.insertCache(pkg, 2000, "[]");
			// Id 2000 is stored under the name DataIndustry, so reading that name returns the "[]"
			// just written.
			assertEquals("[]", Utils.getCache(pkg, "DataIndustry", app.getAssets()));
		} finally {
			// Runs even when an assertion fails, so later tests start without these cached files.
			Utils.removeAllCache(pkg);
		}
		// Removing the cache brings the base URL back to the assets path.
		assertEquals(CssStyleManager.ASSETS_PATH, CssStyleManager.getBaseUrl(pkg));

		// 版本记录没有时插入，有时更新
		SQLiteHelper helper = SQLiteHelper.getInstance(app);
		Utils.writeVersion(helper, "CONFIG_SEARCH", "5");
		Utils.writeVersion(helper, "CONFIG_SEARCH", "9");
		// Reads the cache table directly. A count of 1 shows no duplicate row was added, and the
		// value 9 shows the later write replaced the earlier one.
		android.database.Cursor c = helper.getReadableDatabase().rawQuery("select updatetime from cache where name='CONFIG_SEARCH'", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(9, c.getLong(0));
		c.close();
	}

	@Test
	public void entriesSurviveAParcel() {
		// Builds one Entry per list element, each tagged TEACHIN. The id comes from the element's
		// first argument.
		Entry[] entries = Entry.getEntries(Arrays.asList(new ComplexListElement(4, "a"), new ComplexListElement(9, "b")),
				MainConst.Type.TEACHIN);
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelableArray(entries, 0);
		// Rewinds the parcel so the read starts at the data just written.
		parcel.setDataPosition(0);
		// Reads back index 1, the entry built from id 9. Both its id and its type value must
		// survive the write and the read.
		Entry back = (Entry) parcel.readParcelableArray(Entry.class.getClassLoader())[1];
		assertEquals(9, back.getId());
		assertEquals(MainConst.Type.TEACHIN.getValue(), back.getType());
		parcel.recycle();
	}

	@Test
	public void searchConfigFillsConfigSiftAndSurvivesOnDisk() throws Exception {
		// One option item with use 1 and default 2. The teachin copy swaps use to 0, so the check
		// after memory is cleared can see a false flag.
		String item = "{\"use\":1,\"default\":2,\"name\":\"时间\",\"values\":[{\"id\":1,\"name\":\"今天\"},{\"id\":2,\"name\":\"一周内\"}]}";
		HandledResult result = ConfigSearchDecoder.handleJson(new JSONObject("{\"updatetime\":88,\"data\":{\"job\":{\"time\":" + item
				+ "},\"teachin\":{\"range\":" + item.replace("\"use\":1", "\"use\":0") + "}}}"));
		// updatetime is not part of the ConfigSift; the decoder returns it in the result's extras.
		assertEquals(88, result.extras.getLong("updatetime"));
		MyApplication app = MyApplication.getApplication();
		app.setGlobeSearch((ConfigSift) result.obj);
		// Lookups go by type first, then by the option key, here "time".
		ConfigSift.ConfigSiftItem time = app.getGlobeSearch(MainConst.Type.JOB).get("time");
		assertTrue(time.isUse());
		// The default id 2 is returned as the string "2", and getDefaultValue resolves it to the
		// name of the value whose id is 2.
		assertEquals("2", time.getDefaultKey());
		assertEquals("一周内", time.getDefaultValue());

		// 内存清空后从磁盘缓存恢复
		app.cleanMemory();
		// The teachin item still reads with use false after memory is cleared. Job fairs were
		// absent from the JSON, so that lookup is null.
		assertEquals(false, app.getGlobeSearch(MainConst.Type.TEACHIN).get("range").isUse());
		assertNull(app.getGlobeSearch(MainConst.Type.JOB_FAIRS));
	}

	@Test
	public void memoryCheckWithNoColumnsRestartsTheAppOnceAndEndsWithItsService() {
		MyApplication app = MyApplication.getApplication();
		// One start command is delivered, and idling the main looper then runs the work it posted.
		// InitScreen must be the next activity started, and the service must have stopped itself.
		ServiceController<CheckMemoryChangeService> service = Robolectric.buildService(CheckMemoryChangeService.class).create();
		service.startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(InitScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		// After destroy, two more seconds of looper time must start nothing further, so the
		// restart happens once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void httpUtilStartedOnTheUiThreadAnswersANetworkErrorWithAnEmptyResult() throws Exception {
		Host.startServer();
		// Requests to this path are dropped so the call ends in a network error.
		StubServer.dropRequests("/api/msg/gettotal");
		final String[] answer = new String[1];
		// 设备上界面线程名为 main：请求改在新线程里发出
		Thread ui = new Thread(() -> {
			try {
				// The callback stores whatever result arrives. For the error case the test expects
				// an empty string rather than null, which is why the wait below checks for
				// non-null.
				HttpConnectionUtil.getInstance(MyApplication.getApplication()).syncConnect("http://jobapp.example/api/msg/gettotal",
						101, 3, null, HttpConnectionUtil.HttpMethod.GET, (requestCode, flag, result) -> answer[0] = result);
			} catch (java.io.IOException e) {
				// A lambda run by a Thread cannot throw the checked IOException, so it is rethrown
				// as an AssertionError.
				throw new AssertionError(e);
			}
		}, "main");
		ui.start();
		// join only waits for the thread to finish. The callback can still arrive later, hence the
		// wait that follows.
		ui.join();
		Host.waitFor(() -> answer[0] != null);
		assertEquals("", answer[0]);
	}

	@Test
	public void httpUtilGetJoinsItsParamsToAUrlThatHasAQueryString() throws Exception {
		HttpConnectionUtil util = HttpConnectionUtil.getInstance(MyApplication.getApplication());
		HttpConnectionUtil.HttpMethod get = HttpConnectionUtil.HttpMethod.GET;
		// getRequest joins parameters with ? when the URL has no query and with & after an
		// existing one. It leaves the URL unchanged when the map is empty.
		assertEquals("http://h/a?k=v", util.getRequest("http://h/a", Collections.singletonMap("k", "v"), get).getURI().toString());
		assertEquals("http://h/a?x=1&k=v", util.getRequest("http://h/a?x=1", Collections.singletonMap("k", "v"), get).getURI().toString());
		assertEquals("http://h/a?x=1", util.getRequest("http://h/a?x=1", Collections.<String, String>emptyMap(), get).getURI().toString());
	}

	@Test
	public void aFailedIconDownloadLeavesNoFileSoTheDefaultIconShows() throws Exception {
		// Marks external storage as mounted so the icon path resolves under the external storage
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File icon = new File(Environment.getExternalStorageDirectory() + CustomIconManager.CACHE_PATH + CustomIconManager.FILE_NAME_MSG);
		Host.startServer();
		StubServer.dropRequests("/static/icon/");
		DownloadTask task = new DownloadTask();
		task.execute("http://jobapp.school.example/static/icon/msg_job.png", CustomIconManager.FILE_NAME_MSG);
		// get waits for the background download to finish. Idling the looper then runs whatever
		// the task posted back to the main thread.
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(icon.exists());
	}

	@Test
	public void closedScreensLeaveTheApplicationsScreenList() throws Exception {
		// mActs is private, so it is read by reflection. The list object itself is kept, so later
		// changes show without reading the field again.
		Field field = MyApplication.class.getDeclaredField("mActs");
		field.setAccessible(true);
		List<?> screens = (List<?>) field.get(MyApplication.getApplication());
		ActivityController<SuggestionScreen> suggestion = Robolectric.buildActivity(SuggestionScreen.class).setup();
		ActivityController<MainScreen> main = Robolectric.buildActivity(MainScreen.class).setup();
		assertTrue(screens.contains(suggestion.get()) && screens.contains(main.get()));
		// Each screen is finished and then driven through pause, stop and destroy. Afterwards
		// neither may remain in the list.
		suggestion.get().finish();
		suggestion.pause().stop().destroy();
		main.get().finish();
		main.pause().stop().destroy();
		assertFalse(screens.contains(suggestion.get()) || screens.contains(main.get()));
	}

	@Test
	public void anEmptyStringIsNoNumber() {
		// A digit string counts as a number; an empty string must not.
		assertTrue(StringUtil.isNumber("2015"));
		assertFalse(StringUtil.isNumber(""));
	}
}
