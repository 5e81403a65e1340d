/*
 * Yes handler of the remove dialog: it removes friend selectedIndex - 1, using the selection at
 * the time of confirming, then closes the dialog.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class RemoveConfirmAction implements ContentBuilder {
	final RemoveAction removeAction;

	RemoveConfirmAction(RemoveAction removeAction) {
		this.removeAction = removeAction;
	}

	@Override
	public final void build(final Renderer rend) {
		GameView.removeFriend(removeAction.menu.selectedIndex - 1);
		rend.closeDialog();
	}
}
