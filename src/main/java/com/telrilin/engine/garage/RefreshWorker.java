/*
 * Thread body that refreshes friend selectedIndex - 1, reading the selection when the thread runs
 * rather than when Refresh was pressed.
 */
package com.telrilin.engine.garage;

final class RefreshWorker implements Runnable {
	final RefreshTask task;

	RefreshWorker(RefreshTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		GameView.refreshFriend(task.refreshAction.menu.selectedIndex - 1);
	}
}
