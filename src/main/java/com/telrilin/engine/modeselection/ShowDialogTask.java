/*
 * A Runnable posted by FriendsNextAction that asks the host's context, cast to MainMenu, to show
 * dialog 100.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.GameContext;

final class ShowDialogTask implements Runnable {
	ShowDialogTask(final FriendsNextAction nextAction, final GameContext host) {
		super();
		this.nextAction = nextAction;
		this.host = host;
	}

	final FriendsNextAction nextAction;
	private final GameContext host;

	/**
	 * The cast throws ClassCastException if the context is not a MainMenu.
	 */
	@Override
	public final void run() {
		((MainMenu) this.host.getContext()).showDialog(100);
	}
}
