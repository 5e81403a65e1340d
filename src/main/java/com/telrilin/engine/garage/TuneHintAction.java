/*
 * Button action that closes the dialog, silences the race's sound, and switches to a new
 * TuningScreen.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.SoundManager;
import com.telrilin.engine.hud.ContentBuilder;

/**
 * Tune in the driving hint dialog: leaves the race for the tuning screen.
 */
final class TuneHintAction implements ContentBuilder {
	final RaceSession session;

	TuneHintAction(RaceSession session) {
		this.session = session;
	}

	@Override
	public final void build(Renderer renderer) {
		renderer.closeDialog();
		// The fade is reset and all sound paused before the race screen is left.
		SoundManager.resetFade(1);
		SoundManager.pauseAll();
		session.host.switchScreen(new TuningScreen(), false);
	}
}
