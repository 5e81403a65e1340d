/*
 * Robolectric tests that drive the game from its main menu through a Host, tapping coordinates on
 * an 800x480 landscape mdpi layout and then checking the screen reached, toasts, stored
 * preferences, rewards and the intents the activity started. Each test gets its Host from
 * Player.withCar() and waits with awaitScreen or await, because screens change and rewards land
 * over later frames. The static GameView.moreGames.entries and the default proxy selector set by
 * FeedServer outlive a Host, so forget() clears the feed list and stops the server after every
 * test. A test that needs the feed starts the server before the start that loads it.
 */
package com.telrilin.engine.garage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.game.server.FeedServer;
import com.telrilin.DrrragRacing.Host;
import com.telrilin.DrrragRacing.Player;
import com.telrilin.DrrragRacing.R;
import com.telrilin.analytics.FlurryStats;
import com.telrilin.engine.Engine;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.achievements.Achievement;
import com.telrilin.engine.achievements.Distances;
import com.telrilin.engine.achievements.OwnedCar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/** Settings, stats, trophies, share, more games and Back, reached from the main menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MenusTest {
	/** The more-games feed's stand-in, when a test starts it. */
	private FeedServer feed;

	/**
	 * Runs after every test, whatever its result, so that a feed loaded or a server started in one
	 * test does not reach the next.
	 */
	@After
	public void forget() throws Exception {
		// The list is static and outlives the Host; null is the state the tests wait out when they
		// expect a feed to be loaded.
		GameView.moreGames.entries = null;
		if (feed != null)
			feed.stop();
	}

	@Test
	public void settingsTogglesAreStoredAndTakeEffect() throws Exception {
		Host host = Player.withCar();
		Context ctx = host.activity;
		// At mdpi one dp is one pixel, so these are screen pixels of the 800x480 layout; (80, 28)
		// is the main menu's settings button.
		host.tap(80, 28);
		host.awaitScreen(SettingsMenu.class);
		// the background and side picture lie under the rows and their values, not above the screen
		assertTrue(Engine.instance.getSprite("menu_bg").containsPoint(445, 300));
		assertTrue(Engine.instance.getSprite("settings_graphic").containsPoint(600, 380));
		// Rows sit 50 px apart from y = 175, so page 2 is opened by a tap at y = 275. Inside a
		// page the four rows at 175, 225, 275 and 325 are each tapped once, so every setting on it
		// flips once, and Back returns to the settings list.
		for (int page = 0; page < 3; page++) {
			host.tap(150, 175 + 50 * page);
			for (int row = 0; row < 4; row++)
				host.tap(150, 175 + 50 * row);
			if (page == 0) // the hardware canvas row notes that it needs a restart
				host.await(() -> Player.toasted(GameView.getStringResource(R.string.TXT_SETTINGS_EFFECT_AFTER_RESTART)), 5000);
			host.key(KeyEvent.KEYCODE_BACK);
		}
		// Back from a page lands on the settings list, not the main menu, so a second Back is
		// needed.
		assertTrue(host.screen() instanceof SettingsMenu);
		host.key(KeyEvent.KEYCODE_BACK);
		host.awaitScreen(MainMenuScreen.class);
		// (557, 393) is the main menu's stats button.
		host.tap(557, 393);
		host.awaitScreen(StatsMenu.class);
		// Nothing has been driven yet, and the distance is already shown in kilometres, so the
		// units setting acts before any restart.
		assertTrue(host.texts().contains("0 km"));

		// what the race reads: shift indicator off, smoothing and smoke on; sound, music and
		// vibration off, old sounds on; multitouch off, no downshift button, metric units
		assertFalse(PreferenceStore.isIndicatorEnabled(ctx));
		assertTrue(PreferenceStore.isAntialiasEnabled());
		assertTrue(PreferenceStore.isSmokeEnabled());
		assertFalse(PreferenceStore.isSoundEnabled(ctx));
		assertFalse(PreferenceStore.isMusicEnabled(ctx));
		assertFalse(PreferenceStore.isVibrationEnabled(ctx));
		assertTrue(PreferenceStore.isOldSounds(ctx));
		assertFalse(PreferenceStore.isMultitouchEnabled(ctx));
		assertTrue(PreferenceStore.isNoDownshift());
		assertTrue(PreferenceStore.isMetricUnits(ctx));

		// privacy: the full policy opens in the browser
		host.key(KeyEvent.KEYCODE_BACK);
		host.awaitScreen(MainMenuScreen.class);
		host.tap(80, 28);
		host.awaitScreen(SettingsMenu.class);
		// The fourth row slot of the settings list opens the privacy screen.
		host.tap(150, 325);
		host.awaitScreen(PrivacyScreen.class);
		host.tap(690, 447);
		// getNextStartedActivity removes the recorded intent, so a later call sees only activities
		// started after this one.
		Intent view = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://company.example/public/privacy-policy.htm", view.getDataString());

		// after a restart the settings hold and the game runs (on a canvas the surface gives)
		host.stop();
		Host again = Host.start();
		again.awaitScreen(MainMenuScreen.class);
		// The default false means this passes only if the toggle on page 0 was saved as true.
		assertTrue(PreferenceStore.getBoolean2(again.activity, "hardwarecanvas", false));
		assertTrue(PreferenceStore.isNoDownshift());
	}

	@Test
	public void statsShowGeneralStatsCarRecordsAndTabs() throws Exception {
		Host host = Player.withCar();
		GameView view = host.view();
		OwnedCar car = (OwnedCar) view.getCars().get(0);
		// what a won quarter-mile race leaves: the player's stats and the car's record
		view.applyRaceReward(true, 100, 0, Distances.QUARTER_MILE, 2, 12345f);
		// The car's record is set directly because the "Best 1/4 mile" line reads it from the
		// car's stats.
		car.getStats().firstRecordTime = 12345;
		host.tap(557, 393);
		StatsMenu stats = host.awaitScreen(StatsMenu.class);
		List<String> texts = host.texts();
		// After one race that was won, the general stats show this 1/1 entry.
		assertTrue(texts.contains("1/1"));
		assertTrue(texts.contains("12.345 s"));
		assertTrue(texts.contains(car.carName));
		assertTrue(texts.contains("Best 1/4 mile: 12.345 s"));
		// The tabs sit on y = 98; x = 219 selects tab 1 and x = 342 selects tab 2, and tab 0 is
		// the one shown first.
		host.tap(219, 98);
		assertEquals(1, stats.getSelectedTab());
		host.tap(342, 98);
		assertEquals(2, stats.getSelectedTab());
		host.key(KeyEvent.KEYCODE_BACK);
		host.awaitScreen(MainMenuScreen.class);
	}

	@Test
	public void purchasesUnlockTrophiesWithMessageAndRp() throws Exception {
		Host host = Player.withCar();
		GameView view = host.view();
		// Together with the car from withCar this gives five models, which is what achievement 49
		// counts.
		for (int id = 0; id < 4; id++) // four more models: five different ones
			view.addCarToGarage(view.getCatalogCar(id), 0, 0);
		// RP is read before the garage opens, so the waits below compare against the balance
		// before any trophy.
		int rp = view.getRp();
		// The trophy check runs when the garage opens, and the reward arrives over later frames,
		// so the test polls for up to 5000 ms.
		host.tap(241, 393);
		host.awaitScreen(GarageScreen.class);
		host.await(() -> view.getRp() == rp + Achievement.rewards[49], 5000);
		String unlocked = GameView.getStringResource(R.string.TXT_ACHIEVEMENT_UNLOCKED);
		assertTrue(Player.toasted(String.format(unlocked, Achievement.headers[49], Achievement.rewards[49])));

		host.key(KeyEvent.KEYCODE_BACK);
		host.awaitScreen(MainMenuScreen.class);
		host.tap(161, 28); // Like: the fan page opens and its trophy (achievement 63) is won
		// The expected total adds both rewards, so a second payment of 49 would break the
		// equality.
		host.await(() -> view.getRp() == rp + Achievement.rewards[49] + Achievement.rewards[63], 5000);
		assertTrue(Player.toasted(String.format(unlocked, Achievement.headers[63], Achievement.rewards[63])));
		host.tap(557, 393);
		host.awaitScreen(StatsMenu.class);
		int listed = Achievement.getAllAchievements(host.activity).size();
		// Exactly two trophies (49 and 63) should be won by now, out of every achievement that
		// getAllAchievements lists.
		assertTrue(host.texts().contains(GameView.getStringResource(R.string.TXT_ACHIEVEMENTS_UNLOCKED) + ": 2/" + listed));
		// Four more models make nine cars, and achievement 57 is awarded on the next visit to the
		// garage.
		for (int id = 4; id < 8; id++) // nine cars: the collector's trophy
			view.addCarToGarage(view.getCatalogCar(id), 0, 0);
		host.key(KeyEvent.KEYCODE_BACK);
		host.awaitScreen(MainMenuScreen.class);
		host.tap(241, 393);
		host.await(() -> Player.toasted(String.format(unlocked, Achievement.headers[57], Achievement.rewards[57])), 5000);
	}

	/**
	 * NATIVE graphics gives bitmaps real pixels, which the pixel comparison at the end needs.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareOffersTheResultsScreenshot() throws Exception {
		Host host = Player.withCar();
		// a results screen with Share (the race's own is reached through the race)
		host.view().switchScreen(new TournamentResultsScreen(), false);
		host.awaitScreen(TournamentResultsScreen.class);
		// (495, 447) is the results screen's Share button. The chooser starts after a delay, so
		// peek waits without removing the intent, and get then takes it.
		host.tap(495, 447);
		host.await(() -> shadowOf(host.activity).peekNextStartedActivity() != null, 5000);
		Intent chooser = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual SEND intent, and its EXTRA_STREAM holds a content URI for
		// the JPEG.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Bitmap shot = BitmapFactory.decodeStream(host.activity.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)));
		Bitmap screen = Engine.instance.captureBitmap();
		assertEquals(screen.getWidth(), shot.getWidth());
		assertEquals(screen.getHeight(), shot.getHeight());
		// JPEG is lossy, so the summed RGB difference only has to stay under 30; a drift of 10 in
		// each channel already gives 30 and fails.
		int a = screen.getPixel(690, 440), b = shot.getPixel(690, 440);
		assertTrue(Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 30);
	}

	@Test
	public void moreGamesListsTheFeedAndOpensAGame() throws Exception {
		Host host = Player.withCar();
		// (715, 393) is the more-games button. With no feed loaded it only shows the no-games
		// toast and stays on the main menu.
		host.tap(715, 393);
		host.await(() -> Player.toasted(GameView.getStringResource(R.string.TXT_NO_GAMES_FOUND)), 5000);
		assertTrue(host.screen() instanceof MainMenuScreen);

		// The feed is fetched at start, so the server is routed in first and the Host is then
		// restarted. The 30 s wait covers that fetch.
		feed = FeedServer.start().useAsProxy();
		host = Player.restart(host);
		host.await(() -> GameView.moreGames.entries != null, 30000);
		host.tap(715, 393);
		host.awaitScreen(MoreGamesScreen.class);
		assertTrue(host.texts().containsAll(Arrays.asList("Turbo Puzzle", "Truck Tug")));
		// (640, 160) is the first entry's store button, and (150, 150) is the entry itself, which
		// opens its game page.
		host.tap(640, 160);
		assertEquals("http://store.example/turbo-puzzle", shadowOf(host.activity).getNextStartedActivity().getDataString());
		host.tap(150, 150);
		assertEquals("http://games.example/turbo-puzzle", shadowOf(host.activity).getNextStartedActivity().getDataString());
		// Each pass moves the finger 4 px between down and up. Every pass must start a fresh
		// activity, because the previous intent was already taken, and a missing start gives null,
		// which fails here.
		for (int i = 0; i < 3; i++) { // taps whose finger moves a little stay taps, however many come
			host.touch(MotionEvent.ACTION_DOWN, 150, 150);
			host.frames(20);
			host.touch(MotionEvent.ACTION_MOVE, 150, 154);
			host.frames(20);
			host.touch(MotionEvent.ACTION_UP, 150, 154);
			host.frames(60);
			assertEquals("http://games.example/turbo-puzzle", shadowOf(host.activity).getNextStartedActivity().getDataString());
		}
		host.key(KeyEvent.KEYCODE_BACK);
		host.awaitScreen(MainMenuScreen.class);
	}

	@Test
	public void promoPopupOpensItsDownloadAndBackClosesIt() throws Exception {
		// The server starts before the first Host so that the first start already loads the feed.
		feed = FeedServer.start().useAsProxy();
		Host host = Player.withCar();
		host.view().getPlayer().launchCount = 11; // the promo shows from the twelfth start
		// the restart's own load races its splash: the feed loaded at this start is still in memory
		host.await(() -> GameView.moreGames.entries != null, 30000);
		host.stop();
		FlurryStats.firstLaunch = false; // as in the new process of a restart
		Host again = Host.start();
		MainMenuScreen menu = again.awaitScreen(MainMenuScreen.class);
		// (455, 305) is the download button on the promo popup shown over the main menu.
		again.tap(455, 305);
		assertEquals("http://store.example/bike-sprint", shadowOf(again.activity).getNextStartedActivity().getDataString());
		// The first Back only dismisses the popup, so the activity keeps running.
		again.key(KeyEvent.KEYCODE_BACK);
		assertTrue(menu.popup.isDismissed());
		assertFalse(again.activity.isFinishing());
		// Back in the main menu exits
		again.key(KeyEvent.KEYCODE_BACK);
		assertTrue(again.activity.isFinishing());
	}
}
