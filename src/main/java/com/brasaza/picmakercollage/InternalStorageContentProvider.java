/*
 * Opens the one file at Utils.mOriginalPhotoPath for reading and writing, creating it if it is
 * absent, whatever Uri is asked for. Another app given CONTENT_URI can therefore write a photo
 * there, while query, insert, delete and update do nothing.
 */
package com.brasaza.picmakercollage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets a camera app write the photo to Utils.mOriginalPhotoPath (in internal files) when external
 * storage is not mounted.
 */
public class InternalStorageContentProvider extends ContentProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://com.brasaza.picmakercollage/");

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// uri and mode are ignored, and the path is read at each call, so Utils.mOriginalPhotoPath
		// must be set before a client opens the Uri.
		return ParcelFileDescriptor.open(new File(Utils.mOriginalPhotoPath),
				ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		// Every Uri is reported as JPEG.
		return "image/jpeg";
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
