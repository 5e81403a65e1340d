/*
 * Content builder created for the records pin listener. Building it switches the game to a new
 * race records view, passing false to switchScreen just as the car dealer builder does.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.garage.RaceRecordsView;
import com.telrilin.engine.hud.ContentBuilder;

final class StartScreenListener implements ContentBuilder {

	final RecordsPopup owner;
	private final GameContext gameContext;

	StartScreenListener(RecordsPopup recordsPopup, GameContext ctx) {
		owner = recordsPopup;
		this.gameContext = ctx;
	}

	@Override
	public void build(Renderer renderer) {
		gameContext.switchScreen(new RaceRecordsView(), false);
	}
}
