/*
 * Action that starts a half-mile test race with the car shop's selected car, using that car's id
 * and upgrade levels. It then requests an ad refresh.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.achievements.CarSpec;
import com.telrilin.engine.achievements.Distances;
import com.telrilin.engine.hud.ContentBuilder;
import com.telrilin.DrrragRacing.menus.MainMenu;

final class TestDriveStep implements ContentBuilder {

	final CarShopScreen tutorial;

	TestDriveStep(CarShopScreen tutorial) {
		this.tutorial = tutorial;
	}

	public final void build(Renderer r) {

		final RaceSession raceConfigurator = new RaceSession();
		// Prize bonus and respect points are zeroed and isTestRace is set, so the test race is
		// marked as one that pays nothing.
		raceConfigurator.prizeBonus = 0;
		raceConfigurator.respectPoints = 0;
		raceConfigurator.setRaceDistance(Distances.HALF_MILE);
		raceConfigurator.setHero(tutorial.selectedCar);
		raceConfigurator.isTestRace = true;
		// Two separate CarSpec objects are built, one for raceSetupOverride and one for raceSetup,
		// so a change to one does not affect the other.
		raceConfigurator.raceSetupOverride = new CarSpec(tutorial.selectedCar.getCarId(), tutorial.selectedCar.getUpgradeLevels());
		raceConfigurator.raceSetup = new CarSpec(tutorial.selectedCar.getCarId(), tutorial.selectedCar.getUpgradeLevels());

		tutorial.game.switchScreen(raceConfigurator, false);
		MainMenu.requestAdRefresh(false);
	}
}
