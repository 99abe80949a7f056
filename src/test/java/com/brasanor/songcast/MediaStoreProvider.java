/*
 * Provides a minimal media store for the tests. Each insert hands out the next number under the
 * given Uri, and openFile maps that number to a file in the cache directory, so a picture written
 * through one Uri can be read back through the same Uri.
 */
package com.brasanor.songcast;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The device's media store, as far as the app uses it: a picture inserted into it is kept in a
 * file and read back from there.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Counts the inserts so far; the pre-increment makes the first picture number 1.
     */
    private int pictures;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // For example, the second insert into a Uri u returns u/2.
        return Uri.withAppendedPath(uri, "" + ++pictures);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File picture = new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
        // MODE_CREATE is added to whatever mode the caller asks for, so opening a picture number
        // that was never written gives an empty file instead of FileNotFoundException.
        return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every update reports one row changed, whatever it matches.
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri is reported as a JPEG picture.
        return "image/jpeg";
    }
}
