/*
 * Runnable that StartRaceListener posts to the game context's handler to show the
 * no-boss-for-level message as a toast, using the menu's context.
 */
package com.telrilin.engine.garage;

import android.widget.Toast;

import com.telrilin.DrrragRacing.R;

final class NoBossToast implements Runnable {
	@Override
	public final void run() {
		Toast.makeText(startListener.menu.gameContext.getContext(), GameView.getStringResource(R.string.TXT_NO_BOSS_FOR_LEVEL), 2000).show();
		
	}
	final StartRaceListener startListener;
	
	NoBossToast(StartRaceListener startListener) {
		this.startListener = startListener;
	}
}
