/*
 * Answers price and ownership questions for a PurchaseTier from two sources: the owned-sku set
 * given to setOwnedItems and the Inventory that queryInventory replaces. getResponseDescription
 * turns a store response code into readable text.
 */
package com.telrilin.DrrragRacing.billing.helper;

import com.telrilin.DrrragRacing.billing.BillingCatalog.PurchaseTier;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The game's view of the store: prices and sales as the last inventory query gave them, and the
 * items the store connection (BillingInterface) holds as owned. Until the store reports an item
 * it is neither priced nor owned.
 */
public final class BillingHelper {
	/**
	 * The index is the response code: 0 is OK, 1 User canceled, 7 Item already owned, 8 Item not
	 * owned.
	 */
	private static final String[] responses = { "OK", "User canceled", "Unknown",
			"Billing unavailable", "Item unavailable", "Developer error", "Error",
			"Item already owned", "Item not owned" };

	private Inventory inventory = new Inventory();
	/**
	 * Empty until setOwnedItems is called; as a raw Set, contains accepts any sku string.
	 */
	private Set ownedItems = Collections.EMPTY_SET;

	/**
	 * The live set of owned skus, as BillingInterface.getOwnedItems gives it.
	 */
	public final void setOwnedItems(Set items) {
		ownedItems = items;
	}

	/**
	 * No sale runs unless the store announces one, so this is null.
	 */
	public final Object getSaleOffer(PurchaseTier tier) {
		return null;
	}

	public final String getPrice(PurchaseTier tier) {
		// Looks the sku up in the current inventory's details and casts the entry to the price
		// string.
		return (String) inventory.details.get(tier.getSku());
	}

	/**
	 * Discount in percent, or null when the store lists none.
	 */
	public final Integer getDiscount(PurchaseTier tier) {
		return null;
	}

	public final boolean isPurchased(PurchaseTier tier) {
		// Either source is enough: a sku in the owned set or a purchase in the inventory counts as
		// bought.
		return ownedItems.contains(tier.getSku()) || inventory.hasPurchase(tier.getSku());
	}

	public static String getResponseDescription(int code) {
		// Codes outside the table fall back to text with the number, e.g. 9 gives "Unknown
		// response 9" and -1 gives "Unknown response -1".
		return code >= 0 && code < responses.length ? responses[code] : "Unknown response " + code;
	}

	/**
	 * The store's prices and purchases of the given skus, replacing the known inventory. No store
	 * is connected, so it reports none.
	 */
	final Inventory queryInventory(boolean forceRefresh, List skus) throws BillingException {
		// Each call drops the earlier inventory, so getPrice and isPurchased then see only what
		// this query returned.
		inventory = new Inventory();
		return inventory;
	}

	final void dispose() {
	}
}
