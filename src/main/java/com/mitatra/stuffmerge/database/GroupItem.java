/*
 * Persists group records in the GROUP_ITEMS table; each record has a title and a _GROUP_ID value
 * kept apart from the row's own _ID. addGroupItem inserts a row and adopts the new _ID, and
 * updateGroupItem rewrites the row matching that _ID. The static readers return one group looked
 * up by _GROUP_ID, or all groups ordered by _ID. Rows become objects only through fillGroupItem.
 * Each database method returns 0, null or an empty list when the helper is null.
 */
package com.mitatra.stuffmerge.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.LinkedList;
import java.util.List;

public class GroupItem implements BaseColumns {

    public static final String TABLE_NAME = "GROUP_ITEMS";
    public static final String _GROUP_ID = "_GROUP_ID";
    public static final String _TITLE = "_TITLE";

    private long _id;
    private long _groupId;
    private String _title;

    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME +
            "( "
            + _ID + " INTEGER PRIMARY KEY,"
            + _GROUP_ID + " INTEGER NOT NULL,"
            + _TITLE + " TEXT NOT NULL"
            + ")";

    public GroupItem(long id, long groupId, String title) {
        this._id = id;
        this._title = title;
        this._groupId = groupId;
    }

    /**
     * Leaves _ID out of the insert so SQLite assigns it; the returned row id, or -1 on failure,
     * replaces this object's id.
     */
    public long addGroupItem(StuffMergeDBHelper dbHelper) {
        long result = 0;

        if (dbHelper != null) {
            ContentValues values = new ContentValues();
            values.put(_GROUP_ID, _groupId);
            values.put(_TITLE, _title);

            result = dbHelper.getWritableDatabase().insert(TABLE_NAME, null, values);

            setId(result);
        }

        return result;
    }

    /**
     * Matches on _GROUP_ID, not on _ID; if several rows share that value, the first one the query
     * returns is used, and null comes back when none match.
     */
    public static GroupItem getGroupItem(StuffMergeDBHelper dbHelper, long groupId) {
        GroupItem result = null;

        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            Cursor cursor = db.query(TABLE_NAME, new String[]{_ID,
                    _GROUP_ID,
                    _TITLE},
                    _GROUP_ID + "=?",
                    new String[]{String.valueOf(groupId)}, null, null, null, null);

            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        result = fillGroupItem(cursor);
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
     * Ordering by _ID ascending returns groups sorted by id, so rows with ids 3, 1, 2 come back as
     * 1, 2, 3; an empty table gives an empty list.
     */
    public static List<GroupItem> getAllGroupItems(StuffMergeDBHelper dbHelper) {
        List<GroupItem> groupItemsList = new LinkedList<GroupItem>();

        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, _ID);

            try {
                if (cursor.moveToFirst()) {
                    do {
                        groupItemsList.add(fillGroupItem(cursor));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return groupItemsList;
    }

    /**
     * Writes both _GROUP_ID and _TITLE to the row whose _ID equals getId() and returns how many
     * rows changed.
     */
    public int updateGroupItem(StuffMergeDBHelper dbHelper) {
        int result = 0;

        if (dbHelper != null) {
            ContentValues values = new ContentValues();
            values.put(_GROUP_ID, _groupId);
            values.put(_TITLE, _title);

            result = dbHelper.updateItem(TABLE_NAME, getId(), values);
        }

        return result;
    }

    /**
     * Reads the current cursor row by column name; the cursor must already be on a row.
     */
    protected static GroupItem fillGroupItem(Cursor cursor) {
        GroupItem groupItem = new GroupItem(
                cursor.getLong(cursor.getColumnIndex(_ID)),
                cursor.getLong(cursor.getColumnIndex(_GROUP_ID)),
                cursor.getString(cursor.getColumnIndex(_TITLE)));

        return groupItem;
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

    public String getTitle() {
        return _title;
    }

    public void setTitle(String _title) {
        this._title = _title;
    }

}
