/*
 * Keeps one Interstitial for the current activity in a singleton. init replaces it and dispose
 * drops it. isAdReady and onRaceExit post requests to MainMenu.uiHandler, where showOrLoad either
 * shows a loaded ad or starts a load, and a closed ad triggers the next load. While MainMenu.noAds
 * is set, nothing is loaded or shown.
 */
package com.telrilin.ads;

import android.app.Activity;

import com.renlanix.sdk.interstitial.Interstitial;
import com.renlanix.sdk.interstitial.OnInterstitialEventListener;
import com.telrilin.DrrragRacing.menus.MainMenu;

/**
 * The after-race interstitial: loaded once MainMenu starts, shown when the player leaves race
 * results, and loaded again after it closes. Interstitial calls run on MainMenu.uiHandler.
 */
public final class AdManager2 implements OnInterstitialEventListener {
	private static final int AD_UNIT_ID = 1;
	private static AdManager2 instance;
	private Interstitial interstitial;

	/**
	 * synchronized, so two threads can't each create a manager.
	 */
	public static synchronized AdManager2 getInstance() {
		if (instance == null) {
			instance = new AdManager2();
		}
		return instance;
	}

	/** Never null: the manager is made on first use. */
	public static AdManager2 peekInstance() {
		return getInstance();
	}

	/** On the UI thread: a new interstitial for this activity, loading unless ads are off. */
	public final void init(Activity activity) {
		// Any earlier interstitial is disposed first, so a re-created activity never leaves the
		// old one alive.
		dispose();
		interstitial = new Interstitial(activity, this).setAdUnitId(AD_UNIT_ID);
		if (!MainMenu.noAds) {
			interstitial.startLoading(false);
		}
	}

	/** On the UI thread: the activity is gone, so is its interstitial. */
	public final void dispose() {
		Interstitial ad = interstitial;
		// The field is cleared before dispose runs, so a showOrLoad that comes later finds null
		// and returns.
		interstitial = null;
		if (ad != null) {
			ad.dispose();
		}
	}

	/** When none is ready, the next one starts loading. */
	public final boolean isAdReady() {
		Interstitial ad = interstitial;
		// The field is read once into a local, since dispose may set it to null between the
		// checks.
		boolean ready = ad != null && ad.isLoaded();
		if (!ready) {
			// Only a load is requested here, never a show.
			post(false);
		}
		return ready;
	}

	/** Shows the loaded ad, or starts loading one for the next race. */
	public final void onRaceExit() {
		post(true);
	}

	private void post(final boolean show) {
		// Before MainMenu.onCreate there is no handler, and the request is dropped.
		if (MainMenu.uiHandler != null) {
			MainMenu.uiHandler.post(new Runnable() {
				@Override
				public void run() {
					showOrLoad(show);
				}
			});
		}
	}

	final void showOrLoad(boolean show) {
		Interstitial ad = interstitial;
		// Returns when no ad exists, ads are off or one is already on screen; e.g. a second
		// onRaceExit while the first ad shows does nothing.
		if (ad == null || MainMenu.noAds || ad.isShowing()) {
			return;
		}
		if (ad.isLoaded()) {
			if (show) {
				ad.show();
			}
		} else if (!ad.isLoading()) {
			ad.startLoading(false);
		}
	}

	@Override
	public void onLoadingAdFailed() {
	}

	@Override
	public void onLoadingAdFinished() {
	}

	@Override
	public void onInterstitialShown() {
	}

	@Override
	public void onInterstitialClosed() {
		// the shown ad stays loaded; the next race gets a fresh one
		Interstitial ad = interstitial;
		if (ad != null && !MainMenu.noAds) {
			ad.startLoading(false);
		}
	}
}
