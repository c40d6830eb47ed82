/*
 * Checks what happens when the user leaves Contenedor for another app. Pausing and stopping the
 * activity while the shadowed ActivityManager reports a foreign task on top makes the app post its
 * installed apps to the backend and send a launcher badge broadcast, and the activity then
 * finishes. One test uses installed catalog apps; the other empties the ideas table first, so the
 * installed recommended apps are sent instead.
 */
package com.dordeVik.contenedor.gui.activities;

import static com.dordeVik.contenedor.gui.activities.ItemTapTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dordeVik.contenedor.appDelegate.AppDelegate;
import com.dordeVik.contenedor.utils.DAO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LeavingTest extends AppRun {

	@Test
	public void leavingSendsTheInstalledCatalogAppsAndSetsTheBadgeToThoseWithAnotherVersion() throws Exception {
		ActivityController<Contenedor> controller = launch();
		install("com.ejemplo.notas", "1.0");
		install("com.ejemplo.clima", "0.9");
		install("com.ejemplo.juegos", "0.5");
		anotherAppOnTop();

		// Broadcasts from the launch are counted first, so only a badge sent on leaving is
		// checked.
		final int badgesBefore = badges().size();
		controller.pause().stop();

		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both the upload and the badge have to arrive, because one may come before the
				// other.
				return !backend.installed.isEmpty() && badges().size() > badgesBefore;
			}
		});
		// The list begins with a comma and keeps the order in which the apps were installed.
		assertEquals(",com.ejemplo.notas,com.ejemplo.clima,com.ejemplo.juegos", backend.installed.get(0).get("installed"));
		// Only two of the three installed versions count toward the badge.
		assertEquals(2, badges().get(badgesBefore).getIntExtra("badge_count", -1));
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void withNoIdeasStoredLeavingSendsTheInstalledRecommendedApps() throws Exception {
		ActivityController<Contenedor> controller = launch();
		install("com.ejemplo.juegos", "0.5");
		DAO db = new DAO(AppDelegate.getInstance());
		db.open();
		// With no ideas stored, the installed list has to come from somewhere else; the test
		// expects only the recommended app.
		db.deleteTableIdea();
		anotherAppOnTop();
		controller.pause().stop();
		waitFor(() -> !backend.installed.isEmpty());
		assertEquals(",com.ejemplo.juegos", backend.installed.get(0).get("installed"));
	}

	private static void anotherAppOnTop() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.otra.app", "com.otra.app.Inicio");
		// Leaving is only detected when a task from another package is on top.
		shadowOf((ActivityManager) AppDelegate.getInstance().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Arrays.asList(task));
	}

	/** The launcher badge broadcasts sent so far. */
	private static List<Intent> badges() {
		List<Intent> badges = new ArrayList<Intent>();
		for (Intent intent : shadowOf(AppDelegate.getInstance()).getBroadcastIntents()) {
			if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())) {
				badges.add(intent);
			}
		}
		return badges;
	}
}
