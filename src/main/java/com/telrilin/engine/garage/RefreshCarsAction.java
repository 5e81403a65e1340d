/*
 * Button action that closes the open dialog and then ends the session through closeResults.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

/**
 * Quit in the leave-the-race dialog: closes it and leaves the race for the screen its type
 * returns to.
 */
final class RefreshCarsAction implements ContentBuilder {
	final RaceSession session;

	RefreshCarsAction(RaceSession session) {
		this.session = session;
	}

	@Override
	public final void build(Renderer renderer) {
		// The dialog is closed before closeResults runs.
		renderer.closeDialog();
		RaceSession.closeResults(session, renderer);
	}
}
