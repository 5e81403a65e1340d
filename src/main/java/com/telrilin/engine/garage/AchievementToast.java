/*
 * Shows an unlocked achievement as a toast when run. It fills the localized unlocked-achievement
 * template with the achievement's header and reward, through the owning upgrade listener's game
 * state.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.achievements.Achievement;

final class AchievementToast implements Runnable
{
	private final Achievement	achievement;
	final CarUpgradeListener	owner;

	AchievementToast(final CarUpgradeListener carUpgradeListener, final Achievement unlocked)
	{
		owner = carUpgradeListener;
		achievement = unlocked;
	}

	@Override
	public final void run()
	{
		owner.screen.gameState.showToast(String.format(GameView.getStringResource(R.string.TXT_ACHIEVEMENT_UNLOCKED),
				achievement.header, achievement.reward));
	}
}
