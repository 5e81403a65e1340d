package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class SavePresetAndExitListener implements ContentBuilder {
	final TuningScreen owner;

	SavePresetAndExitListener(TuningScreen owner) {
		this.owner = owner;
	}

	@Override
	public void build(Renderer renderer) {
		// finalizeSetup runs before sharedSetup is handed to saveCar. sharedSetup is then
		// cleared before leaving.
		TuningScreen.storeSetup(owner);
		owner.engine.saveCar(TuningScreen.sharedSetup);
		TuningScreen.sharedSetup = null;
		owner.engine.switchScreen(new GarageScreen(), false);
		renderer.closeDialog();
	}
}
