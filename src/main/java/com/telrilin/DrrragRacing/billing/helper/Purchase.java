/*
 * Four final strings set once by the constructor: the sku bought, its order id, the purchase token
 * and the payload.
 */
package com.telrilin.DrrragRacing.billing.helper;

/**
 * One purchase as the store reports it.
 */
public final class Purchase {
	public final String sku;
	public final String orderId;
	public final String token;
	public final String payload;

	public Purchase(String sku, String orderId, String token, String payload) {
		this.sku = sku;
		this.orderId = orderId;
		this.token = token;
		this.payload = payload;
	}
}
