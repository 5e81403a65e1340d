/*
 * Drives whole races through the game's screens under Robolectric and checks what they leave
 * behind. It compares the cash paid against the results rows, and checks the player's race
 * statistics, the sounds played, touch and key controls, the quit dialog, and the music around the
 * tutorial race and the shop test drive. Each test gets a Host from Player.withCar() or
 * Host.start() and reaches a RaceSession by tapping fixed points of the 800x480 landscape layout.
 * It runs the race with host.race, then reads the drawn texts back through host.texts(). The after
 * and dollars helpers turn those texts into numbers. The played and music helpers read private
 * static fields of SoundManager and MusicPlayer by reflection, so they depend on those field
 * names.
 */
package com.telrilin.DrrragRacing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.telrilin.engine.Engine;
import com.telrilin.engine.MusicPlayer;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.RaceConfig;
import com.telrilin.engine.SoundManager;
import com.telrilin.engine.achievements.Achievement;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.garage.CarShopScreen;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.garage.GarageScreen;
import com.telrilin.engine.garage.RaceSession;
import com.telrilin.engine.modeselection.ModeSelectionScreen;
import com.telrilin.engine.modeselection.RaceRewards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.List;

/** Races draw sprites partly off screen, which only the native graphics can. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RaceTest {
	/** Main menu Race, the map's quick race pin, a difficulty (0-2) and a distance (0 = 1/4, 1 = 1/2 mile), then Race. */
	static void quickRace(Host host, int difficulty, int distance) {
		// Each choice row sits 45 px below the one before it, so difficulty 2 taps y = 243 + 90 =
		// 333 and distance 1 taps y = 288.
		host.tap(83, 400);
		// The taps that follow are aimed at ModeSelectionScreen's layout, so that screen must be
		// showing before they are sent.
		host.awaitScreen(ModeSelectionScreen.class);
		host.tap(351, 244);
		host.tap(730, 243 + 45 * difficulty);
		host.tap(440, 243 + 45 * distance);
		host.tap(675, 420);
		host.awaitScreen(RaceSession.class);
	}

	/** The label after the last one with this text: the results' Winnings column. */
	private static String after(List<String> texts, String label) {
		// lastIndexOf skips any earlier label with the same text; if the label is absent it gives
		// -1, and the first text is returned.
		return texts.get(texts.lastIndexOf(label) + 1);
	}

	private static int dollars(String s) {
		// Every non-digit is dropped, so "+$1,250" gives 1250 and any sign is lost; a string with
		// no digits makes parseInt throw NumberFormatException.
		return Integer.parseInt(s.replaceAll("[^0-9]", ""));
	}

	@Test
	public void quickRaceFromTheMapPaysWhatItsResultsShowAndRecordsTheRun() {
		Host host = Player.withCar();
		GameView view = host.view();
		int cash = view.getCash();
		// The prize is read for level 0 and difficulty 2 before the race; the difficulty matches
		// the one passed to quickRace below.
		String prize = "$" + RaceRewards.prizeFor(0, 2);
		quickRace(host, 2, 1);
		host.race(false, false, () -> {});

		List<String> texts = host.texts();
		// won picks both the expected prize row and the races-won count, so the test holds
		// whichever car finishes first.
		boolean won = texts.contains("YOU WIN!");
		int total = dollars(after(texts, "Total:"));
		// Adds every "+$" row; this sum must equal the Total row, so each bonus shown counts
		// toward the cash paid.
		int rows = 0;
		for (String t : texts)
			if (t.startsWith("+$"))
				rows += dollars(t);
		assertEquals(total, rows);
		assertEquals(cash + total, view.getCash());
		// The fixed $50 launch bonus matches the single perfect launch counted in generalStat6
		// below.
		assertEquals("+$50", after(texts, "Launch bonus:"));
		assertEquals("+" + (won ? prize : "$0"), after(texts, "Race prize:"));
		RaceConfig stats = view.getPlayer();
		assertEquals(1, stats.racesTotal);
		assertEquals(won ? 1 : 0, stats.racesWon);
		assertEquals("half a mile, kept in thousandths of a mile", 500f, stats.distance, 1);
		assertEquals("one perfect launch", 1, stats.generalStat6);
		// The player's record time, truncated to int, must equal the record stored on the first
		// owned car.
		assertEquals((int) stats.secondRecordTime, ((OwnedCar) view.getCars().get(0)).getStats().secondRecordTime);
		// Both checks are polled for up to 5 s rather than asserted at once, so the file write and
		// the achievement update may complete after the results appear.
		host.await(() -> new File(view.getContext().getFilesDir(), "races.dat").length() > 0, 5000);
		// An exact == is usable because 0.5 is representable in float.
		host.await(() -> Achievement.getProgress(view.getContext(), 9) == 0.5f, 5000);
		// After each tap the results list other texts; 2640 ft is half a mile, the distance raced.
		host.tap(700, 110);
		assertTrue(host.texts().contains("2640 ft:"));
		host.tap(590, 110);
		assertTrue(host.texts().contains("Fd: 4.200"));
	}

	@Test
	public void keysDriveTheRaceAndOverRevvingEarnsNoLaunchOrShiftBonus() throws Exception {
		Host host = Player.withCar();
		GameView view = host.view();
		view.buyUpgrade(0, 3, 0, 0);
		PreferenceStore.putBoolean(view.getContext(), "tutorialDone", true);
		int cash = view.getCash();
		quickRace(host, 0, 0);
		// One-element arrays let the lambda change these values, since captured locals must be
		// effectively final.
		int[] shifts = { 0 };
		String[] gear = new String[1];
		host.race(true, true, () -> {
			// shifts[0]++ == 0 holds only on the first call; after that increment, shifts[0] == 2
			// holds only on the second call. So Q is pressed once, then D-pad down once, and the
			// top text is captured right after the second press.
			if (shifts[0]++ == 0) {
				host.key(KeyEvent.KEYCODE_Q);
			} else if (shifts[0] == 2) {
				host.key(KeyEvent.KEYCODE_DPAD_DOWN);
				gear[0] = host.texts().get(0);
			}
		});
		PreferenceStore.putBoolean(view.getContext(), "tutorialDone", false);

		List<String> texts = host.texts();
		assertEquals("1", gear[0]);
		assertEquals("+$0", after(texts, "Launch bonus:"));
		assertEquals("+$0", after(texts, "Perfect shifts:"));
		assertEquals("+$0", after(texts, "Good shifts:"));
		assertEquals(cash + dollars(after(texts, "Total:")), view.getCash());
		// Each resource must have been started on the shadowed SoundPool at least once during the
		// race.
		assertTrue(played(R.raw.engine_1_idle));
		assertTrue(played(R.raw.engine_1_max));
		assertTrue(played(R.raw.gearchange));
		assertTrue(played(R.raw.nitro));
		host.tap(700, 110);
		assertTrue(host.texts().stream().anyMatch(t -> t.startsWith("N @ ")));

		// the launch rpm the green zone shows stays put wherever the needle is
		Car car = view.getCatalogCar(4);
		car.setRpm(800);
		int optimal = car.getOptimalRpm();
		car.setRpm(5000);
		assertEquals(optimal, car.getOptimalRpm());
	}

	@Test
	public void classicSoundsPlayTheOldEngineSoundInPlaceOfTheCarsOwn() throws Exception {
		Host host = Player.withCar();
		// With oldsounds on, the race must play sampleResIds[0] and never engine_1_idle, which the
		// key-driven test expects in normal mode.
		PreferenceStore.putBoolean(host.view().getContext(), "oldsounds", true);
		quickRace(host, 0, 0);
		// After 1500 frames the gas is pressed and held, and the sound is polled for up to 10 s.
		host.frames(1500);
		host.touch(MotionEvent.ACTION_DOWN, 730, 220);
		host.await(() -> played(SoundManager.sampleResIds[0]), 10000);
		assertFalse(played(R.raw.engine_1_idle));
	}

	/** Whether the race's sound pool has played this raw resource. */
	private static boolean played(int res) {
		try {
			// soundPool is static, so get(null) reads it without an instance; a null pool counts
			// as nothing played.
			SoundPool pool = (SoundPool) Host.field(SoundManager.class, "soundPool").get(null);
			return pool != null && shadowOf(pool).wasResourcePlayed(res);
		} catch (ReflectiveOperationException e) {
			// A reflection failure, such as a renamed field, fails the test instead of reading as
			// not played.
			throw new AssertionError(e);
		}
	}

	@Test
	public void aSecondFingerShiftsUpWhileTheGasIsHeldOnlyWithMultitouchOn() {
		Host host = Player.withCar();
		GameView view = host.view();
		PreferenceStore.putBoolean(view.getContext(), "tutorialDone", true);
		PreferenceStore.putBoolean(view.getContext(), "multitouch", false);
		quickRace(host, 0, 0);
		host.frames(1500);
		host.touch(MotionEvent.ACTION_DOWN, 730, 220);
		// Waits up to 20 s for the powerButton sprite to hide before the second finger is used.
		host.await(() -> !Engine.instance.getSprite("powerButton").isVisible(), 20000);
		// The gas stays held at 730,220 while a second finger taps 632,400; with multitouch off
		// the gear must stay "1".
		host.tapWhileHeld(730, 220, 632, 400);
		host.frames(500);
		assertEquals("1", host.texts().get(0));
		// The preference is changed mid-race, and the same gesture must now shift to "2", so the
		// setting must take effect on the next touch.
		PreferenceStore.putBoolean(view.getContext(), "multitouch", true);
		host.tapWhileHeld(730, 220, 632, 400);
		host.frames(500);
		assertEquals("2", host.texts().get(0));
	}

	@Test
	public void backDuringARaceAsksToQuitAndQuittingPaysNothing() {
		Host host = Player.withCar();
		GameView view = host.view();
		int cash = view.getCash();
		quickRace(host, 0, 0);
		// The first BACK opens the quit dialog and the tap at 490,350 closes it with the race
		// kept; the second BACK is answered at 310,350, which leaves the race.
		host.key(KeyEvent.KEYCODE_BACK);
		assertNotNull(Engine.instance.getDialog());
		host.tap(490, 350);
		assertNull(Engine.instance.getDialog());
		host.key(KeyEvent.KEYCODE_BACK);
		host.tap(310, 350);
		host.settle();
		assertFalse(host.screen() instanceof RaceSession);
		// A quit race must pay nothing and must not count toward racesTotal.
		assertEquals(cash, view.getCash());
		assertEquals(0, view.getPlayer().racesTotal);
	}

	@Test
	public void firstCarTutorialRaceAndShopTestDriveRunTheRace() {
		Host host = Host.start();
		host.awaitScreen(CarShopScreen.class);
		// With no saved player the car shop opens first; these taps buy the first car and start
		// its race.
		host.tap(300, 447);
		host.tap(400, 350);
		host.awaitScreen(RaceSession.class);
		host.race(false, false, () -> {});
		// Distance is kept in thousandths of a mile, so 500 is the half mile of that first race.
		assertEquals(500f, host.view().getPlayer().distance, 1);
		host.tap(690, 447);
		host.awaitScreen(GarageScreen.class);
		assertEquals("the race's end stopped the music, the garage plays it again", ShadowMediaPlayer.State.STARTED, music());

		GameView view = host.view();
		view.addCashAndRp(10000, 0);
		// Cash is added and the shop is opened directly with switchScreen, skipping the menus.
		view.switchScreen(new CarShopScreen(null, view), false);
		host.awaitScreen(CarShopScreen.class);
		host.settle();
		int cash = view.getCash();
		// Music is turned off before the test drive, so on the way back to the shop the player
		// must stay STOPPED.
		PreferenceStore.putBoolean(view.getContext(), "music", false);
		host.tap(495, 447);
		host.awaitScreen(RaceSession.class);
		// raceType is 0 here, against 1 for the first car's tutorial race.
		assertEquals("the second race is no tutorial", 0, view.getPlayer().raceType);
		host.race(false, false, () -> {});
		List<String> texts = host.texts();
		assertTrue(texts.contains("LEVEL 1 TEST Race"));
		assertEquals(cash + dollars(after(texts, "Total:")), view.getCash());
		host.tap(690, 447);
		host.awaitScreen(CarShopScreen.class);
		assertEquals(ShadowMediaPlayer.State.STOPPED, music());
	}

	private static ShadowMediaPlayer.State music() {
		try {
			// Reads the static player field the same way played reads the sound pool, then takes
			// the state that Robolectric's shadow tracks.
			return shadowOf((MediaPlayer) Host.field(MusicPlayer.class, "player").get(null)).getState();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
