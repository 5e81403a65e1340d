// Stand-in for the Flurry analytics/AppCircle SDK: records calls in memory, shows nothing real.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

	/** One recorded onEvent or onError call. */
	public static final class Event {
		public final String name;
		/** Copy of the caller's map; values are kept as given (raw maps may hold non-Strings). */
		public final Map<String, Object> params;
		public final boolean error;

		Event(String name, Map<String, Object> params, boolean error) {
			this.name = name;
			this.params = Collections.unmodifiableMap(params);
			this.error = error;
		}
	}

	private static final List<Event> events = new ArrayList<Event>();
	private static final AppCircle appCircle = new AppCircle();

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void onEvent(String eventId) {
		record(new Event(eventId, new HashMap<String, Object>(), false));
	}

	public static void onEvent(String eventId, Map<String, String> parameters) {
		HashMap<String, Object> copy = new HashMap<String, Object>();
		if (parameters != null) copy.putAll(parameters);
		record(new Event(eventId, copy, false));
	}

	/** Recorded as an error event named errorId with params "message" and "errorClass". */
	public static void onError(String errorId, String message, String errorClass) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("message", message);
		params.put("errorClass", errorClass);
		record(new Event(errorId, params, true));
	}

	public static AppCircle getAppCircle() {
		return appCircle;
	}

	public static void enableAppCircle() {
	}

	/** Snapshot of everything recorded so far, oldest first. */
	public static List<Event> events() {
		synchronized (events) {
			return new ArrayList<Event>(events);
		}
	}

	public static void clearEvents() {
		synchronized (events) {
			events.clear();
		}
	}

	private static void record(Event event) {
		synchronized (events) {
			events.add(event);
		}
	}
}
