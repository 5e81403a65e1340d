// Stand-in for the Flurry analytics/AppCircle SDK: takes the calls and shows nothing real.
package com.flurry.android;

import java.util.Map;

public final class FlurryAgent {
	private static final AppCircle appCircle = new AppCircle();

	private FlurryAgent() {
	}

	/**
	 * The event is dropped here, whereas the Flurry SDK records it for its analytics.
	 */
	public static void onEvent(String eventId) {
	}

	public static void onEvent(String eventId, Map<String, String> parameters) {
	}

	public static void onError(String errorId, String message, String errorClass) {
	}

	public static AppCircle getAppCircle() {
		return appCircle;
	}

	public static void enableAppCircle() {
	}
}
