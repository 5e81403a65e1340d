/*
 * Button action that only closes the open dialog and leaves the session untouched.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

/**
 * Cancel in the leave-the-race dialog: closes it and the race goes on.
 */
final class ShowDialogFramesAction implements ContentBuilder {
	final RaceSession session;

	ShowDialogFramesAction(RaceSession session) {
		this.session = session;
	}

	@Override
	public final void build(Renderer renderer) {
		// The session is held but never used here.
		renderer.closeDialog();
	}
}
