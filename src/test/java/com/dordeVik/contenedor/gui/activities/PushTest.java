/*
 * Checks a delivered push end to end: PushManager posts a notification with the app's custom
 * layout and sends the push-received broadcast, and firing the notification's content intent
 * starts Contenedor in a new task. This class does not use the backend.
 */
package com.dordeVik.contenedor.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeVik.contenedor.R;
import com.urbanairship.push.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void aDeliveredPushShowsTheNotificationAndOpeningItStartsContenedor() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The return value is the notification id used to look it up in the shadowed
		// NotificationManager.
		int id = PushManager.shared().deliverPush("Nuevas apps para ti");

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(id);
		assertEquals(R.layout.notification, notification.contentView.getLayoutId());
		// The RemoteViews are inflated into a throwaway parent so their texts and icon can be
		// read.
		View shown = notification.contentView.apply(app, new FrameLayout(app));
		assertEquals("Contenedor", ((TextView) shown.findViewById(R.id.subject)).getText().toString());
		assertEquals("Nuevas apps para ti", ((TextView) shown.findViewById(R.id.message)).getText().toString());
		assertNotNull(((ImageView) shown.findViewById(R.id.icon)).getDrawable());
		assertEquals(PushManager.ACTION_PUSH_RECEIVED, shadowOf(app).getBroadcastIntents().get(0).getAction());

		notification.contentIntent.send();
		// Running the main looper lets the pending intent's activity start get recorded before it
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Contenedor.class.getName(), started.getComponent().getClassName());
		// Starting an activity from outside an activity context requires FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
