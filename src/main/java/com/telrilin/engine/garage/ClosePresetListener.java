/*
 * Drops the shared working setup, switches to a fresh GarageScreen, then closes the dialog;
 * nothing is saved before leaving.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class ClosePresetListener implements ContentBuilder {
	final TuningScreen owner;

	ClosePresetListener(TuningScreen owner) {
		this.owner = owner;
	}

	@Override
	public void build(Renderer renderer) {
		TuningScreen.sharedSetup = null;
		owner.engine.switchScreen(new GarageScreen(), false);
		renderer.closeDialog();
	}
}
