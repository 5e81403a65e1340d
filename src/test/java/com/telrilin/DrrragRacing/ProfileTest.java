/*
 * Robolectric tests of the profile (stats) screen, run against a GameServer that each test starts
 * fresh and routes the game's HTTP calls to, so accounts never carry over between tests. A player
 * first needs a registered name, which gives GameView.password, before the profile form can save
 * an e-mail and PIN with a backup or restore another account from them. One test saves a backup
 * and restores it after a simulated fresh install. Another checks bad input, a taken e-mail and a
 * wrong PIN, then a restore that works. A third checks cash, RP and rename commands that the
 * server queues. The static helpers open the screens, fill the dialogs and wipe the install, so
 * other tests can reuse them.
 */
package com.telrilin.DrrragRacing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Button;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.game.api.UserApi;
import com.game.api.error.ErrorCode;
import com.game.server.GameServer;
import com.telrilin.engine.garage.CarShopScreen;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.garage.MainMenuScreen;
import com.telrilin.engine.garage.RpShopScreen;
import com.telrilin.engine.garage.StatsMenu;
import com.user.protocol.OptionType;
import com.user.protocol.UserChangeRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Profile: name (dialog 100), e-mail and PIN with a backup, restore on another install. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ProfileTest {
	private GameServer server;

	@Before
	public void startServer() throws Exception {
		// useAsProxy sets the JVM's http.proxyHost and http.proxyPort to this server's loopback
		// port, so the game's plain-HTTP calls reach it.
		server = GameServer.start().useAsProxy();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void registeredProfileIsRestoredOnAnotherInstall() throws Exception {
		Host host = openProfile();
		GameView view = host.view();
		// Car 9 and 4321 cash are added before registering, so the saved backup holds them; cash
		// is read afterwards and includes any starting amount.
		view.addCarToGarage(view.getCatalogCar(9), 9000, 0);
		view.addCashAndRp(4321, 0);
		int cash = view.getCash();
		register(host, "Racer");
		String name = "Rácer"; // renamed on the server: the restore brings it back whole
		String password = GameView.password;
		UserApi.setUserAdditionalInfo(new UserChangeRequest(password).setName(name));
		// '+' and '&' travel in the restore's query, encoded
		Dialog form = saveProfile(host, true, "racer+cars@mail.example", "12&34");
		// Field 102 is the PIN, which the form masks.
		assertTrue(((EditText) form.findViewById(102)).getTransformationMethod() instanceof PasswordTransformationMethod);
		host.await(() -> Player.toasted(GameView.getStringResource(R.string.TXT_BACKUP_SAVED)), 10000);
		host.stop();

		// After the wipe the game has no cars and a new password, which shows that the restore
		// below, not leftover state, brings them back.
		freshInstall(host);
		host = openProfile();
		assertEquals(0, host.view().getCars().size());
		assertNotEquals(password, GameView.password);
		saveProfile(host, false, "racer+cars@mail.example", "12&34");
		// This restore ends in a restart dialog whose Exit button finishes the activity; the next
		// start reads the restored cash, single car, name and old password.
		host.await(() -> exitButton() != null, 10000);
		exitButton().performClick();
		host.frames(40);
		assertTrue(host.activity.isFinishing());
		host.stop();

		Host again = Host.start();
		again.awaitScreen(MainMenuScreen.class);
		assertEquals(cash, again.view().getCash());
		assertEquals(1, again.view().getCars().size());
		assertEquals(name, again.view().getPlayerName());
		assertEquals(password, GameView.password);
	}

	@Test
	public void wrongOrMissingInputAndNoBackupChangeNothing() throws Exception {
		Host host = openProfile();
		register(host, "Driver");
		String password = GameView.password;
		// The game answers "a@b" with the incorrect-e-mail toast, and an empty PIN with the
		// all-fields toast, while the form stays open.
		Dialog form = saveProfile(host, true, "a@b", "1234");
		host.await(() -> Player.toasted(GameView.getStringResource(R.string.TXT_EMAIL_INCORRECT)), 5000);
		((EditText) form.findViewById(101)).setText("driver@mail.example");
		((EditText) form.findViewById(102)).setText("");
		form.findViewById(100).performClick();
		host.await(() -> Player.toasted(GameView.getStringResource(R.string.TXT_ALL_FIELDS_REQUIRED)), 5000);
		assertTrue(form.isShowing());
		form.dismiss();

		// another account holds this e-mail and PIN, and no backup
		String other = UserApi.registerUser("Other", OptionType.OPTION_1, "US", null).getPassword();
		// Made with the server API directly, so this account has an e-mail and PIN but never saved
		// a backup.
		UserApi.setUserAdditionalInfo(new UserChangeRequest(other).setMail("taken@mail.example").setPin("5678"));
		// Registering an e-mail that another account holds gives that error code's message as a
		// toast.
		saveProfile(host, true, "taken@mail.example", "1234");
		host.await(() -> Player.toasted(ErrorCode.EMAIL_EXISTS.getMessage()), 5000);
		// A wrong PIN for that e-mail is refused, and the local password stays as it was.
		saveProfile(host, false, "taken@mail.example", "0000");
		host.await(() -> Player.toasted(ErrorCode.RECOVERY_PASSWORD_INCORRECT.getMessage()), 5000);
		assertEquals(password, GameView.password);

		// The correct PIN switches the game to the other account's password, but with no backup no
		// Exit dialog follows and the activity keeps running.
		saveProfile(host, false, "taken@mail.example", "5678");
		// the restore ends when its please-wait dialog closes
		host.await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing(), 15000);
		assertEquals(other, GameView.password);
		assertEquals(null, exitButton());
		assertFalse(host.activity.isFinishing());
	}

	@Test
	public void serverGrantsCashRpAndRenameEachOnce() throws Exception {
		Host host = Host.start();
		host.awaitScreen(CarShopScreen.class);
		GameView view = host.view();
		assertEquals(200, GameView.checkName("Granted"));
		view.setPlayerName(GameView.getAssignedName());
		String name = view.getPlayerName();
		int cash = view.getCash(), rp = view.getRp();
		// Queues +500 cash and +20 RP with no rename; the server hands it out once, on the next
		// command fetch for this password.
		server.queueCommand(GameView.password, 500, 20, false);
		host.key(KeyEvent.KEYCODE_BACK);
		host.awaitScreen(MainMenuScreen.class);
		host.tap(760, 40);
		host.awaitScreen(RpShopScreen.class);
		host.await(() -> view.getCash() == cash + 500 && view.getRp() == rp + 20, 10000);
		host.await(() -> Player.toasted(String.format(GameView.getStringResource(R.string.TXT_RECEIVED_RP), 20)), 5000);
		// Frames run on after the grant, and the name still matches, so a command without
		// update_user leaves the name alone.
		host.frames(200);
		assertEquals(name, view.getPlayerName());

		// the offer wall opens; coming back from it asks the server again
		server.queueCommand(GameView.password, 0, 0, true);
		host.tap(130, 447);
		// Opening the offer wall and then pausing and resuming the activity stands for coming back
		// from the wall, which makes the game ask for commands again.
		host.controller.pause().resume();
		host.await(() -> "PleaseChangeName".equals(view.getPlayerName()), 10000);
		// Zero amounts give no money toast and leave cash and RP as they were after the first
		// grant.
		assertFalse(Player.toasted(String.format(GameView.getStringResource(R.string.TXT_RECEIVED_MONEY), 0)));
		assertEquals(cash + 500, view.getCash());
		assertEquals(rp + 20, view.getRp());
	}

	/** Starts the game, leaves the first-run car shop and opens the profile (stats) screen. */
	static Host openProfile() {
		Host host = Host.start();
		// Only a game with no cars starts in the car shop, which Back leaves; otherwise it opens
		// on the main menu.
		if (host.view().getCars().isEmpty()) {
			host.awaitScreen(CarShopScreen.class);
			host.key(KeyEvent.KEYCODE_BACK);
		}
		host.awaitScreen(MainMenuScreen.class);
		host.tap(557, 393);
		host.awaitScreen(StatsMenu.class);
		return host;
	}

	/** Change name (dialog 100): registers the name with the server. */
	static void register(Host host, String name) {
		// (690, 447) opens the change-name dialog; the wait ends only once the name shows and the
		// server registration has set a password.
		host.tap(690, 447);
		Player.type(ShadowDialog.getLatestDialog(), name, GameView.getStringResource(R.string.TXT_OK));
		host.await(() -> name.equals(host.view().getPlayerName()) && GameView.password != null, 10000);
	}

	/** The profile button, new (register) or existing (restore) user, then the form's first button. */
	static Dialog saveProfile(Host host, boolean register, String email, String pin) {
		// Opens the dialog that asks for a new (positive) or existing (negative) user; the 40
		// frames give the form time to appear before its fields are filled.
		host.tap(490, 447);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(register ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		host.frames(40);
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(101)).setText(email);
		((EditText) form.findViewById(102)).setText(pin);
		// Button 100 submits the form; it is returned so a caller can check or refill its fields
		// and submit again.
		form.findViewById(100).performClick();
		return form;
	}

	/** The Exit button of the restart dialog a restore shows, or null. */
	static Button exitButton() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only an AlertDialog has buttons to look at; any other latest dialog gives null.
		Button b = d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE) : null;
		// The text check keeps other AlertDialogs, such as the register-or-restore question, from
		// counting as the restart dialog.
		return b != null && GameView.getStringResource(R.string.TXT_EXIT).contentEquals(b.getText()) ? b : null;
	}

	/** What a new install has: no files, no preferences, the settings at their defaults. */
	public static void freshInstall(Host host) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// With a null host there is no activity to find the files directory from, so only the
		// preferences are cleared.
		if (host != null)
			for (File f : host.activity.getFilesDir().listFiles())
				f.delete();
		// commit() writes at once, so the next process starts with no saved options.
		app.getSharedPreferences("DragRacingOptions", 0).edit().clear().commit();
		Host.newProcess();
	}
}
