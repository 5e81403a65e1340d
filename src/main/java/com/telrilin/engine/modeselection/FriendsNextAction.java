/*
 * Handles the Next press for friends: opens a FriendsMenu when the host has a player name,
 * otherwise posts a ShowDialogTask through the host's handler.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.garage.FriendsMenu;
import com.telrilin.engine.hud.ContentBuilder;

final class FriendsNextAction implements ContentBuilder {
	FriendsNextAction(final FriendsPopup friendsPopup, final GameContext host) {
		super();
		this.friendsPopup = friendsPopup;
		this.host = host;
	}

	final FriendsPopup friendsPopup;
	private final GameContext host;

	@Override
	public final void build(final Renderer renderer) {
		if (this.host.hasPlayerName()) {
			this.host.switchScreen(new FriendsMenu(), false);
		} else {
			// The dialog is shown later by the posted task, not inside build.
			this.host.getHandler().post(new ShowDialogTask(this, host));
		}
	}
}
