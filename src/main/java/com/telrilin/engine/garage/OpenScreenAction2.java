/*
 * Button action that swaps the running screen for a new garage screen.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

/**
 * Change car on the race setup: opens the garage, which returns to the setup.
 */
final class OpenScreenAction2 implements ContentBuilder {
	final RaceSetupMenu owner;

	OpenScreenAction2(RaceSetupMenu owner) {
		this.owner = owner;
	}

	@Override
	public final void build(Renderer renderer) {
		// setNextScreen names the setup class as the garage's way back, and a fresh GarageScreen
		// is made on each press.
		owner.engine.switchScreen(new GarageScreen().setNextScreen(RaceSetupMenu.class), false);
	}
}
