/*
 * Starts the garage screen when its button fires, passing GameConstants.class as that screen's
 * next screen.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class ChangeCarListener implements ContentBuilder {
	@Override
	public final void build(Renderer r) {
		menu.gameContext.switchScreen(new GarageScreen().setNextScreen(GameConstants.class), false);
	}
	final GameConstants menu;
	
	ChangeCarListener(GameConstants screen) {
		menu = screen;
	}
}
