/*
 * Runs the app's launch sequence: it starts the library service, then chains server requests for a
 * version check, style timestamp and download, auto login, navigation configuration and search
 * configuration. Every reply arrives in one shared listener, which adds to maxProgress and sends
 * the next requests. A background ticker moves the progress view toward maxProgress one step at a
 * time. Reaching 100 opens the main, registration or login screen. An update popup can pause the
 * chain until the user downloads the new APK or dismisses it, and failures not handled by
 * mInvalidHandler end at the login screen.
 */
package com.valmefen.jobexpress.screen;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.AutoLoginPacket;
import com.valmefen.jobexpress.data.BasePacket;
import com.valmefen.jobexpress.data.CheckVersionPacket;
import com.valmefen.jobexpress.data.ConfigCheckPacket;
import com.valmefen.jobexpress.data.ConfigCheckSearchPack;
import com.valmefen.jobexpress.data.ConfigMenuPacket;
import com.valmefen.jobexpress.data.ConfigSearchPacket;
import com.valmefen.jobexpress.data.cache.ColumnInfo;
import com.valmefen.jobexpress.data.cache.ConfigNavInfo;
import com.valmefen.jobexpress.data.cache.VersionInfo;
import com.valmefen.jobexpress.db.SQLiteHelper;
import com.valmefen.jobexpress.object.ConfigSift;
import com.valmefen.jobexpress.service.LibraryService;
import com.valmefen.jobexpress.service.MsgPushService;
import com.valmefen.jobexpress.widget.CustomProgress;
import com.valmefen.jobexpress.widget.CustomVersionPop;
import com.valmefen.jobexpress.widget.NoNetDialog;
import com.valmefen.util.CssStyleManager;
import com.valmefen.util.FileDownloadUtil;
import com.valmefen.util.IconLoadUtil;
import com.valmefen.util.InvalidAccessTokenHandler;
import com.valmefen.util.OtherUtil;
import com.valmefen.util.PreferenceUtil;
import com.valmefen.util.Utils;
import com.alverel.httpoperation.HandledResult;
import com.alverel.httpoperation.OperationDispatcher;
import com.alverel.httpoperation.OperationListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动屏
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB) @SuppressWarnings("deprecation")
public class InitScreen extends FragmentActivity implements CustomVersionPop.CustomVersionPopListener {

	protected static final String TAG = InitScreen.class.getSimpleName();

	/**
	 * Chooses where the flow goes once progress reaches 100; autoLogin sets it to false when no
	 * stored tokens exist, which sends the user to the login screen.
	 */
	private boolean mAutoLogin = true;
	private InvalidAccessTokenHandler mInvalidHandler = null;
	/**
	 * Set from the style timestamp reply and written to storage only after the style download
	 * reply arrives.
	 */
	private Long mStyleUpdatetime;
	private CustomProgress mProgress;

	/**
	 * 新版本信息
	 */
	private VersionInfo versionInfo;
	/**
	 * 升级提示框
	 */
	private CustomVersionPop pop;
	/**
	 * 下载文件进度条
	 */
	private ProgressBar progressBar;
	/**
	 * 数据库管理者
	 */
	private SQLiteHelper mSqLiteHelper;
	/**
	 * needUpdate appends the quoted cache name to this query.
	 */
	private static final String SQL = "select * from cache where name = ";
	/**
	 * 配置的最大进度
	 */
	private int maxProgress;
	/**
	 * 当前进度
	 */
	private int currentProgress;
	/**
	 * 配置服务
	 */
	protected Intent libraryService;
	/**
	 * 标记菜单实体类集合
	 */
	private List<ConfigNavInfo> infos;
	/**
	 * 计算导览进度
	 */
	private int count;
	/**
	 * 导览配置更新时间，在保存的时候用
	 */
	private long configMenuUpdatetime;

	/**
	 * Created lazily and shared by every request, by mInvalidHandler and by IconLoadUtil;
	 * onBackPressed drops it.
	 */
	private OperationListener mResultListener;

