/*
 * Runnable that queries inventory through a BillingHelper on whatever thread calls run. It then
 * posts a ResultDispatchTask to the given Handler, so the InventoryCallback runs on that Handler's
 * thread rather than the querying one.
 */
package com.telrilin.DrrragRacing.billing.helper;

import android.os.Handler;

import java.util.List;

final class InventoryRefreshTask implements Runnable {
    final BillingHelper helper;
    private final boolean forceRefresh;
    private final List skus;
    private final Handler handler;
    private final InventoryCallback listener;

    InventoryRefreshTask(BillingHelper helper, boolean forceRefresh, List skus, Handler handler, InventoryCallback listener) {
        this.helper = helper;
        this.forceRefresh = forceRefresh;
        this.skus = skus;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Success is the default; a BillingException replaces it with the exception's own result
        // and leaves inventory null.
        BillingResult result = new BillingResult(0, "Inventory refresh successful.");
        Inventory inventory = null;
        try {
            inventory = helper.queryInventory(this.forceRefresh, this.skus);
        } catch (BillingException ex) {
            result = ex.getResult();
        }
        // The helper is disposed after the query whether it returned or threw, and before the
        // callback is posted.
        helper.dispose();
        handler.post(new ResultDispatchTask(this, listener, result, inventory));
    }
}
