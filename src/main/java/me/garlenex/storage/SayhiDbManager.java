/*
 * Keeps one text and timestamp per t_id in sayhi_table_new, using DatabaseHelper's database.
 * update writes asynchronously on the shared storage queue, while get and delete run on the
 * caller's thread.
 */
package me.garlenex.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import me.garlenex.utils.DispatchQueue;
import me.garlenex.utils.Logger;

public class SayhiDbManager {

	/**
	 * synchronized guards only the posting; the write itself runs later on the storage queue. t_id
	 * has no unique constraint, so this query-then-update-or-insert step is what keeps one row per
	 * id. Either branch stamps t_time with the current milliseconds.
	 */
	public synchronized static void update(final String id, final String content) {
		DispatchQueue queue = DatabaseHelper.getInstance().getStorageQueue();
		final SQLiteDatabase database = DatabaseHelper.getInstance().getDatabase();
		queue.postRunnable(new Runnable() {
			@Override
			public void run() {
				database.beginTransaction();
				Cursor cursor = null;
				try {
					cursor = database.query("sayhi_table_new", null, "t_id = ?", new String[]{id}, null, null, null);
					if (cursor.getCount() > 0) {
						ContentValues values = new ContentValues();
						values.put("t_content", content);
						values.put("t_time", System.currentTimeMillis());
						database.update("sayhi_table_new", values, "t_id = ?", new String[]{id});
					} else {
						ContentValues values = new ContentValues();
						values.put("t_id", id);
						values.put("t_content", content);
						values.put("t_time", System.currentTimeMillis());
						database.insert("sayhi_table_new", null, values);
					}
					database.setTransactionSuccessful();
				} catch (Exception e) {
					Logger.e("SayhiDBManager", e);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					database.endTransaction();
				}
			}
		});
	}


	/**
	 * Returns null for an empty id, a missing row, empty stored content, or any exception. Only
	 * the first matching row is read.
	 */
	public static SayhiRecord get(String id) {
		if (TextUtils.isEmpty(id)) return null;
		SQLiteDatabase database = DatabaseHelper.getInstance().getDatabase();
		Cursor cursor = null;
		try {
			cursor = database.query("sayhi_table_new", null, "t_id = ?", new String[]{id}, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String content = cursor.getString(cursor.getColumnIndex("t_content"));
				long time = cursor.getLong(cursor.getColumnIndex("t_time"));
				if (!TextUtils.isEmpty(content)) {
					SayhiRecord record = new SayhiRecord();
					record.content = content;
					record.time = time;
					return record;
				}
			}
		} catch (Exception e) {
			Logger.e("SayhiDBManager", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Deletes on the caller's thread, so an update posted earlier that has not run yet can still
	 * insert the row after this delete.
	 */
	public static void delete(final String id) {
		if (TextUtils.isEmpty(id)) {
			return;
		}
		final SQLiteDatabase database = DatabaseHelper.getInstance().getDatabase();
		database.beginTransaction();
		try {
			database.delete("sayhi_table_new", "t_id= ?", new String[]{id});
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.e("SayhiDBManager", e);
		} finally {
			database.endTransaction();
		}
	}

	public static class SayhiRecord {
		public String content;
		public long time;
	}
}
