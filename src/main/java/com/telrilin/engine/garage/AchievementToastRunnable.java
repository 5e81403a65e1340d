/*
 * Deferred reward notice for one completed achievement, posted to the engine's handler by
 * TournamentResultsScreen.load after a win. run shows the formatted unlock toast, then credits
 * that same number, the achievement's reward, as RP.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;

final class AchievementToastRunnable implements Runnable {
	final TournamentResultsScreen owner;
	private final String achievementName;
	private final int achievementId;

	AchievementToastRunnable(TournamentResultsScreen owner, String achievementName, int achievementId) {
		this.owner = owner;
		this.achievementName = achievementName;
		this.achievementId = achievementId;
	}

	@Override 
	public void run() {
		owner.gameEngine.showToast(String.format(GameView.getStringResource(R.string.TXT_ACHIEVEMENT_UNLOCKED), achievementName, achievementId));
		owner.gameEngine.addRp(achievementId);
	}
}
