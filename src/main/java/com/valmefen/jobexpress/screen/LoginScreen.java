/*
 * Handles sign-in, then loads the app's configuration before leaving the screen. The login button
 * checks that the account and password are non-empty, clears cached page data and sends one login
 * request. Each answer arrives in handleResult, which adds 20 to currentProgress and may start the
 * next navigation, icon or search request. When progress reaches 100 the user moves to the main
 * screen or the registration screen and the dialog closes. Any request error sets error and wipes
 * the cached data, so the next attempt starts from nothing.
 */
package com.valmefen.jobexpress.screen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.ConfigCheckPacket;
import com.valmefen.jobexpress.data.ConfigCheckSearchPack;
import com.valmefen.jobexpress.data.ConfigMenuPacket;
import com.valmefen.jobexpress.data.ConfigSearchPacket;
import com.valmefen.jobexpress.data.LoginAllPacket;
import com.valmefen.jobexpress.data.cache.ColumnInfo;
import com.valmefen.jobexpress.data.cache.ConfigNavInfo;
import com.valmefen.jobexpress.db.CleanCache;
import com.valmefen.jobexpress.db.SQLiteHelper;
import com.valmefen.jobexpress.file.ObjectCacheManager;
import com.valmefen.jobexpress.object.ConfigSift;
import com.valmefen.jobexpress.service.MsgPushService;
import com.valmefen.jobexpress.service.NetworkService;
import com.valmefen.jobexpress.stub.CustomListFragment;
import com.valmefen.jobexpress.stub.JobGuideFragment;
import com.valmefen.jobexpress.stub.RecommendJobListFragment;
import com.valmefen.util.IconLoadUtil;
import com.valmefen.util.PreferenceUtil;
import com.valmefen.util.Utils;
import com.alverel.httpoperation.HandledResult;
import com.alverel.httpoperation.OperationDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginScreen extends BaseAct{
	private static final String TAG = "LoginScreen";
	private EditText						mAccount;					// 帐号
	private EditText						mPassword;					// 密码
	private CheckBox				mRemPwd;					// 记住密码
	private TextView				mGetbackPwd;				// 找回密码
	private Button					mLoginBtn;					// 登陆
	private EditText mDomain;

	/** 表示登陆时加载数据的进度对话框 */
	private ProgressDialog 			mLoadingDlg;
	/** 目前的登陆进度 **/
	private int currentProgress = 0;
	/** 导航配置更新时间 */
	private long configMenuUpdatetime;
	/** 标记网络请求是否出错 */
	private boolean	error;
	/** 导航配置图标更新相关的计数变量 */
	private int count;

	/** 进度条最大值 */
	private static final int maxProgress = 100;
	// 查询语句
	private static final String SQL = "select * from cache where name = ";

	@Override
	protected void handleResult(long operationId, Bundle params, HandledResult result) {
		// Progress is built from five 20-point steps: login, navigation check, navigation finished
		// (no update, or every column done), search check, and search finished (no update, or
		// downloaded). Example with no updates: login gives 20, the navigation check gives 40 then
		// 60, the search check gives 80 then 100, and enterMainBoard runs.
		switch ((int) operationId) {
			case PacketId.ID_LOGIN_ALL:
				//登陆成功
				currentProgress = currentProgress + 20;
				Log.i(TAG, "登录成功_" + currentProgress);
				Bundle bundle = result.extras;

				/****************** 记录用户登陆信息 *********************/
				String content = bundle.getString("login_result");
				try {
					JSONObject data = new JSONObject(content);
					// The account comes from the text field, not the response; a status of 1 marks
					// the user as registered, which enterMainBoard reads later.
					PreferenceUtil.setUserAccount(this, mAccount.getText().toString());
					PreferenceUtil.setAuthToken(this, data.getString("access_token"));
					PreferenceUtil.setRefreshToken(this, data.getString("refresh_token"));
					PreferenceUtil.setRegistered(this, data.optInt("status") == 1);
					// When remember is off, the stored password is overwritten with an empty
					// string, so setupView has nothing old to fill in next time.
					if (mRemPwd.isChecked()) {
						String pwd = mPassword.getText().toString().trim();
						PreferenceUtil.setUserPwd(getApplicationContext(), pwd);
					} else {
						PreferenceUtil.setUserPwd(getApplicationContext(), "");
					}
					PreferenceUtil.setAccountSaved(getApplicationContext(), mRemPwd.isChecked());

					/****************** 异步加载初始页的数据 ***********************/
					doRequest(new ConfigCheckPacket(this));
					doRequest(new ConfigCheckSearchPack());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case PacketId.ID_CONFIG_MENU_ICON:
				ArrayList<ColumnInfo> columnList = (ArrayList<ColumnInfo>) result.results;
				//缓存图标至本地
				IconLoadUtil.cacheColumnInfoToDb(this, columnList);
				//初始化全局的栏目信息
				MyApplication.getApplication().initColumnMenu();
				//更新导航的版本信息
				Utils.writeVersion(mSqLiteHelper, "CONFIG_MENU", String.valueOf(configMenuUpdatetime));
				//全部导航加载完毕后进度数值+20
				--count;
				// count was raised once per navigation entry by the config check, so only the last
				// column to finish adds the navigation step's 20.
				if(count == 0){
					currentProgress = currentProgress + 20;
					Log.i(TAG, "导航配置加载完毕_" + currentProgress);
				}

				//更新完毕
				break;
			case PacketId.ID_CONFIG_CHECK:
				//检查需要更新哪些配置
					currentProgress = currentProgress + 20;
					Log.i(TAG, "导航配置检查完毕_" + currentProgress);

					// A non-null obj means navigation changed; the 20 for finishing navigation
					// then waits until count drops back to zero.
					if(result.obj != null){
						Log.i(TAG, "导航配置需要更新");
						//需要下载导航栏的配置
						List<ConfigNavInfo> navs = (List<ConfigNavInfo>) result.obj;

						if(navs.size() > 0){
							for(ConfigNavInfo info : navs){
								// count is raised once per entry, before the type is checked.
								count++;
								String type = info.getType();
								if(type.equals(MainConst.NavType.MSG.getValue())){
									doRequest(new ConfigMenuPacket(info.getUrl(), PacketId.ID_CONFIG_COLUMN_MSG));
								}else if(type.equals(MainConst.NavType.CHANCE.getValue())){
									doRequest(new ConfigMenuPacket(info.getUrl(), PacketId.ID_CONFIG_COLUMN_CHANCE));
								}else if(type.equals(MainConst.NavType.SERVER.getValue())){
									doRequest(new ConfigMenuPacket(info.getUrl(), PacketId.ID_CONFIG_COLUMN_SERVER));
								}
							}
						}
					}else{
						//初始化Main界面的Menu数据
						MyApplication.getApplication().initNavMenu();
						currentProgress = currentProgress + 20;
						Log.i(TAG, "导航配置无需更新_" + currentProgress);
					}

				break;
			case PacketId.ID_CONFIG_CHECK_SEARCH:
				//进度+20%
				currentProgress = currentProgress + 20;
				Log.i(TAG, "搜索配置检查完毕_" + currentProgress);

				//检查配置是否需要更新
				try {
					JSONObject version = (JSONObject) result.obj;
					// Compares the server's search version with the one in the cache table; a
					// JSONException here leaves progress short of 100.
					if(needUpdate(version.getLong("search"), "CONFIG_SEARCH", mSqLiteHelper)){
						Log.i(TAG, "搜索配置需要更新");
						//更新配置
						//下载搜索配置文件
						doRequest(new ConfigSearchPacket());
					}else{
						currentProgress = currentProgress + 20;
						Log.i(TAG, "搜索配置不需要更新_" + currentProgress);
						//初始化Main界面的搜索数据
						MyApplication.getApplication().initGlobeSearch();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case PacketId.ID_CONFIG_SEARCH:
				//进度+20
				currentProgress = currentProgress + 20;
				Log.i(TAG, "搜索配置下载成功_" + currentProgress);

				//更新搜索版本信息
				Utils.writeVersion(mSqLiteHelper, "CONFIG_SEARCH", String.valueOf(result.extras.getLong("updatetime")));
				//初始化搜索的配置
				MyApplication.getApplication().setGlobeSearch((ConfigSift)result.obj);
				break;
			case PacketId.ID_CONFIG_COLUMN_MSG:
			case PacketId.ID_CONFIG_COLUMN_SERVER:
			case PacketId.ID_CONFIG_COLUMN_CHANCE:
				//判断是否在缓存中
				if(result.obj != null){
					//启动图片下载
					List<ColumnInfo> columnInfoList = (List<ColumnInfo>) result.obj;
					//启动图片加载方法
					IconLoadUtil iconLoadUtil = new IconLoadUtil(this, getOperationListener());
					iconLoadUtil.doIconLoad(columnInfoList);
				}else{
					--count;
					if(count == 0){
						currentProgress = currentProgress + 20;
						Log.i(TAG, "导航配置加载完毕_" + currentProgress);
					}
				}
				break;
			default:
				break;
		}

		// Checked after every result, so whichever request finishes last triggers the move to the
		// next screen.
		if(currentProgress == maxProgress){
			enterMainBoard();
		}
	}

	@Override
	public void showLoader() {
		if (mLoadingDlg != null && !mLoadingDlg.isShowing()) {
			mLoadingDlg.show();
		}
	}

	@Override
	public void hideLoader() {
		// The dialog stays up across the chained requests and closes only after an error, which
		// also resets the flag for the next attempt, or once progress is complete.
		if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
			if (error) {
				// 隐藏dialog
				mLoadingDlg.dismiss();
				error = false;
			} else if (currentProgress == maxProgress) {
				mLoadingDlg.dismiss();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on this screen clears the cache and exits the whole app before the default handling
		// runs.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			//点击返回键清除缓存并退出
			CleanCache.getInstance(this).cleanAll();
			MyApplication.getApplication().exitApp();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void showErrorMsg(long operationId, Bundle params, int errcode, String msg) {
		//标记请求出错
		error = true;
		// Clearing on error resets the search version to 0 and drops the cached config, so a retry
		// downloads everything again.
		cleanOldData();
		super.showErrorMsg(operationId, params, errcode, msg);
	}

	/**
	 * 加载完配置文件后，进入主界面
	 */
	public void enterMainBoard() {
		// check if user has registered
		if (PreferenceUtil.isRegistered(getApplicationContext())) {
			gotoMainPage();
		} else {
			Utils.startActivity(this, JobIntentionRegisterScreen.class);
			finish();
		}
		// Progress is 100 here, so hideLoader closes the dialog after the next screen starts.
		hideLoader();
	}

	/** 进入主页 */
	private void gotoMainPage(){
		//启动定时获取消息服务
		int interval = PreferenceUtil.getInterval(this);
		// The message push service starts with the interval stored in preferences, before the main
		// screen opens.
		Utils.startMsgPushService(this, interval, MsgPushService.class, "com.trisee.service.action_getPushMsg");
		//进入主界面
		Utils.startActivity(this, com.valmefen.ui.MainScreen.class);
		finish();
	}

	/** 登陆之前，清楚所有和页面相关的数据 */
	private void cleanOldData(){
		//删除Fragment 的静态成员变量
		RecommendJobListFragment.cleanStatic();
		CustomListFragment.cleanStatic();
		JobGuideFragment.cleanStatic();
		MsgCentreScreen.cleanStatic();

		//删除所有和图片有关的内容
		ObjectCacheManager.getInstance().cleanOnDish("CONFIG_MENU");
		IconLoadUtil.cleanCache(this);

		//删除消息推送的配置文件
		ObjectCacheManager.getInstance().cleanOnDish("MSG_TYPE");

		//删除搜索配置信息和清空版本信息
		ObjectCacheManager.getInstance().cleanOnDish("CONFIG_SEARCH");
		// Writing 0 makes needUpdate report an update for any positive server search version.
		Utils.writeVersion(mSqLiteHelper, "CONFIG_SEARCH", "0");

		CleanCache.getInstance(this).cleanAll();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_login);
		//开始之前清除以前的数据
		cleanOldData();
	}
	
	@Override
	protected void setupView() {
		mLoadingDlg = new ProgressDialog(this);
		mLoadingDlg.setMessage(getText(R.string.login_load));
		// Keeps the dialog open during loading even if the user touches outside it.
		mLoadingDlg.setCanceledOnTouchOutside(false);

		initTitle(R.string.login);
		initLeftBtn(-1, null, false);
		initRightBtn(-1, null, false);

		// Changed to SHOW_CUSTOM when login starts.
		setProgressShowMode(SHOW_DIALOG);
		mGetbackPwd = (TextView) findViewById(R.id.textViewGetBackPwd);
		mGetbackPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//找回密码
				Uri uri = Uri.parse("http://jobapp.example/user/findpwd?school=" + MyApplication.SchoolDomain);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		mRemPwd = (CheckBox) findViewById(R.id.checkBoxRememberPwd);
		
		mDomain = (EditText) findViewById(R.id.et_domain);
		mAccount = (EditText) findViewById(R.id.et_user_account);
		mPassword = (EditText) findViewById(R.id.et_user_pwd);
		mLoginBtn = (Button) findViewById(R.id.buttonLogin);
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断帐号密码是否为空
				if(TextUtils.isEmpty(mAccount.getText()) || TextUtils.isEmpty(mPassword.getText())){
					Toast.makeText(LoginScreen.this, R.string.tip_account_pwd_not_empty, Toast.LENGTH_SHORT).show();
				}else{
					// Both counters are reset because an earlier attempt may have left partial
					// progress, and the move to the next screen needs exactly 100.
					cleanOldData();
					// 每次登录，进度与导航计数都从头算
					currentProgress = 0;
					count = 0;
					setProgressShowMode(SHOW_CUSTOM);
					// The school comes from MyApplication.SchoolDomain, not from the domain field.
					LoginAllPacket pack = new LoginAllPacket(MyApplication.SchoolDomain,
							mAccount.getText().toString().trim(),
							mPassword.getText().toString().trim(),
							MyApplication.getAndroidId());
					doRequest(pack, true);
				}
			}
		});

		boolean isAccountSaved = PreferenceUtil.isAccountSaved(getApplicationContext());
		// Restores the saved fields only when the remember flag was stored.
		if (isAccountSaved) {
			mRemPwd.setChecked(true);
			mAccount.setText(PreferenceUtil.getUserAccount(getApplicationContext()));
			mPassword.setText(PreferenceUtil.getUserPwd(getApplicationContext()));
			mDomain.setText(PreferenceUtil.getUserDomain(getApplicationContext()));
		} else {
			mRemPwd.setChecked(false);
		}

		mRemPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The flag is saved as soon as the box changes, but the password itself is stored
				// only after a successful login.
				PreferenceUtil.setAccountSaved(getApplicationContext(), isChecked);
			}
		});
		OperationDispatcher.getInstance().setOperationService(NetworkService.class);
	}


	/**
	 * 判断网络请求的内容是否需要更新
	 * @param version 网络请求的返回值
	 * @param columnName 栏目名称
	 * @return true 有更新 false 无更新
	 */
	public boolean needUpdate(long version, String columnName, SQLiteHelper sqLiteHelper){
		long localVersion;
		// 获取数据库
		SQLiteDatabase db = SQLiteHelper.getInstance(this).getWritableDatabase();
		// 将查询结果保存在cursor中
		Cursor cursor = db.query("cache", new String[]{"updatetime"}, "name = ?", new String[]{columnName}, null, null, null);
		//将数据指针移动至头部
		cursor.moveToFirst();
		// A missing row counts as version 0, so any positive server version triggers an update.
		if(cursor.getCount() == 0){
			//本地栏目版本是0
			localVersion = 0;
		}else{
			localVersion = cursor.getLong(cursor.getColumnIndex("updatetime"));
		}
		cursor.close();
		// Example: server 1500 against local 1200 gives true; equal values give false.
		return version > localVersion;
	}
}
