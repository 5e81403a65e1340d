/*
 * Runnable that polls the pro league's tourney results under ProLeagueScreen.pendingKey until the
 * text names the player. It then fills a TournamentResultsScreen with the raw text, the session's
 * track tier and its pending counter, and switches to it. A class-wide record of the last polled
 * session stops a second run for that session.
 */
package com.telrilin.engine.garage;

import com.game.api.ProLeague;

/**
 * Waits after a pro race for the tournament standings that hold the player's own result, then
 * opens TournamentResultsScreen. One poll runs per race however often it is started; without an
 * answer within about a minute the race ends as a connection failure.
 */
final class ProRaceStatusTask implements Runnable {
	/**
	 * Last session polled, shared by every instance and read and written under the class lock, so
	 * a repeat run for that session returns at once.
	 */
	private static RaceSession polled;
	final RaceSession session;

	ProRaceStatusTask(RaceSession session) {
		this.session = session;
	}

	@Override
	public final void run() {
		synchronized (ProRaceStatusTask.class) {
			if (polled == session)
				return;
			polled = session;
		}
		String name = session.host.getPlayerName();
		// 24 polls 2.5 s apart come to 60 s before the failure path runs.
		for (int i = 0; i < 24; i++) {
			try {
				Thread.sleep(2500);
			} catch (InterruptedException e) {
				// An interrupt ends polling silently, without calling onConnectionFailed.
				return;
			}
			String text = null;
			try {
				// A thrown error counts as no answer, and the loop keeps polling.
				text = ProLeague.getTourneyResults(ProLeagueScreen.pendingKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (text != null && text.length() > 0 && text.contains(name)) {
				TournamentResultsScreen results = new TournamentResultsScreen();
				results.ratingsText = text;
				results.tournamentId = session.trackTier;
				results.baseRating = session.pendingCounter;
				session.host.switchScreen(results, false);
				return;
			}
		}
		RaceSession.onConnectionFailed(session);
	}
}
