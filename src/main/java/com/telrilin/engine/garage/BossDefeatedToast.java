/*
 * Runnable that StartRaceListener posts to the game context's handler when the boss row is chosen
 * after all ten bosses are beaten, showing a toast through the menu's context.
 */
package com.telrilin.engine.garage;

import android.widget.Toast;

import com.telrilin.DrrragRacing.R;

final class BossDefeatedToast implements Runnable {
	@Override
	public final void run() {
		// A carType of 400 picks the 1/4 mile boss-defeated text, any other value the 1/2 mile
		// text.
		if (startListener.menu.carType == 400)
			Toast.makeText(startListener.menu.gameContext.getContext(), GameView.getStringResource(R.string.TXT_1_4_BOSS_DEFEATED), 2000).show();
		else
			Toast.makeText(startListener.menu.gameContext.getContext(), GameView.getStringResource(R.string.TXT_1_2_BOSS_DEFEATED), 2000).show();
	}
	
	final StartRaceListener startListener;
	
	BossDefeatedToast(StartRaceListener startListener) {
		this.startListener = startListener;
	}
}
