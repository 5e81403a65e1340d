/*
 * Value object whose public final fields are set once in the constructor and never change.
 */
package com.telrilin.DrrragRacing.billing;

/**
 * One store item: its sku, the string naming it and whether it is bought once or used up.
 */
public final class Product {
	public final String sku;
	public final int nameResId;
	public final ProductType type;

	public Product(String sku, int nameResId, ProductType type) {
		this.sku = sku;
		this.nameResId = nameResId;
		this.type = type;
	}
}
