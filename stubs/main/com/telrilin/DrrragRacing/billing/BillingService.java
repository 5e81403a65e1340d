// Stand-in for the Google Play billing service connection: says it sells in-app items and answers every purchase unpaid; only a test's own call changes that.
package com.telrilin.DrrragRacing.billing;

import android.app.Activity;

public final class BillingService {
	private static boolean supported = true;
	private static boolean payNext;

	/** Test hook: whether the store says it sells in-app items (dialog 1 when not). */
	public static synchronized void setBillingSupported(boolean isSupported) {
		supported = isSupported;
	}

	/** Test hook: the next purchase request is answered paid. */
	public static synchronized void payNextPurchase() {
		payNext = true;
	}

	public BillingService() {
	}

	public void attach(Activity activity) {
	}

	/** The answer also goes to the registered observer, as the store's response would. */
	public boolean isBillingSupported() {
		boolean answer;
		synchronized (BillingService.class) {
			answer = supported;
		}
		ResponseHandler.checkBillingSupportedResponse(answer);
		return answer;
	}

	/** False means refused (not paid); a paid request reports the purchase to the observer. */
	public boolean requestPurchase(String sku, String developerPayload) {
		synchronized (BillingService.class) {
			if (!payNext) {
				return false;
			}
			payNext = false;
		}
		ResponseHandler.purchaseStateChanged(sku);
		return true;
	}

	/** Nothing was sold outside the test hook, so there is nothing to restore. */
	public void restoreTransactions() {
		ResponseHandler.restoreTransactionsResponse(true);
	}

	public void dispose() {
	}
}
