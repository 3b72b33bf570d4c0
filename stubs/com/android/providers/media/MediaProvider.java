/*
 * Stand-in for the device's MediaStore provider (the `media` authority), which a device ships and
 * Robolectric lacks: the images table in SQLite, with query, insert and delete. The start command and
 * the tests register it.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;

public class MediaProvider extends ContentProvider {
    private static final String TABLE = "images";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " bucket_display_name TEXT, date_modified INTEGER, date_added INTEGER, datetaken INTEGER,"
                        + " orientation INTEGER, title TEXT, description TEXT, mime_type TEXT, width INTEGER,"
                        + " height INTEGER, _size INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The id that ends the uri, or null for the whole table. */
    private static String idOf(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? last : null;
    }

    /** Narrows the selection to the row whose id ends the uri, if one does. */
    private static String select(Uri uri, String selection) {
        if (idOf(uri) == null) return selection;
        return selection == null ? BaseColumns._ID + "=?" : "(" + selection + ") AND " + BaseColumns._ID + "=?";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        String id = idOf(uri);
        if (id == null) return selectionArgs;
        String[] args = selectionArgs == null ? new String[1] : java.util.Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
        args[args.length - 1] = id;
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any uri, whatever its path, reads this one images table. The device's provider tells
        // images, video, audio and other media apart by the uri.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, select(uri, selection), args(uri, selectionArgs),
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // As the device does, a row without a modification time takes its file's.
        String data = values.getAsString(MediaStore.Images.Media.DATA);
        if (!values.containsKey(MediaStore.Images.Media.DATE_MODIFIED) && data != null) {
            values.put(MediaStore.Images.Media.DATE_MODIFIED, new java.io.File(data).lastModified() / 1000);
        }
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLE, select(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Unlike insert and delete here, and unlike the device's provider, an update sends no
        // change notification.
        return helper.getWritableDatabase().update(TABLE, values, select(uri, selection), args(uri, selectionArgs));
    }

    /** "scan_file" adds the file to the table, as the device's scanner does, and answers its uri. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) return super.call(method, arg, extras);
        Uri uri;
        try (Cursor cursor = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{BaseColumns._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{arg}, null)) {
            if (cursor.moveToFirst()) {
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            } else {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, arg);
                uri = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, uri);
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }
}
