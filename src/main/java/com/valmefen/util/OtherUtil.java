/*
 * Reads device and process facts from Android system services and Build. The ActivityManager is
 * fetched once, from the context of whichever task-related method runs first, and kept in a static
 * field for later calls.
 */
package com.valmefen.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

/**
 * 工具类
 */
public final class OtherUtil {
    private OtherUtil(){
        
    }
    
    private static final String TAG = OtherUtil.class.getSimpleName();
    
    /**
     * Shared by every method that inspects running tasks and filled lazily on first use.
     */
    private static ActivityManager am;
    
    /**
     * 获得用户程序是否在处于顶层
     * 
     * @return 如果处于顶层返回true，否则返回false
     */
    public static boolean isAppOnForeground(Context context) {
        if (am == null) {
            am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        

        String pn = context.getPackageName();

        // Only the most recent task is requested, so true means this package owns the top activity
        // of that task.
        List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
        if (tasksInfo.size() > 0) {
        	Log.i(TAG, "top Activity = " + tasksInfo.get(0).topActivity.getPackageName());
        	if (pn.equals(tasksInfo.get(0).topActivity.getPackageName())) {
        		return true;
        	} 
        }
        
        return false;
    }
    
    /**
     * Whether a running task has com.valmefen.ui.MainScreen on top
     */
    public static boolean isStopStatus(Context context) {
    	if (am == null) {
    		am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	}
    	
 
    	// Scans up to 100 tasks and returns true when any of their top activities has that class
    	// name, not only the foreground one.
    	List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(100);
    	
    	if (tasksInfo == null || tasksInfo.size() <= 0) {
    		return false;
    	}
    	
    	for (ActivityManager.RunningTaskInfo info : tasksInfo) {
    		if ("com.valmefen.ui.MainScreen".equals(info.topActivity.getClassName())) {
    			return true;
    		}
    	}
    	
		
    	return false;
    }
    
    /**
     * 获得设备id
     * 
     * @return 设备id
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
    
    /**
     * 获得sdk版本
     * 
     * @return sdk版本
     */
    public static int getSdkVersion() {
        // Build.VERSION.SDK is a string, so it is parsed here; Build.VERSION.SDK_INT holds the
        // same number as an int.
        return Integer.parseInt(Build.VERSION.SDK);
    }
    
    /**
     * 获得系统版本号
     * 
     * @return 系统版本号
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
    
    
    public static String getPackageName(Context context) {
    	// Fills the shared ActivityManager as a side effect; the returned name comes only from the
    	// context.
    	if (am == null) {
    		am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	}

    	return context.getPackageName();
    }
}
