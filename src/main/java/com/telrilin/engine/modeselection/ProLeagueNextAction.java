/*
 * Handles the Next press for pro league by calling startSearch on an OpponentSearch built for the
 * host.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.hud.ContentBuilder;

final class ProLeagueNextAction implements ContentBuilder {
	ProLeagueNextAction(final ProLeaguePopup proLeaguePopup, final GameContext host) {
		super();
		this.proLeaguePopup = proLeaguePopup;
		this.host = host;
		this.proLeagueScreen = null;
	}

	final ProLeaguePopup proLeaguePopup;
	private final GameContext host;
	private OpponentSearch proLeagueScreen;

	@Override
	public final void build(final Renderer renderer) {
		// Built on the first press only; later presses call startSearch again on that same
		// instance.
		if (this.proLeagueScreen == null) {
			this.proLeagueScreen = new OpponentSearch(this.host);
		}
		this.proLeagueScreen.startSearch();
	}
}
