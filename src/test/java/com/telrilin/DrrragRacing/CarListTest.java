/*
 * Tests the garage's car list on a game seeded by GarageTest.garage. Renaming enforces a minimum
 * length and filters and cuts the name. Selling credits three quarters of the value less cash off
 * and removes the car. A tapped car becomes current across a restart, and a lone car cannot be
 * sold.
 */
package com.telrilin.DrrragRacing;

import static com.telrilin.DrrragRacing.Player.gameDialog;
import static com.telrilin.DrrragRacing.Player.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.telrilin.engine.garage.CarListMenu;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.garage.GarageScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The car list of the garage: select, rename, sell. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CarListTest {
	/**
	 * The game starts in the garage with $10000, 10 RP and the given catalog cars, and then opens
	 * the list from the bottom bar.
	 */
	private static Host carList(int... ids) {
		Host host = GarageTest.garage(10000, 10, ids);
		host.tap(105, 445); // Car List
		Player.open(host, CarListMenu.class);
		return host;
	}

	@Test
	public void carsAreRenamedSoldAndSelectedFromTheList() throws Exception {
		Host host = carList(9, 0, 7); // listed by value: $9000, $16000, $62000 of which $31000 is cash off
		GameView view = host.view();
		host.tap(380, 140); // rename the second car
		Dialog rename = Player.androidDialog();
		// A single letter is refused: the dialog stays open and a toast calls the name too short.
		assertEquals("A", Player.type(rename, "A", "OK"));
		host.frames(100);
		assertTrue(rename.isShowing());
		assertEquals(GameView.getStringResource(R.string.TXT_CAR_NAME_TOO_SHORT), Player.toast());
		// The hyphen is dropped and the rest is cut to 21 characters, after which the dialog
		// closes and the list shows the new name.
		assertEquals("Blue_Bird2 is the fas", Player.type(rename, "Blue_Bird-2 is the fastest", "OK"));
		assertFalse(rename.isShowing());
		assertTrue(host.texts().contains("Blue_Bird2 is the fas"));

		host.tap(410, 140); // sell the third car: three quarters of its value less the cash off
		assertEquals(title(R.string.TXT_SELL_CAR), gameDialog());
		host.tap(400, 350); // OK
		// 10000 + (62000 - 31000) * 3 / 4 = 10000 + 23250 = 33250, the cash the restart reads
		// back.
		assertEquals(10000 + (62000 - 31000) * 3 / 4, view.getCash());
		assertEquals(2, view.getCars().size());

		// After the sale the renamed level-0 car sits at this row, and tapping it makes it current
		// and returns to the garage.
		host.tap(300, 190); // the renamed car
		Player.open(host, GarageScreen.class);
		assertEquals(0, view.getSelectedCar().level);
		Host again = Player.restart(host);
		assertEquals(33250, again.view().getCash());
		assertEquals("Blue_Bird2 is the fas", again.view().getSelectedCar().carName);
	}

	@Test
	public void theOnlyCarCannotBeSold() {
		// With one car, the sell button at (25, 140) only raises the can't-sell dialog. Cancel
		// closes it and leaves cash and cars unchanged.
		Host host = carList(9);
		host.tap(25, 140); // sell
		assertEquals(title(R.string.TXT_CANT_SELL), gameDialog());
		host.tap(400, 350); // Cancel
		assertEquals(null, gameDialog());
		assertEquals(1, host.view().getCars().size());
		assertEquals(10000, host.view().getCash());
	}
}
