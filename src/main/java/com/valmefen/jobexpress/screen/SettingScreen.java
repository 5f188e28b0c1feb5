/*
 * Settings screen that sends each settings row to its own screen or action, clears local caches,
 * signs the user out, and checks for app updates. The update path goes from isUpdate, which
 * requests version info off the UI thread, to a dialog on the UI thread, then to startDownLoad.
 * startDownLoad enqueues the package with the system DownloadManager and stores the returned id in
 * the default shared preferences under DL_ID. The download-complete receiver and startDownLoad
 * both call queryDownloadStatus, which reads that id and clears the preferences once the download
 * succeeds or fails.
 */
package com.valmefen.jobexpress.screen;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.data.cache.VersionInfo;
import com.valmefen.ui.MainScreen;
import com.valmefen.util.HttpConnectionUtil;
import com.valmefen.util.OtherUtil;
import com.valmefen.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class SettingScreen extends BaseAct implements View.OnClickListener{
    private LinearLayout btnPwdSetting;     // 密码设置按钮
    private LinearLayout btn_software_update;
    private LinearLayout btnPushSetting;
    private LinearLayout btnAbout;          // 关于按钮
    private LinearLayout btnProblem;        // 常见问题
    private LinearLayout btnSuggestion;     // 意见反馈
    private LinearLayout btnCleanCache;     // 清空缓存
    private Button btnQuit;                 // 退出按钮
    /**
     * Preference key for the DownloadManager id of the update download; while it is present,
     * startDownLoad rechecks that download instead of enqueuing another.
     */
    private static final String DL_ID = "downloadId";

    /**
     * Static, so every SettingScreen instance shares it; set in setupView and again lazily in
     * startDownLoad.
     */
    private static DownloadManager dm;
    /**
     * These are the default shared preferences of the app, so the clear() calls in
     * queryDownloadStatus wipe every value stored there, not only DL_ID.
     */
    private SharedPreferences prefs;        // 缓存下载id
    /**
     * Filled from the server JSON in isUpdate; startDownLoad and mkdir read its url and version,
     * so they need a finished update check first.
     */
    private VersionInfo versionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting);
        btnPwdSetting = (LinearLayout) findViewById(R.id.btn_pwd_setting);
        btnPushSetting = (LinearLayout) findViewById(R.id.btn_push_setting);
        btnAbout = (LinearLayout) findViewById(R.id.btn_about);
        btn_software_update=(LinearLayout)findViewById(R.id.btn_software_update);
        btnSuggestion = (LinearLayout) findViewById(R.id.btn_suggestion);
        btnCleanCache = (LinearLayout) findViewById(R.id.btn_clean_cache);
        btnProblem = (LinearLayout) findViewById(R.id.btn_problem);
        btnPwdSetting.setOnClickListener(this);
        btn_software_update.setOnClickListener(this);
        btnPushSetting.setOnClickListener(this);
        btnAbout.setOnClickListener(this);
        btnSuggestion.setOnClickListener(this);
        btnCleanCache.setOnClickListener(this);
        btnProblem.setOnClickListener(this);
        btnQuit = (Button) findViewById(R.id.btn_quit);
        btnQuit.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops download-complete broadcasts from reaching this activity once it is destroyed.
        unregisterReceiver(receiver);
    }

    @Override
    protected void setupView() {
        initTitle(R.string.tab_setting);
        initLeftBtn(R.drawable.img_back, closeListener, true);
        initRightBtn(-1, null, false);
        // 下载完成的广播可能来自别的设置界面发起的下载：接收时要用的两者先备好
        dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The receiver fires for every finished DownloadManager download, not only this screen's;
        // queryDownloadStatus then looks only at the id stored under DL_ID.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onClick(View v) {
        Intent it = null;
        boolean finishSelfNow = false;
        switch (v.getId()) {
            case R.id.btn_pwd_setting:  // 修改密码
                it = new Intent(this, PwdSettingScreen.class);
                break;
            case R.id.btn_push_setting: // 设置是否接受消息推送
                it = new Intent(this, PushSettingScreen.class);
                break;

            case R.id.btn_clean_cache:  // 清空缓存
                // Empties the database through the inherited helper, then the app's cache files,
                // with no confirmation step.
                mSqLiteHelper.cleanAll();
                Utils.removeAllCache(this.getPackageName());
                Toast.makeText(this, R.string.clean_cache_success, Toast.LENGTH_SHORT).show();
                break;
            //软件更新
            case  R.id.btn_software_update:
                // Returns at once; the outcome arrives later as a dialog.
                isUpdate();
                break;

            case R.id.btn_about:        // 关于
                it = new Intent(this, BrowserScreen.class);
                it.putExtra("title", getResources().getString(R.string.about));
                it.putExtra("url", "http://job.campus.example/about");
                break;
            case R.id.btn_problem:      // 常见问题
                it = new Intent(this, BrowserScreen.class);
                String title = getResources().getString(R.string.problem);
                it.putExtra("title", title);
                it.putExtra("url", "http://job.campus.example/about/view/id/3");
                break;
            case R.id.btn_suggestion:   // 意见反馈
                it = new Intent(this, SuggestionScreen.class);
                break;
            case R.id.btn_quit: // 退出
                // Starts the login screen, then finishes the main screen instance and this screen.
                Toast.makeText(this, "清除用户数据，请手动再次登录", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, LoginScreen.class));
                MainScreen.getInstance().finish();
                SettingScreen.this.finish();
                return;
        }

        if (finishSelfNow) {
            finish();
        }

        // Still null for clean cache and software update, which act in place.
        if (it != null) {
            startActivity(it);
        }
    }



    /**
     * Logs the finished download's id, or 0 when the extra is absent, but queryDownloadStatus
     * checks only the id saved under DL_ID.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("intent", intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, 0) + "");
            queryDownloadStatus();
        }
    };

    @SuppressLint("NewApi")
    private void startDownLoad() {
        if(dm==null)
            dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        if (prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.contains(DL_ID)) {
            // The package path is appended to the base url returned in the version response.
            String address = versionInfo.url+"/down/file/client_android";
            Uri resource = Uri.parse(address);
            DownloadManager.Request request = new DownloadManager.Request(resource);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(true);
            request.setMimeType("application/vnd.android.package-archive");
            request.setVisibleInDownloadsUi(true);
            // API 11 and later use the notification visibility setting; older releases use the
            // running-notification flag instead.
            if (OtherUtil.getSdkVersion() >= 11) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            } else {
                request.setShowRunningNotification(true);
            }
            mkdir();
            // Saves into a per-version folder under the public Downloads directory, with the
            // school domain and MyApplication.version in the name; for example, domain abc and
            // version 1.2 give jobhelper/v1.2/abc_jobhelper_1.2.apk.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"jobhelper/v"+MyApplication.version+"/"+MyApplication.SchoolDomain+"_jobhelper_"+MyApplication.version+".apk");
            request.setTitle(MyApplication.SchoolDomain+"_jobhelper_"+MyApplication.version+"正在下载");
            long id = dm.enqueue(request);
            // The stored id is what the completion receiver and the next startDownLoad call look
            // up.
            prefs.edit().putLong(DL_ID, id).commit();
        } else {
            queryDownloadStatus();
        }
    }

    /**
     * Asks the system to open an apk through the package-archive MIME type. The path is under the
     * external storage root and is built from the school domain and MyApplication.version.
     */
    public void install(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String path=Environment.getExternalStorageDirectory().getPath()+"/jobhelper/v"+MyApplication.version+"/"+MyApplication.SchoolDomain+"_jobhelper_"+MyApplication.version+".apk";
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    private void mkdir(){
        // Creates the folder named from the server-reported version under the external storage
        // root when it does not exist; the mkdirs result is not checked.
        File file = new File(Environment.getExternalStorageDirectory()+"/jobhelper/v"+versionInfo.version);
        if(!file.exists()){
            file.mkdirs();
        }
    }

    private void queryDownloadStatus() {
        // Looks up the download whose id is stored under DL_ID, using 0 when none is stored, and
        // acts only if the cursor returns a row.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(prefs.getLong(DL_ID, 0));
        Cursor c = dm.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c
                    .getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // Paused and pending fall through to the running case, so all three only log and
                // keep the stored id, and startDownLoad will not enqueue a duplicate.
                case DownloadManager.STATUS_PAUSED:
                    Log.v("down", "STATUS_PAUSED");
                case DownloadManager.STATUS_PENDING:
                    Log.v("down", "STATUS_PENDING");
                case DownloadManager.STATUS_RUNNING:
                    Log.v("down", "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // Clearing the preference file removes DL_ID, so the next startDownLoad
                    // enqueues a fresh download.
                    prefs.edit().clear().commit();
                    break;
                case DownloadManager.STATUS_FAILED:
                    Log.v("down", "STATUS_FAILED");
                    // Removes the failed entry from DownloadManager before its id is forgotten.
                    dm.remove(prefs.getLong(DL_ID, 0));
                    prefs.edit().clear().commit();
                    break;
            }
        }
    }

    private void isUpdate(){
        // Sends the school domain and the current version as GET parameters with a json data type.
        // The network call runs on a new thread, and the reply is parsed and shown on the UI
        // thread.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("dataType", "json");
        params.put("domain", MyApplication.SchoolDomain);
        params.put("version", MyApplication.getApplication().getVersion());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpConnectionUtil util = HttpConnectionUtil.getInstance(SettingScreen.this);
                try {
                    util.syncConnect("http://jobapp.campus.example/api/version/getversion"
                            , 0, 0 , params, HttpConnectionUtil.HttpMethod.GET
                            , new HttpConnectionUtil.HttpConnectionCallback() {
                                @Override
                                public void execute(int requestCode, int flag, final String response) {
                                    // 回调可能在后台线程：对话框在界面线程上建
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Keeps the parsed info in the field so that a later
                                                // startDownLoad can read its url and version.
                                                versionInfo =new VersionInfo(new JSONObject(response));
                                                // Any update value other than VERSION_UPDATE_NEED is
                                                // shown as already up to date.
                                                if(versionInfo.update !=MainConst.UpdateType.VERSION_UPDATE_NEED.getValue()){
                                                    new AlertDialog.Builder(SettingScreen.this)
                                                            .setTitle("温馨提示")
                                                            .setMessage("当前应用的版本已是最新，无需更新")
                                                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            }).create()
                                                            .show();
                                                }else {
                                                    new AlertDialog.Builder(SettingScreen.this)
                                                            .setTitle("温馨提示")
                                                            .setMessage("已检测到新版本，是否下载？")
                                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            startDownLoad();
                                                        }
                                                    }).create()
                                                            .show();
                                                }
                                            } catch (JSONException e) {
                                                // Malformed JSON shows no dialog; only the stack
                                                // trace is printed.
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            });
                } catch (ClientProtocolException e) {
                    // Network failures are only printed; the user sees no message.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }



}
