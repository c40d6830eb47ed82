package com.dordeVik.contenedor.gui.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeVik.contenedor.appDelegate.AppDelegate;
import com.dordeVik.contenedor.gui.views.AppIcon;
import com.dordeVik.contenedor.model.ApplicationMethods;
import com.dordeVik.contenedor.model.StatisticLog;
import com.dordeVik.contenedor.utils.DAO;
import com.dordeVik.contenedor.utils.DatabaseHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.Backend;

/**
 * Runs the app against the backend stand-in: each test gets a new backend, and the app's
 * process-wide singletons start empty, as in a new process.
 */
public abstract class AppRun {

	/**
	 * A new one for every test, stopped after it.
	 */
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		// The application of this test is created already, with the helper of the one before.
		field(DatabaseHelper.class, "mInstance").set(null, null);
		// A new DAO, so the app reads through the helper just reset and not the previous test's.
		field(AppDelegate.class, "db").set(AppDelegate.getInstance(), new DAO(AppDelegate.getInstance()));
		((List<?>) field(ApplicationMethods.class, "sListeners").get(null)).clear();
		// The logs are static too; reset them so that counted sends come from this test only.
		StatisticLog.resetStatistics();
		StatisticLog.resetStatisticsAppInstalled();
		backend = new Backend();
		backend.pointAppAt();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Launches Contenedor as the launcher does and waits until the ideas tab shows its first page. */
	public static ActivityController<Contenedor> launch() throws Exception {
		ActivityController<Contenedor> controller = Robolectric.buildActivity(Contenedor.class).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The ideas tab's flip view is a static field, so it can be read without the
				// activity.
				return !names(TabIdeas.flipView).isEmpty();
			}
		});
		return controller;
	}

	/** The names of the items on the page that a flip view shows, or on a page. */
	public static List<String> names(View flipView) {
		List<String> names = new ArrayList<String>();
		if (flipView != null) {
			for (AppIcon icon : icons(flipView, new ArrayList<AppIcon>())) {
				// Child 2 of an AppIcon is its name label; this index breaks if AppIcon's layout
				// changes.
				names.add(((TextView) icon.getChildAt(2)).getText().toString());
			}
		}
		return names;
	}

	/** The visible items under a view. */
	public static List<AppIcon> icons(View view, List<AppIcon> found) {
		// A hidden AppIcon is not counted, but its children are still searched.
		if (view instanceof AppIcon && view.getVisibility() == View.VISIBLE) {
			found.add((AppIcon) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				icons(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	/** Runs the main looper until the condition holds, for up to 15 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			// Fails the test rather than hanging once 15 s have passed.
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			// The sleep lets background threads such as the HTTP requests move on between looper
			// runs.
			Thread.sleep(20);
		}
		// One more run, so what the last background step posted is handled before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		// Needed for the private fields read and set above.
		field.setAccessible(true);
		return field;
	}
}
