/*
 * Wraps one SQLite table, purchased, keyed by sku. update writes with replace, so a repeated sku
 * overwrites its quantity instead of adding a row, and query returns only the rows whose quantity
 * is above 0. The helper opens the database on the first read or write, and close releases it.
 */
package com.telrilin.DrrragRacing.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local record of paid items, one row per sku (_id) with the quantity still owned or to grant.
 * A granted RP pack is set to 0 and is no longer read.
 */
public final class PurchaseDatabase {
	private final SQLiteOpenHelper helper;

	public PurchaseDatabase(Context context) {
		helper = new DatabaseHelper(context);
	}

	/**
	 * Only the rows with a quantity above 0: managed items owned and packs not yet granted.
	 */
	public final Cursor query() {
		// The caller owns the returned cursor and closes it; its columns are _id then quantity.
		return helper.getReadableDatabase().query("purchased", new String[] { "_id", "quantity" },
				"quantity > 0", null, null, null, null);
	}

	public final void update(String sku, int quantity) {
		ContentValues values = new ContentValues();
		values.put("_id", sku);
		values.put("quantity", quantity);
		// replace deletes any row with the same _id primary key before inserting, e.g.
		// update("resp_600", 1) then update("resp_600", 0) leaves one row with quantity 0, which
		// query then skips.
		helper.getWritableDatabase().replace("purchased", null, values);
	}

	public final void close() {
		helper.close();
	}

	private static final class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, "purchase.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id is the primary key, so one row per sku is all the table can hold.
			db.execSQL("CREATE TABLE purchased (_id TEXT PRIMARY KEY, quantity INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
