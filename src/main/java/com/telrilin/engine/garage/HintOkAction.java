/*
 * Handles the hint dialog's OK button by closing the renderer's open dialog; the stored session
 * goes unused here.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

/**
 * OK in the driving hint dialog: closes it.
 */
final class HintOkAction implements ContentBuilder {
	final RaceSession session;

	HintOkAction(RaceSession session) {
		this.session = session;
	}

	@Override
	public final void build(Renderer renderer) {
		// Closing is the whole action; build draws nothing.
		renderer.closeDialog();
	}
}
