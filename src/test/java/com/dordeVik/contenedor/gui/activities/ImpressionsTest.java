/*
 * Checks how the app reports which ideas page was shown. A flip turns the page; the app stores
 * that page's item ids as a SQLite transaction, posts them to the backend's batch impressions
 * address, and the reply removes the stored ids. Some tests cut the network through the shadowed
 * ConnectivityManager to keep a page stored, then restore it and let a new launch or the hourly
 * alarm send it. The wait helpers poll with waitFor, reading the backend's recorded forms and the
 * DAO's transactions, because the test has to wait for both.
 */
package com.dordeVik.contenedor.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dordeVik.contenedor.appDelegate.AppDelegate;
import com.dordeVik.contenedor.utils.AlarmManagerBroadcastReceiver;
import com.dordeVik.contenedor.utils.DAO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ImpressionsTest extends AppRun {

	/**
	 * Ids of the second ideas page as stored() returns them; List.equals compares elements, so
	 * contains matches any List type holding these ids in this order.
	 */
	private static final List<String> PAGE_2 = Arrays.asList("116", "117");

	@Test
	public void aFlipStoresAndSendsThePageShownAndTheReplyRemovesIt() throws Exception {
		launch();
		flip();
		waitUntilSent("116,117");
		// The backend hands out ids from 1000 upward, so the first registered user posts to
		// 1000.json.
		assertEquals("/impresiones/registrar_en_batch/1000.json", sent("116,117").get("path"));
		waitUntilRemoved(PAGE_2);
	}

	@Test
	public void aPageStoredOfflineIsSentAtTheNextStart() throws Exception {
		ActivityController<Contenedor> controller = launch();
		// Going offline keeps the page in SQLite; the previous network is kept so it can be
		// restored later.
		NetworkInfo network = online(null);
		flip();
		waitUntilStored(PAGE_2);
		controller.pause().stop().destroy();
		// Confirms the page was only stored before the restart, so the later send must come from
		// the new launch.
		assertNull(sent("116,117"));

		online(network);
		launch();
		waitUntilSent("116,117");
		waitUntilRemoved(PAGE_2);
	}

	@Test
	public void theAlarmSendsAStoredPage() throws Exception {
		launch();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) AppDelegate.getInstance().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The alarm is the repeating one the launch scheduled, at an hourly interval, and it
		// targets AlarmManagerBroadcastReceiver.
		assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
		assertEquals(AlarmManagerBroadcastReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		NetworkInfo network = online(null);
		flip();
		waitUntilStored(PAGE_2);
		online(network);
		alarms.fireAlarm(alarm);
		waitUntilSent("116,117");
		waitUntilRemoved(PAGE_2);
	}

	/** A small screen pages 12 ideas; with 24 the second page is a full last page. */
	@Test
	@Config(qualifiers = "small")
	public void aFullLastPageOfASmallScreenSendsAllItsIds() throws Exception {
		JSONArray ideas = backend.catalog.getJSONArray("applications");
		for (int i = 0; i < 7; i++) {
			// Copies the first seven ideas through toString and gives the copies itemIds 119 to
			// 125, which leaves the originals unchanged. With 17 catalog ideas this makes 24, so
			// page two holds 12: 113 to 117 and then 119 to 125.
			ideas.put(new JSONObject(ideas.getJSONObject(i).toString()).put("itemId", 119 + i));
		}
		launch();
		flip();
		waitUntilSent("113,114,115,116,117,119,120,121,122,123,124,125");
	}

	/** Drags the ideas page upward, which turns to the next page. */
	private static void flip() {
		long now = SystemClock.uptimeMillis();
		// The drag goes from y 500 through 300 to 100, 400 pixels upward in 100 ms, all in one
		// gesture that started at now.
		TabIdeas.flipView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 500, 0));
		TabIdeas.flipView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		TabIdeas.flipView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/** Sets the active network (null: offline) and returns the one before. */
	private static NetworkInfo online(NetworkInfo network) {
		ConnectivityManager cm = (ConnectivityManager) AppDelegate.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo before = cm.getActiveNetworkInfo();
		// Passing null removes the active network, which the app reads as being offline.
		shadowOf(cm).setActiveNetworkInfo(network);
		return before;
	}

	private Map<String, String> sent(String items) {
		// The backend list is a synchronizedList, so it has to be locked by hand while it is
		// iterated.
		synchronized (backend.impressions) {
			for (Map<String, String> impression : backend.impressions) {
				if (items.equals(impression.get("items"))) {
					return impression;
				}
			}
		}
		// Null means no posted batch had exactly these ids in this comma-joined order.
		return null;
	}

	private static List<List<String>> stored() {
		DAO db = new DAO(AppDelegate.getInstance());
		db.open();
		List<List<String>> stored = new ArrayList<List<String>>();
		// Each transaction name maps to its list of stored ids.
		for (String transaction : db.getTransaction()) {
			stored.add(db.getListTransaction(transaction));
		}
		return stored;
	}

	private void waitUntilSent(final String items) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sent(items) != null;
			}
		});
	}

	private static void waitUntilStored(final List<String> ids) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return stored().contains(ids);
			}
		});
	}

	private static void waitUntilRemoved(final List<String> ids) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !stored().contains(ids);
			}
		});
	}
}
