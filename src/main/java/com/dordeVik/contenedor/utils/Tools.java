package com.dordeVik.contenedor.utils;

import com.dordeVik.contenedor.appDelegate.AppDelegate;

public class Tools {

	/**
	 * Turns density-independent pixels into pixels of this display.
	 */
	public static int pixelsFromDpi(int dpi) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, so 5 px.
		return (int) (dpi * AppDelegate.getInstance().getResources().getDisplayMetrics().density + 0.5f);
	}
}
