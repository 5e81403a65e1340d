/*
 * Runnable that casts the setup menu's engine context to MainMenu and shows dialog 100.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.menus.MainMenu;

/**
 * Posted by the race setup's X key: opens the profile dialog (100). The engine's context must be
 * a MainMenu.
 */
final class ShowErrorDialogTask implements Runnable {
	final RaceSetupMenu owner;

	ShowErrorDialogTask(RaceSetupMenu owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		((MainMenu) owner.engine.getContext()).showDialog(100);
	}
}
