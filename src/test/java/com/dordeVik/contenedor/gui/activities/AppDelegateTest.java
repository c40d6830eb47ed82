/*
 * Checks AppDelegate's installed-version lookup, statistics sending and image download against the
 * test backend, and checks BaseActivity's error alert. Screen is a bare BaseActivity subclass with
 * an empty showWaitingMessage.
 */
package com.dordeVik.contenedor.gui.activities;

import static com.dordeVik.contenedor.gui.activities.ItemTapTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dordeVik.contenedor.appDelegate.AppDelegate;
import com.dordeVik.contenedor.gui.activities.superclasses.BaseActivity;
import com.dordeVik.contenedor.io.Server;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppDelegateTest extends AppRun {

	public static class Screen extends BaseActivity {
		public void showWaitingMessage() {
		}
	}

	@Test
	public void getInstalledVersionGivesTheInstalledVersionOrZero() {
		install("com.ejemplo.notas", "2.0");
		assertEquals("2.0", AppDelegate.getInstalledVersion("com.ejemplo.notas"));
		// A package that is not installed reports the text 0, not null.
		assertEquals("0", AppDelegate.getInstalledVersion("com.ejemplo.juegos"));
	}

	@Test
	public void sendUsageStatisticsWithNothingStoredSendsNothing() {
		// With no statistics stored, the backend receives no statistics request.
		AppDelegate.getInstance().sendUsageStatistics();
		assertEquals(0, backend.statistics.size());
	}

	@Test
	public void getImageGivesTheBackendImageOrNull() throws Exception {
		// The first catalog item's banner URL serves a 160 by 60 image. Swapping its file name
		// gives a URL with no image, for which getImage returns null.
		String banner = backend.catalog.getJSONArray("applications").getJSONObject(0).getString("banner");
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put(Server.IMAGE_URL, banner);
		Bitmap image = AppDelegate.getInstance().getImage(params);
		assertEquals(160, image.getWidth());
		assertEquals(60, image.getHeight());
		params.put(Server.IMAGE_URL, banner.replace("banner.png", "no_existe.png"));
		assertNull(AppDelegate.getInstance().getImage(params));
	}

	@Test
	public void baseActivityShowsOneErrorAlertAtATime() throws Exception {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		// The second call comes while the first alert is showing, so it opens no new dialog and
		// the first message stays.
		screen.showErrorMessage("Sin servicio");
		screen.showErrorMessage("Otro");
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Atención", shadowOf(alert).getTitle().toString());
		assertEquals("Sin servicio", shadowOf(alert).getMessage().toString());
		assertEquals("Aceptar", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		// Clicking Aceptar dismisses the alert, and idling the main looper runs the dismissal
		// before the next call.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Once the first alert is gone, a null message opens a new alert with a default text in
		// place of the message.
		screen.showErrorMessage((String) null);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertEquals("Error desconocido", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
