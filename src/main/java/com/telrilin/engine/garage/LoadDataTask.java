/*
 * Runs on the calling thread. It reads the owning menu's level and search delay when it runs,
 * fetches opponent bytes through GameView, and passes them back through onOpponentDataLoaded.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;

/**
 * Search thread of the race setup menu: fetches an opponent's race for the menu's level and
 * distance key and hands it (null when none) back to the menu.
 */
final class LoadDataTask implements Runnable {
	final SearchOpponentAction action;
	private final Renderer renderer;

	LoadDataTask(SearchOpponentAction action, Renderer renderer) {
		this.action = action;
		this.renderer = renderer;
	}

	@Override
	public final void run() {
		RaceSetupMenu menu = action.owner;
		// This fetch blocks the thread until GameView returns.
		byte[] data = GameView.fetchOpponentData(menu.level, menu.searchDelay);
		menu.onOpponentDataLoaded(renderer, data);
	}
}
