/*
 * Stores and reads text messages, each tied to a session id, in the CLIPBOARD_MESSAGES table.
 * Objects come from the constructor or from fillClipBoardMessage reading a cursor row.
 * addClipBoardMessage inserts a row and records the new id; after that, updateClipBoardMessage
 * rewrites that row through StuffMergeDBHelper.updateItem. The static readers return every
 * message, or one by primary key. Each database method returns 0, null or an empty list when the
 * helper is null.
 */
package com.mitatra.stuffmerge.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

public class ClipBoardMessage implements BaseColumns {

    public static final String TABLE_NAME = "CLIPBOARD_MESSAGES";
    public static final String _SESSION_ID = "_SESSION_ID";
    public static final String _CONTENT = "_CONTENT";

    private long _id;
    private long _sessionId;
    private String _content;

    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME +
            "( "
            + _ID + " INTEGER PRIMARY KEY,"
            + _SESSION_ID + " INTEGER NOT NULL,"
            + _CONTENT + " TEXT NOT NULL"
            + ")";

    public ClipBoardMessage(long id, long sessionId, CharSequence content) {
        this._id = id;
        this._sessionId = sessionId;
        // Calling toString on content means a null argument throws NullPointerException.
        this._content = content.toString();
    }

    /**
     * Inserts session id and content only, letting SQLite assign _ID; the returned row id, or -1
     * on failure, is stored as this object's id.
     */
    public long addClipBoardMessage(StuffMergeDBHelper dbHelper) {
        long result = 0;

        if (dbHelper != null) {
            ContentValues values = new ContentValues();
            values.put(_SESSION_ID, getSessionId());
            values.put(_CONTENT, getContent());

            result = dbHelper.getWritableDatabase().insert(TABLE_NAME, null, values);

            setId(result);
        }

        return result;
    }

    /**
     * Updates the row whose _ID equals getId(), so it only reaches the intended row after an add
     * or a load; returns the changed row count.
     */
    public int updateClipBoardMessage(StuffMergeDBHelper dbHelper) {
        int result = 0;

        if (dbHelper != null) {
            ContentValues values = new ContentValues();
            values.put(_SESSION_ID, getSessionId());
            values.put(_CONTENT, getContent());

            result = dbHelper.updateItem(TABLE_NAME, getId(), values);
        }

        return result;
    }

    /**
     * Reads the whole table with no filter or ordering, so messages from all sessions come back in
     * SQLite's default order; an empty table yields an empty list.
     */
    public static List<ClipBoardMessage> getAllClipBoardMesages(StuffMergeDBHelper dbHelper) {
        List<ClipBoardMessage> clipBoardMessagesList = new ArrayList<ClipBoardMessage>();

        if (dbHelper != null) {
            String selectQuery = "SELECT * FROM " + TABLE_NAME;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            try {
                if (cursor.moveToFirst()) {
                    do {
                        clipBoardMessagesList.add(fillClipBoardMessage(cursor));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return clipBoardMessagesList;
    }

    /**
     * Fetches one message by _ID, returning null when nothing matches.
     */
    public static ClipBoardMessage getClipBoardMessage(StuffMergeDBHelper dbHelper, long id) {
        ClipBoardMessage result = null;

        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            Cursor cursor = db.query(TABLE_NAME, new String[]{_ID,
                    _SESSION_ID,
                    _CONTENT},
                    _ID + "=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);

            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        result = fillClipBoardMessage(cursor);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return result;
    }

    /**
     * Builds an object from the cursor's current row, locating columns by name; the cursor must
     * already be positioned on a row.
     */
    protected static ClipBoardMessage fillClipBoardMessage(Cursor cursor) {
        ClipBoardMessage clipBoardMessage = new ClipBoardMessage(
                cursor.getLong(cursor.getColumnIndex(_ID)),
                cursor.getLong(cursor.getColumnIndex(_SESSION_ID)),
                cursor.getString(cursor.getColumnIndex(_CONTENT)));

        return clipBoardMessage;
    }

    public long getId() {
        return _id;
    }

    public void setId(long _id) {
        this._id = _id;
    }

    public long getSessionId() {
        return _sessionId;
    }

    public void setSessionId(long _sessionId) {
        this._sessionId = _sessionId;
    }

    public String getContent() {
        return _content;
    }

    public void setContent(String _content) {
        this._content = _content;
    }

}
