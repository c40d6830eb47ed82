/*
 * Stand-in for the Urban Airship push library, which no package registry serves: its logger.
 * Not the real library.
 */
package com.urbanairship;

import android.util.Log;

public class Logger {

	public static void info(String message) {
		Log.i("UAirship", message);
	}
}
