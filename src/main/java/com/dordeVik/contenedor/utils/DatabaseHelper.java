/*
 * Creates the app's SQLite schema through one shared helper. It holds two catalog tables with the
 * same columns, two tables holding only cache ids, one of screenshot URLs per item, and one of
 * transaction contents. The helper is built from the application context, so keeping it in a
 * static field holds no activity.
 */
package com.dordeVik.contenedor.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SQLite database behind DAO. The two catalog tables keep their columns in the order that
 * DAO's cursor indexes read: 11 is the bitmap, 12 the date, 16 the position, 20 the new version.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * With version 1 and an empty onUpgrade, onCreate runs only when the database file does not
	 * exist yet, so schema edits here reach only new installs.
	 */
	private static final int DATABASE_VERSION = 1;
	private static DatabaseHelper mInstance;

	/**
	 * One string serves both catalog tables, so a column added here appears in both at the same
	 * index.
	 */
	private static final String CATALOG_COLUMNS = " (" + DAO.ID_DATABASE + " INTEGER, " + DAO.ID + " TEXT, "
			+ DAO.NAME + " TEXT, " + DAO.ICON + " TEXT, " + DAO.VERSION + " TEXT, " + DAO.URLGOOGLE + " TEXT, "
			+ DAO.URLSITE + " TEXT, " + DAO.DESCRIPTION + " TEXT, " + DAO.DESCRIPTIONEW + " TEXT, " + DAO.LINK
			+ " TEXT, " + DAO.DEVELOPER + " TEXT, " + DAO.BITMAP + " BLOB, " + DAO.DATE + " TEXT, "
			+ DAO.NOTIFICATION + " TEXT, " + DAO.FULL_DESCRIPTION + " TEXT, " + DAO.COST + " TEXT, "
			+ DAO.POSITION + " INTEGER, " + DAO.BANNER + " TEXT, " + DAO.SHORT_DESCRIPTION + " TEXT, "
			+ DAO.NEW_ON_OFF + " INTEGER, " + DAO.NEWVERSION + " TEXT)";

	/**
	 * synchronized so that threads calling on first use all get the same helper.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DatabaseHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	private DatabaseHelper(Context context) {
		super(context, DAO.DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + DAO.TABLE_IDEAS + CATALOG_COLUMNS);
		db.execSQL("CREATE TABLE " + DAO.TABLE_RECOMMENDER + CATALOG_COLUMNS);
		db.execSQL("CREATE TABLE " + DAO.TABLE_CACHE + " (" + DAO.ID_CACHE + " INTEGER)");
		db.execSQL("CREATE TABLE " + DAO.TABLE_CACHE_RECOMMENDER + " (" + DAO.ID_CACHE + " INTEGER)");
		db.execSQL("CREATE TABLE " + DAO.TABLE_URLS_SCREENSHOTS + " (" + DAO.ID_ITEM + " INTEGER, " + DAO.URL_SCREENSHOTS + " TEXT)");
		db.execSQL("CREATE TABLE " + DAO.TABLE_TRANSACTIONS + " (" + DAO.ID_TRANSACCION + " TEXT, " + DAO.CONTENT_STRINGS + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
