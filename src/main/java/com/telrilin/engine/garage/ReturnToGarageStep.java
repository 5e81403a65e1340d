/*
 * Dialog action that closes the dialog and highlights the car shop's button at index 1.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;
import com.telrilin.engine.hud.MenuButton;

final class ReturnToGarageStep implements ContentBuilder {

	final CarShopScreen tutorial;

	ReturnToGarageStep(CarShopScreen tutorial) {
		this.tutorial = tutorial;
	}

	public final void build(Renderer r) {
		// The cast assumes that buttons holds a MenuButton at index 1.
		r.closeDialog();
		((MenuButton) tutorial.buttons.get(1)).highlight();
	}
}
