/*
 * Checks the first launch against the backend: the user gets registered, the catalog is cached in
 * SQLite, icons are downloaded, and the ideas tab is shown. It also builds a separate TabsAdapter
 * over the same cache to check that its pages can be requested in any order.
 */
package com.dordeVik.contenedor.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.dordeVik.contenedor.appDelegate.AppDelegate;
import com.dordeVik.contenedor.gui.views.AppIcon;
import com.dordeVik.contenedor.io.TabsAdapter;
import com.dordeVik.contenedor.model.UserPreferences;
import com.dordeVik.contenedor.utils.DAO;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppRun {

	@Test
	public void firstLaunchRegistersDownloadsTheCatalogAndShowsTheIdeasPage() throws Exception {
		Contenedor activity = launch().get();

		assertEquals(1, Contenedor.mTabsAdapter.getCount());
		assertEquals("ideas", Contenedor.mTabHost.getCurrentTabTag());
		// The first user the backend creates gets id 1000.
		assertEquals("1000", UserPreferences.getInstance().getUserId());

		DAO db = new DAO(activity);
		db.open();
		// All 17 catalog ideas are cached, but the test expects only 15 names on the flip view,
		// and "Solo Android Futuro" is not among them.
		assertEquals(17, db.getIdeasCache().size());
		assertEquals("0", db.getIDDB("118", "tablaideas"));

		List<String> names = names(TabIdeas.flipView);
		assertEquals(15, names.size());
		assertEquals("Notas Rapidas", names.get(0));
		assertFalse(names.contains("Solo Android Futuro"));

		AppIcon first = icons(TabIdeas.flipView, new ArrayList<AppIcon>()).get(0);
		// The file name is the part of the icon URL left after the backend's padded 52-character
		// folder part is cut off.
		assertTrue(new File(AppDelegate.getInstance().getFilesDir(), "contenedor/icono_notas.png").isFile());
		assertNotNull(((BitmapDrawable) ((ImageView) first.getChildAt(0)).getDrawable()).getBitmap());
		assertEquals(View.VISIBLE, first.getChildAt(3).getVisibility());
	}

	@Test
	public void eachPageShowsItsOwnItemsInWhateverOrderItIsAskedFor() throws Exception {
		Contenedor activity = launch().get();
		DAO db = new DAO(activity);
		db.open();
		TabsAdapter adapter = new TabsAdapter(activity, db.getIdeasCache(), "tablaideas");
		assertEquals(2, adapter.getCount());
		// Page 1 is asked for before page 0 and again after it, so a page that depended on earlier
		// getView calls would fail here.
		assertEquals(Arrays.asList("Alarma", "Agenda"), names(adapter.getView(1, null, null)));
		assertEquals("Notas Rapidas", names(adapter.getView(0, null, null)).get(0));
		assertEquals(Arrays.asList("Alarma", "Agenda"), names(adapter.getView(1, null, null)));
	}
}
