/*
 * Runnable that shows one toast: the stage-unlocked text while session.careerStage is below 9, and
 * the career-complete text once it is 9 or more.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;

/**
 * Posted after a career boss win: tells that the next stage is open, or after the last stage
 * that the career is complete.
 */
final class BossDefeatedTask implements Runnable {
	final RaceSession session;

	BossDefeatedTask(RaceSession session) {
		this.session = session;
	}

	@Override
	public final void run() {
		session.host.showToast(GameView.getStringResource(session.careerStage < 9 ? R.string.TXT_STAGE_UNLOCKED : R.string.TXT_CAREER_COMPLETE_TIP));
	}
}
