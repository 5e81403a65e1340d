/*
 * Race button handler that opens RaceFriendMenu for the selected row. Row 0 builds a SaveData from
 * the player's name and best races; any other row uses friend selectedIndex - 1 from GameView's
 * list.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.achievements.SaveData;
import com.telrilin.engine.hud.ContentBuilder;

final class RaceAction implements ContentBuilder {
	final FriendsMenu menu;

	RaceAction(FriendsMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void build(final Renderer rend) {
		if (menu.selectedIndex == 0)
			menu.engine.switchScreen(new RaceFriendMenu(new SaveData(
					menu.engine.getPlayerName(), "", menu.engine.getBestRaces())),
					false);
		else
			menu.engine.switchScreen(new RaceFriendMenu(
					(SaveData)GameView.getFriends().get(menu.selectedIndex - 1)), false);
	}
}
