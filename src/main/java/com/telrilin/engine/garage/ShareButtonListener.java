/*
 * Share button on the results screen: casts the engine's context to MainMenu and calls
 * takeScreenshot, which throws ClassCastException for any other context.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class ShareButtonListener implements ContentBuilder {
	final TournamentResultsScreen owner;

	ShareButtonListener(TournamentResultsScreen owner) {
		this.owner = owner;
	}

	@Override 
	public void build(Renderer renderer) {
		MainMenu engine = (MainMenu) owner.gameEngine.getContext();
		engine.takeScreenshot();
	}
}
