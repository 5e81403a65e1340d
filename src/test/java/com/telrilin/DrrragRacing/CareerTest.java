/*
 * Plays career mode on a native-graphics MainMenu: the first stage is reached through the main
 * menu's map, races are run with Host.race, and GameView.raceStats is checked. A won race marks it
 * completed. Once the other races are marked through completeOption, beating the boss adds the
 * prize car and selects it, unlocks stage 2 and counts an achievement, and all of this survives a
 * restart. A locked stage refuses entry with a toast.
 */
package com.telrilin.DrrragRacing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.KeyEvent;

import com.telrilin.engine.Engine;
import com.telrilin.engine.achievements.Achievement;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.achievements.StageState;
import com.telrilin.engine.garage.CareerMenu;
import com.telrilin.engine.garage.CareerStageScreen;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.garage.GarageScreen;
import com.telrilin.engine.garage.RaceSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/** Races draw sprites partly off screen, which only the native graphics can. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CareerTest {
	/** Main menu Race, the map's Career pin and its Race button, then the first stage. */
	private static void openFirstStage(Host host) {
		// Settling first matters because taps on a screen that is still switching are dropped.
		host.settle();
		host.tap(80, 390);
		host.settle();
		host.tap(215, 150);
		host.tap(690, 410);
		host.awaitScreen(CareerStageScreen.class);
		host.tap(80, 360);
	}

	/** Races the race on screen, closes a dialog on its results and leaves them with Next. */
	static RaceSession race(Host host) {
		// The race session is taken before racing, so its fields can still be read once the
		// results are left.
		RaceSession race = host.awaitScreen(RaceSession.class);
		host.race(false, false, () -> {});
		// Some results raise a dialog, and the tap at (400, 345) closes it so that Next at (690,
		// 447) reaches the results.
		if (Engine.instance.getDialog() != null) {
			host.tap(400, 345);
		}
		host.tap(690, 447);
		return race;
	}

	@Test
	public void careerWinsMarkTheStageAndTheBossWinGivesThePrizeCar() throws Exception {
		Host host = TuningTest.startWithCar();
		GameView view = host.view();
		// a fully upgraded car of the first stage's level, which outruns its boss
		OwnedCar car = view.addCarToGarage(view.getCatalogCar(0), 0, 0);
		for (Object p : car.points) {
			((Point) p).y = 6;
		}
		// Selecting the slot makes the added car the one raced, not the starter car.
		view.selectCar(car.slot);
		openFirstStage(host);
		host.tap(690, 445); // Next
		host.awaitScreen(CareerMenu.class);
		host.tap(690, 445); // Race! on the first race
		// isWinner is private to RaceSession, so it is read by reflection.
		assertTrue((Boolean) Host.field(RaceSession.class, "isWinner").get(race(host)));
		host.awaitScreen(CareerMenu.class);
		assertTrue(GameView.raceStats.completed[0][0]);
		// For stage index 0, (0 + 2) * 300 = 600.
		assertTrue(host.texts().contains("$600")); // a replay pays (stage + 2) * 300

		// Races 1 to 3 of stage 0 are marked done directly, so the boss at index 4 is the only
		// race left.
		for (int i = 1; i < 4; i++) {
			GameView.raceStats.completeOption(host.activity, 0, i);
		}
		// Backing out and re-entering rebuilds the career menu with the new completions.
		host.key(KeyEvent.KEYCODE_BACK);
		host.awaitScreen(CareerStageScreen.class);
		host.tap(80, 360);
		host.tap(690, 445);
		host.awaitScreen(CareerMenu.class);
		host.tap(500, 380); // the boss
		host.tap(690, 445);
		assertTrue((Boolean) Host.field(RaceSession.class, "isWinner").get(race(host)));
		host.awaitScreen(CareerMenu.class);
		// The prize car is a third car next to the starter and the added one, and it becomes
		// current with the stage's level id.
		assertEquals(3, view.getCars().size());
		assertEquals(GameView.raceStats.getLevelId(0), view.getSelectedCar().level);
		assertTrue(GameView.raceStats.completed[0][4]);
		assertEquals(StageState.UNLOCKED, GameView.raceStats.getStageState(view, 1));
		assertEquals("two wins in a Japanese car", 2f, Achievement.getProgress(host.activity, 23), 0);

		// The restart proves the prize car and its selection were saved.
		Host again = Player.restart(host);
		again.tap(238, 390); // Garage: the prize car stays the current one
		Player.open(again, GarageScreen.class);
		assertEquals(GameView.raceStats.getLevelId(0), again.view().getSelectedCar().level);
	}

	@Test
	public void aLockedStageIsNotEntered() throws Exception {
		Host host = TuningTest.startWithCar();
		openFirstStage(host);
		// Stage 2 is locked at first, so Next leaves the stage screen on and shows a toast.
		host.tap(180, 360); // stage 2
		host.tap(690, 445);
		host.settle();
		assertTrue(host.screen() instanceof CareerStageScreen);
		assertEquals(GameView.getStringResource(R.string.TXT_LEVEL_LOCKED), Player.toast());
	}
}
