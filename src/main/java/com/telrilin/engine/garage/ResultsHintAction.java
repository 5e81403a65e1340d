/*
 * Button action that hands the session and renderer to RaceSession.showDrivingHint.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

/**
 * Hint on the results of a lost race: shows the driving hint dialog.
 */
final class ResultsHintAction implements ContentBuilder {
	final RaceSession session;

	ResultsHintAction(RaceSession session) {
		this.session = session;
	}

	@Override
	public final void build(Renderer renderer) {
		// The dialog is built by RaceSession, not by this action.
		RaceSession.showDrivingHint(session, renderer);
	}
}
