/*
 * Runnable bundling the PurchaseManager that created it with a BillingListener and lists of
 * purchases and billing results; BillingListener declares no methods, and run only reads the three
 * fields into locals.
 */
package com.telrilin.DrrragRacing.billing.helper;

import java.util.List;

final class PendingCallbackTask implements Runnable {
    final PurchaseManager owner;
    private final BillingListener listener;
    private final List purchases;
    private final List results;

    PendingCallbackTask(PurchaseManager owner, BillingListener listener, List purchases, List results) {
        this.owner = owner;
        this.listener = listener;
        this.purchases = purchases;
        this.results = results;
    }

    @Override
    public final void run() {
        BillingListener billingListener = this.listener;
        List purchaseList = this.purchases;
        List results1 = this.results;
    }
}
