/*
 * Tests the game's online features end to end under Robolectric, with the game server as proxy.
 * The game is driven through Host taps at fixed 800x480 points and awaits. Each test checks what
 * the game shows (toasts, on-screen texts) and what the server stored, read back through UserApi,
 * QuickBattles and WorldRecords. Other players' data is seeded straight through those APIs; ghost
 * and bests build the race recordings in the game's own byte format. startOnTheMap and register
 * bring the player to a known state, and stopServer waits for the game's threads before the next
 * test begins.
 */
package com.telrilin.DrrragRacing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;

import com.game.api.QuickBattles;
import com.game.api.UserApi;
import com.game.api.WorldRecords;
import com.game.server.GameServer;
import com.telrilin.engine.Engine;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.StoredEntry;
import com.telrilin.engine.garage.FriendsMenu;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.garage.GarageListScreen;
import com.telrilin.engine.garage.GarageScreen;
import com.telrilin.engine.garage.MainMenuScreen;
import com.telrilin.engine.garage.RaceFriendMenu;
import com.telrilin.engine.garage.RaceRecordsView;
import com.telrilin.engine.garage.RaceSession;
import com.telrilin.engine.modeselection.ModeSelectionScreen;
import com.user.protocol.BattleResponse;
import com.user.protocol.OptionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

