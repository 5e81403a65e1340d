/*
 * Exit path that abandons edits: the working setup is set to null before switching to a new
 * GarageScreen and closing the dialog.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class DiscardPresetListener implements ContentBuilder {
	final TuningScreen owner;

	DiscardPresetListener(TuningScreen owner) {
		this.owner = owner;
	}

	@Override
	public void build(Renderer renderer) {
		TuningScreen.sharedSetup = null;
		owner.engine.switchScreen(new GarageScreen(), false);
		renderer.closeDialog();
	}
}
