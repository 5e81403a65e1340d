// Stand-in for the Google Play billing response dispatcher: hands the BillingService stand-in's answers to the registered PurchaseObserver.
package com.telrilin.DrrragRacing.billing;

public final class ResponseHandler {
	private static PurchaseObserver observer;

	public static synchronized void register(PurchaseObserver purchaseObserver) {
		observer = purchaseObserver;
	}

	public static synchronized void unregister() {
		observer = null;
	}

	static synchronized void checkBillingSupportedResponse(boolean supported) {
		if (observer != null) {
			observer.onBillingSupported(supported);
		}
	}

	static synchronized void purchaseStateChanged(String sku) {
		if (observer != null) {
			observer.postPurchaseStateChange(sku);
		}
	}

	static synchronized void restoreTransactionsResponse(boolean ok) {
		if (observer != null) {
			observer.onRestoreTransactionsResponse(ok);
		}
	}
}
