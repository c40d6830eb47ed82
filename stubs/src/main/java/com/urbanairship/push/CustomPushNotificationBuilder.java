/*
 * Stand-in for the Urban Airship push library, which no package registry serves: a notification
 * built from the app's own layout and view ids. Not the real library.
 */
package com.urbanairship.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class CustomPushNotificationBuilder {

	public int statusBarIconDrawableId;
	public int layout;
	public int layoutIconDrawableId;
	public int layoutIconId;
	public int layoutSubjectId;
	public int layoutMessageId;

	Notification buildNotification(Context context, String alert, PendingIntent contentIntent) {
		RemoteViews views = new RemoteViews(context.getPackageName(), layout);
		views.setImageViewResource(layoutIconId, layoutIconDrawableId);
		views.setTextViewText(layoutSubjectId, context.getApplicationInfo().loadLabel(context.getPackageManager()));
		views.setTextViewText(layoutMessageId, alert);
		Notification notification = new Notification.Builder(context, PushManager.CHANNEL_ID)
				.setSmallIcon(statusBarIconDrawableId)
				.setContent(views)
				.setContentText(alert)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		return notification;
	}
}
