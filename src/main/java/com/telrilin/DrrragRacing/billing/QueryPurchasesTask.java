package com.telrilin.DrrragRacing.billing;

import android.database.Cursor;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs off the handler thread. It collects the _id of every row still owned, then hands the set to
 * ProcessPurchasesTask on handler. A null cursor posts nothing.
 */
final class QueryPurchasesTask implements Runnable {
    final BillingInterface billingInterface;
    QueryPurchasesTask(BillingInterface billinginterface) {
        this.billingInterface = billinginterface;
    }

    @Override
    public final void run() {
        Cursor cursor = billingInterface.purchaseDatabase.query();
        if(cursor != null) {
            Set set = new HashSet();
            try {
                // Throws if the column is missing; finally still closes the cursor.
                int i = cursor.getColumnIndexOrThrow("_id");
                do {
                    if(!cursor.moveToNext())
                        break;
                    String s = cursor.getString(i);
                    set.add(s);
                } while(true);
            }
            finally {
                cursor.close();
            }
            billingInterface.handler.post(new ProcessPurchasesTask(billingInterface, set));
        }
    }
}
