/*
 * Runnable that keeps one achievement's title and RP reward. run fills the unlocked message with
 * the title and reward, shows it as a toast through the session's host, then adds the reward to
 * the host's RP.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;

/**
 * Announces an achievement completed by the race and grants its RP reward (on the handler).
 */
final class AchievementTask implements Runnable {
	final RaceSession session;
	private final String title;
	private final int reward;

	AchievementTask(RaceSession session, String title, int reward) {
		this.session = session;
		this.title = title;
		this.reward = reward;
	}

	@Override
	public final void run() {
		session.host.showToast(String.format(GameView.getStringResource(R.string.TXT_ACHIEVEMENT_UNLOCKED), title, reward));
		session.host.addRp(reward);
	}
}
