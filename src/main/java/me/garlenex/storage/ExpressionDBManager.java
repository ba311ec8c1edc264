/*
 * Keeps the expression entries in the SQLite table expressions, one row per entry keyed by name,
 * with sort_id giving display order. Reads and writes run on the storage dispatch queue or the
 * shared IO executor. Sorting blocks the caller on semaphores until the queued work finishes,
 * while list reads and single saves return results on the UI thread through ExpressionCallback.
 * Bulk save and clear wipe the whole table, and deletion runs directly on the caller's thread,
 * matching the foldname column.
 */
package me.garlenex.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import me.garlenex.ApplicationLoader;
import me.garlenex.ui.im.emoji.ExpressionManager;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.DispatchQueue;
import me.garlenex.utils.Logger;

public class ExpressionDBManager {


    /**
     * Invoked on the UI thread, with null after saveExpression and with the loaded list after
     * getExpressionList.
     */
    public interface ExpressionCallback {
        void onCallBack(Object object);
    }

    /**
     * Swaps the sort_id of two entries. Both rows are read before either is written, and the class
     * lock is held throughout, so the swap uses the original values and the caller blocks until
     * both updates have run.
     */
    public synchronized static void sortExpreesion(String firstName, String secondName) {
        ExpressionManager.Expression2 expression1 = queryExpression(firstName);
        ExpressionManager.Expression2 expression2 = queryExpression(secondName);
        if (expression1 != null && expression2 != null) {
            // Example: if firstName has order 3 and secondName has order 7, this writes 7 for the
            // first entry and the next line writes 3 for the second, using the order still held in
            // expression1.
            updateSortId(expression1, expression2.order);
            updateSortId(expression2, expression1.order);
        }

    }

