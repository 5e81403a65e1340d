/*
 * Handles the Next press for career mode: rebuilds the selected car at its stored level with its
 * upgrades, writes that car's level to GameView.raceStats.playerLevel, then opens a
 * CareerStageScreen.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.garage.CareerStageScreen;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.hud.ContentBuilder;

final class CareerNextAction implements ContentBuilder {
	CareerNextAction(final CareerPopup careerPopup, final GameContext host) {
		super();
		this.careerPopup = careerPopup;
		this.host = host;
	}

	final CareerPopup careerPopup;
	private final GameContext host;

	@Override
	public final void build(final Renderer renderer) {
		final CareerStageScreen careerStageScreen = new CareerStageScreen();
		try {
			// switchScreen runs last, so if loading or upgrading the car throws, the catch leaves
			// the current screen open and playerLevel unwritten.
			Car car = this.host.loadCar(null, this.host.getSelectedCar().level);
			car.setUpgrades(this.host.getSelectedCar().toIntArray());
			GameView.raceStats.playerLevel = car.getLevel();
			this.host.switchScreen(careerStageScreen, false);
		} catch (Exception ex1) {
			// errors while preparing the career screen are ignored
		}
	}
}
