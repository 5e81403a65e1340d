/*
 * Runs on the billing handler, posted by startPurchase, to send one purchase request: dialog 1
 * appears if billing is unsupported or not ready, dialog 2 if requestPurchase returns false.
 */
package com.telrilin.DrrragRacing.billing;

final class PurchaseTask implements Runnable {
    private final String productId;
    final BillingInterface billingInterface;
    
    PurchaseTask(BillingInterface billinginterface, String s) {
        billingInterface = billinginterface;
        productId = s;
    }

    @Override
    public final void run() {
        if(!billingInterface.billingService.isBillingSupported()) {
            billingInterface.activity.showDialog(1);
        } else if(!billingInterface.ready) {
            billingInterface.activity.showDialog(1);
        } else if(!billingInterface.billingService.requestPurchase(productId, billingInterface.developerPayload)) {
            billingInterface.activity.showDialog(2);
        }
    }
}
