/*
 * Exercises Contenedor's options menu. The comment item opens the Comentario screen, the help item
 * opens a dialog, and offline the comment item only shows a toast. select feeds
 * onOptionsItemSelected a menu item carrying just the id. text reads a TextView's text from a
 * Comentario screen.
 */
package com.dordeVik.contenedor.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.dordeVik.contenedor.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComentarioTest extends AppRun {

	private static void select(Contenedor activity, int id) {
		// The ActionMenuItem comes from the action bar library and has only its item id set, which
		// onOptionsItemSelected dispatches on.
		activity.onOptionsItemSelected(new ActionMenuItem(activity, 0, id, 0, 0, ""));
	}

	private static String text(Comentario screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void comentarioShowsTheInfoStoresTheOptionsAndSendsAFailure() throws Exception {
		Contenedor activity = launch().get();
		select(activity, R.id.comentario);
		// The shadow only records the started intent, so the test builds Comentario from that
		// intent to carry the same extras.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Comentario.class.getName(), opened.getComponent().getClassName());
		Comentario screen = Robolectric.buildActivity(Comentario.class, opened).setup().get();

		// Waits until the progress bar is gone and the user id is filled, both of which finish
		// asynchronously after setup.
		waitFor(() -> screen.findViewById(R.id.progressBar1).getVisibility() == View.GONE
				&& text(screen, R.id.user_id).length() > 0);
		// The options fetched from the backend are stored in the Comentarios preferences as one
		// string, with each option followed by a comma.
		assertEquals("La aplicacion se cierra,Quiero mas juegos,No descarga,", screen
				.getSharedPreferences("Comentarios", Context.MODE_PRIVATE).getString("comments", null));
		assertEquals("com.dordeVik.contenedor", text(screen, R.id.nombre_paquete));
		assertEquals("65", text(screen, R.id.version_de_codigo));
		assertEquals("6.5", text(screen, R.id.nombre_de_version));
		assertEquals("35", text(screen, R.id.version_de_android));
		assertEquals("1000", text(screen, R.id.user_id));
		// radioDuda is the option checked when nothing has been chosen.
		assertTrue(((RadioButton) screen.findViewById(R.id.radioDuda)).isChecked());

		// Sending with an empty comment shows a toast and keeps the screen open.
		screen.findViewById(R.id.enviar).performClick();
		assertEquals("Detalla tu comentario, por favor.", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		((RadioButton) screen.findViewById(R.id.radioFalla)).setChecked(true);
		((EditText) screen.findViewById(R.id.escribir_comentario)).setText("No abre la app");
		// With text and the failure option, sending finishes the screen at once while the post
		// completes later, so the test waits for the backend to record it.
		screen.findViewById(R.id.enviar).performClick();
		assertTrue(screen.isFinishing());
		waitFor(() -> !backend.feedback.isEmpty());
		Map<String, String> sent = backend.feedback.get(0);
		// The chosen failure option shows up as a segment of the feedback path, ahead of the
		// package name.
		assertEquals("/appFeedback/service/feedback/application/failure/mx/com.dordeVik.contenedor", sent.get("path"));
		assertEquals("No abre la app", sent.get("message"));
		assertEquals("65", sent.get("versionCodigo"));
		assertEquals("6.5", sent.get("versionNombre"));
		assertEquals("35", sent.get("versionAndroid"));
		assertEquals("1000", sent.get("userId"));
		// Exactly one feedback post, so the earlier send with an empty comment posted nothing.
		assertEquals(1, backend.feedback.size());
	}

	@Test
	public void ayudaOpensTheHelpDialog() throws Exception {
		Contenedor activity = launch().get();
		select(activity, R.id.ayuda);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's content view holds the help layout, whose first child is the help text.
		ViewGroup help = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) help.getChildAt(0)).getText().toString().startsWith("Toca una aplicación"));
	}

	@Test
	public void offlineComentarioShowsTheToastAndOpensNothing() throws Exception {
		Contenedor activity = launch().get();
		// With no active network info, ConectionStatus.isOnline reads offline.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		select(activity, R.id.comentario);
		assertEquals(activity.getString(R.string.parece_que_no_tienes_internet_por_favor_revisa_e_int_ntalo_de_nuevo_),
				ShadowToast.getTextOfLatestToast());
		// Offline, no activity is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
