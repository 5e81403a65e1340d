/*
 * Runnable that casts the owning menu's engine context to MainMenu and shows dialog 100.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.menus.MainMenu;

/**
 * Posted when the pro league is asked for without a connected profile: opens the profile dialog
 * (100). The engine's context must be a MainMenu.
 */
final class ShowDialogTask3 implements Runnable {
	final SearchOpponentAction action;

	ShowDialogTask3(SearchOpponentAction action) {
		this.action = action;
	}

	@Override
	public final void run() {
		((MainMenu) action.owner.engine.getContext()).showDialog(100);
	}
}
