/*
 * Exposes the action bar library's light theme as a shared, reassignable style id.
 */
package com.dordeVik.contenedor.gui.activities;

import com.actionbarsherlock.R;

public class SampleList {

	public static int THEME = R.style.Theme_Sherlock_Light;
}
