/*
 * Sends the new profile data to the server off the UI thread. A wait dialog is posted first; on
 * success the player data is saved and a backup made, while on a ServerException the email and pin
 * saved before the request are cleared and the error shown. Either way RegisterWaitThread then
 * closes the wait dialog.
 */
package com.telrilin.DrrragRacing.menus.dialogs;

import android.app.ProgressDialog;

import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.garage.GameView;
import com.game.api.error.ServerException;
import com.game.api.UserApi;
import com.user.protocol.UserChangeRequest;
import com.telrilin.analytics.BackupManager;

final class RegisterThread extends Thread {
	ProgressDialog progressDialog = null;
	private final UserChangeRequest registration;
	private final MainMenu menu;
	final SaveProfileListener saveProfileListener;
	
	RegisterThread( SaveProfileListener saveProfileListener, final UserChangeRequest registration, MainMenu menu) {
		this.saveProfileListener = saveProfileListener;
		this.registration = registration;
		this.menu = menu;
	}
	@Override
	public final void run() {
		final GameView game = MainMenu.instance.getGameView();
		MainMenu.instance.runOnUiThread(new RegisterProgressRunnable(  this, game ));
		// send the profile data
		boolean result = true;
		try {
			UserApi.setUserAdditionalInfo(registration);
		} catch (ServerException e) {
			result = false;
			// Clears the values SaveProfileListener stored just before starting this thread.
			GameView.setSavedEmail(null);
			GameView.setSavedPin(null);
			menu.showMessage( e.getMessage() );
		}
		if ( result ) {
			game.savePlayerData();
			BackupManager.backup();
		}
		
		new RegisterWaitThread( this ).start();
	}
}
