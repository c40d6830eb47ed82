/*
 * Stand-in for the Urban Airship push library, which no package registry serves: take-off keeps
 * the application for the push service. Not the real library.
 */
package com.urbanairship;

import android.app.Application;

public class UAirship {

	private static UAirship shared;
	private final Application application;

	private UAirship(Application application) {
		this.application = application;
	}

	/**
	 * Options ignored here, unlike the library.
	 */
	public static void takeOff(Application application, AirshipConfigOptions options) {
		shared = new UAirship(application);
	}

	public static UAirship shared() {
		return shared;
	}

	public Application getApplicationContext() {
		return application;
	}
}
