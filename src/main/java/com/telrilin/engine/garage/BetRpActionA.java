/*
 * Button action for the smallest stake in the bet race popup. When the player's RP covers the
 * stake, it deducts the stake, sets the session's RP prize to twice the stake, closes the popup
 * and switches the engine to the race session; otherwise it only shows a not-enough-RP message.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

/**
 * Decides on bet
 */
final class BetRpActionA implements ContentBuilder {
		private final int bet;
		private final RaceSession opponent;
		final RaceSetupMenu owner;
		BetRpActionA(RaceSetupMenu menu, int betAmount, RaceSession session) {
			owner = menu;
			bet = betAmount;
			opponent= session;
		}

		@Override
		public void build(Renderer renderer) {
			// The bet is refused when the player has less RP than the stake.
			if (owner.engine.getRp() < bet) {
				owner.showMessage(GameView.getStringResource(R.string.TXT_NOT_RP_FOR_BET));
			} else {
				owner.engine.spendRp(bet);
				// The prize is double the stake, so a stake of 3 RP gives a 6 RP prize.
				opponent.respectPoints = (bet * 2);
				renderer.closeDialog();
				owner.engine.switchScreen(opponent, false);
				MainMenu.requestAdRefresh(false);
				opponent.isBetRace = true;
			}
		}
	}
