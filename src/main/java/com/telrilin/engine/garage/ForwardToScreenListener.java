/*
 * Button action that hands control to the tuning screen's closePresets with the current renderer,
 * doing nothing else itself.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class ForwardToScreenListener implements ContentBuilder {
	final TuningScreen owner;

	ForwardToScreenListener(TuningScreen owner) {
		this.owner = owner;
	}

	@Override
	public void build(Renderer renderer) {
		owner.closePresets(renderer);
	}
}
