/*
 * Builds a RaceSession from the race picker's selected row, distance and level, then switches to
 * it. The boss row uses the distance's ladder entry at bossesDefeated, or posts a toast and
 * returns with no race. Other rows get either a target time or a prize-table start value.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.achievements.Distances;
import com.telrilin.engine.hud.ContentBuilder;

final class StartRaceListener implements ContentBuilder {
	@Override
	public final void build(Renderer r2) {
		RaceSession session = new RaceSession();
		// Default rewards, for example row 1 at raceLevel 2: 1.4 * 300 * 3 = 1260 cash and 0 RP.
		session.prizeBonus = (int)(menu.payoutMultipliers[menu.selectedIndex] * 300 * (menu.raceLevel + 1));
		session.respectPoints = (int)(menu.rpBonuses[menu.selectedIndex] * (menu.raceLevel + 1));
		if (menu.selectedIndex == 3) {
			// Both ladders have ten entries, so at exactly 10 the all-beaten toast is shown, and
			// the no-boss toast covers only counts above 10.
			if (menu.bossesDefeated == 10) {
				menu.gameContext.getHandler().post(new BossDefeatedToast(this));
				return;
			} else if (menu.quarterMileLadder.length <= menu.bossesDefeated) {
				menu.gameContext.getHandler().post(new NoBossToast(this));
				return;
			} else {
				if (menu.quarterMileSelected)
					session.raceSetupOverride = menu.quarterMileLadder[menu.bossesDefeated];
				else
					session.raceSetupOverride = menu.halfMileLadder[menu.bossesDefeated];
				// Example: with two bosses beaten, the prize is 4 * 300 * 3 = 3600 and the RP is 5
				// * 3 * 3 = 45.
				session.prizeBonus = (int)(menu.payoutMultipliers[menu.selectedIndex] * 300 * (menu.bossesDefeated + 1));
				session.respectPoints = (int)(menu.rpBonuses[3] * 1.0f * (menu.bossesDefeated + 1) * (menu.bossesDefeated + 1));
				session.bossLevel = menu.bossesDefeated;
			}
		} else if (GameConstants.prizeMoney[menu.raceLevel][menu.selectedIndex] == 0) {
			if (menu.quarterMileSelected)
				session.rating = menu.quarterMileTimes[menu.selectedIndex];
			else
				session.rating = menu.halfMileTimes[menu.selectedIndex];
		} else {
			// Example: row 0 at raceLevel 1 gives 2 * 300 * 2 * 25000 / 45000 = 666, and startMode
			// becomes 25000.
			session.prizeBonus = (int)(menu.payoutMultipliers[2] * 300 * (menu.raceLevel + 1) * GameConstants.prizeMoney[menu.raceLevel][menu.selectedIndex] / GameConstants.prizeMoney[menu.raceLevel][2]);
			session.startMode = GameConstants.prizeMoney[menu.raceLevel][menu.selectedIndex];
		}
		if (menu.quarterMileSelected)
			session.setRaceMode(Distances.QUARTER_MILE);
		else
			session.setRaceMode(Distances.HALF_MILE);
		// The row index is stored as finishPlace for every kind of race, after all branches.
		session.finishPlace = menu.selectedIndex;
		menu.gameContext.switchScreen(session, false);
		
		// request ad at the end
		MainMenu.requestAdRefresh(false);
	}

	final GameConstants menu;
	
	StartRaceListener(GameConstants screen) {
		menu = screen;
	}
}
