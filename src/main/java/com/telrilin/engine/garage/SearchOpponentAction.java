/*
 * Next button action of RaceSetupMenu. For the Pro League (mode 3) it makes sure the player has a
 * name, allows one attempt per 60 seconds, and opens ProLeagueScreen when the network is ready,
 * otherwise showing a busy message. Any other mode sets a search delay from the distance and mode,
 * marks the menu as searching and starts LoadDataTask on a new thread.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

/**
 * Starts process of finding opponents
 */
final class SearchOpponentAction implements ContentBuilder {

	final RaceSetupMenu owner;


	SearchOpponentAction(RaceSetupMenu menu) {
		owner = menu;
	}

	@Override
	public void build(Renderer renderer) {
		if (owner.selectedIndex == 3) {
			if (!owner.serverConnected) {
				owner.serverConnected = owner.engine.hasPlayerName();
			}

			boolean busyServer = false;
			String message = GameView.getStringResource(R.string.TXT_SERVER_BUSY_TRY_LATER);

			if (owner.serverConnected) {
				// A new attempt within 60000 ms of the last one is refused with the busy message.
				busyServer = System.currentTimeMillis() - owner.lastSearchTime < 60000;

				owner.showMessage(GameView.getStringResource(R.string.TXT_CONNECTING));

				if (busyServer) {
					owner.showMessage(message);
					return;
				}

				owner.lastSearchTime = System.currentTimeMillis();

				if (GameView.isNetworkReady()) {
					ProLeagueScreen proLeagueScreen = new ProLeagueScreen();
					owner.engine.switchScreen(proLeagueScreen, false);
					// Reset to 0 after a successful switch, so the next attempt is not throttled.
					owner.lastSearchTime = 0;
				} else {
					owner.showMessage(message);
				}
			} else {
				owner.engine.getHandler().post(new ShowDialogTask3(this));
			}
		} else {
			// Half mile in the bet mode gives 800 + 1 = 801.
			owner.searchDelay = (owner.distance400Selected ? 400 : 800);
			if (owner.selectedIndex == 2) {
				owner.searchDelay += 1;
			}
			owner.searching = true;
			new Thread(new LoadDataTask(this, renderer)).start();
		}
	}
}
