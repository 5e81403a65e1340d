/*
 * Exposes one file from the app's private files directory, screenshot.jpg, to other apps as a
 * read-only descriptor; query, insert, update, delete and getType answer with null or 0 and change
 * nothing.
 */
package com.telrilin.DrrragRacing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;

public class ExternalProvider extends ContentProvider {

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		ParcelFileDescriptor pfd = null;
		try {
			// The uri and mode arguments are ignored, so every request opens the same file,
			// read-only.
			File privateFile = new File(getContext().getFileStreamPath(
					"screenshot.jpg").getAbsolutePath());
			pfd = ParcelFileDescriptor.open(privateFile,
					ParcelFileDescriptor.MODE_READ_ONLY);

		} catch (Throwable t) {
			// A failure such as a missing file is only logged, and the caller gets null.
			t.printStackTrace();
		}
		return pfd;
	}
}
