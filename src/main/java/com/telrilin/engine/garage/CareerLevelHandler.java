/*
 * Button action of the stage picker that switches the screen's engine to a new GarageScreen whose
 * next screen is CareerStageScreen, without keeping the picker.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

/**
 * Change car button of the stage picker: opens the garage, which returns to the picker.
 */
final class CareerLevelHandler implements ContentBuilder {
	final CareerStageScreen screen;

	CareerLevelHandler(CareerStageScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void build(Renderer renderer) {
		screen.engine.switchScreen(new GarageScreen().setNextScreen(CareerStageScreen.class), false);
	}
}
