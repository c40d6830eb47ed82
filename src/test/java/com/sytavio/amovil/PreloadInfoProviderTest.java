/*
 * Checks the preload-info content provider through the ContentResolver: its channel row, its
 * read-only behaviour, and its rejection of unknown paths.
 */
package com.sytavio.amovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreloadInfoProviderTest {

	@Test
	public void theChannelIsAmovilWritesAndUnknownPathsThrow() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Cursor cursor = resolver.query(Uri.parse("content://com.sytavio.android.preloadinfo.provider/channel"), null, null, null, null);
		assertTrue(cursor.moveToFirst());
		// The channel value is read by column name from the first row.
		assertEquals("AMOVIL", cursor.getString(cursor.getColumnIndex("channel")));
		try {
			// Inserting is expected to throw UnsupportedOperationException, and reaching fail
			// means it did not.
			resolver.insert(Uri.parse("content://com.sytavio.android.preloadinfo.provider/channel"), new ContentValues());
			fail();
		} catch (UnsupportedOperationException expected) {
		}
		try {
			// A path other than channel is expected to throw IllegalArgumentException.
			resolver.query(Uri.parse("content://com.sytavio.android.preloadinfo.provider/otro"), null, null, null, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
