/*
 * Add button handler: build posts an AddDialogTask to the engine's handler, which then asks the
 * MainMenu to show a dialog.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class AddAction implements ContentBuilder {
	final FriendsMenu menu;

	AddAction(FriendsMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void build(final Renderer rend) {
		menu.engine.getHandler().post(new AddDialogTask(this));
	}
}
