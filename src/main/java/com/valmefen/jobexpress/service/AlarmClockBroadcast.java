/*
 * Turns a fired alarm broadcast into a status-bar notification that opens MainScreen. onReceive
 * copies every extra of the broadcast into the MainScreen intent, uses the "id" extra as both the
 * PendingIntent request code and the notification id, and then removes the alarm for that "class"
 * and id from AlarmClockUtil. sendNotification builds a custom-layout notification, with the API
 * path chosen by platform level, adding lights, alarm sound and vibration.
 */
package com.valmefen.jobexpress.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.widget.RemoteViews;

import com.valmefen.jobexpress.R;
import com.valmefen.ui.MainScreen;
import com.valmefen.util.AlarmClockUtil;
import com.valmefen.util.Utils;

public class AlarmClockBroadcast extends BroadcastReceiver {
	AlarmClockUtil mAlarmClockUtil;
	NotificationManager mNotificationManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		String mContent = intent.getStringExtra("content");
		int id = intent.getIntExtra("id", 0);
		Class clazz = (Class) intent.getSerializableExtra("class");

		PendingIntent pIntent = null;

		// CLEAR_TOP with SINGLE_TOP brings an existing MainScreen forward with these extras, not a
		// new copy.
		Intent newintent = new Intent(context, MainScreen.class);
		newintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		newintent.putExtras(intent.getExtras());
		// Using the alarm id as request code keeps one PendingIntent per alarm; FLAG_ONE_SHOT lets
		// it fire once.
		pIntent = PendingIntent.getActivity(context, id, newintent,
				PendingIntent.FLAG_ONE_SHOT);

		sendNotification(context, pIntent, id, mContent);
		
		mAlarmClockUtil = AlarmClockUtil.getInstance();
		mAlarmClockUtil.remove(clazz, id);
	}

	
	@SuppressLint("NewApi")
	private void sendNotification(Context context, PendingIntent intent,
			int notificationId, String mContent) {

		RemoteViews mRemoteViews = null;
		Notification notifi;

		// 自定义View
		mRemoteViews = new RemoteViews(context.getPackageName(),
				R.layout.ui_notification);
		mRemoteViews.setImageViewResource(R.id.icon, R.drawable.ic_launcher);
		mRemoteViews.setTextViewText(R.id.content, mContent);

		// Honeycomb and later use Notification.Builder, with build() only from Jelly Bean on;
		// older platforms set the public fields directly.
		if (Utils.hasHoneycomb()) {
			Notification.Builder builder = new Notification.Builder(context)
					.setWhen(System.currentTimeMillis())
					.setSmallIcon(R.drawable.img_notify).setContent(mRemoteViews)
					.setContentIntent(intent);

			if (Utils.hasJellyBean()) {
				notifi = builder.build();
			} else {
				notifi = builder.getNotification();
			}
		} else {
			notifi = new Notification(R.drawable.img_notify, mContent,
					System.currentTimeMillis());
			// 指定特定样式
			notifi.contentView = mRemoteViews;
			notifi.contentIntent = intent;
		}
		// 设置自动清除
		notifi.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_SHOW_LIGHTS;

		// 设置灯光
		notifi.ledARGB = 0xff84e4fa;
		// The LED alternates 5000 ms on and 5000 ms off.
		notifi.ledOnMS = 5000;// 闪光时间，毫秒
		notifi.ledOffMS = 5000;

		// 提示声音
		notifi.sound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_ALARM);
		// 震动
		notifi.vibrate = new long[] { 0, 100, 200, 300 };

		// 取消notification
		mNotificationManager.cancel(notificationId);
		// 开始notification
		mNotificationManager.notify(notificationId, notifi);
	}

}
