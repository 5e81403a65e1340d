/*
 * Button action that hands the session and renderer to RaceSession.closeResults.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

/**
 * Next on the race results: leaves for the screen the race type returns to.
 */
final class ResultsNextAction implements ContentBuilder {
	final RaceSession session;

	ResultsNextAction(RaceSession session) {
		this.session = session;
	}

	@Override
	public final void build(Renderer renderer) {
		// Uses the same exit path as Quit in the leave-the-race dialog, minus the dialog close.
		RaceSession.closeResults(session, renderer);
	}
}
