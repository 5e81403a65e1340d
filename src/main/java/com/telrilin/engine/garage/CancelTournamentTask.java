/*
 * Sends a tournament cancellation to ProLeague: run maps the track to a tournament type with
 * GameView.distanceCode and passes it with the level, the daily tournament id and the shared
 * password.
 */
package com.telrilin.engine.garage;

import com.game.api.ProLeague;
import com.game.api.error.ServerException;

final class CancelTournamentTask implements Runnable {

	private final int track;
    private final int level;
    private final String dailyTourneyID;

    CancelTournamentTask(int track, int level, String id) {
        this.track = track;
		this.level = level;
        dailyTourneyID = id;
    }

    @Override
    public final void run() {
        try {
            System.out.println("CANCEL TOURNAMENT CALL dist: " + track
                    + " level: " + level);
			int tournamentType = GameView.distanceCode(track);
            ProLeague.cancelTourney(GameView.password,
                    level, tournamentType, dailyTourneyID);
        } catch (ServerException e) {
            // A ServerException is only logged; nothing is retried or shown to the player.
            e.printStackTrace();
            System.out.println("CANCEL TOURNAMENT EXCEPTION");

        }
    }
}
