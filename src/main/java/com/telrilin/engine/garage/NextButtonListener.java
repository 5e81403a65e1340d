/*
 * Next button on the tournament results screen: queries isAdReady, then switches to a new
 * ProLeagueScreen, the same steps onBackPressed takes there.
 */
package com.telrilin.engine.garage;

import com.telrilin.ads.AdManager2;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class NextButtonListener implements ContentBuilder {
	final TournamentResultsScreen owner;

	NextButtonListener(TournamentResultsScreen owner) {
		this.owner = owner;
	}

	@Override 
	public void build(Renderer renderer) {
		AdManager2.peekInstance().isAdReady();
		owner.gameEngine.switchScreen(new ProLeagueScreen(), false);			
	}
}
