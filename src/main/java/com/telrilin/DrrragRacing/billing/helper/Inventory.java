/*
 * Holds product details and owned purchases in two raw maps, with purchases looked up by SKU; only
 * package code can construct one.
 */
package com.telrilin.DrrragRacing.billing.helper;

import java.util.HashMap;
import java.util.Map;

public final class Inventory {
    Map details = new HashMap();
    Map purchases = new HashMap();

    Inventory() {}

    public final boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }
}
