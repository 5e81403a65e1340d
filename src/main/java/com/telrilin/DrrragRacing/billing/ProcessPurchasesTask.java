/*
 * Runs on the handler thread with SKUs read from the purchase database. It merges them into
 * ownedItems, pays out each consumable one through grantReward and removes it from the set. It
 * then switches ads off if the ad-removal SKU, PRODUCTS[0], is owned.
 */
package com.telrilin.DrrragRacing.billing;

import com.telrilin.DrrragRacing.menus.MainMenu;

import java.util.Iterator;
import java.util.Set;

final class ProcessPurchasesTask implements Runnable {
    private final Set items;
    final BillingInterface billingInterface;
    
    ProcessPurchasesTask(BillingInterface billinginterface, Set set) {
        this.billingInterface = billinginterface;
        items = set;
    }

    @Override
    public final void run() { 
        billingInterface.ownedItems.addAll(items);
        for(Iterator iterator = billingInterface.ownedItems.iterator(); iterator.hasNext();) {
            String item = (String)iterator.next();
            // RP can only be added through a live game view; while it is null, items stay owned
            // and the next pass tries them again.
            if(((MainMenu)billingInterface.activity).getGameView()!=null && billingInterface.grantReward(item))
                iterator.remove();
        }
        // The ad-free item is managed, so it stays owned: ads go off for good.
        if(billingInterface.ownedItems.contains(BillingInterface.PRODUCTS[0].sku) && !MainMenu.noAds) {
            MainMenu.noAds = true;
            MainMenu.requestAdRefresh(false);
        }
    }
}
