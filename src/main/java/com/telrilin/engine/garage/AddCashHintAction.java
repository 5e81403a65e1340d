/*
 * Button action that closes the open dialog, resets the sound fade and pauses all sounds, then
 * asks the host to switch to an RP shop targeting MainMenuScreen without keeping the race.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.SoundManager;
import com.telrilin.engine.hud.ContentBuilder;

/**
 * Add cash in the driving hint dialog: leaves the race for the shop, which returns to the main
 * menu as it does when opened from a race.
 */
final class AddCashHintAction implements ContentBuilder {
	final RaceSession session;

	AddCashHintAction(RaceSession session) {
		this.session = session;
	}

	@Override
	public final void build(Renderer renderer) {
		renderer.closeDialog();
		SoundManager.resetFade(1);
		SoundManager.pauseAll();
		session.host.switchScreen(new RpShopScreen().setTargetScreen(MainMenuScreen.class), false);
	}
}
