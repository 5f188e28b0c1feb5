/*
 * Schedules and cancels reminders for events and keeps a record of them on disk. Each reminder is
 * a broadcast to AlarmClockBroadcast identified by its request code id. Each reminder
 * setAlarmClock schedules is also written to the CLOCK_LIST object cache as a string of the form
 * className;id;content. setAlarmClock and cancelAlarmClock keep the alarm and the record in step,
 * and cancelAll rebuilds each alarm from the records in order to cancel it. The contains and
 * isAlarmed queries read only the records.
 */
package com.valmefen.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.data.response.CalendarListInfo;
import com.valmefen.jobexpress.file.ObjectCacheManager;
import com.valmefen.jobexpress.screen.detail.JobFairsDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobLectureDetailScreen;
import com.valmefen.jobexpress.screen.detail.TeachinDetailScreen;
import com.valmefen.jobexpress.service.AlarmClockBroadcast;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AlarmClockUtil {

	private ObjectCacheManager mObjManager;
	private static AlarmClockUtil mInstance;

	/**
	 * Created on the first call and reused afterwards; the instance holds the ObjectCacheManager
	 * used for every record read and write.
	 */
	public static AlarmClockUtil getInstance() {
		if (mInstance == null) {
			mInstance = new AlarmClockUtil();
		}
		return mInstance;
	}

	private AlarmClockUtil() {
		mObjManager = ObjectCacheManager.getInstance();
	}

	public boolean setAlarmClock(Context context, Intent intent, Date time) {
		boolean result = false;
		// A time already in the past shows a toast and returns false, without touching the alarm
		// or the record.
		if (time.getTime() < System.currentTimeMillis()) {
			Toast.makeText(context, "你所选的项目已经过时,无法设置~",
					Toast.LENGTH_SHORT).show();
		} else {
			intent.setClass(context, AlarmClockBroadcast.class);
			// The caller's intent must carry id, class and content extras. id becomes the request
			// code that later lets cancelAlarmClock and cancelAll reach the same PendingIntent.
			int id = intent.getIntExtra("id", 0);
			Class<?> clazz = (Class<?>) intent.getSerializableExtra("class");
			String content = intent
					.getStringExtra("content");
			PendingIntent pending = PendingIntent.getBroadcast(context, id,
					intent, PendingIntent.FLAG_CANCEL_CURRENT);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(time);
			// The alarm fires at 08:00 on the event's date rather than at the event time; seconds
			// and milliseconds are kept from time.
			calendar.set(Calendar.HOUR_OF_DAY, 8);
			calendar.set(Calendar.MINUTE, 0);
			AlarmManager alarm = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// Any earlier alarm for the same id is dropped before the new one is set.
			alarm.cancel(pending);
			alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
					pending);
			save(clazz, id, content);
			result = true;
		}
		return result;
	}

	public void cancelAlarmClock(Context context, Intent intent) {
		intent.setClass(context, AlarmClockBroadcast.class);
		int id = intent.getIntExtra("id", 0);
		Class<?> clazz = (Class<?>) intent.getSerializableExtra("class");
		PendingIntent pending = PendingIntent.getBroadcast(context, id, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pending);
		remove(clazz, id);
	}

	public void cancelAll(Context context) {
		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		ArrayList<String> cache = getCache();
		if (cache != null) {
			for (int i = 0; i < cache.size(); i++) {
				try {
					String item = cache.get(i);
					// Entries are split at the first and last semicolon: a.B;12;note gives class
					// a.B, id 12 and content note.
					String className = item.substring(0, item.indexOf(";"));
					int indexLast = item.lastIndexOf(";");
					int id = Integer.parseInt(item.substring(
							item.indexOf(";") + 1, indexLast));
					String content = item.substring(indexLast + 1);
					Class<?> clazz = Class.forName(className);
					Intent intent = new Intent(context,
							AlarmClockBroadcast.class);
					intent.putExtra("id", id);
					intent.putExtra("class", clazz);
					intent.putExtra("content", content);
					// A PendingIntent is matched by its receiver and request code, not by its
					// extras, so this reaches the alarm that setAlarmClock registered for the same
					// id.
					PendingIntent pending = PendingIntent.getBroadcast(context,
							id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
					alarm.cancel(pending);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			// The whole record list is deleted once the loop ends, including any entry whose class
			// could not be loaded.
			mObjManager.cleanOnDish("CLOCK_LIST");
		}
	}

	private void save(Class<?> clazz, int id, String content) {
		ObjectCacheManager.ObjectFile file = mObjManager.loadFromDish("CLOCK_LIST");
		ArrayList<String> cache;
		if (file == null) {
			cache = new ArrayList<String>();
		} else {
			cache = (ArrayList<String>) file.obj;
		}
		// Duplicates are not checked, so scheduling the same id twice stores two entries; remove
		// deletes both.
		cache.add(clazz.getCanonicalName() + ";" + id + ";" + content);
		mObjManager.cacheOnDish(cache, "CLOCK_LIST");
	}

	public void remove(Class<?> clazz, int id) {
		// The trailing semicolon keeps the prefix match exact on the id, so id 1 does not match an
		// entry for id 12.
		String target = clazz.getCanonicalName() + ";" + id + ";";
		ObjectCacheManager.ObjectFile file = mObjManager.loadFromDish("CLOCK_LIST");
		ArrayList<String> cache = null;
		if (file != null) {
			cache = (ArrayList<String>) file.obj;
			for (int i = 0; i < cache.size(); i++) {
				if (cache.get(i).startsWith(target)) {
					// Stepping i back after a removal makes the loop check the element that moved
					// into slot i.
					cache.remove(i--);
				}
			}
		}
		mObjManager.cacheOnDish(cache, "CLOCK_LIST");
	}

	public boolean isAlarmed(String time,int type,int id) {
		Class<?> clazz;
		if(type == MainConst.Type.JOB_FAIRS.getValue()){
			clazz = JobFairsDetailScreen.class;
		}else if(type == MainConst.Type.TEACHIN.getValue()){
			clazz = TeachinDetailScreen.class;
		}else if(type == MainConst.Type.JOB_LECTURE.getValue()){
			clazz = JobLectureDetailScreen.class;
		}else{
			return false;
		}
		Calendar calendar = Calendar.getInstance();
		boolean result = false;
		try {
			calendar.setTime(CalendarListInfo.df.parse(time));
		} catch (ParseException e) {
			return result;
		}
		// Both times are reduced to whole days since the epoch in UTC, so a record stays valid
		// until its day ends. For example, every millisecond from 86,400,000 to 172,799,999 gives
		// day 1.
		long alarmTime = (calendar.getTimeInMillis() / 1000) / 60 / 60 / 24;
		long nowTime = (System.currentTimeMillis() / 1000) / 60 / 60 / 24;
		// Once the event's day has passed, its record is deleted and the answer is false.
		if (nowTime > alarmTime) {
			remove(clazz, id);
			result = false;
		} else {
			result = contains(clazz, id);
		}
		return result;
	}
	/**
	 * Maps the event type to the detail screen class whose name keys its records; unknown types
	 * count as not found.
	 */
	public boolean contains(int type,int id){
		if(type == MainConst.Type.JOB_FAIRS.getValue()){
			return contains(JobFairsDetailScreen.class,id);
		}else if(type == MainConst.Type.TEACHIN.getValue()){
			return contains(TeachinDetailScreen.class,id);
		}else if(type == MainConst.Type.JOB_LECTURE.getValue()){
			return contains(JobLectureDetailScreen.class,id);
		}else{
			return false;
		}
	}
	public boolean contains(Class<?> clazz, int id) {
		String target = clazz.getCanonicalName() + ";" + id + ";";
		ObjectCacheManager.ObjectFile file = mObjManager.loadFromDish("CLOCK_LIST");
		ArrayList<String> cache;
		if (file != null) {
			cache = (ArrayList<String>) file.obj;
			for (int i = 0; i < cache.size(); i++) {
				if (cache.get(i).startsWith(target)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}

	}

	@SuppressWarnings("unchecked")
	public ArrayList<String> getCache() {
		ObjectCacheManager.ObjectFile file = mObjManager.loadFromDish("CLOCK_LIST");
		if (file != null) {
			return (ArrayList<String>) file.obj;
		} else {
			return null;
		}
	}
}
