/*
 * Button action that closes the dialog, silences the race's sound, and switches to a new
 * GarageScreen.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.SoundManager;
import com.telrilin.engine.hud.ContentBuilder;

/**
 * Upgrade in the driving hint dialog: leaves the race for the garage.
 */
final class UpgradeHintAction implements ContentBuilder {
	final RaceSession session;

	UpgradeHintAction(RaceSession session) {
		this.session = session;
	}

	@Override
	public final void build(Renderer renderer) {
		renderer.closeDialog();
		// The fade is reset and all sound paused before the race screen is left.
		SoundManager.resetFade(1);
		SoundManager.pauseAll();
		session.host.switchScreen(new GarageScreen(), false);
	}
}
