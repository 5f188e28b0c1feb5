/*
 * Receives a serializable list of pushed messages, builds an intent for the message list screen
 * and posts one auto-cancelling notification that opens it. The first message's msg_type picks the
 * message column whose name, msg_type and url go into the intent, and the whole list goes along as
 * data.
 */
package com.valmefen.jobexpress.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.base.BaseCons;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.data.cache.ColumnInfo;
import com.valmefen.jobexpress.data.cache.NotificationEntity;
import com.valmefen.ui.MsgListScreen;

import java.util.ArrayList;

/** 新消息广播（MsgPushService）：发出通知，点开进入第一条消息所在的消息栏目，只有一条时直接打开它 */
public class MsgNotificationBroadcast extends BroadcastReceiver {
	private static final int NOTIFICATION_ID = 1;

	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		// The list is nested: a Bundle stored under INTENT_RESULT holds the list under the same
		// key. It must contain at least one entity, because get(0) is read below.
		ArrayList<NotificationEntity> list = (ArrayList<NotificationEntity>) intent.getBundleExtra(
				MsgPushService.INTENT_RESULT).getSerializable(MsgPushService.INTENT_RESULT);
		Intent i = new Intent(context, MsgListScreen.class);
		MyApplication.getApplication().checkDataChange();
		for (ColumnInfo ci : MyApplication.getApplication().getColumnMenusByType(
				MainConst.NavType.MSG.getValue(), 2)) {
			// There is no break: if several columns share the msg_type, the last one's extras win,
			// and with no match these three extras are left out.
			if (list.get(0).getMsg_type().equals(ci.getMsg_type())) {
				i.putExtra(BaseCons.MsgCons.INTENT_KEY_NAME, ci.getName());
				i.putExtra(BaseCons.MsgCons.INTENT_KEY_MSG_TYPE, ci.getMsg_type());
				i.putExtra(BaseCons.MsgCons.INTENT_KEY_URL, ci.getUrl());
			}
		}
		i.putExtra(BaseCons.INTENT_ORIGIN, BaseCons.Origin.EXTERNAL);
		// 3 when there is exactly one message, so the screen opens it directly; 1 otherwise.
		i.putExtra(BaseCons.INTENT_ENTER, list.size() == 1 ? 3 : 1);
		i.putExtra(BaseCons.INTENT_DATA, list);
		// A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the
		// newest extras; notify with the same id then replaces any earlier notification.
		PendingIntent pi = PendingIntent.getActivity(context, NOTIFICATION_ID, i,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		String text = "您有" + list.size() + "条新消息";
		Notification n = new Notification.Builder(context).setSmallIcon(R.drawable.img_notify)
				.setContentTitle(context.getString(R.string.app_name)).setContentText(text).setTicker(text)
				.setContentIntent(pi).setAutoCancel(true).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, n);
	}
}
