package com.dordeVik.contenedor.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeVik.contenedor.R;
import com.dordeVik.contenedor.gui.views.AppIcon;
import com.dordeVik.contenedor.model.StatisticLog;
import com.dordeVik.contenedor.model.UserPreferences;
import com.dordeVik.contenedor.utils.DAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ItemTapTest extends AppRun {

	@Test
	public void appsNotInstalledOpenTheDetailAndTheTapReachesTheBackend() throws Exception {
		Activity activity = launchWithUser();

		Intent notas = tap(backend, "Notas Rapidas");
		assertEquals(Detalle.class.getName(), notas.getComponent().getClassName());
		assertEquals(101, notas.getIntExtra("id_item", 0));
		assertEquals("Descargar App", notas.getStringExtra("boton1"));
		// The second button is an empty string here, not null.
		assertEquals("", notas.getStringExtra("boton2"));
		Map<String, String> sent = last(backend, "Notas Rapidas");
		assertEquals("/logs/generate_entry/1000.json", sent.get("path"));
		assertEquals("onClickDetalleItem", sent.get("action"));
		assertEquals("1", sent.get("category"));

		// Clima Hoy has a site, and its "nuevo" badge is marked seen in SQLite.
		Intent clima = tap(backend, "Clima Hoy");
		assertEquals("Sitio Movil", clima.getStringExtra("boton2"));
		assertEquals("2", last(backend, "Clima Hoy").get("category"));
		DAO db = new DAO(activity);
		db.open();
		assertEquals(1, db.getInformationItem("tablaideas", 102).get(0).getNuevoOnOff());
	}

	@Test
	public void anInstalledAppWithTheListedVersionIsLaunched() throws Exception {
		// Installed before the launch, at the version that the test name calls the listed one.
		install("com.ejemplo.calculadora", "1.0");
		launchWithUser();
		Intent launched = tap(backend, "Calculadora");
		assertEquals(new ComponentName("com.ejemplo.calculadora", "com.ejemplo.calculadora.Main"), launched.getComponent());
		assertEquals("onClickItemPruebalo", last(backend, "Calculadora").get("action"));
	}

	@Test
	public void sitesAndWrappersOpenTheDetailUntilItsBoxIsTickedThenTheirUrl() throws Exception {
		launchWithUser();
		for (String[] item : new String[][] { { "Noticias", "http://m.noticias.example/" },
				{ "Portal Deportes", "http://m.deportes.example/" } }) {
			Intent detail = tap(backend, item[0]);
			assertEquals("Sitio M\u00f3vil", detail.getStringExtra("boton2"));

			Detalle detalle = DetalleTest.open(detail);
			((CheckBox) detalle.findViewById(R.id.checkBoxCancelarDetalle)).setChecked(true);
			assertEquals(item[1], click(backend, item[0], detalle.findViewById(R.id.btnDescargaApp)).getDataString());

			assertEquals(item[1], tap(backend, item[0]).getDataString());
		}
	}

	@Test
	public void longPressShowsTheShortDescriptionAndHidesIt() throws Exception {
		launch();
		AppIcon icon = icon("Linterna");
		// Children are used by index: 0 takes taps and long presses, 2 holds the title, and 4 is
		// the description layout.
		LinearLayout alert = (LinearLayout) icon.getChildAt(4);

		icon.getChildAt(0).performLongClick();
		// Taken right after the long press, so the check below proves the text stayed shown for at
		// least 1400 ms.
		long shown = System.currentTimeMillis();
		assertEquals(View.VISIBLE, alert.getVisibility());
		assertEquals("Lo mejor de Linterna", text(alert.getChildAt(0)));

		waitFor(() -> alert.getVisibility() == View.INVISIBLE);
		assertTrue(System.currentTimeMillis() - shown >= 1400);
	}

	/** Launches the app and waits until it is registered. */
	static Activity launchWithUser() throws Exception {
		Activity activity = launch().get();
		waitFor(ItemTapTest::registered);
		return activity;
	}

	/**
	 * Whether the backend has given the app a user id and the registration has then emptied the
	 * statistics (its own entry and the launch's): a tap's statistic added before that is lost.
	 */
	static boolean registered() {
		return UserPreferences.getInstance().getUserId() != null && StatisticLog.getStatisticsList().size() < 2;
	}

	/** The item of that name on the ideas page. */
	static AppIcon icon(String name) {
		for (AppIcon icon : icons(TabIdeas.flipView, new ArrayList<AppIcon>())) {
			if (text(icon.getChildAt(2)).equals(name)) {
				return icon;
			}
		}
		// Fails with the missing name, so the test output shows which item was not found.
		throw new AssertionError(name);
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Taps the item's icon; see click. */
	static Intent tap(Backend backend, String name) throws Exception {
		return click(backend, name, icon(name).getChildAt(0));
	}

	/** Clicks the view; see after. */
	static Intent click(Backend backend, String name, View view) throws Exception {
		return after(backend, name, view::performClick);
	}

	/** Runs the action, waits until a statistic naming the item reaches the backend, and gives what was started. */
	static Intent after(Backend backend, String name, Runnable action) throws Exception {
		// Counting first means an earlier statistic for the same item cannot end the wait.
		int before = sent(backend, name).size();
		action.run();
		waitFor(() -> sent(backend, name).size() > before);
		// Robolectric hands out started intents oldest first and removes each one. Any start a
		// test does not read is returned to the next caller.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The statistics that the backend recorded for the item, by its name with spaces. */
	static List<Map<String, String>> sent(Backend backend, String name) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		synchronized (backend.statistics) {
			for (Map<String, String> statistic : backend.statistics) {
				// '_' and '+' both count as a space, so a name sent as "Notas_Rapidas" matches
				// "Notas Rapidas".
				if (statistic.get("name").replace('_', ' ').replace('+', ' ').equals(name)) {
					found.add(statistic);
				}
			}
		}
		return found;
	}

	/** The last statistic that the backend recorded for the item. */
	static Map<String, String> last(Backend backend, String name) {
		List<Map<String, String>> sent = sent(backend, name);
		// Throws IndexOutOfBoundsException when the backend has nothing for the item.
		return sent.get(sent.size() - 1);
	}

	/** Installs the package at that version, with a launcher activity. */
	static void install(String pkg, String version) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main);
		// The MAIN/LAUNCHER filter lets a launch query resolve the package to pkg.Main, the
		// component that the Calculadora test expects.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}
}
