/*
 * Stand-in for the Urban Airship push library, which no package registry serves: the options
 * that AppDelegate sets before take-off. Not the real library.
 */
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {

	public boolean inProduction;
	public String transport;
	public String gcmSender;
	public String developmentAppKey;
	public String developmentAppSecret;
	public String productionAppKey;
	public String productionAppSecret;

	/**
	 * Blank; library reads airshipconfig.properties.
	 */
	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		return new AirshipConfigOptions();
	}
}
