/*
 * Runnable that delivers a purchase outcome to a PurchaseCallback, passing only the first entry of
 * each of its purchases and results lists.
 */
package com.telrilin.DrrragRacing.billing.helper;

import java.util.List;

final class PurchaseCallbackTask implements Runnable {
    final PurchaseManager owner;
    private final PurchaseCallback listener;
    private final List purchases;
    private final List results;

    PurchaseCallbackTask(PurchaseManager owner, PurchaseCallback listener, List purchases, List results) {
        this.owner = owner;
        this.listener = listener;
        this.purchases = purchases;
        this.results = results;
    }

    @Override
    public final void run() {
        // Both lists must hold at least one element, with a Purchase and a BillingResult at index
        // 0, or the get or cast throws.
        listener.onPurchase((Purchase) purchases.get(0), (BillingResult) results.get(0));
    }
}
