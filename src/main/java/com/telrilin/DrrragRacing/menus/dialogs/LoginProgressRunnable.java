/*
 * Posted to the UI thread by LoginThread, it shows an untitled please-wait progress dialog and
 * stores it in that thread's progressDialog, where LoginWaitThread later finds and dismisses it.
 */
package com.telrilin.DrrragRacing.menus.dialogs;

import android.app.ProgressDialog;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.garage.GameView;

final class LoginProgressRunnable implements Runnable {
	final LoginThread loginThread;
	private final GameView game;

	LoginProgressRunnable(LoginThread loginThread, GameView game) {
		this.loginThread = loginThread;
		this.game = game;
	}
	@Override
	public final void run() {
		loginThread.progressDialog =  ProgressDialog.show(game.getContext(), "", GameView.getStringResource(R.string.TXT_PLEASE_WAIT));
	}
}
