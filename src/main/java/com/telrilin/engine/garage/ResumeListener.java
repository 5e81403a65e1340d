/*
 * Reopens the preset panel through TuningScreen.openPresets with true, then disables each button
 * in topButtons and enables each in bottomButtons; openPresets runs before either loop.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;
import com.telrilin.engine.hud.MenuButton;

import java.util.ArrayList;

final class ResumeListener implements ContentBuilder {
	final TuningScreen owner;

	ResumeListener(TuningScreen owner) {
		this.owner = owner;
	}

	@Override
	public void build(Renderer renderer) {
		TuningScreen.openPresets(owner, true);
		for (MenuButton button : (ArrayList<MenuButton>) owner.topButtons) {
			button.disable();
		}
		for (MenuButton button : (ArrayList<MenuButton>) owner.bottomButtons) {
			button.enable();
		}
	}
}
