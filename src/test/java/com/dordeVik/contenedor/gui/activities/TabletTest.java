/*
 * Runs the ideas page on an xlarge configuration, where items are AppIconTablet views. It checks
 * their descriptions, an update drawer that only an item installed at another version shows and
 * that touches open and close, and a tap on the image that opens the detail. Touches are sent to
 * the decor view at a view's centre, so they pass through normal hit testing.
 */
package com.dordeVik.contenedor.gui.activities;

import static com.dordeVik.contenedor.gui.activities.ItemTapTest.after;
import static com.dordeVik.contenedor.gui.activities.ItemTapTest.install;
import static com.dordeVik.contenedor.gui.activities.ItemTapTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dordeVik.contenedor.R;
import com.dordeVik.contenedor.gui.views.AppIconTablet;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class TabletTest extends AppRun {

	@Test
	public void itemsAreTabletIconsAndAnotherVersionShowsTheDrawer() throws Exception {
		// Version 0.9 differs from the catalog's Mapas, which is why Mapas is expected to show the
		// drawer.
		install("com.ejemplo.mapas", "0.9");
		Activity activity = Robolectric.buildActivity(Contenedor.class).setup().get();
		Map<String, AppIconTablet> items = new LinkedHashMap<String, AppIconTablet>();
		// The same map is refilled on each poll; put replaces by title, so repeated polls add no
		// duplicates.
		waitFor(() -> !tablets(TabIdeas.flipView, items).isEmpty() && ItemTapTest.registered());
		assertEquals(15, items.size());
		assertEquals("Lo mejor de Notas Rapidas", text(items.get("Notas Rapidas").findViewById(R.id.desc)));
		assertEquals(View.INVISIBLE, items.get("Notas Rapidas").findViewById(R.id.drawer).getVisibility());

		AppIconTablet mapas = items.get("Mapas");
		View drawer = mapas.findViewById(R.id.drawer);
		View content = drawer.findViewById(R.id.textonotificacion);
		assertEquals(View.VISIBLE, drawer.getVisibility());
		assertEquals("Nueva version de Mapas", text(content));
		assertEquals(View.GONE, content.getVisibility());
		// Each touch toggles the drawer's text between GONE and VISIBLE.
		touch(activity, drawer);
		assertEquals(View.VISIBLE, content.getVisibility());
		touch(activity, drawer);
		assertEquals(View.GONE, content.getVisibility());

		// after() waits until the tap's statistic reaches the backend, then returns the started
		// detail intent.
		Intent detail = after(backend, "Mapas", () -> touch(activity, mapas.findViewById(R.id.imagen)));
		assertEquals(108, detail.getIntExtra("id_item", 0));
		assertEquals("Actualiza", detail.getStringExtra("boton1"));
	}

	/** The visible tablet items under a view, by title. */
	private static Map<String, AppIconTablet> tablets(View view, Map<String, AppIconTablet> found) {
		// A visible tablet item is collected and its children are not searched; invisible items
		// are skipped only if they are not ViewGroups.
		if (view instanceof AppIconTablet && view.getVisibility() == View.VISIBLE) {
			found.put(text(view.findViewById(R.id.titulo)), (AppIconTablet) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				tablets(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	/** A finger down and up on the middle of the view, given to the window as a person's touch. */
	private static void touch(Activity activity, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// For example, a 100 by 80 view at window position (40, 200) is touched at (90, 240).
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		View window = activity.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up share one time, so this is read as a tap and not as a long press.
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}
}