/** The online jobs against the server stand-in: player name, battles, bets, friends, world records. Races need the native graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class OnlineTest {
	private GameServer server;
	/**
	 * Player.restart replaces host, and the lambdas read the field through this, so later checks
	 * see the new game.
	 */
	private Host host;

	@Before
	public void startServer() throws Exception {
		server = GameServer.start().useAsProxy();
	}

	@After
	public void stopServer() throws InterruptedException {
		// the game's worker threads end (a registration ends with a save) before another test's game starts
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("Thread-") && !t.isDaemon())
				t.join(10000);
		server.stop();
	}

	/** A player who owns catalog car 9 (level 0), on the mode map. */
	private void startOnTheMap() {
		// The player holds 1000 cash, 10 RP and car 9; the tap leads from the main menu to the
		// mode map, and awaitScreen confirms it.
		host = Player.withCars(1000, 10, 9);
		host.tap(83, 393);
		host.awaitScreen(ModeSelectionScreen.class);
	}

	private static String text(int id) {
		// Expected texts come from the same resources the game uses, so they follow its strings.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private void awaitToast(String text) {
		// toasted scans every toast shown since the start, so an earlier toast with the same text
		// already satisfies the wait.
		host.await(() -> Player.toasted(text), 10000);
	}

	/** Types into the open name dialog (100 or 101) and presses its OK button. */
	private Dialog enter(String name) {
		// Waits for the activity's initialized flag to be false before reading the latest Android
		// dialog, which must be the name dialog and showing.
		host.await(() -> !host.activity.initialized, 10000);
		Dialog d = Player.androidDialog();
		assertTrue(d.isShowing());
		Player.type(d, name, text(R.string.TXT_OK));
		return d;
	}

	private static void cancel() {
		// An empty entry and Cancel close the name dialog, which stays open after a registration.
		Player.type(Player.androidDialog(), "", text(R.string.TXT_CANCEL));
	}

	/** Friends pin, Next: an unnamed player gets dialog 100 and registers the name there. */
	private void register(String name) {
		host.tap(118, 394);
		host.tap(675, 420);
		enter(name);
		// The expected toast is the TXT_NAME_SET string, a space and the name.
		awaitToast(text(R.string.TXT_NAME_SET) + " " + name);
	}

	@Test
	public void playerNameIsRegisteredThenChangedOnTheServer() {
		startOnTheMap();
		register("Racer1");
		assertEquals("Racer1", host.view().getPlayerName());
		// The server is checked with the password the game received when it registered.
		assertEquals("Racer1", server.nameOf(GameView.password));
		String password = GameView.password;

		// the dialog stays open after a first registration; a second name renames the account
		Dialog d = enter("Racer2");
		awaitToast(text(R.string.TXT_NAME_SET) + " Racer2");
		host.await(() -> !d.isShowing(), 10000);
		assertEquals("Racer2", host.view().getPlayerName());
		// The password is unchanged, so the second name renamed the same account instead of
		// creating one.
		assertEquals(password, GameView.password);
		assertEquals("Racer2", server.nameOf(password));
	}

	@Test
	public void nameErrorsShowTheServersAnswer() throws Exception {
		// "Taken" exists on the server before the game starts, so entering it later clashes.
		UserApi.registerUser("Taken", OptionType.fromValue(1), "US", null);
		startOnTheMap();
		register("Racer1");

		Dialog d = enter("Taken");
		awaitToast(text(R.string.TXT_USED_NAME_ERR));
		// busy makes the server refuse the request; the expected toast is the busy message
		// formatted with 504.
		server.busy = true;
		enter("Other");
		awaitToast(String.format(text(R.string.TXT_SERVER_TOO_BUSY_ERR), 504));
		// With the server stopped, the same entry gives the connect error. Through all three
		// errors the dialog stays open and the name stays Racer1.
		server.stop();
		enter("Other");
		awaitToast(text(R.string.TXT_CONNECT_ERR));
		assertTrue(d.isShowing());
		assertEquals("Racer1", host.view().getPlayerName());
	}

	/** A ghost as RaceSession.saveRaceState writes it: catalog car, stock parts, an upshift every 2.5 s. */
	private byte[] ghost(int carId, String name) throws IOException {
		// Layout as written: car id byte, six zero bytes, int 4000, the shift count, a zero byte
		// and a time per shift, the gear ratio, the ratio count and ratios, int 3000, the UTF name
		// and a closing int 0.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		Car car = host.view().getCatalogCar(carId);
		float[] ratios = car.getGearRatios();
		out.write(carId);
		out.write(new byte[6]);
		out.writeInt(4000);
		// One shift fewer than ratios; e.g. 6 ratios give 5 shifts at 2500, 5000, 7500, 10000 and
		// 12500 ms.
		out.writeInt(ratios.length - 1);
		for (int i = 1; i < ratios.length; i++) {
			out.write(0);
			out.writeInt(2500 * i);
		}
		out.writeFloat(car.getGearRatio());
		out.writeByte(ratios.length);
		for (float r : ratios)
			out.writeFloat(r);
		out.writeInt(3000);
		// writeUTF stores the name's characters in the bytes, which is how ghostText later finds a
		// driver's name.
		out.writeUTF(name);
		out.writeInt(0);
		return bytes.toByteArray();
	}

	/** Best races as races.dat holds them: level 0, a quarter mile in the given ms. */
	private byte[] bests(int ms, String name) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A level 0 entry with flag true; e.g. ms 12345 is what the friends screen shows as
		// "12.345".
		new StoredEntry(0, true, ms, ghost(9, name)).write(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	private static byte[] bestsOf(String name) {
		// Any failure gives an empty array, so a wait on its length keeps polling until the upload
		// arrives.
		try {
			return UserApi.getBestLaps(name);
		} catch (Exception e) {
			return new byte[0];
		}
	}

	private int savedFriends() {
		// friends.dat starts with the friend count. A missing or unreadable file gives -1, so
		// waits for 0 or 1 go on past it.
		try (DataInputStream in = new DataInputStream(new FileInputStream(new File(host.activity.getFilesDir(), "friends.dat")))) {
			return in.readInt();
		} catch (IOException e) {
			return -1;
		}
	}

	@Test
	public void friendsAreAddedListedRefreshedRacedAndRemoved() throws Exception {
		// Rival exists and gets its bests before the player adds it, so the friends screen has a
		// time to show.
		String rival = UserApi.registerUser("Rival", OptionType.fromValue(1), "US", null).getPassword();
		startOnTheMap();
		UserApi.setBestLaps(rival, bests(12345, "Rival"));
		register("Racer1");
		// The registration leaves the name dialog open; after closing it, Next reaches
		// FriendsMenu.
		cancel();
		host.tap(675, 420);
		host.awaitScreen(FriendsMenu.class);

		host.tap(495, 440);
		enter("Nobody");
		// An unknown name gives the not-found toast, and the next opening of the dialog shows
		// field 101 empty.
		awaitToast(text(R.string.TXT_PLAYER_NOT_FOUND));
		host.tap(495, 440);
		assertEquals("", ((EditText) Player.androidDialog().findViewById(101)).getText().toString());
		enter("Rival");
		awaitToast(text(R.string.TXT_YOU_NOW_FRIEND) + " Rival");
		host.await(() -> savedFriends() == 1, 10000);

		// friends.dat is read at the next start
		host = Player.restart(host);
		host.tap(83, 393);
		host.awaitScreen(ModeSelectionScreen.class);
		host.tap(675, 420);
		host.awaitScreen(FriendsMenu.class);
		assertTrue(host.texts().contains("Rival"));
		// Tapping the friend's row shows Rival's stored 12345 ms as "12.345".
		host.tap(150, 200);
		assertTrue(host.texts().contains("12.345"));

		// The server's bests change to 11000 ms; the tap at 105,440 makes the screen fetch again,
		// awaited as "11.000".
		UserApi.setBestLaps(rival, bests(11000, "Rival"));
		host.tap(105, 440);
		host.await(() -> host.texts().contains("11.000"), 10000);

		// race Rival's level 1 quarter mile (a second car: the first race's tutorial would end in the garage)
		host.view().addCarToGarage(host.view().getCatalogCar(0), 0, 0);
		host.tap(690, 440);
		host.awaitScreen(RaceFriendMenu.class);
		host.tap(300, 95);
		host.tap(100, 170);
		host.tap(690, 440);
		host.awaitScreen(RaceSession.class);
		assertTrue(host.texts().contains("Rival"));
		host.race(false, false, () -> {});
		// the run is the player's best now, sent where friends read it
		host.await(() -> bestsOf("Racer1").length > 0, 10000);
		host.tap(690, 440);
		host.awaitScreen(FriendsMenu.class);

		// These two taps remove the friend; the list and the saved count both drop it.
		host.tap(300, 440);
		host.tap(400, 345);
		assertFalse(host.texts().contains("Rival"));
		host.await(() -> savedFriends() == 0, 10000);
	}

	/** Battle pin, a PvP mode (0 face to face, 1 drivers battle, 2 bet and race), a distance (0 = 1/4, 1 = 1/2 mile), Race. */
	private void battle(int mode, int distance) {
		// Mode buttons are 50 px apart from y 260, and distance buttons 69 px apart from x 447;
		// e.g. mode 2 at distance 0 taps (500, 360) and (447, 208).
		host.tap(52, 126);
		host.tap(500, 260 + 50 * mode);
		host.tap(447 + 69 * distance, 208);
		host.tap(675, 420);
	}

	/** The text right after the last label with this text: a value on the results. */
	private String after(String label) {
		// The last occurrence is used so values on the latest results screen win; e.g. [..., "Race
		// prize:", "+$900"] gives "+$900".
		List<String> texts = host.texts();
		return texts.get(texts.lastIndexOf(label) + 1);
	}

	@Test
	public void battlesRaceServerGhostsAndFaceToFaceUploadsThePlayersGhost() throws Exception {
		String other = UserApi.registerUser("Other", OptionType.fromValue(1), "US", null).getPassword();
		startOnTheMap();
		// Two ghosts at level 0: 400 m in 15000 ms and 800 m in 35000 ms.
		QuickBattles.setBasicBattle(other, 0, 400, 15000, ghost(9, "Other"));
		QuickBattles.setBasicBattle(other, 0, 800, 35000, ghost(9, "Other"));
		register("Racer1");
		cancel();
		battle(0, 0);
		host.awaitScreen(RaceSession.class);
		assertTrue(host.texts().contains("Other"));
		host.race(false, false, () -> {});
		assertTrue(host.texts().contains("YOU WIN!"));
		assertEquals("+$900", after("Race prize:"));
		assertEquals("+1", after("Respect won:"));
		// the player's run is now the level's 1/4 mile ghost for others
		host.await(() -> ghostOf(other, 400).contains("Racer1"), 10000);

		// Next (the first race ends in the garage), Back, Race: a drivers battle over 1/2 mile
		host.tap(690, 440);
		host.awaitScreen(GarageScreen.class);
		host.key(KeyEvent.KEYCODE_BACK);
		host.awaitScreen(MainMenuScreen.class);
		host.tap(83, 393);
		host.awaitScreen(ModeSelectionScreen.class);
		battle(1, 1);
		RaceSession race = host.awaitScreen(RaceSession.class);
		assertTrue(race.isRandomBattle);
		host.race(false, false, () -> {});
		assertEquals("+2", after("Respect won:"));
		// The 1/2 mile ghost still carries Other's name after the drivers battle, so that run
		// replaced nothing.
		assertTrue(ghostOf(other, 800).contains("Other"));
		// generalStat8 counts both online races.
		assertEquals("online races", 2, host.view().getPlayer().generalStat8);
	}

	private static String ghostOf(String password, int distance) {
		return ghostText(() -> QuickBattles.getBasicBattle(password, 0, distance));
	}

	@Test
	public void battleErrorsShowTheirMessages() throws Exception {
		String other = UserApi.registerUser("Other", OptionType.fromValue(1), "US", null).getPassword();
		startOnTheMap();
		// No ghost exists yet, so the battle finds no opponent.
		battle(0, 0);
		awaitToast(text(R.string.TXT_NO_OPPONENT_FOUND));
		QuickBattles.setBasicBattle(other, 0, 400, 15000, new byte[] {(byte) 200, 0, 0, 0, 0, 0, 0});
		host.tap(675, 420);
		// A ghost the game cannot read gives the broken-data toast.
		awaitToast(text(R.string.TXT_OPPONENT_DATA_BROKEN));
		// car 9, stock parts, launch at 4000 rpm, no moves, then none of the setup this version reads
		QuickBattles.setBasicBattle(other, 0, 400, 15000, new byte[] {9, 0, 0, 0, 0, 0, 0, 0, 0, 15, (byte) 160, 0, 0, 0, 0});
		host.tap(675, 420);
		awaitToast(text(R.string.TXT_OPPONENT_HAS_NEWER_VERSION));
		// After every error the game stays on the mode map.
		assertTrue(host.screen() instanceof ModeSelectionScreen);
	}

	@Test
	public void betTakesAStakeThePlayerHasAndAWinPaysItTwice() throws Exception {
		String other = UserApi.registerUser("Other", OptionType.fromValue(1), "US", null).getPassword();
		startOnTheMap();
		// The player is left with exactly 2 RP; e.g. 10 held means 8 spent.
		host.view().spendRp(host.view().getRp() - 2);
		QuickBattles.setBasicBattle(other, 0, 400, 15000, ghost(9, "Other"));
		battle(2, 0);
		// stakes of 1, 3 and 5 RP at car level 0
		host.await(() -> Engine.instance.getDialog() != null, 10000);
		// 100 frames let the dialog lay out before its buttons are counted.
		host.frames(100);
		assertEquals(3, Engine.instance.getDialog().buttons.size());
		// The tap at 400,345 asks for more than the 2 RP held and is refused; the tap at 240,345
		// takes 1 RP, as the drop from 2 to 1 shows, and a win pays +2.
		host.tap(400, 345);
		awaitToast(text(R.string.TXT_NOT_RP_FOR_BET));
		assertEquals(2, host.view().getRp());
		host.tap(240, 345);
		host.awaitScreen(RaceSession.class);
		assertEquals(1, host.view().getRp());
		host.race(false, false, () -> {});
		assertTrue(host.texts().contains("YOU WIN!"));
		assertEquals("+2", after("Respect won:"));
	}

	@Test
	public void worldRecordsAreListedByBrandCarAndDistanceAndABetterRunIsUploaded() throws Exception {
		String champ = UserApi.registerUser("Champ", OptionType.fromValue(1), "US", null).getPassword();
		startOnTheMap();
		// Level 0 records: car 0 at 400 m in 25000 ms, and car 9 at 400 m and 800 m.
		WorldRecords.setWorldRecord(champ, 0, 400, 0, 25000, ghost(0, "Champ"));
		WorldRecords.setWorldRecord(champ, 0, 400, 9, 24680, ghost(9, "Champ"));
		WorldRecords.setWorldRecord(champ, 0, 800, 9, 45670, ghost(9, "Champ"));
		register("Racer1");
		cancel();
		host.tap(43, 343);
		host.tap(675, 420);
		host.awaitScreen(RaceRecordsView.class);
		// Unfiltered, the list shows car 0's record as "25.000s".
		host.await(() -> host.texts().contains("25.000s"), 10000);
		host.tap(690, 440);
		// Race with no record chosen gives the select-level toast.
		awaitToast(text(R.string.TXT_SELECT_LEVEL));

		// filter: the brand of car 9, then car 9's row
		host.tap(150, 378);
		host.awaitScreen(GarageListScreen.class);
		host.tap(330, 60);
		host.awaitScreen(RaceRecordsView.class);
		assertFalse(host.texts().contains("Sprint 1.6"));
		assertTrue(host.texts().contains("Pixie 1.4"));
		host.tap(100, 210);
		host.await(() -> host.texts().contains("24.680s") && host.texts().contains("45.670s"), 10000);
		assertTrue(host.texts().contains("1/4") && host.texts().contains("1/2") && host.texts().contains("Champ"));

		// the 1/4 mile record with the player's car of its level
		host.tap(500, 165);
		host.tap(690, 440);
		host.awaitScreen(RaceSession.class);
		assertTrue(host.texts().contains("Champ"));
		host.race(false, false, () -> {});
		// Beating the record uploads the player's run: the 1/4 mile record names Racer1, and the
		// 1/2 mile one still names Champ.
		host.await(() -> recordOf(400).contains("Racer1"), 10000);
		assertTrue(recordOf(800).contains("Champ"));
	}

	/** A ghost the server gives (a battle's or a record's) as text, where its driver's name shows; "" for none. */
	private static String ghostText(Callable<BattleResponse> call) {
		try {
			// ISO-8859-1 maps every byte to one char, so any bytes decode, and an ASCII name
			// written with writeUTF appears as is.
			return new String(call.call().getRace(), "ISO-8859-1");
		} catch (Exception e) {
			return "";
		}
	}

	private static String recordOf(int distance) {
		return ghostText(() -> WorldRecords.getWorldRecord(0, distance, 9, 0));
	}
}
