/*
 * Stand-in for the Urban Airship push library, which no package registry serves; it does not
 * reach a push service. Once push is enabled, a message delivered to it is shown as a notification
 * built by the notification builder and broadcast to the registered receiver class; opening the
 * notification broadcasts the opened action. Not the real library.
 */
package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.urbanairship.UAirship;

import java.util.UUID;

public class PushManager {

	public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.PUSH_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
	public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
	public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
	static final String CHANNEL_ID = "push";

	private static PushManager shared;
	private boolean enabled;
	private CustomPushNotificationBuilder builder;
	private Class<?> intentReceiver;
	private final String apid = UUID.randomUUID().toString();
	private int lastId;

	public static synchronized PushManager shared() {
		if (shared == null) {
			shared = new PushManager();
		}
		return shared;
	}

	public static void enablePush() {
		shared().enabled = true;
	}

	public void setNotificationBuilder(CustomPushNotificationBuilder builder) {
		this.builder = builder;
	}

	public void setIntentReceiver(Class<?> receiver) {
		this.intentReceiver = receiver;
	}

	public String getAPID() {
		return enabled ? apid : null;
	}

	/**
	 * What the push service hands the device: shows the alert as a notification and tells the
	 * receiver. Returns the notification id, or -1 when push is not enabled.
	 */
	public int deliverPush(String alert) {
		if (!enabled) {
			return -1;
		}
		Context context = UAirship.shared().getApplicationContext();
		int id = ++lastId;
		Intent opened = new Intent(ACTION_NOTIFICATION_OPENED).putExtra(EXTRA_ALERT, alert).putExtra(EXTRA_NOTIFICATION_ID, id);
		if (intentReceiver != null) {
			opened.setClass(context, intentReceiver);
		}
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, opened,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
		Notification notification = builder.buildNotification(context, alert, contentIntent);
		manager.notify(id, notification);
		if (intentReceiver != null) {
			context.sendBroadcast(new Intent(ACTION_PUSH_RECEIVED).putExtra(EXTRA_ALERT, alert)
					.putExtra(EXTRA_NOTIFICATION_ID, id).setClass(context, intentReceiver));
		}
		return id;
	}
}
