/*
 * Runnable that stores UpgradeCache.readSource's result in the view's pendingSound field, so the
 * slow read stays off the view's frames.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.achievements.UpgradeCache;

/**
 * Fetches the world record table off the render thread; the view parses it on its next frame.
 */
final class BackgroundLoader implements Runnable {
	final RaceRecordsView view;

	BackgroundLoader(RaceRecordsView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.pendingSound = UpgradeCache.readSource();
	}
}
