/*
 * Stand-in for the device's media store on the host, Robolectric; not part of the app and not in
 * its manifest: Robolectric's own media provider refuses the _data column, which the app inserts and
 * queries. The start and the tests install this one for the authority "media", as a device has its
 * own media store. One SQLite table of _id and _data, kept in memory.
 */
package com.welsavo.colorpaintexterior.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Serves every URI from the one table, whatever its path, unlike Android's media store, which
 * routes image, video and other URIs to separate collections; getType always gives null here,
 * where Android's gives a MIME type.
 */
public class MediaStoreStandIn extends ContentProvider {

    private static final String TABLE = "files";

    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, database.insert(TABLE, null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database.delete(TABLE, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
