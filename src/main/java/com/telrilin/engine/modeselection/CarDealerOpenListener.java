/*
 * Content builder installed on the mode selection screen's race button when the showroom pin is
 * chosen. Building it switches the game to a new garage list screen that targets
 * ModeSelectionScreen.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.garage.GarageListScreen;
import com.telrilin.engine.hud.ContentBuilder;

final class CarDealerOpenListener implements ContentBuilder {

	final CarDealerSelectListener owner;
	private final GameContext gameContext;

	CarDealerOpenListener(CarDealerSelectListener carDealerSelectListener, GameContext ctx) {
		owner = carDealerSelectListener;
		this.gameContext = ctx;
	}

	@Override
	public void build(Renderer renderer) {
		gameContext.switchScreen(new GarageListScreen().withTarget(ModeSelectionScreen.class), false);
	}
}
