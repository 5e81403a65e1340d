package com.telrilin.DrrragRacing.billing.helper;

/**
 * Owner of the posted purchase callbacks (PendingCallbackTask, PurchaseCallbackTask).
 */
public final class PurchaseManager {
}
