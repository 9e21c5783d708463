/*
 * Serves one file, cropped_bitmap.png in the app's files directory, to other apps by content URI.
 * Every URI opened through this provider maps to that file, and its type is always image/png. The
 * static helpers give the app the same path and let it empty the file, while query, insert, delete
 * and update do nothing.
 */
package com.mitatra.stuffmerge;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Opens the cropped-image file in the app's files folder, through CONTENT_URI, to the crop app.
 */
public class StuffMergeContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.mitatra.stuffmerge.provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/cropped");
    private static final String CROPPED_BITMAP_FILE = "cropped_bitmap.png";

    public static File getCroppedBitmapFile(Context context) {
        return new File(context.getFilesDir(), CROPPED_BITMAP_FILE);
    }

    public static void truncateCroppedBitmapFile(Context context) {
        try {
            // A FileOutputStream opened without append creates the file if it is missing and cuts
            // it to zero bytes, so closing it at once leaves the file empty. A failure is only
            // printed.
            new FileOutputStream(getCroppedBitmapFile(context)).close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The uri is not looked at. The mode string is turned into open flags, for example "r"
        // becomes read-only.
        return ParcelFileDescriptor.open(getCroppedBitmapFile(getContext()), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
