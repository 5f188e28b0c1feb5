package com.valmefen.jobexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.data.cache.JyyxInfo;
import com.valmefen.jobexpress.db.AccountCache;
import com.valmefen.jobexpress.db.SQLiteHelper;
import com.valmefen.jobexpress.screen.EmployIntentScreen;
import com.valmefen.jobexpress.screen.InitScreen;
import com.valmefen.jobexpress.screen.JobIntentionRegisterScreen;
import com.valmefen.jobexpress.screen.LoginScreen;
import com.valmefen.jobexpress.screen.PwdSettingScreen;
import com.valmefen.jobexpress.screen.SettingScreen;
import com.valmefen.jobexpress.widget.CustomProgress;
import com.valmefen.jobexpress.widget.UpdataDialog;
import com.valmefen.ui.MainScreen;
import com.valmefen.util.IconLoadUtil;
import com.valmefen.util.InvalidAccessTokenHandler;
import com.valmefen.util.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** 启动同步、登录、首次登记、令牌刷新、修改密码、退出登录 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private static PopupWindow waitForPopup() throws Exception {
		// The popup appears after background work, so the test polls until the application has
		// recorded one.
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** 主线程一次只处理一件事，直到 done 成立，然后一秒不动（启动进度不能因此越过 maxProgress） */
	private static void holdAfter(Callable<Boolean> done) throws Exception {
		while (!done.call()) {
			// Started services are run by hand, because the loop keeps the main thread busy in the
			// meantime.
			Host.runStartedServices();
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				// Exactly one task per pass, so done is checked again after each task.
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			Thread.sleep(5);
		}
		// done already holds here; the main thread is then kept blocked for the full second.
		Thread.sleep(1000);
	}

	@Test
	public void optionalUpdateIgnoredIsRememberedAndARepeatedStartDownloadsNothing() throws Exception {
		Host.startServer();
		// The server offers version 1.1 as an optional update.
		StubServer.offerVersion("1.1", 0);
		InitScreen init = Robolectric.buildActivity(InitScreen.class).setup().get();
		holdAfter(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow pop = waitForPopup();
		assertEquals(init.getString(R.string.dialog_update_msg),
				((TextView) pop.getContentView().findViewById(R.id.dialog_content)).getText().toString());
		// Declining the update stores its version as ignored, which the next assertion reads back.
		pop.getContentView().findViewById(R.id.tv_other_operation).performClick();
		LoginScreen login = Host.follow(init, LoginScreen.class);
		assertEquals("1.1", PreferenceUtil.getVersionState(login));
		Host.typeLogin(login, "20150001", "123456");
		Host.follow(login, MainScreen.class);

		// 登录清空了本地版本，下一次启动重新同步；再下一次什么都不用下载，已忽略的版本也不再提示
		Host.start(MainScreen.class);
		// Reads and drops the requests of the first restart, so that only the second restart's
		// requests are checked below.
		StubServer.requests();
		Host.start(MainScreen.class);
		String requests = StubServer.requests();
		for (String download : new String[] { "/api/library/get", "/api/library/style/", "/api/config/menu",
				"/api/config/search", "/static/" }) {
			assertFalse(download + " in " + requests, requests.contains(download));
		}
		assertTrue(requests.contains("/api/user/post1"));
		// No new popup was shown: the ignored version is not offered again.
		assertEquals(pop, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void aFreshStartHeldAfterTheFirstAnswerStillGoesToLogin() throws Exception {
		Host.startServer();
		InitScreen init = Robolectric.buildActivity(InitScreen.class).setup().get();
		// 版本检测的回答处理完、进度刚走一步，主线程就停一秒
		holdAfter(() -> ((CustomProgress) init.findViewById(R.id.progress)).getProgress() > 0);
		Host.follow(init, LoginScreen.class);
	}

	@Test
	public void compulsoryUpdateDownloadsThePackageAndAsksToInstallIt() throws Exception {
		Host.startServer();
		// The same offer as above, but as a compulsory update whose second button quits.
		StubServer.offerVersion("2.0", 1);
		InitScreen init = Robolectric.buildActivity(InitScreen.class).setup().get();
		PopupWindow pop = waitForPopup();
		assertEquals(init.getString(R.string.dialog_update_btn_quit),
				((TextView) pop.getContentView().findViewById(R.id.tv_other_operation)).getText().toString());
		pop.getContentView().findViewById(R.id.tv_update_now).performClick();
		// The install request follows the download, which runs in the background.
		Host.waitFor(() -> shadowOf(init).peekNextStartedActivity() != null);
		Intent install = shadowOf(init).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The saved package must be exactly as long as the file the server sent.
		assertEquals(new File("stubs/data/client_android.apk").length(), apk.length());
		assertTrue(init.isFinishing());
	}

	@Test
	public void aPackageThatCannotBeSavedGivesTheUpdateChoiceBack() throws Exception {
		Host.startServer();
		StubServer.offerVersion("2.0", 1);
		// 存储卡上的 Jobhelper 是个文件，不是目录：安装包存不下
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Jobhelper").createNewFile());
		InitScreen init = Robolectric.buildActivity(InitScreen.class).setup().get();
		View dialog = waitForPopup().getContentView();
		dialog.findViewById(R.id.tv_update_now).performClick();
		// While saving, the other button is disabled. After the failure both buttons are enabled
		// again and the progress row is hidden.
		assertFalse(dialog.findViewById(R.id.tv_other_operation).isEnabled());
		Host.waitFor(() -> dialog.findViewById(R.id.tv_update_now).isEnabled());
		assertTrue(dialog.findViewById(R.id.tv_other_operation).isEnabled());
		assertEquals(View.GONE, dialog.findViewById(R.id.rl_progress).getVisibility());
		assertFalse(init.isFinishing());
	}

	@Test
	public void theStartProgressSetBeforeTheBarHasItsSizeIsDrawnWhereItBelongs() {
		CustomProgress bar = new CustomProgress(RuntimeEnvironment.getApplication(), null);
		// The progress is set before the bar has a size. Once laid out at 300 px, 50 must put the
		// marker at 150.
		bar.setProgress(50);
		bar.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(30, MeasureSpec.EXACTLY));
		bar.layout(0, 0, 300, 30);
		final float[] markerX = new float[1];
		bar.draw(new Canvas() {
			// The canvas only records where the marker is moved to.
			@Override
			public void translate(float dx, float dy) {
				markerX[0] = dx;
			}
		});
		assertEquals(150, markerX[0], 0);
	}

	/** UpdataDialog 的宿主须实现它的按钮回调（应用里没有这样的界面） */
	public static class UpdateHost extends FragmentActivity implements UpdataDialog.NoticeDialogListener {
		@Override
		public void onDialogPositiveClick(DialogFragment dialog, View view) {
		}

		@Override
		public void onDialogNegativeClick(DialogFragment dialog) {
		}
	}

	private static String updateDialogText() {
		// Running the pending tasks lets the shown dialog actually exist before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		return ((TextView) d.findViewById(R.id.dialog_content)).getText() + " " + ((TextView) d.findViewById(R.id.tv_other_operation)).getText();
	}

	@Test
	public void theUpdateDialogShowsTheTypeLastAskedForAlsoAfterTheScreenIsRecreated() {
		ActivityController<UpdateHost> host = Robolectric.buildActivity(UpdateHost.class).setup();
		UpdataDialog.getInstance(MainConst.UpdateType.VERSION_UPDATE_COMPULSORY.getValue()).show(host.get().getSupportFragmentManager(), "update");
		assertEquals("发现重要更新，需更新后才能使用 退出应用", updateDialogText());
		UpdataDialog.getInstance(MainConst.UpdateType.VERSION_UPDATE_COMPULSORY.getValue()).dismiss();
		UpdataDialog.getInstance(MainConst.UpdateType.VERSION_UPDATE_NO_COMPULSORY.getValue()).show(host.get().getSupportFragmentManager(), "update");
		assertEquals("发现新版本，是否更新？ 取消", updateDialogText());
		// After recreation the dialog comes back with the type shown last, not the compulsory one
		// shown first.
		host.recreate();
		assertEquals("发现新版本，是否更新？ 取消", updateDialogText());
	}

	@Test
	public void noNetworkAtStartShowsTheDialog() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the start shows its dialog instead of contacting the server.
		shadowOf(cm).setActiveNetworkInfo(null);
		InitScreen init = Robolectric.buildActivity(InitScreen.class).setup().get();
		assertNotNull(init.getSupportFragmentManager().findFragmentByTag("TAG_NO_NET_DIALOG"));
	}

	@Test
	public void loginChecksItsFieldsAndRemembersThePasswordAcrossALogout() throws Exception {
		Host.startServer();
		LoginScreen login = Host.start(LoginScreen.class);
		// An empty account is refused on the device, before any request.
		Host.typeLogin(login, "", "123456");
		assertEquals(login.getString(R.string.tip_account_pwd_not_empty), ShadowToast.getTextOfLatestToast());
		Host.typeLogin(login, "20150001", "bad-pwd");
		Host.waitFor(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		login.findViewById(R.id.textViewGetBackPwd).performClick();
		Intent browser = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://jobapp.example/user/findpwd?school=school", browser.getDataString());

		// "Remember password" is ticked before logging in, so both fields are filled in again
		// after the logout.
		login.findViewById(R.id.checkBoxRememberPwd).performClick();
		Host.typeLogin(login, "20150001", "123456");
		MainScreen main = Host.follow(login, MainScreen.class);
		// Tab 3 is "mine", and row 5 is settings in MineAdapter's list.
		Host.openTabRow(main, 3, 5);
		SettingScreen setting = Host.follow(main, SettingScreen.class);
		setting.findViewById(R.id.btn_quit).performClick();
		LoginScreen again = Host.follow(setting, LoginScreen.class);
		assertTrue(main.isFinishing());
		assertEquals("20150001", ((EditText) again.findViewById(R.id.et_user_account)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.et_user_pwd)).getText().toString());

		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
	}

	@Test
	public void firstLoginRegistersTheIntentionOnTheServer() throws Exception {
		Host.startServer();
		LoginScreen login = Host.start(LoginScreen.class);
		Host.typeLogin(login, "20150002", "654321");
		JobIntentionRegisterScreen register = Host.follow(login, JobIntentionRegisterScreen.class);
		assertEquals("李四", ((EditText) register.findViewById(R.id.et_name)).getText().toString());

		((EditText) register.findViewById(R.id.et_tel)).setText("13800138000");
		((EditText) register.findViewById(R.id.et_email)).setText("lisi@");
		// The address has no domain, so registration is refused with a toast.
		register.findViewById(R.id.btn_register).performClick();
		assertEquals("请输入合法的邮件地址。", ShadowToast.getTextOfLatestToast());

		register.findViewById(R.id.tv_employment_intent).performClick();
		Intent pick = shadowOf(register).getNextStartedActivity();
		EmployIntentScreen employ = Robolectric.buildActivity(EmployIntentScreen.class, pick).setup().get();
		// Selecting every item returns their ids, joined by commas, as the view's tag.
		employ.findViewById(R.id.checkAll).performClick();
		employ.findViewById(R.id.btn_right).performClick();
		// The pick screen answers with 200, which the register screen expects.
		assertEquals(200, shadowOf(employ).getResultCode());
		shadowOf(register).receiveResult(pick, 200, shadowOf(employ).getResultIntent());
		assertEquals("1,2,3,4", ((TextView) register.findViewById(R.id.tv_employment_intent)).getTag());

		((EditText) register.findViewById(R.id.et_email)).setText("lisi@school.example");
		register.findViewById(R.id.btn_register).performClick();
		Host.follow(register, MainScreen.class);
		assertTrue(PreferenceUtil.isRegistered(register));
	}

	@Test
	public void aStartWithAnUnreadableAccountFileStillShowsTheUserOnMine() throws Exception {
		Host.login("20150001", "123456");
		// 新进程（如升级后）：帐号缓存文件读不出
		Field cache = AccountCache.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		// Clearing the in-memory account makes the next start read the file again.
		cache.set(null, null);
		FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("account.dat", Context.MODE_PRIVATE);
		out.write("旧版本的帐号".getBytes("UTF-8"));
		out.close();
		MainScreen main = Host.start(MainScreen.class);
		// Even with the account file unreadable, the "mine" page still shows the user's name.
		assertEquals("张三", ((TextView) Host.tab(main, 3).findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void expiredTokenIsRefreshedAndARefusedRefreshGoesToLogin() throws Exception {
		Host.login("20150003", "abc123");
		String before = PreferenceUtil.getAuthToken(MyApplication.getApplication());
		// The server now rejects the access token, so the next start has to refresh it.
		StubServer.expireAccessTokens("20150003");
		Host.start(MainScreen.class);
		assertNotEquals(before, PreferenceUtil.getAuthToken(MyApplication.getApplication()));

		// After the reset the server refuses the refresh. The start then lands on login with the
		// token cleared.
		StubServer.reset();
		Host.start(LoginScreen.class);
		assertEquals(null, PreferenceUtil.getAuthToken(MyApplication.getApplication()));
	}

	@Test
	public void aTokenHandlerWithoutAScreenStoresARefreshedTokenAndClearsARefusedOne() throws Exception {
		Host.login("20150003", "abc123");
		MyApplication app = MyApplication.getApplication();
		String before = PreferenceUtil.getAuthToken(app);
		Host.Answer answer = new Host.Answer();
		// A handler without a screen, so the refreshed or refused token is handled by the handler
		// alone.
		InvalidAccessTokenHandler handler = new InvalidAccessTokenHandler(answer);
		handler.onNotOkay(1104, null, 401, "");
		Host.waitFor(() -> answer.done);
		handler.onResult(4011104, null, answer.result);
		assertNotEquals(before, PreferenceUtil.getAuthToken(app));

		StubServer.reset();
		answer.done = false;
		handler.onNotOkay(1104, null, 401, "");
		Host.waitFor(() -> answer.done);
		// A refused refresh is reported as handled and clears the stored token.
		assertTrue(handler.onNotOkay(4011104, null, answer.code, answer.msg));
		assertEquals(null, PreferenceUtil.getAuthToken(app));
	}

	@Test
	public void passwordChangeChecksTheFieldsAndOnlyTheNewPasswordLogsIn() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		Host.openTabRow(main, 3, 5);
		SettingScreen setting = Host.follow(main, SettingScreen.class);
		setting.findViewById(R.id.btn_pwd_setting).performClick();
		PwdSettingScreen pwd = Host.follow(setting, PwdSettingScreen.class);
		EditText old = (EditText) pwd.findViewById(R.id.tv_old_pwd);
		EditText now = (EditText) pwd.findViewById(R.id.tv_new_pwd);
		EditText confirm = (EditText) pwd.findViewById(R.id.tv_confirm_new_pwd);

		old.setText("123456");
		now.setText("newpass1");
		confirm.setText("newpass2");
		// A mismatched confirmation is refused on the device.
		pwd.findViewById(R.id.button_confirm).performClick();
		assertEquals("输入的新密码和确认密码不一致， 请重新输入。", ShadowToast.getTextOfLatestToast());

		old.setText("000000");
		now.setText("newpass1");
		confirm.setText("newpass1");
		pwd.findViewById(R.id.button_confirm).performClick();
		// A wrong old password is refused by the server.
		Host.waitFor(() -> "原密码不正确".equals(ShadowToast.getTextOfLatestToast()));

		old.setText("123456");
		now.setText("newpass1");
		confirm.setText("newpass1");
		pwd.findViewById(R.id.button_confirm).performClick();
		// A successful change goes back to login, where the old password no longer works.
		LoginScreen login = Host.follow(pwd, LoginScreen.class);
		Host.typeLogin(login, "20150001", "123456");
		Host.waitFor(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// 登录页返回键退出应用：已注销的旧主页也一起关闭
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		// The earlier login screen has finished, so a new one is built.
		login = Robolectric.buildActivity(LoginScreen.class).setup().get();
		Host.typeLogin(login, "20150001", "newpass1");
		Host.follow(login, MainScreen.class);
	}

	@Test
	public void aStartWhoseRequestGetsNoAnswerGoesToLoginInsteadOfWaiting() throws Exception {
		Host.login("20150001", "123456");
		// The server never answers this request. The start must give up, show the network error
		// and go to login.
		StubServer.dropRequests("/api/config/all");
		LoginScreen login = Host.start(LoginScreen.class);
		assertEquals(login.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aStartAfterLoginWaitsForEveryMenuItUpdates() throws Exception {
		Host.login("20150001", "123456");
		List<Runnable> icons = Collections.synchronizedList(new ArrayList<Runnable>());
		// Icon downloads are queued here instead of run, so the test decides when each one
		// finishes.
		ShadowPausedAsyncTask.overrideExecutor(icons::add);
		InitScreen init = Robolectric.buildActivity(InitScreen.class).setup().get();
		// 登录后首次启动更新三类导航，栏目图标（4 + 8 + 3 个）等着下载；只差最后一个
		Host.waitFor(() -> icons.size() == 15);
		for (int i = 0; i < 14; i++) {
			icons.get(i).run();
		}
		CustomProgress progress = (CustomProgress) init.findViewById(R.id.progress);
		// With one icon still pending, progress must stop at 75 for half a second and no screen
		// may start.
		Host.waitFor(() -> progress.getProgress() >= 75);
		long until = System.currentTimeMillis() + 500;
		Host.waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(75, progress.getProgress());
		assertNull(shadowOf(init).peekNextStartedActivity());
		icons.get(14).run();
		Host.follow(init, MainScreen.class);
	}

	@Test
	public void aLoginWhoseLoadingGotNoAnswerLoadsEverythingWhenTriedAgain() throws Exception {
		Host.startServer();
		LoginScreen login = Host.start(LoginScreen.class);
		StubServer.dropRequests("/api/config/");
		StubServer.requests();
		Host.typeLogin(login, "20150001", "123456");
		// 导航与搜索配置的检查都没有回答（导航的 GET 连试四次）
		StringBuilder seen = new StringBuilder();
		// Splitting with -1 counts every occurrence: four GETs give five parts, so "> 4" means at
		// least four tries.
		Host.waitFor(() -> seen.append(StubServer.requests()).toString().split("GET /api/config/all", -1).length > 4
				&& seen.indexOf("POST /api/config/updatetime") >= 0);
		long until = System.currentTimeMillis() + 500;
		Host.waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(login.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

		StubServer.reset();
		Host.typeLogin(login, "20150001", "123456");
		MainScreen main = Host.follow(login, MainScreen.class);
		// After the reset a retried login loads every column (4 + 8 + 3) and a nonzero search
		// configuration version.
		assertEquals(15, IconLoadUtil.loadColumnInfoFromDb(main).size());
		Cursor search = SQLiteHelper.getInstance(main).getReadableDatabase()
				.rawQuery("select * from cache where name = 'CONFIG_SEARCH' and updatetime != '0'", null);
		assertEquals(1, search.getCount());
		search.close();
	}

	@Test
	public void anUnreadableIntentionListClosesAndLeavesTheRegistrationAsItWas() throws Exception {
		Host.startServer();
		LoginScreen login = Host.start(LoginScreen.class);
		Host.typeLogin(login, "20150002", "654321");
		JobIntentionRegisterScreen register = Host.follow(login, JobIntentionRegisterScreen.class);
		// 本地缓存的字典坏了，进程是新的（还没读过）
		File cache = new File("data/data/" + register.getPackageName() + "/DataJyyx.json");
		Host.waitFor(cache::exists);
		byte[] good = Files.readAllBytes(cache.toPath());
		// The dictionary file is cut off inside its JSON.
		Files.write(cache.toPath(), "{\"1\":".getBytes("UTF-8"));
		// Both static copies are cleared, so the broken file really is read.
		ReflectionHelpers.setStaticField(JyyxInfo.class, "instance", null);
		ReflectionHelpers.setStaticField(EmployIntentScreen.class, "items", null);
		try {
			register.findViewById(R.id.tv_employment_intent).performClick();
			Intent pick = shadowOf(register).getNextStartedActivity();
			EmployIntentScreen employ = Robolectric.buildActivity(EmployIntentScreen.class, pick).setup().get();
			assertTrue(employ.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(employ).getResultCode());
			assertEquals("未能读取就业意向数据。", ShadowToast.getTextOfLatestToast());
		} finally {
			// The good file and a fresh instance are restored, whatever the outcome, so later
			// tests are not affected.
			Files.write(cache.toPath(), good);
			ReflectionHelpers.setStaticField(JyyxInfo.class, "instance", null);
		}
	}
}