	/**
	 * Each call starts a thread, and the class lock makes these threads run one after another.
	 * Each thread posts one increment per 5 ms until currentProgress catches up with maxProgress,
	 * so a thread that starts after maxProgress has grown carries the bar on.
	 */
	public void refreshProgress() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (InitScreen.class) {
					while (currentProgress < maxProgress) {
						try {
							Thread.sleep(5);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Several increments can be queued before the first one runs
									// on the UI thread, so the bound is checked again here to keep
									// the bar from passing maxProgress.
									if (currentProgress >= maxProgress) {
										return;
									}
									currentProgress++;
									mProgress.setProgress(currentProgress);
									// Navigation fires only on the exact value 100, so the steps
									// added to maxProgress must total 100. On the full path they
									// are 10+10+10+10+10+25+10+15.
									if (currentProgress == 100) {
										if (mAutoLogin) {
											enterMainBoard();
										}else {
											Intent it = new Intent(InitScreen.this, LoginScreen.class);
											startActivity(it);
											finish();
										}

									}
								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_init);
		// The service starts before any view lookup, and it starts on every creation whether or
		// not the network is available.
		updateLibrary();
		mProgress = (CustomProgress) findViewById(R.id.progress);
		mSqLiteHelper = SQLiteHelper.getInstance(this);
		// getOperationListener creates the shared listener here if it does not exist, so the
		// handler and later requests use the same instance.
		mInvalidHandler = new InvalidAccessTokenHandler(this, getOperationListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a network only the dialog is shown and no request is sent. Once a popup exists,
		// pop is no longer null and resuming does not start a second version check.
		if (!Utils.scanNet(this)) {
			NoNetDialog.getInstance().show(getSupportFragmentManager(), "TAG_NO_NET_DIALOG");
		} else {
			if (pop == null) {
				updateVersion();
			}
		}
	}

	/**
	 * 更新版本
	 */
	public void updateVersion() {
		CheckVersionPacket versionPacket = new CheckVersionPacket(MyApplication.SchoolDomain, MyApplication
				.getApplication().getVersion());
		// The reply arrives as ID_VERSION_CHECK in the shared listener.
		doRequest(versionPacket);
	}

	/**
	 * 图书馆更新
	 */
	public void updateLibrary() {
		libraryService = new Intent(InitScreen.this, LibraryService.class);
		startService(libraryService);
	}

	public void doRequest(BasePacket packet) {
		// Requests from a closing activity are dropped, and each call replaces the packet the
		// handler stored before.
		if (!isFinishing()) {
			OperationDispatcher.getInstance().request(packet, getOperationListener());
			mInvalidHandler.setCachePacket(packet);
		}
	}

	public OperationListener getOperationListener() {
		if (mResultListener == null) {
			mResultListener = new OperationListener() {

				@Override
				public void onResult(long packetId, Bundle extras, final HandledResult result) {

					// Replies claimed by the token handler stop here and never reach the progress
					// steps.
					if (mInvalidHandler.onResult(packetId, extras, result)) {
						return;
					}

					switch ((int) packetId) {
					case PacketId.ID_VERSION_CHECK: {
						// First step of the budget. An update popup leaves the chain waiting until
						// cancalOrEixt or a finished download.
						maxProgress += 10;
						Log.i(TAG, "版本检测完毕_" + maxProgress);
						refreshProgress();
						versionInfo = (VersionInfo) result.obj;
						// A popup appears for a forced update, or for an optional one whose
						// version the user has not chosen to ignore. Otherwise the chain moves on
						// to the style check.
						if (versionInfo.update == MainConst.UpdateType.VERSION_UPDATE_NEED.getValue()) {
							Log.i(TAG, "需要更新");
							// 获得轻量级存储信息
							String version = PreferenceUtil.getVersionState(InitScreen.this);
							// 服务器的更新策略为强制更新
							if (versionInfo.type == MainConst.UpdateType.VERSION_UPDATE_COMPULSORY.getValue()) {
								pop = new CustomVersionPop(InitScreen.this, versionInfo.type);
								pop.showPopupWindow(findViewById(R.id.root));
								// 非强制更新，且用户未忽略此版本
							} else if (!version.equalsIgnoreCase(versionInfo.version)) {
								pop = new CustomVersionPop(InitScreen.this, versionInfo.type);
								pop.showPopupWindow(findViewById(R.id.root));
								// 用户已忽略此版本
							} else {
								checkStyle();
							}
						} else {
							checkStyle();
						}
					}
						break;

					case PacketId.ID_DATA_STYLE_TIME: {
						maxProgress += 10;
						Log.i(TAG, "样式检测完毕_" + maxProgress);
						refreshProgress();
						mStyleUpdatetime = (Long) result.obj;
						// When no new style is needed, this branch adds the 10 the style download
						// would have added, so both paths reach the same total.
						if (CssStyleManager.updateStyle(InitScreen.this, mStyleUpdatetime)) {
							CssStyleManager.DataStyle packet = new CssStyleManager.DataStyle();
							doRequest(packet);
						} else {
							maxProgress += 10;
							Log.i(TAG, "样式无需更新_" + maxProgress);
							autoLogin();
							refreshProgress();
						}
					}
						break;
					case PacketId.ID_DATA_STYLE: {
						// The timestamp is saved only after the style data arrives, so an
						// interrupted download is checked again next time.
						CssStyleManager.insertUpdatetime(InitScreen.this, mStyleUpdatetime);
						maxProgress += 10;
						Log.i(TAG, "样式更新完毕_" + maxProgress);
						autoLogin(); // 验证登录
						refreshProgress();
					}

						break;
					// 判断是否登录成功
					case PacketId.ID_AUTO_LOGIN_PACKET:
						maxProgress += 10;
						Log.i(TAG, "自动登录_" + maxProgress);
						refreshProgress();
						// The push service starts with the interval stored in preferences.
						Utils.startMsgPushService(InitScreen.this, PreferenceUtil.getInterval(InitScreen.this),
								MsgPushService.class,
								"com.trisee.service.action_getPushMsg");
						// Both configuration checks run at the same time, and each adds its own
						// share to the progress.
						doRequest(new ConfigCheckPacket(InitScreen.this));
						doRequest(new ConfigCheckSearchPack());
						break;

					case PacketId.ID_CONFIG_CHECK:
						maxProgress += 10;
						Log.i(TAG, "導航配置檢測完畢_" + maxProgress);
						refreshProgress();
						if (result.obj != null) {
							infos = (List<ConfigNavInfo>) result.obj;
							if (infos.size() > 0) {
								for (ConfigNavInfo configNavInfo : infos) {
									String type = configNavInfo.getType();
									// 大家点点消息
									if (type.equals(MainConst.NavType.MSG.getValue())) {
										// count tracks how many menu requests are still
										// outstanding. For example, three matching entries send
										// three requests and set count to 3.
										count++;
										doRequest(new ConfigMenuPacket(configNavInfo.getUrl(),
												PacketId.ID_CONFIG_COLUMN_MSG));
										// 就业机会
									} else if (type.equals(MainConst
											.NavType.CHANCE.getValue())) {
										count++;
										doRequest(new ConfigMenuPacket(configNavInfo.getUrl(),
												PacketId.ID_CONFIG_COLUMN_CHANCE));

										// 生涯服务
									} else if (type.equals(MainConst.NavType.SERVER.getValue())) {
										count++;
										doRequest(new ConfigMenuPacket(configNavInfo.getUrl(),
												PacketId.ID_CONFIG_COLUMN_SERVER));
									}

								}
							}
						} else {
							// With nothing new, menus are built from cached data and the 25
							// reserved for the navigation update is added at once.
							MyApplication.getApplication().initNavMenu();
							MyApplication.getApplication().initColumnMenu();
							maxProgress += 25;
							Log.i(TAG, "导航配置无需更新_" + maxProgress);
							refreshProgress();
						}
						break;
					case PacketId.ID_CONFIG_CHECK_SEARCH:
						maxProgress += 10;
						Log.i(TAG, "搜索配置检查完毕_" + maxProgress);
						refreshProgress();
						JSONObject jsonObj = (JSONObject) result.obj;
						try {
							// The server's "search" timestamp is compared with the stored
							// CONFIG_SEARCH time. If it is newer, the search configuration is
							// fetched.
							if (needUpdate(jsonObj.getLong("search"),
									"CONFIG_SEARCH", mSqLiteHelper)) {
								doRequest(new ConfigSearchPacket());
							} else {
								MyApplication.getApplication()
										.initGlobeSearch();
								// This adds the same 15 that the ID_CONFIG_SEARCH branch would add
								// after a download.
								maxProgress += 15;
								Log.i(TAG, "搜索配置无需更新_" + maxProgress);
								refreshProgress();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case PacketId.ID_CONFIG_COLUMN_MSG:
					case PacketId.ID_CONFIG_COLUMN_CHANCE:
					case PacketId.ID_CONFIG_COLUMN_SERVER:
						List<ColumnInfo> columns = (List<ColumnInfo>) result.obj;
						// The loader gets this shared listener and reports back through it as
						// ID_CONFIG_MENU_ICON.
						IconLoadUtil loadUtil = new IconLoadUtil(InitScreen.this, this);
						loadUtil.doIconLoad(columns);
						break;
					case PacketId.ID_CONFIG_MENU_ICON:
						ArrayList<ColumnInfo> loadedColumns = (ArrayList<ColumnInfo>) result.results;
						IconLoadUtil.cacheColumnInfoToDb(InitScreen.this, loadedColumns);
						MyApplication.getApplication().initColumnMenu();
						Utils.writeVersion(mSqLiteHelper, "CONFIG_MENU", String
								.valueOf(configMenuUpdatetime));
						// The navigation configuration is cached and its 25 added only when the
						// last outstanding menu reply arrives. For example, a count of 3 reaches
						// zero on the third reply.
						count--;
						if (count == 0) {
							Utils.cacheConfig(SQLiteHelper.getInstance(MyApplication.getApplication()), infos);
							maxProgress += 25;
							Log.i(TAG, "导航配置更新完毕_" + maxProgress);
							refreshProgress();
						}
						break;
					case PacketId.ID_CONFIG_SEARCH:
						maxProgress += 15;
						Log.i(TAG, "搜索配置更新完毕_" + maxProgress);
						refreshProgress();
						// The saved time comes from the reply extras under "updatetime".
						Utils.writeVersion(mSqLiteHelper, "CONFIG_SEARCH", String
								.valueOf(result.extras.getLong("updatetime")));
						MyApplication.getApplication().setGlobeSearch((ConfigSift) result.obj);
						break;
					default:
						break;
					}
				}

				@Override
				public void onError(long packetId, Bundle extras, IOException ex) {
					// Transport failures are passed to onNotOkay with code 0, so they end at the
					// login screen like other failures.
					onNotOkay(packetId, extras, 0, getString(R.string.network_error));
				}

				@Override
				public void onError(long packetId, Bundle extras, Exception ex) {
					onNotOkay(packetId, extras, 0, getString(R.string.network_error));
				}

				@Override
				public void onNotOkay(long packetId, Bundle extras, int httpCode, String result) {
					// 令牌以外的失败（刷新令牌时的401会在刷新后重发）：进度不会再走到100，提示后转到登录界面
					if (!mInvalidHandler.onNotOkay(packetId, extras, httpCode, result) && httpCode != 401 && !isFinishing()) {
						// The request chain stops here, so the bar cannot reach 100 and the
						// activity has to be left by hand.
						Toast.makeText(InitScreen.this, result, Toast.LENGTH_SHORT).show();
						startActivity(new Intent(InitScreen.this, LoginScreen.class));
						finish();
					}
				}

				@Override
				public void onStateChanged(long packetId, Bundle extras, int state, Object obj) {
				}
			};
		}
		return mResultListener;
	}

	@Override
	public void updateNow(final PopupWindow popupWindow, View view) {
		// Both buttons are disabled while the download runs, so the user cannot start a second
		// one; failure() enables them again.
		view.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) view.findViewById(R.id.pb);
		final TextView tvProgress = (TextView) view.findViewById(R.id.tv_progress);
		view.findViewById(R.id.tv_update_now).setEnabled(false);
		view.findViewById(R.id.tv_other_operation).setEnabled(false);
		final FileDownloadUtil fileDownloadUtil = new FileDownloadUtil(new FileDownloadUtil.FileDownloadListener() {
			@Override
			public void setMax(int max) {
				progressBar.setMax(max);
			}

			@Override
			public void refreshProgress(int currentProgress, int max) {
				progressBar.setProgress(currentProgress);
				// Integer percentage of bytes received; for example, 512 of 2048 shows "25%".
				int percent = currentProgress * 100 / max;
				tvProgress.setText(percent + "%");
			}

			@Override
			public void finish(String file) {
				// The stored ignored version is cleared, so the next run judges updates afresh.
				PreferenceUtil.cleanVersion(InitScreen.this);
				Intent intent = new Intent("android.intent.action.VIEW");
				// The downloaded file is opened with VIEW as an Android package, which hands it to
				// the system installer.
				intent.setDataAndType(Uri.fromFile(new File(file)), "application/vnd.android.package-archive");
				startActivity(intent);
				popupWindow.dismiss();
				// 关闭界面
				InitScreen.this.finish();
			}

			@Override
			public void failure() {
				// 下载失败：还原弹窗，用户可重试或取消
				view.findViewById(R.id.rl_progress).setVisibility(View.GONE);
				view.findViewById(R.id.tv_update_now).setEnabled(true);
				view.findViewById(R.id.tv_other_operation).setEnabled(true);
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The download runs off the UI thread. The file name combines the school domain
				// and the new version string.
				fileDownloadUtil.DownFile(versionInfo.url + "/down/file/client_android", "JobHelper_" + MyApplication.SchoolDomain
						+ "_" + versionInfo.version);
			}
		}).start();
	}

	@Override
	public void cancalOrEixt(PopupWindow popupWindow) {
		popupWindow.dismiss();
		// pop stays set after dismissal, so onResume will not start the version check again.
		isCancalOrExit(popupWindow);
	}

	/**
	 * 判断取消或者退出
	 * @param popupWindow
	 */
	private void isCancalOrExit(PopupWindow popupWindow) {
		// 强制更新
		if (versionInfo.type == MainConst.UpdateType.VERSION_UPDATE_COMPULSORY.getValue()) {
			// A forced update refused by the user ends the process instead of continuing.
			exitApp();
			// 非强制刷新
		} else if (versionInfo.type == MainConst.UpdateType.VERSION_UPDATE_NO_COMPULSORY.getValue()) {
			PreferenceUtil.setVersionState(this, versionInfo.version);
			checkStyle();
		}
	}

	/**
	 * 检测样式
	 */
	private void checkStyle() {
		CssStyleManager.DataStyleTime pack = new CssStyleManager.DataStyleTime();
		doRequest(pack);
	}

	/**
	 * 自动登录
	 */
	public void autoLogin() {
		// token与refresh_token都存在才进行自动登录
		String authToken = PreferenceUtil.getAuthToken(this);
		String refreshToken = PreferenceUtil.getRefreshToken(this);
		// Auto login needs both tokens. Otherwise maxProgress jumps straight to 100 and the ticker
		// leads to the login screen.
		if (TextUtils.isEmpty(authToken) || TextUtils.isEmpty(refreshToken)) {
			Log.i(TAG, "跳轉至登錄界面");
			maxProgress = 100;
			mAutoLogin = false;
		} else {
			BasePacket packet = new AutoLoginPacket(MyApplication.getAndroidId());
			// The reply comes back as ID_AUTO_LOGIN_PACKET, which starts the configuration checks.
			doRequest(packet);
			mAutoLogin = true;
		}
	}

	/**
	 * 判断是否进入主面板
	 */
	public void enterMainBoard() {
		// Users not marked as registered are sent to the job-intention registration screen instead
		// of the main screen.
		if (PreferenceUtil.isRegistered(getApplicationContext())) {
			gotoMainPage();
		} else {
			Utils.startActivity(this, JobIntentionRegisterScreen.class);
			finish();
		}
	}

	/**
	 * 判断是否需要检查更新
	 */
	public boolean needUpdate(long version, String columnName, SQLiteHelper helper) {
		boolean needed;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(SQL + "'" + columnName + "'", null);
		long time = 0L;
		// A missing row leaves the stored time at 0, so any positive server timestamp counts as
		// newer. For example, stored 1000 against server 1200 gives true, and equal values give
		// false.
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			time = cursor.getLong(cursor.getColumnIndex("updatetime"));
		}
		cursor.close();
		if (version > time) {
			needed = true;
		} else {
			needed = false;
		}
		return needed;
	}

	/**
	 * 进入主界面
	 */
	private void gotoMainPage() {
		// The launching intent is reused, so its extras and data are passed on to the main screen.
		Intent intent = getIntent();
		intent.setClass(this, com.valmefen.ui.MainScreen.class);
		// From API 11 the task is cleared so that going back cannot return to this screen; older
		// versions fall back to CLEAR_TOP.
		if (OtherUtil.getSdkVersion() >= 11) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 退出程序 */
	private void exitApp() {
		finish();
		// The helper is closed before the process is killed.
		mSqLiteHelper.close();
		mSqLiteHelper = null;
		int id = android.os.Process.myPid();
		android.os.Process.killProcess(id);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Pending requests are stopped and the listener is dropped, so a later
		// getOperationListener call builds a new one.
		OperationDispatcher.getInstance().shutdownNow();
		mResultListener = null;
	}
}
