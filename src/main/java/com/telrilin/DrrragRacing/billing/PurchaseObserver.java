/*
 * Passes the store's answers on to BillingInterface by writing its fields directly. A support
 * answer sets ready and, when true, may start a restore. A purchase is posted to the handler's
 * thread, recorded in purchaseDatabase with quantity 1 and granted through restoreTransactions. A
 * successful restore sets the db_initialized preference on the activity.
 */
package com.telrilin.DrrragRacing.billing;

import android.os.Handler;

import com.telrilin.analytics.FlurryStats;

/**
 * Receives the store's answers for a BillingInterface: whether billing works, paid purchases and
 * the end of a restore.
 */
public final class PurchaseObserver {
	private final BillingInterface billingInterface;
	private final Handler handler;

	public PurchaseObserver(BillingInterface billingInterface, Handler handler) {
		this.billingInterface = billingInterface;
		this.handler = handler;
	}

	/**
	 * Purchases start only once billing is reported to work; the first time it is, the store's
	 * record of owned items is restored.
	 */
	public final void onBillingSupported(boolean supported) {
		BillingInterface.logMessage(billingInterface, "billing supported:", "" + supported);
		// Written on both answers, so a later false answer also turns purchases off again.
		billingInterface.ready = supported;
		if (supported) {
			BillingInterface.restoreTransactionsIfNotInitialized(billingInterface);
		}
	}

	/**
	 * The store may answer on any thread; the purchase is handled on the handler's thread.
	 */
	public final void postPurchaseStateChange(final String sku) {
		// Posting means onPurchased always runs on the handler's thread, in the order the answers
		// arrive.
		handler.post(new Runnable() {
			@Override
			public void run() {
				onPurchased(sku);
			}
		});
	}

	/**
	 * Stores the paid item as one to grant, then grants it through the restore pass.
	 */
	final void onPurchased(String sku) {
		BillingInterface.logMessage(billingInterface, "purchased:", sku);
		// The row is written before restoreTransactions runs, so the restore pass finds the new
		// item to grant.
		billingInterface.purchaseDatabase.update(sku, 1);
		billingInterface.restoreTransactions();
		FlurryStats.reportIapComplete(sku);
	}

	/**
	 * A completed restore leaves the database in step with the store, so it is not asked again.
	 */
	public final void onRestoreTransactionsResponse(boolean ok) {
		BillingInterface.logMessage(billingInterface, "restore transactions:", "" + ok);
		if (ok) {
			// getPreferences(0) is the activity's private preference file, and commit writes it
			// synchronously on this thread.
			billingInterface.activity.getPreferences(0).edit().putBoolean("db_initialized", true).commit();
		}
	}
}
