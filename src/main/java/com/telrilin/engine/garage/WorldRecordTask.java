/*
 * Runnable that sends the hero's level, car id and race time, with the coded distance and the
 * serialized race state, to the world records API.
 */
package com.telrilin.engine.garage;

import com.game.api.WorldRecords;

/**
 * Uploads a race that beats the cached world record of its car and distance.
 */
final class WorldRecordTask implements Runnable {
	final RaceSession session;

	WorldRecordTask(RaceSession session) {
		this.session = session;
	}

	@Override
	public final void run() {
		try {
			// distanceCode turns the raw race distance into the key the API takes.
			WorldRecords.setWorldRecord(GameView.password, session.hero.getLevel(), GameView.distanceCode(session.raceDistance), session.hero.getCarId(),
					session.hero.getRaceTime(), session.saveRaceState());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
