/*
 * Runnable posted by RaceSetupMenu.showMessage that shows its text as an engine toast with a 2000
 * timeout.
 */
package com.telrilin.engine.garage;

/**
 * Displays popup message
 */
final class ShowMessageTask2 implements Runnable {
	final RaceSetupMenu owner;
	private final String message;

	ShowMessageTask2(RaceSetupMenu menu, String text) {
		owner = menu;
		message = text;
	}

	@Override
	public void run() {
		int timeout = 2000;
		owner.engine.showToast(message, null, timeout);
	}
}
