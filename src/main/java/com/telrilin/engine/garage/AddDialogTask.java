/*
 * Runnable posted by AddAction that calls showDialog on the engine context, which must be a
 * MainMenu or the cast fails.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.menus.MainMenu;

final class AddDialogTask implements Runnable {
	final AddAction addAction;

	AddDialogTask(AddAction addAction) {
		this.addAction = addAction;
	}

	@Override
	public final void run() {
		((MainMenu)addAction.menu.engine.getContext()).showDialog(101);
	}
}
