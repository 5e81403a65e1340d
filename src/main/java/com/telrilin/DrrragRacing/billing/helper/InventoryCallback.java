/*
 * Receives the outcome of an inventory refresh; from InventoryRefreshTask the inventory is null
 * when the query threw.
 */
package com.telrilin.DrrragRacing.billing.helper;

public interface InventoryCallback {
    void onInventory(BillingResult result, Inventory inventory);
}
