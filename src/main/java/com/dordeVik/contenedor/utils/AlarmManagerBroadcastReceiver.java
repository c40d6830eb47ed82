/*
 * Resends stored transactions when an alarm fires. SetAlarm schedules a repeating wake-up
 * broadcast to this receiver, first now and then about hourly. When online, onReceive passes each
 * stored transaction id and its content list from DAO to Transactions.sendAllTransaction. Offline,
 * a firing does nothing.
 */
package com.dordeVik.contenedor.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordeVik.contenedor.model.Transactions;

import java.util.List;

/**
 * A repeating alarm whose broadcast sends the stored transactions again.
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConectionStatus.isOnline(context)) {
			DAO db = new DAO(context);
			db.open();
			for (String transaction : db.getTransaction()) {
				List<String> content = db.getListTransaction(transaction);
				Transactions.sendAllTransaction(transaction, content);
			}
		}
	}

	public void SetAlarm(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
		// calling SetAlarm again replaces the alarm instead of adding another.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmManagerBroadcastReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_HOUR, pi);
	}
}
