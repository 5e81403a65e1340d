/*
 * Posted to the UI thread by RegisterThread, it shows an untitled please-wait progress dialog and
 * stores it in that thread's progressDialog, where RegisterWaitThread later finds and dismisses
 * it.
 */
package com.telrilin.DrrragRacing.menus.dialogs;

import android.app.ProgressDialog;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.garage.GameView;

final class RegisterProgressRunnable implements Runnable {
	final RegisterThread registerThread;
	private final GameView game;

	RegisterProgressRunnable(RegisterThread registerThread, GameView game) {
		this.registerThread = registerThread;
		this.game = game;
	}
	@Override
	public final void run() {
		registerThread.progressDialog =  ProgressDialog.show(game.getContext(), "", GameView.getStringResource(R.string.TXT_PLEASE_WAIT));
	}
}