    /**
     * Rewrites the row named by expression.expressionId with the given sortId and blocks the
     * caller until the storage queue has run the update.
     */
    private synchronized static void updateSortId(final ExpressionManager.Expression2 expression, final int sortId) {
        final SQLiteDatabase database = DatabaseHelper.getInstance().getDatabase();
        DispatchQueue queue = DatabaseHelper.getInstance().getStorageQueue();
        final Semaphore semaphore = new Semaphore(0);
        queue.postRunnable(new Runnable() {
            public void run() {
                database.beginTransaction();
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("SELECT * FROM expressions where name=?", new String[]{expression.expressionId});
                    // If no row has this name, nothing is written, but the transaction is still
                    // marked successful.
                    if (cursor != null && cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            ContentValues values = new ContentValues();
                            // Every column is rewritten from the object. When the object came from
                            // queryExpression, the other columns keep their values and only
                            // sort_id changes.
                            values.put("res", expression.sortIndex);
                            values.put("icon", expression.coverPath);
                            values.put("name", expression.expressionId);
                            values.put("foldname", expression.folderName);
                            values.put("desc", expression.title);
                            values.put("file_zip", expression.downloadUrl);
                            values.put("sort_id", sortId);
                            database.update("expressions", values, "name= ?", new String[]{expression.expressionId});
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.logException("ExpressionDBManager", e);
                } finally {
                    // Released in finally so the waiting caller wakes even when the query or
                    // update throws.
                    semaphore.release();
                    database.endTransaction();
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });

        // If the wait is interrupted, the exception is logged and the method returns, possibly
        // before the update has been committed.
        try {
            // wait until the storage queue has run the update
            semaphore.acquire();
        } catch (Exception e) {
            Logger.logException("ExpressionDBManager", e);
        }
    }

    /**
     * Reads one row by name on the storage queue and blocks until it has been read. The result is
     * never null: when no row matches or the read fails, the fresh object comes back with its
     * default field values.
     */
    private synchronized static ExpressionManager.Expression2 queryExpression(final String name) {
        final SQLiteDatabase database = DatabaseHelper.getInstance().getDatabase();
        DispatchQueue queue = DatabaseHelper.getInstance().getStorageQueue();
        final Semaphore semaphore = new Semaphore(0);
        // Filled on the queue thread. The semaphore's release and acquire make those field writes
        // visible to the caller once acquire returns.
        final ExpressionManager.Expression2 expression = new ExpressionManager.Expression2();
        queue.postRunnable(new Runnable() {
            public void run() {
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("SELECT * FROM expressions where name=?", new String[]{name});
                    if (cursor != null && cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            expression.sortIndex = cursor.getInt(cursor.getColumnIndexOrThrow("res"));
                            expression.expressionId = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                            expression.downloadUrl = cursor.getString(cursor.getColumnIndexOrThrow("file_zip"));
                            expression.folderName = cursor.getString(cursor.getColumnIndexOrThrow("foldname"));
                            expression.coverPath = cursor.getString(cursor.getColumnIndexOrThrow("icon"));
                            expression.title = cursor.getString(cursor.getColumnIndexOrThrow("desc"));
                            expression.order = cursor.getInt(cursor.getColumnIndexOrThrow("sort_id"));
                        }
                    }
                } catch (Exception e) {
                    Logger.logException("ExpressionDBManager", e);
                } finally {
                    semaphore.release();
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });

        try {
            semaphore.acquire();
        } catch (Exception e) {
            Logger.logException("ExpressionDBManager", e);
        }
        return expression;
    }

    /**
     * Replaces the whole table with the given list without waiting for the write. The list is
     * iterated later on the queue thread.
     */
    public synchronized static void saveExpressionList(final List<ExpressionManager.Expression2> expressions) {
        final SQLiteDatabase database = DatabaseHelper.getInstance().getDatabase();
        DispatchQueue queue = DatabaseHelper.getInstance().getStorageQueue();
        // An empty list posts nothing, so the existing rows are kept rather than cleared.
        if (expressions.size() >= 1)
            queue.postRunnable(new Runnable() {
                public void run() {
                    database.beginTransaction();
                    try {
                        // The delete and all inserts share one transaction, so an exception rolls
                        // everything back and the previous rows remain.
                        database.execSQL("DELETE FROM expressions");
                        int index = 0;
                        for (ExpressionManager.Expression2 emot : expressions) {
                            // Incremented before the insert, so sort_id runs 1 to n in list order.
                            // For example, three entries get 1, 2 and 3, while each entry's own
                            // sortIndex goes separately into res.
                            index++;
                            database.execSQL("INSERT INTO expressions(res, icon, name, foldname, desc, file_zip,sort_id) VALUES (?, ?, ?, ?, ?, ?,?)", new Object[]{emot.sortIndex, emot.coverPath, emot.expressionId, emot.folderName, emot.title, emot.downloadUrl, index});
                        }
                        database.setTransactionSuccessful();
                    } catch (Exception e) {
                        Logger.logException("ExpressionDBManager", e);
                    } finally {
                        database.endTransaction();
                    }
                }
            });
    }

    /**
     * Appends one entry after all existing ones unless a row with the same name is already stored.
     * Runs on the IO executor and reports completion through the callback.
     */
    public synchronized static void saveExpression(final ExpressionManager.Expression2 expression, final ExpressionCallback callback) {
        final SQLiteDatabase database = DatabaseHelper.getInstance().getDatabase();
        ApplicationLoader.ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                database.beginTransaction();
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("SELECT * FROM expressions where name=?", new String[]{expression.expressionId});
                    // For an existing name, the return happens inside try. The finally block still
                    // runs: it ends the transaction without marking it successful, so nothing is
                    // written, then closes the cursor and posts the callback.
                    if(cursor != null && cursor.getCount() > 0){
                        if(cursor.moveToLast()) {
                            return;
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // An aggregate query returns a single row. The new entry gets the current
                    // maximum plus one, for example 5 becomes 6, so it sorts last in
                    // getExpressionList.
                    cursor = database.rawQuery("SELECT max(sort_id) FROM expressions", new String[] {});
                    if (cursor != null && cursor.getCount() > 0) {
                        if(cursor.moveToLast() && cursor.isLast()) {
                            int sortId = cursor.getInt(0);
                            database.execSQL("INSERT INTO expressions(res, icon, name, foldname, desc, file_zip,sort_id) VALUES (?, ?, ?, ?, ?, ?,?)", new Object[]{expression.sortIndex, expression.coverPath, expression.expressionId, expression.folderName, expression.title, expression.downloadUrl, sortId + 1});
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.logException("ExpressionDBManager", e);
                } finally {
                    database.endTransaction();
                    if (cursor != null)
                        cursor.close();
                    // The callback is posted with null in every case: inserted, skipped as a
                    // duplicate, or failed.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.onCallBack(null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Not synchronized, so it can run alongside the locked methods. Loads every row on the IO
     * executor in ascending sort_id order and hands the list to the callback on the UI thread.
     */
    public static void getExpressionList(final ExpressionCallback callback) {
        final SQLiteDatabase database = DatabaseHelper.getInstance().getDatabase();
        final ArrayList<ExpressionManager.Expression2> expressions = new ArrayList<>();
        ApplicationLoader.ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("SELECT * FROM expressions ORDER BY sort_id ASC", new String[]{});
                    if (cursor != null && cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {
                                ExpressionManager.Expression2 expression = new ExpressionManager.Expression2();
                                expression.sortIndex = cursor.getInt(cursor.getColumnIndexOrThrow("res"));
                                expression.expressionId = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                                expression.downloadUrl = cursor.getString(cursor.getColumnIndexOrThrow("file_zip"));
                                expression.folderName = cursor.getString(cursor.getColumnIndexOrThrow("foldname"));
                                expression.coverPath = cursor.getString(cursor.getColumnIndexOrThrow("icon"));
                                expression.title = cursor.getString(cursor.getColumnIndexOrThrow("desc"));
                                expression.order = cursor.getInt(cursor.getColumnIndexOrThrow("sort_id"));
                                expressions.add(expression);
                                cursor.moveToNext();
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.logException("ExpressionDBManager", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Delivered even after an exception. In that case the list may be empty or
                    // hold only the rows read before the failure.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.onCallBack(expressions);
                        }
                    });
                }
            }
        });

    }

    /**
     * Runs synchronously on the caller's thread. Returns the number of rows deleted, or -1 when id
     * is null or empty or when the delete throws.
     */
    public synchronized static int deleteExpression(final String id) {
        int result = -1;
        if (!TextUtils.isEmpty(id)) {
            SQLiteDatabase database = DatabaseHelper.getInstance().getDatabase();
            database.beginTransaction();
            try {
                // The id is matched against foldname, not name, so every row sharing that folder
                // is removed.
                result = database.delete("expressions", "foldname= ?", new String[]{id});
                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.logException("ExpressionDBManager", e);
            } finally {
                database.endTransaction();
            }
        }
        return result;
    }

    /**
     * Empties the table on the storage queue without waiting.
     */
    public static void clear(){
        final SQLiteDatabase database = DatabaseHelper.getInstance().getDatabase();
        DispatchQueue queue = DatabaseHelper.getInstance().getStorageQueue();
        queue.postRunnable(new Runnable() {
            public void run() {
                database.beginTransaction();
                try {
                    database.execSQL("DELETE FROM expressions");
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.logException("ExpressionDBManager", e);
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

}
