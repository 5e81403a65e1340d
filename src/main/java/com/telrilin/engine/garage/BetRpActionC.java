/*
 * Button action for the largest stake of the bet race popup, built with five times the base RP.
 * With enough RP it spends the stake, doubles it into the session's RP prize, closes the popup and
 * opens the race session; with too little it shows a message and keeps the popup.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class BetRpActionC implements ContentBuilder {
	private final int bet;
	private final RaceSession opponent;
	final RaceSetupMenu owner;
	BetRpActionC(RaceSetupMenu menu, int betAmount, RaceSession session) {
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
			// A stake of 15 RP sets the prize to 30 RP.
			opponent.respectPoints = (bet * 2);
			renderer.closeDialog();
			owner.engine.switchScreen(opponent, false);
			MainMenu.requestAdRefresh(false);
			opponent.isBetRace = true;
		}
	}
}
