/*
 * Plays through the car shop. It covers the first car bought at once with its tutorial race and
 * garage welcome, a second car bought after confirming and named through an Android dialog, and a
 * brand dealer's car that needs both cash and RP. It also covers the shop's car list and a test
 * drive. dealer builds a player through Player.withCars and taps through Dealer and the brand list
 * to a CarShopScreen. The tests then tap fixed points and compare in-game dialog titles, cash, RP
 * and owned cars. Taps at 400,350 answer the in-game dialog's main button.
 */
package com.telrilin.engine.garage;

import static com.telrilin.DrrragRacing.Player.gameDialog;
import static com.telrilin.DrrragRacing.Player.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;

import com.telrilin.DrrragRacing.Host;
import com.telrilin.DrrragRacing.Player;
import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The car shop: the first car and its tutorial, the dealer's brands, buying, the test drive. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CarShopTest {
	/** A player with one car, in the dealer's shop of the brand tile at x (90: all cars). */
	private static Host dealer(int cash, int rp, float tile) {
		Host host = Player.withCars(cash, rp, 9);
		host.tap(390, 390); // Dealer
		Player.open(host, GarageListScreen.class);
		// Only the tile's x changes between brands; y stays at 62.
		host.tap(tile, 62);
		Player.open(host, CarShopScreen.class);
		return host;
	}

	@Test
	public void firstCarIsBoughtAtOnceTakenToItsFirstRaceAndWelcomedInTheGarage() {
		Host host = Host.start();
		Player.open(host, CarShopScreen.class);
		// The first-car dialog may appear after the shop does, so it is polled for up to 5 s.
		host.await(() -> gameDialog() != null, 5000);
		assertEquals(title(R.string.TXT_BUY_FIRST_CAR), gameDialog());
		host.tap(400, 350); // OK
		assertNull(gameDialog());
		host.tap(300, 445); // Buy the $9000 car shown first
		GameView view = host.view();
		// Buying the $9000 car leaves 1000, so the first run starts with 10000.
		assertEquals(1000, view.getCash());
		assertEquals(1, view.getCars().size());
		assertEquals(9, view.getSelectedCar().level);
		assertEquals(title(R.string.TXT_TAKE_TO_TRACK), gameDialog());
		host.tap(400, 350); // Race!
		RaceSession race = Player.open(host, RaceSession.class);
		// raceType 1 marks this first race as the tutorial; later races in RaceTest expect 0.
		assertEquals(1, view.getPlayer().raceType);

		RaceSession.closeResults(race, Engine.instance); // the results' Next once the race is run
		Player.open(host, GarageScreen.class);
		host.await(() -> gameDialog() != null, 5000);
		assertEquals(title(R.string.TXT_WELCOME_GARAGE), gameDialog());
		for (int i = 0; i < 3; i++)
			host.tap(400, 350); // Next, Next, OK
		assertNull(gameDialog());
	}

	@Test
	public void anotherCarIsBoughtAfterConfirmingAndGetsTheNameTyped() throws Exception {
		Host host = dealer(50000, 10, 90);
		host.tap(465, 300); // next car: $16000
		assertTrue(host.texts().contains("Sprint 1.6"));
		host.tap(300, 445); // Buy
		assertEquals(title(R.string.TXT_BUY_CAR), gameDialog());
		host.tap(400, 350); // Confirm
		host.frames(100);
		// $50000 minus the $16000 car leaves 34000.
		assertEquals(34000, host.view().getCash());
		assertEquals(2, host.view().getCars().size());
		Dialog name = Player.androidDialog();
		// The stored name comes back as "RedFox": "Red-Fox!" loses its hyphen and "!".
		assertEquals("RedFox", Player.type(name, "Red-Fox!", "OK"));
		assertFalse(name.isShowing());
		Player.open(host, GarageScreen.class);

		// After the restart, the second car must still be the selected one, with its typed name
		// and level 0.
		Host again = Player.restart(host);
		assertEquals(34000, again.view().getCash());
		assertEquals(2, again.view().getCars().size());
		assertEquals("RedFox", again.view().getSelectedCar().carName);
		assertEquals(0, again.view().getSelectedCar().level);
	}

	@Test
	public void dealerSellsABrandsCarForCashAndRpOnlyWhenBothSuffice() {
		// Cash of 40000 covers $31000, but 1000 RP is 240 short of 1240, so the purchase is
		// refused.
		Host host = dealer(40000, 1000, 570); // the fourth brand: its first car costs $31000 and 1240 RP
		host.tap(300, 445); // Buy
		assertEquals(title(R.string.TXT_NOT_ENOUGH_CREDITS), gameDialog());
		GameView view = host.view();
		assertEquals(1, view.getCars().size());
		assertEquals(40000, view.getCash());
		host.tap(400, 350); // Add RP
		Player.open(host, RpShopScreen.class);
		// The 300 added makes 1300 RP, enough for 1240.
		view.addRp(300); // RP bought meanwhile
		host.key(KeyEvent.KEYCODE_BACK); // back to the brand's shop
		Player.open(host, CarShopScreen.class);
		host.tap(300, 445);
		assertEquals(title(R.string.TXT_BUY_CAR), gameDialog());
		host.tap(400, 350); // Confirm
		host.frames(100);
		// 40000 - 31000 = 9000 cash and 1300 - 1240 = 60 RP remain.
		assertEquals(9000, view.getCash());
		assertEquals(60, view.getRp());
		assertEquals(7, view.getSelectedCar().level);
		// The name dialog is answered with Cancel before the garage is opened.
		Player.type(Player.androidDialog(), "", "Cancel");
		Player.open(host, GarageScreen.class);
	}

	@Test
	public void carListOfTheShopTurnsPagesAndPicksTheCarToShowAndTestDrive() throws Exception {
		Host host = dealer(40000, 10, 90);
		host.tap(105, 445); // Car List: 8 cars a page, by value
		Player.open(host, CarListMenu.class);
		host.tap(400, 450); // second page
		assertTrue(host.texts().contains("Storm"));
		host.tap(360, 450); // first page
		host.tap(494, 190); // the third car
		Player.open(host, CarShopScreen.class);
		assertTrue(host.texts().contains("K3 Coupe"));
		host.tap(495, 445); // Test Drive
		Player.open(host, RaceSession.class);
		// A test drive must neither charge cash nor add a car.
		assertEquals(40000, host.view().getCash());
		assertEquals(1, host.view().getCars().size());
	}
}
