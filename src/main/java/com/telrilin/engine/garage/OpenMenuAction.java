/*
 * Button action that asks the host's MainMenu to take a screenshot.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

/**
 * Share on the race results: shares a screenshot. The host's context must be a MainMenu.
 */
final class OpenMenuAction implements ContentBuilder {
	final RaceSession session;

	OpenMenuAction(RaceSession session) {
		this.session = session;
	}

	/**
	 * Any other context type makes the cast throw ClassCastException.
	 */
	@Override
	public final void build(Renderer renderer) {
		((MainMenu) session.host.getContext()).takeScreenshot();
	}
}
