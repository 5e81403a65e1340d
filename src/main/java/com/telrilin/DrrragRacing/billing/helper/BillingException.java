/*
 * Checked exception carrying the BillingResult of a failed store request; its message is that
 * result's toString.
 */
package com.telrilin.DrrragRacing.billing.helper;

/**
 * A failed store request and its result.
 */
public final class BillingException extends Exception {
	private final BillingResult result;

	public BillingException(BillingResult result) {
		super(result.toString());
		this.result = result;
	}

	public final BillingResult getResult() {
		return result;
	}
}
