/*
 * Marker interface with no methods; PendingCallbackTask stores one as its listener.
 */
package com.telrilin.DrrragRacing.billing.helper;

public interface BillingListener {
}
