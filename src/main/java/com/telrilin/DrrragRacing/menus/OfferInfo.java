/*
 * Mutable holder for one ad offer's fields; the icon loaders fill icon lazily from imageUrl.
 */
package com.telrilin.DrrragRacing.menus;

import android.graphics.Bitmap;

/**
 * Unified description of ad offer.
 */
public final class OfferInfo {
	public Bitmap icon;
	public String imageUrl;
	public String title;
	public String description;
	public String label;
    public String url;
	public long timestamp;
	public double payout;
    public String buttonText;
}
