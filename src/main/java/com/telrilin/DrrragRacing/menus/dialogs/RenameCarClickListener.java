/*
 * Handles OK in the rename dialog: validates the typed name, writes it to the car, saves player
 * data and notifies the caller.
 */
package com.telrilin.DrrragRacing.menus.dialogs;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.garage.GameView;

final class RenameCarClickListener implements OnClickListener {
	private final EditText emailInput;
	private final MainMenu menu;
	private final GameView game;
	private final OwnedCar car;
	private final Callback renameCallback;
	private final Dialog dialog;

	RenameCarClickListener(EditText emailInput, MainMenu menu, GameView game,
			OwnedCar car, Callback renameCallback, Dialog dialog) {
		this.emailInput = emailInput;
		this.menu = menu;
		this.game = game;
		this.car = car;
		this.renameCallback = renameCallback;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v) {
		String email = emailInput.getText().toString();
		// Names under two characters, such as an empty field or "A", show a message and leave the
		// dialog open; "GT" passes.
		if ( email.length() < 2 ) {
			menu.showMessage( GameView.getStringResource(R.string.TXT_CAR_NAME_TOO_SHORT) );
		} else {
			// With no car list, nothing is saved or reported, but the dialog still closes.
			if ( game.getCars() != null ) {
				car.carName = email;
				game.savePlayerData();
				if ( renameCallback != null ) {
					renameCallback.onComplete();
				}
			}
			dialog.dismiss();
		}
	}
}
