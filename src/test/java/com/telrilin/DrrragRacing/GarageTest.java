/*
 * Tests the garage screen on games seeded by Player.withCars: the arrows switch the current car,
 * part levels cost cash and RP, the last level maxes the car, and the upgrade tutorial and paint
 * are exercised. Each test reads cash, RP and the selected car straight from GameView, and most
 * restart to prove the change was saved. Taps are logical 800x480 points on the bottom bar.
 * garage() is shared with CarListTest.
 */
package com.telrilin.DrrragRacing;

import static com.telrilin.DrrragRacing.Player.gameDialog;
import static com.telrilin.DrrragRacing.Player.title;
import static com.telrilin.DrrragRacing.Player.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.telrilin.engine.Engine;
import com.telrilin.engine.achievements.Achievement;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.garage.GarageScreen;
import com.telrilin.engine.garage.RpShopScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The garage: the current car, upgrades and paint. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GarageTest {
	/**
	 * The first id is the car that starts out current.
	 */
	static Host garage(int cash, int rp, int... ids) {
		Host host = Player.withCars(cash, rp, ids);
		host.tap(238, 390); // Garage
		Player.open(host, GarageScreen.class);
		return host;
	}

	@Test
	public void arrowsShowTheNextOwnedCarAndMakeItTheCurrentOne() throws Exception {
		Host host = garage(10000, 10, 9, 0);
		assertEquals(9, host.view().getSelectedCar().level);
		assertTrue(host.texts().contains("Pixie 1.4"));
		// The arrow both shows the next owned car and makes it current, which the restart reads
		// back.
		host.tap(470, 300); // right arrow
		host.frames(200);
		assertEquals(0, host.view().getSelectedCar().level);
		assertTrue(host.texts().contains("Sprint 1.6"));
		assertEquals(0, Player.restart(host).view().getSelectedCar().level);
	}

	@Test
	public void installBuysPartLevelsForCashAndRpUntilRpRunsShort() throws Exception {
		Host host = garage(20000, 20, 0);
		// The Upgrade screen opens with the engine, part 0, picked.
		host.tap(300, 445); // Upgrade: the engine is picked
		for (int i = 0; i < 4; i++)
			host.tap(105, 445); // Install
		GameView view = host.view();
		assertEquals(5, view.getSelectedCar().toIntArray()[0]);
		// The four installs take the engine from 1 to 5 for $1600 plus three times $3200: 20000 -
		// 11200 = 8800.
		assertEquals(20000 - 1600 - 3 * 3200, view.getCash());
		// The four installs take 11 RP in all, leaving 9.
		assertEquals(20 - 3 - 8, view.getRp());
		assertEquals(GameView.getStringResource(R.string.TXT_CAR_REACHED_LEVEL) + " 2", toast());
		// A refused install changes nothing, and RP stays at 9.
		host.tap(105, 445); // the sixth level needs 16 RP
		assertEquals(GameView.getStringResource(R.string.TXT_NOT_ENOUGH_RP), toast());
		assertEquals(9, view.getRp());
		// Achievement 21 counts only the four paid upgrades.
		assertEquals("upgrades bought", 4f, Achievement.getProgress(host.activity, 21), 0);
		assertEquals(5, Player.restart(host).view().getSelectedCar().toIntArray()[0]);
	}

	@Test
	public void lastPartLevelNeedsTheCashThenMaxesTheCarAndNothingMoreIsSold() throws Exception {
		// The shop screen is skipped: buyUpgrade with zero cost raises parts 1 to 5 to 6 and the
		// engine to 5. That leaves the screen's one install as the car's last level.
		Host host = Player.withCars(1000, 100, 0);
		GameView view = host.view();
		for (int part = 0; part < 6; part++)
			while (view.getSelectedCar().toIntArray()[part] < (part == 0 ? 5 : 6))
				view.buyUpgrade(0, part, 0, 0);
		host.tap(238, 390);
		Player.open(host, GarageScreen.class);
		host.tap(300, 445); // Upgrade
		host.tap(105, 445); // Install: $3200
		assertEquals(GameView.getStringResource(R.string.TXT_NOT_ENOUGH_CASH), toast());
		assertEquals(5, view.getSelectedCar().toIntArray()[0]);

		// $1000 + $9000 = $10000, which covers the $3200.
		view.addCashAndRp(9000, 0);
		host.tap(105, 445);
		assertArrayEquals(new int[] { 6, 6, 6, 6, 6, 6 }, view.getSelectedCar().toIntArray());
		int cash = view.getCash();
		int rp = view.getRp();
		// 10000 - 3200 = 6800.
		assertEquals(10000 - 3200, cash);
		assertEquals("16 RP paid, 10 RP of the full-upgrade trophy won", 100 - 16 + 10, rp);
		// A maxed car sells nothing more, so another Install leaves cash and RP as they were.
		host.tap(105, 445);
		assertEquals(cash, view.getCash());
		assertEquals(rp, view.getRp());
	}

	@Test
	public void upgradeTutorialEndsWithOkAndFacebookAndOkClosesIt() {
		Host host = garage(10000, 10, 0);
		host.tap(300, 445); // Upgrade
		host.tap(690, 445); // Help
		// Seven Nexts page through to the tutorial's last page.
		for (int page = 0; page < 7; page++)
			host.tap(400, 350); // Next
		assertEquals(2, Engine.instance.getDialog().buttons.size()); // OK and Facebook
		host.tap(310, 350); // OK
		assertNull(gameDialog());
	}

	/**
	 * The fixed points pick the same body and rim colours on every call. The palette needs 600 ms
	 * to slide in before its colours take taps.
	 */
	private static void paintBodyAndRims(Host host) {
		host.tap(495, 445); // Paint
		host.frames(600); // the palette slides in
		host.tap(780, 170); // body: a strong colour
		host.tap(495, 445); // Body/Rims
		host.tap(700, 300); // rims: a dark colour
		host.tap(105, 445); // Apply
	}

	@Test
	public void paintOfBodyAndRimsCostsRpAndSendsToTheRpShopWhenShort() throws Exception {
		Host host = garage(10000, 5, 1); // a $30000 car: 3 RP a layer
		GameView view = host.view();
		OwnedCar before = view.getSelectedCar();
		float body = before.tuneA;
		float rims = before.tuneD;
		paintBodyAndRims(host);
		assertEquals(title(R.string.TXT_APPLY_PAINT), gameDialog());
		// Short of RP, Add RP opens the RP shop without charging and without changing the paint.
		host.tap(400, 350); // Add RP
		Player.open(host, RpShopScreen.class);
		assertEquals(5, view.getRp());
		assertEquals(body, view.getSelectedCar().tuneA, 0f);

		// 5 + 1 = 6 RP, exactly two 3-RP layers.
		view.addRp(1);
		host.key(KeyEvent.KEYCODE_BACK);
		Player.open(host, GarageScreen.class);
		paintBodyAndRims(host);
		host.tap(400, 350); // Apply
		assertNull(gameDialog());
		assertEquals(0, view.getRp());
		host.key(KeyEvent.KEYCODE_BACK); // the palette closes and takes the car's paint again
		paintBodyAndRims(host); // the same two colours
		// Both layers already match the car, so nothing is charged and the garage stays on screen.
		host.tap(400, 350); // Apply: free, so no Add RP
		assertEquals(0, view.getRp());
		assertTrue(host.screen() instanceof GarageScreen);
		OwnedCar car = Player.restart(host).view().getSelectedCar();
		// After the restart both tones differ from the starting ones, so the paid paint was saved.
		assertNotEquals(body, car.tuneA, 0.01f);
		assertNotEquals(rims, car.tuneD, 0.01f);
	}
}
