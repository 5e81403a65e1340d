/*
 * Button action that opens the stage most recently pressed on the CareerStageScreen.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.achievements.StageState;
import com.telrilin.engine.hud.ContentBuilder;

/**
 * Next button of the stage picker: makes the chosen stage the current career stage and opens its
 * CareerMenu. A locked stage is not entered.
 */
final class StageTapHandler implements ContentBuilder {
	final CareerStageScreen screen;

	StageTapHandler(CareerStageScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void build(Renderer renderer) {
		// The stage is whichever button index the screen last recorded.
		int stage = screen.lastButtonIndex;
		// The stage state is asked of raceStats for this engine, and a locked stage shows a toast
		// and stays put.
		if (GameView.raceStats.getStageState(screen.engine, stage) == StageState.LOCKED) {
			screen.engine.showToast(GameView.getStringResource(R.string.TXT_LEVEL_LOCKED));
			return;
		}
		// currentStage is set before switching, so it already holds the stage when CareerMenu
		// opens.
		GameView.raceStats.currentStage = stage;
		screen.engine.switchScreen(new CareerMenu(), false);
	}
}
