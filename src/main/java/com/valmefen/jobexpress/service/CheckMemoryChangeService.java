/*
 * Restarts the app when its cached menu data is gone. A Handler message loop checks every 500 ms
 * whether MyApplication still has "chance" column menus; on an empty list it launches the app's
 * launch activity in a new task and stops itself. onStartCommand starts the loop and onDestroy
 * ends it by removing the pending message.
 */
package com.valmefen.jobexpress.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.valmefen.jobexpress.application.MyApplication;

public class CheckMemoryChangeService extends Service
{
	private static final String TAG = CheckMemoryChangeService.class.getSimpleName();
	/**
	 * Switched to START_NOT_STICKY once a restart is triggered; it only takes effect through a
	 * later onStartCommand return.
	 */
	private int flag = Service.START_STICKY;
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return new MBinderImpl();
	}
	
	class MBinderImpl extends Binder{
	}
	
	/**
	 * 启动定时检测，应用缓存数据丢失时重新启动程序
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Dropping any queued message first keeps repeated starts from running several loops in
		// parallel.
		mHandler.removeMessages(0);
		Log.i(TAG, "内存检测服务启动");
		mHandler.sendEmptyMessage(0);
		return flag;
	}
	
	/**
	 * 服务销毁
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mHandler.removeMessages(0);
		Log.i(TAG, "内存检测服务被关");
	}
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			check();
			// Each check schedules the next one, giving the 500 ms polling loop.
			mHandler.sendEmptyMessageDelayed(0, 500);
		}
	};
	
	private void check(){
		int size = MyApplication.getApplication().getColumnMenusByType("chance", 1).size();
		
		Log.i(TAG, "正在检测");
		if(size == 0){
			
			flag = Service.START_NOT_STICKY;
			Log.i(TAG, "退出程序");
			Intent i = getBaseContext()
					.getPackageManager()
					.getLaunchIntentForPackage(
							getBaseContext().getPackageName());
			// NEW_TASK is needed to start an activity from a Service context.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			stopSelf();
		}
	}
}
