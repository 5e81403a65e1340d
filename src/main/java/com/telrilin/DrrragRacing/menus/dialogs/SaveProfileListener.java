/*
 * Handles Save or Restore in the profile dialog: checks the fields, then hands off to
 * RegisterThread or LoginThread, which run in the background while this dialog closes at once.
 */
package com.telrilin.DrrragRacing.menus.dialogs;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.garage.GameView;
import com.user.protocol.UserChangeRequest;

final class SaveProfileListener implements OnClickListener {
	private final EditText emailInput;
	private final MainMenu menu;
	private final EditText pinInput;
	private final boolean register;
	private final Dialog dialog;

	SaveProfileListener(EditText emailInput, MainMenu menu, EditText pinInput,
			boolean register, Dialog dialog) {
		this.emailInput = emailInput;
		this.menu = menu;
		this.pinInput = pinInput;
		this.register = register;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v) {
		String email = emailInput.getText().toString();
		// An email of three characters or fewer is rejected before the pin is read; "a@b" fails,
		// "a@bc" passes.
		if ( email.length() < 4 ) {
			menu.showMessage(GameView.getStringResource(R.string.TXT_EMAIL_INCORRECT));
		} else {
			String pin = pinInput.getText().toString() ;
			if ( pin.length() <= 0 ) {
				menu.showMessage(GameView.getStringResource(R.string.TXT_ALL_FIELDS_REQUIRED));
			} else {
				// The fields are locked once the input passes both checks.
				emailInput.setEnabled(false);
				pinInput.setEnabled(false);
				if ( register ) {
					// register
					GameView.setSavedEmail(email);
					GameView.setSavedPin(pin);
					
					UserChangeRequest data = new UserChangeRequest(GameView.password)
					.setMail(email)
					.setPin(pin);
					
					new RegisterThread(  this, data, menu ).start();
				} else {
					// restore
					new LoginThread(  this, email, pin ).start();
				}
				dialog.dismiss();
			}
		}
	}
	
}
