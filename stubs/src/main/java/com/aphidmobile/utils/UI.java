/*
 * Stand-in for the aphidmobile flip view library, which no package registry serves: its typed
 * view lookup. Not the real library.
 */
package com.aphidmobile.utils;

import android.view.View;

public class UI {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(View parent, int id) {
		return (T) parent.findViewById(id);
	}
}
