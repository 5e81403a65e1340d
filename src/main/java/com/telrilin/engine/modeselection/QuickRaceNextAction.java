/*
 * Handles the race button for quick race. On each press it reads the player's cash, track mode and
 * difficulty from the popup's screen at that moment and passes them to award on a single
 * RaceRewards instance.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.hud.ContentBuilder;

final class QuickRaceNextAction implements ContentBuilder {
	QuickRaceNextAction(final QuickRacePopup quickRacePopup, final GameContext host) {
		super();
		this.quickRacePopup = quickRacePopup;
		this.host = host;
		this.quickRaceScreen = null;
	}

	final QuickRacePopup quickRacePopup;
	private final GameContext host;
	private RaceRewards quickRaceScreen;

	@Override
	public final void build(final Renderer renderer) {
		// Created on the first press and reused for later ones.
		if (this.quickRaceScreen == null) {
			this.quickRaceScreen = new RaceRewards(this.host);
		}
		quickRaceScreen.award(quickRacePopup.screen.readPlayerCash(this.host), quickRacePopup.screen.trackMode, quickRacePopup.screen.difficulty);
	}
}
