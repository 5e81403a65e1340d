/*
 * Maps each store sku to a PurchaseTier and the RP that tier grants. fromItem turns a sku received
 * from the store back into its tier by scanning all tiers in declaration order.
 */
package com.telrilin.DrrragRacing.billing;

/**
 * The store items the game sells, as BillingInterface.PRODUCTS lists them, with the RP each one
 * grants.
 */
public final class BillingCatalog {

	public enum PurchaseTier {
		DISABLE_ADS("disable_ads", 0),
		RESP_600("resp_600", 600),
		RESP_1250("resp_1250", 1250),
		RESP_2000("resp_2000", 2000),
		RESP_5000_2("resp_5000_2", 5000),
		RESP_10000_2("resp_10000_2", 10000),
		RESP_INF("resp_inf", 0),
		RESP_25000("resp_25000", 25000);

		private final String sku;
		private final int respectPoints;

		PurchaseTier(String sku, int respectPoints) {
			this.sku = sku;
			this.respectPoints = respectPoints;
		}

		public final String getSku() {
			return sku;
		}

		public final int getRespectPoints() {
			return respectPoints;
		}

		/**
		 * An unknown sku gives DISABLE_ADS, which grants no RP.
		 */
		public static PurchaseTier fromItem(String sku) {
			// Linear scan in declaration order; the skus are distinct, so at most one tier
			// matches. A null sku matches none, because equals is called on the tier's own sku, so
			// null also gives DISABLE_ADS.
			for (PurchaseTier tier : values()) {
				if (tier.sku.equals(sku)) {
					return tier;
				}
			}
			return DISABLE_ADS;
		}
	}
}
