/*
 * Runnable that asks the MainMenu activity behind the tuning screen's engine context to show
 * dialog 102.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.menus.MainMenu;

final class ShowDialogRunnable implements Runnable {
	final TuningScreen owner;

	ShowDialogRunnable(TuningScreen owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		((MainMenu) owner.engine.getContext()).showDialog(102);
	}
}
