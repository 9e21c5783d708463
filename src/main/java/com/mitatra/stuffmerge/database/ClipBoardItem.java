/*
 * Maps rows of the CLIPBOARD_ITEMS SQLite table to in-memory objects and back. An object is built
 * either from a ClipBoardData plus a group id, or from a cursor row through fillClipBoardItem.
 * Instance methods write its fields through a StuffMergeDBHelper, while static methods read rows
 * by id or by group, or delete a whole group. StuffMergeDBHelper.onCreate runs the schema string,
 * so the column constants and the row reader must match it. Each database method does nothing and
 * returns 0, null or an empty list when the helper is null.
 */
package com.mitatra.stuffmerge.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.mitatra.stuffmerge.adapters.ClipBoardData;

import java.util.ArrayList;
import java.util.List;

public class ClipBoardItem implements BaseColumns {

    public static final String TABLE_NAME = "CLIPBOARD_ITEMS";
    public static final String _SESSION_ID = "_SESSION_ID";
    public static final String _GROUP_ID = "_GROUP_ID";
    public static final String _COLOR = "_COLOR";
    public static final String _CONTENT = "_CONTENT";
    public static final String _IS_COLLAPSED = "_IS_COLLAPSED";

    private long _id;
    private long _sessionId;
    private long _groupId;
    private int _color;
    private String _content;
    /**
     * Holds 1 for collapsed and 0 otherwise, as the ClipBoardData constructor maps the flag, and
     * is persisted unchanged into the INTEGER column.
     */
    private int _isCollapsed;

    /**
     * _ID is inherited from BaseColumns; declared INTEGER PRIMARY KEY, it aliases SQLite's rowid,
     * so an insert that leaves it out gets a fresh id.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME +
            "( "
            + _ID + " INTEGER PRIMARY KEY,"
            + _SESSION_ID + " INTEGER NOT NULL,"
            + _GROUP_ID + " INTEGER NOT NULL,"
            + _COLOR + " INTEGER,"
            + _CONTENT + " TEXT NOT NULL,"
            + _IS_COLLAPSED + " INTEGER"
            + ")";

    /**
     * Its primary key becomes the id and the int taken from its color object becomes _color; the
     * collapsed flag becomes 1 or 0, so true gives 1.
     */
    public ClipBoardItem(long groupId, ClipBoardData clipBoardData) {
        this(clipBoardData.getPrimaryKey(),
                clipBoardData.getSessionKey(),
                groupId,
                clipBoardData.getColor().getColor(),
                clipBoardData.getText(),
                clipBoardData.isCollapsed() ? 1 : 0);
    }

    /**
     * Inserts the current fields and stores the returned row id on this object, so a later
     * updateClipBoardItem targets the new row; _ID is never written, so calling this twice creates
     * two rows.
     */
    public long addClipBoardItem(StuffMergeDBHelper dbHelper) {
        long result = 0;

        if (dbHelper != null) {
            ContentValues values = new ContentValues();
            values.put(_SESSION_ID, getSessionId());
            values.put(_GROUP_ID, getGroupId());
            values.put(_COLOR, getColor());
            values.put(_CONTENT, getContent());
            values.put(_IS_COLLAPSED, isCollapsed());

            // SQLiteDatabase.insert returns -1 when the insert fails, and that value then becomes
            // this object's id.
            result = dbHelper.getWritableDatabase().insert(TABLE_NAME, null, values);

            setId(result);
        }

        return result;
    }

    /**
     * Looks up one row by primary key; returns null when the helper is null or no row has that id.
     */
    public static ClipBoardItem getClipBoardItem(StuffMergeDBHelper dbHelper, long id) {
        ClipBoardItem result = null;

        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            Cursor cursor = db.query(TABLE_NAME, new String[]{_ID,
                            _SESSION_ID,
                            _GROUP_ID,
                            _COLOR,
                            _CONTENT,
                            _IS_COLLAPSED},
                    _ID + "=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);

            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        result = fillClipBoardItem(cursor);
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
     * Returns each item whose _GROUP_ID equals groupId, in SQLite's default order since no ORDER
     * BY is given; a group with no rows gives an empty list.
     */
    public static List<ClipBoardItem> getAllClipBoardItems(StuffMergeDBHelper dbHelper, long groupId) {
        List<ClipBoardItem> clipBoardItemsList = new ArrayList<ClipBoardItem>();

        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            Cursor cursor = db.query(TABLE_NAME,
                    null,
                    _GROUP_ID + "=?",
                    new String[] {String.valueOf(groupId)},
                    null, null, null);

            try {
                if (cursor.moveToFirst()) {
                    do {
                        clipBoardItemsList.add(fillClipBoardItem(cursor));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return clipBoardItemsList;
    }

    /**
     * Rewrites every column except _ID on the row whose _ID equals getId() and returns the
     * affected count, 0 if no such row exists.
     */
    public int updateClipBoardItem(StuffMergeDBHelper dbHelper) {
        int result = 0;

        if (dbHelper != null) {
            ContentValues values = new ContentValues();
            values.put(_SESSION_ID, getSessionId());
            values.put(_GROUP_ID, getGroupId());
            values.put(_COLOR, getColor());
            values.put(_CONTENT, getContent());
            values.put(_IS_COLLAPSED, isCollapsed());

            result = dbHelper.updateItem(TABLE_NAME, getId(), values);
        }

        return result;
    }

    /**
     * Removes all items of one group in a single statement and returns how many rows went.
     */
    public static int deleteItems(StuffMergeDBHelper dbHelper, long groupId) {
        int result = 0;

        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            result = db.delete(TABLE_NAME,
                    ClipBoardItem._GROUP_ID + "= ?", new String[] { String.valueOf(groupId) });
        }

        return result;
    }

    /**
     * Reads the current row by column name, so projection order does not matter but each column
     * must be present; the cursor must already be on a row.
     */
    protected static ClipBoardItem fillClipBoardItem(Cursor cursor) {
        ClipBoardItem clipBoardItem = new ClipBoardItem(
                cursor.getLong(cursor.getColumnIndex(_ID)),
                cursor.getLong(cursor.getColumnIndex(_SESSION_ID)),
                cursor.getLong(cursor.getColumnIndex(_GROUP_ID)),
                cursor.getInt(cursor.getColumnIndex(_COLOR)),
                cursor.getString(cursor.getColumnIndex(_CONTENT)),
                cursor.getInt(cursor.getColumnIndex(_IS_COLLAPSED)));

        return clipBoardItem;
    }

    public ClipBoardItem(long id, long sessionId, long groupId, int color, CharSequence content, int isCollapsed) {
        this._id = id;
        this._sessionId = sessionId;
        this._groupId = groupId;
        this._color = color;
        // toString here means a null content throws NullPointerException.
        this._content = content.toString();
        this._isCollapsed = isCollapsed;
    }

    public long getId() {
        return _id;
    }

    public void setId(long _id) {
        this._id = _id;
    }

    public long getGroupId() {
        return _groupId;
    }

    public void setGroupId(long _groupId) {
        this._groupId = _groupId;
    }

    public long getSessionId() {
        return _sessionId;
    }

    public void setSessionId(long _sessionId) {
        this._sessionId = _sessionId;
    }

    public int getColor() {
        return _color;
    }

    public void setColor(int _color) {
        this._color = _color;
    }

    public String getContent() {
        return _content;
    }

    public void setContent(String _content) {
        this._content = _content;
    }

    public int isCollapsed() {
        return _isCollapsed;
    }

    public void setIsCollapsed(int _isCollapsed) {
        this._isCollapsed = _isCollapsed;
    }
}
