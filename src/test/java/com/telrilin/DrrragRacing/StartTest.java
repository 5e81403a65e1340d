/*
 * Checks the game's start-up under Robolectric. It covers a first run going from the splash screen
 * to an empty car shop, menu music following the music preference, every catalog car staying
 * inside the level tables when fully upgraded, and a saved player restored into the main menu
 * after the host is stopped and started again. MusicPlayer's private static fields are read by
 * reflection through Host.field.
 */
package com.telrilin.DrrragRacing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.telrilin.engine.MusicPlayer;
import com.telrilin.engine.PreferenceStore;

import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.garage.CarShopScreen;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.garage.MainMenuScreen;
import com.telrilin.engine.garage.SplashScreen;
import com.telrilin.engine.modeselection.RaceRewards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartTest {
	@Test
	public void firstRunGoesFromSplashToTheCarShop() {
		Host host = Host.start();
		// Checked straight after start, before waiting, because the splash screen comes first.
		assertTrue(host.screen() instanceof SplashScreen);
		host.awaitScreen(CarShopScreen.class);
		assertEquals(0, host.view().getCars().size());
	}

	@Test
	public void theMenusPlayTheirMusicOnlyWithMusicOn() throws Exception {
		Host host = Player.withCar();
		// The MediaPlayer is kept in a local so its state can still be read after the restart
		// clears the static field.
		MediaPlayer music = (MediaPlayer) Host.field(MusicPlayer.class, "player").get(null);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
		assertEquals("speed_1.ogg", Host.field(MusicPlayer.class, "currentPath").get(null));
		PreferenceStore.putBoolean(host.view().getContext(), "music", false);
		// With music off, the restart must pause the old player and leave the field null.
		Player.restart(host);
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(music).getState());
		assertNull(Host.field(MusicPlayer.class, "player").get(null));
	}

	/** Car levels index the level price and prize tables, which end at level 9. */
	@Test
	public void everyCatalogCarFullyUpgradedStaysWithinTheLevelTables() {
		Host host = Host.start();
		for (Object item : host.view().getCatalog()) {
			Car car = (Car) item;
			// Six upgrades of 6 each is the full setup; prizeFor's result is unused, and the call
			// only has to complete without throwing for that level.
			car.setUpgrades(new int[] { 6, 6, 6, 6, 6, 6 });
			assertTrue(car.getCarName(), car.getLevel() <= 9);
			RaceRewards.prizeFor(car.getLevel(), 2);
		}
	}

	@Test
	public void savedPlayerStartsInTheMainMenuWithCashRpAndCarsKept() throws Exception {
		Host host = Host.start();
		host.awaitScreen(CarShopScreen.class);
		GameView view = host.view();
		// The car's level and the cash and RP after buying it must all survive the stop and
		// restart below.
		OwnedCar bought = view.addCarToGarage(view.getCatalogCar(9), 9000, 0);
		view.addRp(15);
		int cash = view.getCash();
		int rp = view.getRp();
		// After stop, the next Host.start() must open the main menu rather than the car shop,
		// because a car is owned.
		host.stop();

		Host again = Host.start();
		again.awaitScreen(MainMenuScreen.class);
		GameView restored = again.view();
		assertEquals(cash, restored.getCash());
		assertEquals(rp, restored.getRp());
		assertEquals(1, restored.getCars().size());
		assertEquals(bought.level, ((OwnedCar) restored.getCars().get(0)).level);
		// The restored cash must also be drawn on screen as "$" followed by the amount.
		assertTrue(again.texts().contains("$" + cash));
	}
}
