/*
 * Static helpers the tests share to reach a known game state and to read what the game shows.
 * withCar and withCars set up a player through GameView; withCars also restarts the game so the
 * state is read back from the saved files. open and restart wait for screens. The rest read toasts
 * and Android or game dialogs and fill in text fields. Everything comes from Host, Engine.instance
 * and Robolectric's shadows, so the class keeps no state.
 */
package com.telrilin.DrrragRacing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telrilin.engine.Engine;
import com.telrilin.engine.garage.CarShopScreen;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.garage.MainMenuScreen;
import com.telrilin.engine.garage.MenuScreen;
import com.telrilin.engine.hud.Dialog2;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Setup and look-ups the garage tests share: a saved player, Android dialogs, game dialogs, toasts. */
public final class Player {
	private Player() {
	}

	/** Owns the first car (setup) and stands in the main menu. */
	public static Host withCar() {
		Host host = Host.start();
		host.awaitScreen(CarShopScreen.class);
		GameView view = host.view();
		// Unlike withCars, there is no restart here: the car and the screen exist only in the
		// running game.
		view.addCarToGarage(view.getCatalogCar(9), 9000, 0);
		view.switchScreen(new MainMenuScreen(), false);
		host.awaitScreen(MainMenuScreen.class);
		return host;
	}

	/**
	 * A player who owns the catalog cars (bought for nothing, the first one selected) and holds
	 * this cash and RP, started again from the saved files: the game is on the main menu.
	 */
	public static Host withCars(int cash, int rp, int... ids) {
		Host host = Host.start();
		GameView view = host.view();
		host.awaitScreen(CarShopScreen.class);
		for (int id : ids)
			view.addCarToGarage(view.getCatalogCar(id), 0, 0);
		// addCashAndRp takes differences; e.g. for cash 1000 with 300 held it adds 700, and it
		// subtracts when the player holds more.
		view.addCashAndRp(cash - view.getCash(), rp - view.getRp());
		// The restart makes the checked state the one saved to and read from the files.
		return restart(host);
	}

	/**
	 * Waits for the screen, then lets it run a while: its car and panels slide in, and taps
	 * right after a switch may come within a screen's guard time.
	 */
	public static <T extends MenuScreen> T open(Host host, Class<T> type) {
		T screen = host.awaitScreen(type);
		host.frames(400);
		return screen;
	}

	/** Ends the run and starts the game again from its files. */
	public static Host restart(Host host) {
		// The old run stops before the new start, so the new game reads what this run wrote.
		host.stop();
		Host again = Host.start();
		open(again, MainMenuScreen.class);
		return again;
	}

	/** A dialog title as the game shows it. */
	public static String title(int id) {
		return GameView.getStringResource(id).toUpperCase();
	}

	/** The title of the game's own dialog on screen, or null when none is open. */
	public static String gameDialog() {
		Dialog2 d = Engine.instance.getDialog();
		return d == null ? null : d.titleLabel.getText();
	}

	public static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** Whether a game message with this text was shown. */
	public static boolean toasted(String text) {
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
			if (text.contentEquals(((TextView) t.getView()).getText()))
				return true;
		return false;
	}

	public static Dialog androidDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Types into the dialog's text field (through its input filters), taps the button with this
	 * text and returns what the field holds.
	 */
	public static String type(Dialog dialog, String text, String button) {
		// A breadth-first walk over the dialog's views: the first EditText and the first Button
		// whose text equals `button` are taken, and only ViewGroups are opened further.
		ArrayList<View> views = new ArrayList<View>();
		views.add(dialog.getWindow().getDecorView());
		EditText field = null;
		Button tap = null;
		for (int i = 0; i < views.size(); i++) {
			View v = views.get(i);
			if (v instanceof EditText && field == null)
				field = (EditText) v;
			else if (v instanceof Button && tap == null && ((Button) v).getText().toString().equals(button))
				tap = (Button) v;
			else if (v instanceof ViewGroup)
				for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++)
					views.add(((ViewGroup) v).getChildAt(c));
		}
		// setText runs the field's input filters, so the returned text can differ from `text`,
		// e.g. when a filter cuts its length.
		field.setText(text);
		tap.performClick();
		return field.getText().toString();
	}
}
