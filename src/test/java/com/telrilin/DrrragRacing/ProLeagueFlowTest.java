/*
 * Drives the pro league screens against the game server. openLeague registers "Tester" on the
 * server, stores its password and the tutorial flag in preferences and gives it car 9. It then
 * restarts the game, which starts registered, and taps through to ProLeagueScreen. Rivals are
 * registered, and their tourney entries and results are set through ProLeague so the screens have
 * server data. tearDown stops the server and zeroes the static GameView.carStats, which would
 * otherwise carry into the next test in the same JVM.
 */
package com.telrilin.DrrragRacing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.game.api.ProLeague;
import com.game.api.UserApi;
import com.game.server.GameServer;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.garage.CarShopScreen;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.garage.LegendsScreen;
import com.telrilin.engine.garage.MainMenuScreen;
import com.telrilin.engine.garage.ProLeagueScreen;
import com.telrilin.engine.garage.TournamentResultsScreen;
import com.telrilin.engine.garage.TournamentScreen;
import com.user.protocol.OptionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ProLeagueFlowTest {
	private GameServer server;
	private Host host;

	@Before
	public void setUp() throws Exception {
		server = GameServer.start().useAsProxy();
	}

	@After
	public void tearDown() {
		server.stop();
		Arrays.fill(GameView.carStats, 0);
	}

	/** A registered player ("Tester") with a level-1 car, from the main menu to the pro league. */
	private ProLeagueScreen openLeague() throws Exception {
		host = Host.start();
		host.awaitScreen(CarShopScreen.class);
		// The password is stored before the restart, so the game starts as this server account.
		PreferenceStore.putString(host.activity, "password", UserApi.registerUser("Tester", OptionType.fromValue(1), "de", null).getPassword());
		PreferenceStore.putBoolean(host.activity, "tutorialDone", true);
		host.view().setPlayerName("Tester");
		host.view().addCarToGarage(host.view().getCatalogCar(9), 0, 0);
		// Stopping and starting again makes the game read the saved preferences, name and car.
		host.stop();
		host = Host.start();
		host.awaitScreen(MainMenuScreen.class);
		host.tap(83, 390); // Race
		host.settle();
		host.tap(138, 248); // the Pro League pin
		host.tap(675, 420); // Next
		return host.awaitScreen(ProLeagueScreen.class);
	}

	/** Registers another player with the server; returns its password. */
	private static String rival(String name) throws Exception {
		return UserApi.registerUser(name, OptionType.fromValue(1), "de", null).getPassword();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // a race draws thousands of frames: far faster with real bitmaps
	public void aProRaceEndsInTheStandingsWithRatingAndPrize() throws Exception {
		openLeague();
		int cash = host.view().getCash();
		host.tap(300, 95); // 1/4 MI
		host.tap(130, 170); // LEVEL 1
		host.tap(690, 445); // Race
		host.awaitScreen(TournamentScreen.class);
		host.await(() -> host.texts().contains("Tester"), 10000);
		String bo = rival("Bo");
		// Bo registers only after Tester is waiting, which starts the tourney.
		String tid = ProLeague.registerTourney(bo, 0, 400, 9).getId(); // the second racer starts the tourney
		// Bo finishes in 70000 ms, so Tester ranks first with 2 and Bo second with 1, and the win
		// pays +$2700 and +2 rating.
		ProLeague.setTourneyResult(bo, tid, 70000, new byte[] {1});
		// A one-element array can be changed from inside the lambda.
		int[] banner = { 0 }; // frames showing the race's end banner while the result is sent
		// Each check counts whether the banner's words are on screen until the results screen
		// appears.
		host.await(() -> {
			if (host.texts().contains("Sending your result. Please wait..."))
				banner[0]++;
			return host.screen() instanceof TournamentResultsScreen;
		}, 60000);
		// More than 5 checks with the banner show it stayed up while the result was sent.
		assertTrue("frames with the banner's words: " + banner[0], banner[0] > 5);
		host.awaitScreen(TournamentResultsScreen.class);
		assertTrue(host.texts().containsAll(Arrays.asList("1.", "Tester", "2", "2.", "Bo", "1", "70.000s", "+$2700", "+2")));
		assertEquals(2, host.view().getLeagueRating(0));
		// The prize is added to the cash held before the race.
		assertEquals(cash + 2700, host.view().getCash());
	}

	@Test
	public void rankingsAndLegendsComeFromTheServer() throws Exception {
		// Two rivals share one tourney: Ace at 15000 ms beats Bo at 16000 ms.
		String ace = rival("Ace"), bo = rival("Bo");
		String tid = ProLeague.registerTourney(ace, 0, 400, 9).getId();
		ProLeague.registerTourney(bo, 0, 400, 9);
		ProLeague.setTourneyResult(ace, tid, 15000, new byte[] {1});
		ProLeague.setTourneyResult(bo, tid, 16000, new byte[] {1});
		openLeague();
		host.tap(130, 170); // LEVEL 1
		host.await(() -> host.texts().contains("1. Ace"), 10000);
		host.tap(750, 108); // the legends trophy
		host.awaitScreen(LegendsScreen.class);
		// Both legends are listed with their ratings, Ace 2 and Bo 1.
		assertTrue(host.texts().containsAll(Arrays.asList("Legendary racers (2)", "Ace", "2", "Bo", "1")));
		host.key(KeyEvent.KEYCODE_BACK);
		host.awaitScreen(ProLeagueScreen.class);
	}

	@Test
	public void aLevelOpensAtTheRankRequiredOnTheLevelBefore() throws Exception {
		openLeague();
		// Rating 100 on level 1 (index 0) opens level 2. The only car is for level 1, so Race
		// gives the no-car toast.
		host.view().setLeagueRating(0, 100);
		host.tap(280, 170); // LEVEL 2 is open: rank 100 on level 1
		host.tap(690, 445); // Race
		host.await(() -> ShadowToast.getLatestToast() != null, 5000);
		assertEquals("You have no car for level 2 yet.", Player.toast());
		host.tap(430, 170); // LEVEL 3: level 2 has no rank yet
		// The sentence wraps over several labels, so the texts are joined with spaces before the
		// search.
		assertTrue(String.join(" ", host.texts()).contains("Reach rank 150 in Level 2 to unlock this level.")); // wrapped over several labels
		host.tap(690, 445);
		host.await(() -> Player.toast().equals("This level is locked."), 5000);
	}

	@Test
	public void backInTheWaitingRoomCancelsTheRegistration() throws Exception {
		openLeague();
		host.tap(130, 170); // LEVEL 1
		host.tap(690, 445); // Race
		host.awaitScreen(TournamentScreen.class);
		host.await(() -> host.texts().contains("Tester"), 10000);
		// pendingKey holds the id of the tourney the player registered into.
		String tid = ProLeagueScreen.pendingKey;
		assertTrue(ProLeague.getTourneyStatus(tid, 0, 800).startsWith("Tester~9~"));
		host.key(KeyEvent.KEYCODE_BACK);
		host.awaitScreen(ProLeagueScreen.class);
		// Once Back's cancel reaches the server, the tourney's status reads "0".
		host.await(() -> status(tid).equals("0"), 10000);
	}

	private static String status(String tid) {
		try {
			return ProLeague.getTourneyStatus(tid, 0, 800);
		} catch (Exception e) {
			// The checked exception is wrapped so status works inside an await lambda and a
			// failure ends the test.
			throw new AssertionError(e);
		}
	}
}
