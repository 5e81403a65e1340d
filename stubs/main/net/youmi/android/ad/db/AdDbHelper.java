// Stand-in for the youmi ad database helper: a bare handle, the in-memory CacheStore needs no database.
package net.youmi.android.ad.db;

import android.content.Context;

public final class AdDbHelper {
	private static AdDbHelper instance;

	private AdDbHelper() {
	}

	public static synchronized AdDbHelper getInstance(Context context) {
		if (instance == null) instance = new AdDbHelper();
		return instance;
	}
}
