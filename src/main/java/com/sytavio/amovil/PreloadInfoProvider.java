/*
 * Serves a read-only content provider whose only readable path, "channel" under its authority,
 * returns a one-row, one-column cursor holding a fixed string. onCreate builds the UriMatcher from
 * the Path constants, and both query and getType resolve the incoming URI through getPath, which
 * throws IllegalArgumentException for any URI that matches no constant. Insert, delete and update
 * always throw UnsupportedOperationException.
 */
package com.sytavio.amovil;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class PreloadInfoProvider extends ContentProvider {

    private static final String NO_MODIFICATION_MSG = "No modification allowed!";

    private static final String AUTHORITY = "com.sytavio.android.preloadinfo.provider";
    private static final String CONTENT_TYPE_STRING = "vnd.android.cursor.item/java.lang.String";

    private UriMatcher uriMatcher;

    /**
     * Each constant pairs a matcher code with its path segment and MIME type. Adding a constant
     * registers its URI automatically, but query also needs a matching case, or it returns null
     * for that path.
     */
    private enum Path {
        CHANNEL(1, "channel", CONTENT_TYPE_STRING);

        private final int id;
        private final String path;
        private final String contentType;

        private Path(int id, String path, String contentType) {
            this.id = id;
            this.path = path;
            this.contentType = contentType;
        }

        /**
         * Linear scan over the constants. It returns null for codes no constant holds, including
         * UriMatcher.NO_MATCH (-1), which getPath turns into an exception.
         */
        public static Path getPathById(int id) {
            for (Path path : Path.values()) {
                if (path.id == id) {
                    return path;
                }
            }

            return null;
        }
    }

    @Override
    public boolean onCreate() {
        uriMatcher = createUriMatcher();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Path path = getPath(uri);
        MatrixCursor cursor = null;
        // getPath throws rather than returning null, so the switch never receives null.
        switch (path) {
        case CHANNEL:
            cursor = new MatrixCursor(new String[] { "channel" }, 1);
            cursor.addRow(new Object[] { "AMOVIL" });
            break;
        default:
            break;
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return getPath(uri).contentType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException(NO_MODIFICATION_MSG);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException(NO_MODIFICATION_MSG);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException(NO_MODIFICATION_MSG);
    }

    private UriMatcher createUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        for (Path path : Path.values()) {
            uriMatcher.addURI(AUTHORITY, path.path, path.id);
        }
        return uriMatcher;
    }

    private Path getPath(Uri uri) {
        int match = uriMatcher.match(uri);
        Path path = Path.getPathById(match);

        if (path == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return path;
    }

}
