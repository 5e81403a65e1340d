// Stand-in for the youmi ad SDK entry point: init does nothing, no ads are served.
package net.youmi.android;

import android.content.Context;

public final class AdManager {
	private static AdManager instance;

	private AdManager() {
	}

	public static synchronized AdManager getInstance(Context context) {
		if (instance == null) instance = new AdManager();
		return instance;
	}

	public void init(String appId, String appSecret, boolean testMode) {
	}
}
