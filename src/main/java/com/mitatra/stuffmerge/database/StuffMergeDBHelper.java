/*
 * Opens the app's SQLite database file and owns its schema, creating the group, clipboard item and
 * clipboard message tables on first use. The row classes build their own queries but send updates
 * by id through updateItem. The count and delete helpers take a table name and work on any of
 * those tables. An upgrade drops all three tables and recreates them, discarding every stored row.
 */
package com.mitatra.stuffmerge.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class StuffMergeDBHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "StuffMergeDB.db";

    public StuffMergeDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public StuffMergeDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
    }

    public StuffMergeDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(GroupItem.CREATE_TABLE_SQL);
        db.execSQL(ClipBoardItem.CREATE_TABLE_SQL);
        db.execSQL(ClipBoardMessage.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTable(db, GroupItem.TABLE_NAME);
        dropTable(db, ClipBoardItem.TABLE_NAME);
        dropTable(db, ClipBoardMessage.TABLE_NAME);

        onCreate(db);
    }

    /**
     * IF EXISTS lets this run on a table that is absent without an error, and a null db is
     * ignored.
     */
    public static void dropTable(SQLiteDatabase db, String tableName) {
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
        }
    }

    /**
     * COUNT(*) yields a single row, so the zero fallback applies only when that row cannot be
     * read; tableName is concatenated straight into the SQL.
     */
    public int getItemsCount(String tableName) {
        final String countQuery = "SELECT  COUNT(*) FROM " + tableName;

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        try {
            // the cursor starts before the first row
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            if (cursor != null) {
               cursor.close();
            }
        }
    }

    /**
     * Returns the number of rows changed, which is 0 when no row has that id.
     */
    public int updateItem(String tableName, long id, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();

        // updating row
        return db.update(tableName, values, BaseColumns._ID + " = ?",
                new String[] { String.valueOf(id) });
    }

    public int deleteItem(String tableName, long id) {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(tableName, BaseColumns._ID + " = ?",
                new String[] { String.valueOf(id) });
    }

    /**
     * Passing "1" as the where clause deletes every row and still returns the count removed, where
     * a null clause would report 0.
     */
    public int deleteItems(String tableName) {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(tableName,"1", null);
    }
 }
