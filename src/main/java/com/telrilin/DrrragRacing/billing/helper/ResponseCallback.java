/*
 * Receives a single BillingResult with no purchase or inventory attached.
 */
package com.telrilin.DrrragRacing.billing.helper;

public interface ResponseCallback {
    void onResponse(BillingResult result);
}
