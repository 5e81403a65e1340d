/*
 * Runnable that InventoryRefreshTask posts to its Handler, so the InventoryCallback receives the
 * stored result and inventory on the Handler's thread; inventory is null when the query failed.
 */
package com.telrilin.DrrragRacing.billing.helper;

final class ResultDispatchTask implements Runnable {
    final InventoryRefreshTask owner;
    private final InventoryCallback listener;
    private final BillingResult result;
    private final Inventory inventory;

    ResultDispatchTask(InventoryRefreshTask owner, InventoryCallback listener, BillingResult result, Inventory inventory) {
        this.owner = owner;
        this.listener = listener;
        this.result = result;
        this.inventory = inventory;
    }

    @Override
    public final void run() {
        listener.onInventory(result, inventory);
    }
}
