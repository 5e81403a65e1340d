/*
 * Posted by RefreshAction; starts a new thread running RefreshWorker, so the refresh does not run
 * on the handler's thread.
 */
package com.telrilin.engine.garage;

final class RefreshTask implements Runnable {
	final RefreshAction refreshAction;

	RefreshTask(RefreshAction refreshAction) {
		this.refreshAction = refreshAction;
	}

	@Override
	public final void run() {
		new Thread(new RefreshWorker(this)).start();
	}
}
