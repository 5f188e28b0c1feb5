/*
 * Polls a server for new notifications while the service runs and broadcasts any it finds to this
 * app. onCreate reads the device id and the interval from preferences, then schedules the
 * runnable; each run calls getPushMsg and reposts itself, so polling repeats until onDestroy
 * removes the callback. getPushMsg builds the request parameters and performs the HTTP request on
 * a new thread. The callback parses the response's items array into entities and, when there is at
 * least one, sends them in a broadcast limited to this package. The service cannot be bound, and
 * START_STICKY asks the system to recreate it if killed.
 */
package com.valmefen.jobexpress.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.valmefen.jobexpress.base.BaseCons;
import com.valmefen.jobexpress.data.cache.NotificationEntity;
import com.valmefen.util.HttpConnectionUtil;
import com.valmefen.util.OtherUtil;
import com.valmefen.util.PreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgPushService extends Service {
	public static final String INTENT_RESULT = "result";
	public static final String TAG = MsgPushService.class.getSimpleName();
	public static final String ACTION_GET_PUSH_MSG = "com.trisee.service.action_getPushMsg";
	private static String deviceId = "000000000000000";
	
	protected static final String MSG_COUNT_URL = "http://jobapp.example/api/msg/gettotal";

	/**
	 * Replaced in onCreate by the preference in minutes times 60000; for example, 5 minutes gives
	 * 300000 ms.
	 */
	private int interval = 10 * 60 * 1000; // 默认为10分钟
	
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			getPushMsg();
			// Only onCreate sets the interval, so a changed preference takes effect only when the
			// service is created again.
			handler.postDelayed(this, interval);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this the runnable would keep rescheduling itself after the service is destroyed.
		handler.removeCallbacks(runnable);

		Log.i(TAG, "消息轮训服务销毁");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Static, so every instance shares it; it is sent as the dtoken parameter.
		deviceId = OtherUtil.getDeviceId(getApplicationContext());
		int intervalInMinutes = PreferenceUtil.getInterval(getBaseContext());
		
		Log.i(TAG, "消息轮训服务启动,间隔为："+intervalInMinutes + "分钟");
		
		interval = intervalInMinutes * 60 * 1000;
		// The first poll comes one full interval after creation, not immediately.
		handler.postDelayed(runnable, interval);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	public void getPushMsg() {
		Date date1 = new Date(System.currentTimeMillis());
		
		// Read only for logging; the schedule uses the field set in onCreate.
		int intervalInMinutes = PreferenceUtil.getInterval(getBaseContext());
		Log.i(TAG, "间隔为："+intervalInMinutes + "分钟");
		
		Log.i(TAG, date1.getMinutes() + "分" + date1.getSeconds() + "秒");

		Map<String, String> params = new HashMap<String, String>();
		params.put("dataType", "json");
		params.put("access_token", PreferenceUtil.getAuthToken(getApplicationContext()));
		params.put("dtoken", deviceId);

		// A new thread is started for each poll, so the network call does not run on the handler's
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpConnectionUtil.getInstance(getApplicationContext()).syncConnect(MSG_COUNT_URL, BaseCons.REQUEST_CODE.MSG_TOTAL, 3, params, HttpConnectionUtil.HttpMethod.GET, new HttpConnectionUtil.HttpConnectionCallback() {
								@Override
								public void execute(int requestCode, int responseCode, String responseStr) {
									try {
										ArrayList<NotificationEntity> unique = parseJson(responseStr);
										if (unique.size() > 0) {
											// 有新的消息--通知
											sendFinishBroadcast(unique);
										}

									} catch (JSONException e) {
										// A parse failure is only logged, so that poll sends no
										// broadcast.
										Log.e(TAG, e.getMessage());
									}
								}
							});
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 通知UI工作完成
	 */
	public void sendFinishBroadcast(ArrayList<NotificationEntity> unique) {
		if (unique != null && unique.size() != 0) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable(MsgPushService.INTENT_RESULT, unique);
			// The list sits inside a Bundle under the "result" extra, so receivers must read the
			// Bundle first and then the list.
			intent.putExtra("result", bundle);
			intent.setAction("com.trisee.user.msgNotification");
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
	}

	/**
	 * Returns an empty list when "items" is absent; a response that is not a JSON object, or an
	 * item that is not an object, throws.
	 */
	public ArrayList<NotificationEntity> parseJson(String response) throws JSONException {
		JSONObject jb = new JSONObject(response);
		ArrayList<NotificationEntity> list = new ArrayList<NotificationEntity>();
		if (jb.has("items")) {
			JSONArray msgs = jb.getJSONArray("items");
			int len = msgs.length();

			for (int i = 0; i < len; i++) {
				JSONObject j = msgs.getJSONObject(i);
				NotificationEntity message = new NotificationEntity(j);
				list.add(message);
			}
		}
		return list;
	}
}
