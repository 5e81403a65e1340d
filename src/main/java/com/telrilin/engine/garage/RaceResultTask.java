/*
 * Runnable that reports the session's race achievements and then writes the preference store to a
 * file through the host's context.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.PreferenceStore;

import java.io.IOException;

/**
 * Background work of the results: the race's achievements, then the preferences that hold their
 * progress are saved.
 */
final class RaceResultTask implements Runnable {
	final RaceSession session;

	RaceResultTask(RaceSession session) {
		this.session = session;
	}

	@Override
	public final void run() {
		RaceSession.reportRaceAchievements(session);
		// A failed save is only printed, and the achievements already reported stand.
		try {
			PreferenceStore.saveToFile(session.host.getContext());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
