/*
 * Reports whether an active network is connected. getInstance refreshes the shared
 * ConnectivityManager from the application context on every call. isOnline calls getInstance
 * first, so the manager is set before it is used.
 */
package com.dordeVik.contenedor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection.
 */
public class ConectionStatus {

	private static ConectionStatus mInstance;
	private static ConnectivityManager connectivityManager;

	public static ConectionStatus getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ConectionStatus();
		}
		connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		return mInstance;
	}

	public static boolean isOnline(Context context) {
		getInstance(context);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// No active network gives null, which reads as offline.
		return info != null && info.isConnected();
	}
}
