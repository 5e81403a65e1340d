/*
 * Runnable posted by MainMenuScreen that asks the owning screen's MainMenu context to show dialog
 * 100.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.menus.MainMenu;

final class ShowDialogTask2 implements Runnable {
	final MainMenuScreen owner;
	ShowDialogTask2(MainMenuScreen owner) {
		this.owner = owner;
	}
	@Override
	public final void run() {
		((MainMenu) owner.engine.getContext()).showDialog(100);
	}
}
