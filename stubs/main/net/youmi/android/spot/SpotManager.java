// Stand-in for the youmi spot (interstitial) ad manager: loads and shows nothing.
package net.youmi.android.spot;

import android.content.Context;

public final class SpotManager {
	private static SpotManager instance;

	private SpotManager() {
	}

	public static synchronized SpotManager getInstance(Context context) {
		if (instance == null) instance = new SpotManager();
		return instance;
	}

	public void loadSpotAds() {
	}

	public void showSpotAds(Context context) {
	}
}
