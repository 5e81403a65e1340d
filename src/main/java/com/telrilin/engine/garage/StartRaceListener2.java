/*
 * Starts a quarter-mile tuning drive with the setup being edited. storeSetup runs before
 * sharedSetup is read; the session takes that object as raceSetup and, as override, a CarSpec
 * built from the car id and the setup's int array, with prize and respect zeroed.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.achievements.CarSpec;
import com.telrilin.engine.achievements.Distances;
import com.telrilin.engine.hud.ContentBuilder;

final class StartRaceListener2 implements ContentBuilder {
	final TuningScreen owner;

	StartRaceListener2(TuningScreen owner) {
		this.owner = owner;
	}

	@Override
	public void build(Renderer renderer) {
		TuningScreen.storeSetup(owner);
		
		RaceSession race = new RaceSession();
		race.prizeBonus = 0;
		race.respectPoints = 0;
		race.setRaceMode(Distances.QUARTER_MILE);
		race.isTuningDrive = true;
		race.raceSetup = TuningScreen.sharedSetup;
		race.raceSetupOverride = new CarSpec(owner.carModel.getCarId(), TuningScreen.sharedSetup.toIntArray());
		
		owner.engine.switchScreen(race, false);
		
		MainMenu.requestAdRefresh(false);
	}
}
