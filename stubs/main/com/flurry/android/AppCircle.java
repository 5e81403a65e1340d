// Stand-in for the Flurry AppCircle offer service: serves offers a test sets, records cookies and accepted offers.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppCircle {
	private final List<Offer> offers = new ArrayList<Offer>();
	private final Map<String, String> cookies = new HashMap<String, String>();
	private final List<Long> acceptedOfferIds = new ArrayList<Long>();

	AppCircle() {
	}

	/** Replaces the offers served for every hook (null clears them). */
	public synchronized void setOffers(List<Offer> newOffers) {
		offers.clear();
		if (newOffers != null) offers.addAll(newOffers);
	}

	public synchronized List<Offer> getAllOffers(String hook) {
		return new ArrayList<Offer>(offers);
	}

	public synchronized Offer getOffer(String hook) {
		return offers.isEmpty() ? null : offers.get(0);
	}

	public synchronized void addUserCookie(String key, String value) {
		cookies.put(key, value);
	}

	public synchronized void clearUserCookies() {
		cookies.clear();
	}

	public synchronized void acceptOffer(Context context, long offerId) {
		acceptedOfferIds.add(offerId);
	}

	public synchronized Map<String, String> getUserCookies() {
		return new HashMap<String, String>(cookies);
	}

	public synchronized List<Long> getAcceptedOfferIds() {
		return new ArrayList<Long>(acceptedOfferIds);
	}

	/** Drops offers, cookies and accepted ids. */
	public synchronized void reset() {
		offers.clear();
		cookies.clear();
		acceptedOfferIds.clear();
	}
}
