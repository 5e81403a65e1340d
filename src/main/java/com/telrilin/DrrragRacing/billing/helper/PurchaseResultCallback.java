/*
 * Receives a billing result and the purchase it concerns, result first.
 */
package com.telrilin.DrrragRacing.billing.helper;

public interface PurchaseResultCallback {
    void onPurchaseResult(BillingResult result, Purchase purchase);
}
