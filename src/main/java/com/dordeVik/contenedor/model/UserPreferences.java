package com.dordeVik.contenedor.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.dordeVik.contenedor.appDelegate.AppDelegate;
import com.dordeVik.contenedor.gui.activities.Contenedor;

/**
 * The user's data kept in the app's preferences across launches, and the facts of the device that
 * the statistics send.
 */
public class UserPreferences {

	private static UserPreferences mInstance;

	private static final String KEY_USER_ID = "userId";
	private static final String KEY_NUMBER_COUNT = "numberCount";

	/**
	 * Synchronized so that two threads cannot make two instances.
	 */
	public static synchronized UserPreferences getInstance() {
		if (mInstance == null) {
			mInstance = new UserPreferences();
		}
		return mInstance;
	}

	private SharedPreferences prefs() {
		return AppDelegate.getInstance().getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
	}

	public String getUserId() {
		return prefs().getString(KEY_USER_ID, null);
	}

	public void setUserId(String userId) {
		// commit writes before it returns, so the id is stored even if the process ends right
		// after.
		prefs().edit().putString(KEY_USER_ID, userId).commit();
	}

	public String getUserAgent() {
		// The VM's own agent string when it has one; otherwise one of the same shape built from
		// the build facts.
		String agent = System.getProperty("http.agent");
		if (agent == null) {
			agent = "Dalvik (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ")";
		}
		return agent;
	}

	/**
	 * The height of the screen in pixels.
	 */
	public int getScreenSizes() {
		return AppDelegate.getInstance().getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Counts up on every call and is kept across launches, so each transaction gets its own number.
	 */
	public synchronized int getNumberCount() {
		// Read and write happen under this object's lock, so concurrent callers get different
		// numbers; the first call ever gives 1.
		int number = prefs().getInt(KEY_NUMBER_COUNT, 0) + 1;
		prefs().edit().putInt(KEY_NUMBER_COUNT, number).commit();
		return number;
	}

	public String getPackageName() {
		return AppDelegate.getInstance().getPackageName();
	}

	public String getClassName() {
		return Contenedor.class.getName();
	}
}
