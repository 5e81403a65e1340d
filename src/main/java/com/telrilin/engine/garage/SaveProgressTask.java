/*
 * Runnable that uploads the hero's race time and serialized race state under
 * ProLeagueScreen.pendingKey.
 */
package com.telrilin.engine.garage;

import com.game.api.ProLeague;

/**
 * Sends a finished pro race to its tournament; without a connection the race ends as failed.
 */
final class SaveProgressTask implements Runnable {
	final RaceSession session;

	SaveProgressTask(RaceSession session) {
		this.session = session;
	}

	@Override
	public final void run() {
		try {
			// The upload is authenticated with GameView.password.
			ProLeague.setTourneyResult(GameView.password, ProLeagueScreen.pendingKey, session.hero.getRaceTime(), session.saveRaceState());
		} catch (Exception e) {
			e.printStackTrace();
			RaceSession.onConnectionFailed(session);
		}
	}
}
