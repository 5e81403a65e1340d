/*
 * Runnable posted to the engine's handler that shows its stored message as a toast when it runs.
 */
package com.telrilin.engine.garage;

final class ShowMessageTask implements Runnable {
	final FriendsMenu menu;
	private final String message;

	ShowMessageTask(FriendsMenu menu, String errorMessage) {
		this.menu = menu;
		this.message = errorMessage;
	}

	@Override
	public final void run() {
		menu.engine.showToast(message, null, 2000);
	}
}
