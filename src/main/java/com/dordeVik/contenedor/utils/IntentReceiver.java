/*
 * Handles broadcasts from the push library: an opened notification starts Contenedor, and every
 * other action is only logged with its alert text.
 */
package com.dordeVik.contenedor.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dordeVik.contenedor.gui.activities.Contenedor;
import com.urbanairship.push.PushManager;

/**
 * Receives the intents of the push service; opening a notification opens the app.
 */
public class IntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (PushManager.ACTION_NOTIFICATION_OPENED.equals(action)) {
			Intent launch = new Intent(context, Contenedor.class);
			// A receiver's context is not an activity, so starting an activity from it needs a new
			// task.
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launch);
		} else {
			Log.i("IntentReceiver", action + ": " + intent.getStringExtra(PushManager.EXTRA_ALERT));
		}
	}
}
