/*
 * Exposes one SQLite table, sharedpref, to other apps through a content provider at CONTENT_URI.
 * Insert, query and update each recreate the DatabaseHelper if it is null, open the database, and
 * pass the caller's values, selection and sort order straight to that table, while delete and
 * getType do nothing.
 */
package me.garlenex.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class SharedPrefProvider extends ContentProvider {
	private DatabaseHelper dbHelper;
	public static final Uri CONTENT_URI = Uri.parse("content://me.garlenex.provider.sharedprefprovider/sharedpref");

	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		// A constructor never yields null, so this always reports success.
		return (dbHelper == null) ? false : true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db;
		try {
			if (dbHelper == null) {
				dbHelper = new DatabaseHelper(getContext());
			}
			db = dbHelper.getWritableDatabase();
		} catch (Throwable e) {
			return null;
		}
		if (db == null) {
			return null;
		}
		// SQLite returns the new row ID or -1 on error, so any non-negative ID returns the
		// caller's URI unchanged.
		long rowId = db.insert("sharedpref", null, values);
		if (rowId > -1) {
			return uri;
		}
		throw new IllegalArgumentException("Unsupported URI: " + uri);
	}


	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		try {
			if (dbHelper == null) {
				dbHelper = new DatabaseHelper(getContext());
			}
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			if (db == null) {
				return null;
			}
			// A null projection returns every column.
			return db.query("sharedpref", null, selection, selectionArgs, null, null, sortOrder);
		} catch (Throwable t) {
			return null;
		}
	}


	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db;
		try {
			if (dbHelper == null) {
				dbHelper = new DatabaseHelper(getContext());
			}
			db = dbHelper.getWritableDatabase();
			if (db == null) {
				return -1;
			}
		} catch (Throwable t) {
			return -1;
		}
		// Returns the count of changed rows, so -1 above marks an unopenable database.
		return db.update("sharedpref", values, selection, selectionArgs);
	}
}
