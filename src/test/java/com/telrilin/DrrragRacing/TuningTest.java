/*
 * Drives the tuning screen reached from the garage: typing a final drive value into an Android
 * dialog, saving and loading presets across a restart, refusing values out of range, buying the
 * tuning package for RP, and test drives over both distances. Tests call startWithCar, then
 * openTuning, then typeFinalDrive, and read TuningScreen.settingValues. As the asserts show, index
 * 1 of settingValues holds the final drive and index 2 the first gear row.
 */
package com.telrilin.DrrragRacing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.Distances;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.achievements.UpgradeTable;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.garage.GarageScreen;
import com.telrilin.engine.garage.MainMenuScreen;
import com.telrilin.engine.garage.RaceSession;
import com.telrilin.engine.garage.TuningScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


/** Races draw sprites partly off screen, which only the native graphics can. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TuningTest {
	/** One car bought and the tutorial race behind (setup), in the main menu. */
	static Host startWithCar() {
		Host host = Player.withCar();
		// racesTotal is set straight on the player's stats rather than earned by racing.
		host.view().getPlayer().racesTotal = 2;
		return host;
	}

	/** Main menu Garage, Upgrade, Tune car. */
	static TuningScreen openTuning(Host host) {
		Player.open(host, MainMenuScreen.class);
		host.tap(238, 390);
		host.awaitScreen(GarageScreen.class);
		host.tap(300, 445);
		host.tap(495, 445);
		return host.awaitScreen(TuningScreen.class);
	}

	/** Taps the final drive's edit box and answers dialog 102 with the text after pressing its + that often. */
	static void typeFinalDrive(Host host, String text, int plus) {
		// The dialog taken is the newest one ShadowDialog has seen, so this tap must be what
		// opened it; 102 is the id of its text field.
		host.tap(480, 245);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText input = (EditText) dialog.findViewById(102);
		input.setText(text);
		// Child 2 of the field's parent is clicked as the + button; typing "5" and pressing it
		// once gives 5.01.
		for (int i = 0; i < plus; i++) {
			((ViewGroup) input.getParent()).getChildAt(2).performClick();
		}
		// OK is clicked after the text and presses, and the frames then run before the caller
		// reads settingValues.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.frames(100);
	}

	@Test
	public void aPresetSavedFromTypedValuesLoadsBackAfterARestart() {
		Host host = startWithCar();
		TuningScreen tuning = openTuning(host);
		typeFinalDrive(host, "3.9", 0);
		// A tolerance is needed because 3.9 has no exact float form.
		assertEquals(3.9f, tuning.settingValues[1], 1e-4);

		host.tap(300, 445); // Presets
		host.tap(271, 214); // Preset 1
		host.tap(300, 445); // Save
		host.tap(310, 345); // confirm
		host.tap(690, 445); // Cancel: back to the sliders
		typeFinalDrive(host, "3.1", 0);
		assertEquals(3.1f, tuning.settingValues[1], 1e-4);
		// Only preset 1 is saved, holding 3.9; the 3.1 typed afterwards must not reach it across
		// the restart.
		host.stop();

		host = Host.start();
		// The restarted Host opens a new TuningScreen, so tuning is reassigned before its values
		// are read.
		tuning = openTuning(host);
		host.tap(300, 445);
		host.tap(271, 214);
		host.tap(495, 445); // Load
		host.tap(310, 345); // confirm
		// Loading preset 1 must give back 3.9, not the 3.1 typed last.
		assertEquals(3.9f, tuning.settingValues[1], 1e-4);
	}

	@Test
	public void aTypedValueOutsideItsRangeIsRefused() {
		Host host = startWithCar();
		TuningScreen tuning = openTuning(host);
		float before = tuning.settingValues[1];
		typeFinalDrive(host, "5", 1); // 5.01 after "+"
		host.frames(100);
		// The refused entry must leave the previous value untouched.
		assertEquals(before, tuning.settingValues[1], 1e-6);
		assertEquals(GameView.getStringResource(R.string.TXT_VALUE_OUT_OF_RANGE), Player.toast());
		host.tap(480, 310); // 1st gear: the dialog shows that row's value, not the last one typed
		EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(102);
		// The expected text uses three decimals in the default locale, the form the dialog field
		// is expected to show.
		assertEquals(String.format("%.3f", tuning.settingValues[2]), input.getText().toString());
	}

	@Test
	public void theTuningPackageIsBoughtForRpAndKeepsTheSetup() {
		Host host = startWithCar();
		GameView view = host.view();
		view.addRp(1000);
		int rp = view.getRp();
		openTuning(host);
		typeFinalDrive(host, "3.9", 0);
		// BACK after a change brings up the purchase question, and Buy returns to the garage.
		host.key(KeyEvent.KEYCODE_BACK);
		host.tap(310, 345); // Buy
		host.awaitScreen(GarageScreen.class);
		OwnedCar car = view.getSelectedCar();
		assertTrue(car.inUse);
		// The typed 3.9 must reach the owned car's rating.
		assertEquals(3.9f, car.rating, 1e-4);
		// RP must fall by the catalog price times rateStep over 10, truncated to int.
		assertEquals(rp - (int) (view.getCatalogCar(car.level).getPrice() * UpgradeTable.rateStep / 10f), view.getRp());
	}

	@Test
	public void testDrivesTakeTheTunedCarOverAQuarterAndAHalfMile() throws Exception {
		Host host = startWithCar();
		openTuning(host);
		typeFinalDrive(host, "3.9", 0);
		host.tap(495, 445); // Test 1/4
		// hero and raceDistance are private fields of the running session, read by reflection.
		RaceSession race = CareerTest.race(host);
		assertEquals(3.9f, ((Car) Host.field(RaceSession.class, "hero").get(race)).getGearRatio(), 1e-4);
		assertEquals(Distances.QUARTER_MILE, Host.field(RaceSession.class, "raceDistance").get(race));
		// After the quarter-mile drive, control comes back to TuningScreen with the typed value
		// kept.
		TuningScreen tuning = host.awaitScreen(TuningScreen.class);
		assertEquals(3.9f, tuning.settingValues[1], 1e-4);
		host.tap(690, 445); // Test 1/2
		race = host.awaitScreen(RaceSession.class);
		assertEquals(Distances.HALF_MILE, Host.field(RaceSession.class, "raceDistance").get(race));
	}
}
