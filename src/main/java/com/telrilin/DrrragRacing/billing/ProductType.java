/*
 * Product.type holds one of these two values.
 */
package com.telrilin.DrrragRacing.billing;

/**
 * MANAGED items are bought once and stay owned; UNMANAGED items (RP packs) are used up when granted.
 */
public enum ProductType {
	MANAGED, UNMANAGED
}
