/*
 * Runs Contenedor against the test backend to check the catalog screens. A second start adds the
 * recommended tab. A refresh pulls changed items and drops one that no longer qualifies. A refresh
 * with the backend down still stops the spinner. ideas reads the cached ideas through DAO, and
 * spinnerShown looks for any shown ProgressBar in the window.
 */
package com.dordeVik.contenedor.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dordeVik.contenedor.R;
import com.dordeVik.contenedor.model.ApplicationMethods;
import com.dordeVik.contenedor.utils.DAO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest extends AppRun {

	@Test
	public void theNextStartShowsTheRecommendedTab() throws Exception {
		// The first launch runs through to destroy before the second one, which is the one
		// checked.
		launch().pause().stop().destroy();
		ActivityController<Contenedor> controller = launch();
		assertEquals(2, Contenedor.mTabsAdapter.getCount());

		// Tab 1 fills its page asynchronously, so the test waits until the recommended flip view
		// shows names.
		Contenedor.mTabHost.setCurrentTab(1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !names(TabRecomendados.flipView).isEmpty();
			}
		});
		assertEquals(Arrays.asList("Juegos Clasicos", "Tienda en Linea", "Libros"), names(TabRecomendados.flipView));

		// Destroyed, the screen and its two tabs are no longer told of catalog changes.
		controller.pause().stop().destroy();
		assertTrue(((List<?>) field(ApplicationMethods.class, "sListeners").get(null)).isEmpty());
	}

	@Test
	public void refreshUpdatesANewDateAndRemovesAnItemThatNowFailsTheRequirements() throws Exception {
		final Contenedor activity = launch().get();
		JSONObject clima = backend.catalog.getJSONArray("applications").getJSONObject(1);
		// Item 1 gets a new date and name, so the refresh must rewrite it. Item 2 gets a new date
		// and a minimum version of 99, so the refresh must drop it.
		clima.put("date", "2013-06-01").put("name", "Clima Manana");
		JSONObject radio = backend.catalog.getJSONArray("applications").getJSONObject(2);
		radio.put("date", "2013-06-01").getJSONObject("requirements").put("minVersion", "99");

		assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
		// The spinner is already shown right after the click, before the refresh completes.
		assertTrue(spinnerShown(activity));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return names(TabIdeas.flipView).contains("Clima Manana");
			}
		});
		// The cache held 17 ideas, as the failed-connection test still finds; removing the item
		// with minimum version 99 leaves 16.
		assertEquals(Arrays.asList("Notas Rapidas", "Clima Manana", "Noticias"), names(TabIdeas.flipView).subList(0, 3));
		assertEquals(16, ideas(activity).size());
		assertFalse(spinnerShown(activity));
	}

	@Test
	public void aFailedConnectionReachesTheActivityAndStopsTheSpinner() throws Exception {
		final Contenedor activity = launch().get();
		// With the backend stopped, the refresh's connection fails.
		backend.stop();

		assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
		assertTrue(spinnerShown(activity));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !spinnerShown(activity);
			}
		});
		// The failed refresh leaves the cache as it was, at 17 ideas.
		assertEquals(17, ideas(activity).size());
	}

	private static List<ApplicationMethods> ideas(Contenedor activity) {
		DAO db = new DAO(activity);
		db.open();
		// A new DAO opened on the activity reads the same database file the app writes.
		return db.getIdeasCache();
	}

	/**
	 * isShown is true only if the bar and all its ancestors are visible, so bars hidden in the
	 * layout do not count.
	 */
	private static boolean spinnerShown(Contenedor activity) {
		for (ProgressBar bar : progressBars(activity.getWindow().getDecorView(), new ArrayList<ProgressBar>())) {
			if (bar.isShown()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Depth-first walk collecting every ProgressBar; it does not descend into a ProgressBar it has
	 * found.
	 */
	private static List<ProgressBar> progressBars(View view, List<ProgressBar> found) {
		if (view instanceof ProgressBar) {
			found.add((ProgressBar) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				progressBars(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}
}
