/*
 * Receives one purchase together with the billing result for it.
 */
package com.telrilin.DrrragRacing.billing.helper;

public interface PurchaseCallback {
    void onPurchase(Purchase purchase, BillingResult result);
}
