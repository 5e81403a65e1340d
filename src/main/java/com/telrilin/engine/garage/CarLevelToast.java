/*
 * Shows a car level-up toast when run. The stored level is zero-based, so level 2 appears as the
 * localized prefix followed by "3".
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;

final class CarLevelToast implements Runnable
{
	private final int			level;
	final CarUpgradeListener	owner;

	CarLevelToast(final CarUpgradeListener carUpgradeListener, final int i)
	{
		owner = carUpgradeListener;
		level = i;
	}

	@Override
	public final void run()
	{
		owner.screen.gameState.showToast(
				GameView.getStringResource(R.string.TXT_CAR_REACHED_LEVEL) + " " + (level + 1), null, 0);
	}
}
