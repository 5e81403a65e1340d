/*
 * Help button on the tournament results screen; pressing it replaces that screen with a new
 * RaceResultsMenu, passing false to switchScreen.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class HelpButtonListener implements ContentBuilder {
	final TournamentResultsScreen owner;

	HelpButtonListener(TournamentResultsScreen owner) {
		this.owner = owner;
	}

	@Override 
	public void build(Renderer renderer) {
		owner.gameEngine.switchScreen(new RaceResultsMenu(), false);
	}
}
