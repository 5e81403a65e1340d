/*
 * Restores a saved profile off the UI thread. It first posts LoginProgressRunnable to show a wait
 * dialog, then restores the backup for the given email and pin, then starts LoginWaitThread to
 * close that dialog.
 */
package com.telrilin.DrrragRacing.menus.dialogs;

import android.app.ProgressDialog;

import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.garage.GameView;
import com.telrilin.analytics.BackupManager;

final class LoginThread extends Thread {
	/**
	 * Stays null until the posted runnable has run on the UI thread.
	 */
	ProgressDialog progressDialog = null;
	private final String email;
	private final String pin;
	final SaveProfileListener saveProfileListener;

	LoginThread(SaveProfileListener saveProfileListener, String email, String pin) {
		this.saveProfileListener = saveProfileListener;
		this.email = email;
		this.pin = pin;
	}
	@Override
	public final void run() {
		final GameView game = MainMenu.instance.getGameView();
		MainMenu.instance.runOnUiThread(new LoginProgressRunnable(  this, game ));
		// restore the saved profile
		BackupManager.restoreBackup(email, pin);
		new LoginWaitThread( this ).start();
	}
}
