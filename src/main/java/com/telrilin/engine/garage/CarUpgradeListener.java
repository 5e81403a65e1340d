/*
 * Buys the next upgrade step for the slot picked in the garage's car selector. The cash and RP
 * costs come from the car's price, the slot and the target step. On success it records the
 * purchase, raises the slot in the car's upgrade levels and rebinds both car views. It then queues
 * a toast for a level-up and, once every slot reaches 6, a toast for each newly completed
 * achievement.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;
import com.telrilin.analytics.FlurryStats;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.achievements.Achievement;
import com.telrilin.engine.achievements.UpgradeTable;
import com.telrilin.engine.hud.ContentBuilder;

import java.util.ArrayList;

final class CarUpgradeListener implements ContentBuilder
{
	final GarageScreen	screen;

	CarUpgradeListener(final GarageScreen garageScreen)
	{
		screen = garageScreen;
	}

	@Override
	public final void build(final Renderer engine)
	{
		int carIndex = screen.carSelector.getSelectedIndex();
		int currentLevel = screen.currentCar.getPrice();

		// Slot levels stop at 6, so a slot already at 6 does nothing, while a slot at 5 can still
		// be upgraded to 6.
		if (screen.currentCar.getUpgradeLevels()[carIndex] + 1 <= 6)
		{
			int totalRateCost = (int) UpgradeTable.scaledRate(currentLevel, carIndex,
					screen.currentCar.getUpgradeLevels()[carIndex] + 1);
			int rpCost = UpgradeTable.scaledValue(currentLevel, carIndex,
					screen.currentCar.getUpgradeLevels()[carIndex] + 1);
			// Cash is checked before RP, so when both are short only the cash notice appears.
			if (totalRateCost > screen.gameState.getCash())
			{
				screen.gameState.showToast(GameView.getStringResource(R.string.TXT_NOT_ENOUGH_CASH));
			}
			else if (rpCost <= screen.gameState.getRp())
			{
				// The level is read before the purchase so the comparison after it can tell
				// whether this upgrade raised the car's level.
				int oldLevel = screen.currentCar.getLevel();
				screen.gameState.buyUpgrade(screen.selectedIdx, carIndex, totalRateCost, rpCost);
				FlurryStats.reportUpgrade(screen.selectedIdx);
				Achievement.updateValueAchievement(screen.gameState.getContext(), 1);
				GameView.unlockAchievements();
				screen.currentCar.getUpgradeLevels()[carIndex]++;
                screen.currentCar.setUpgrades(screen.currentCar.getUpgradeLevels());

				// Both views are rebound after the upgrade levels change so they reflect the new
				// values.
				screen.carWheelView.bindCar(screen.currentCar, engine);
				screen.carSelector.bindCar(screen.currentCar, engine);

				// report a level-up
				int level = screen.currentCar.getLevel();
				if (oldLevel < level)
				{
					FlurryStats.setMaxLevel(level);
					// The toast is posted to the game state's handler rather than shown here, and
					// it carries the new level.
					screen.gameState.getHandler().post(new CarLevelToast(this, level));
				}
				// show any achievements
				boolean maxed = true;
				// The car counts as maxed only when every slot equals 6; the first slot below 6
				// ends the scan.
				for (int i = 0; i < screen.currentCar.getUpgradeLevels().length; i++)
				{
					if (screen.currentCar.getUpgradeLevels()[i] != 6)
					{
						maxed = false;
						break;
					}
				}
				if (maxed)
				{
					Achievement.raiseProgress(screen.gameState.getContext(), 10, 1.0f);
					// The completed list is read before the flags are reset, and each
					// achievement's reward is added to RP before its toast is queued.
					ArrayList<Achievement> achievements = Achievement.getCompletedAchievements(screen.gameState.getContext());
					Achievement.resetCompleteFlags(screen.gameState.getContext());

					for (Achievement achievement : achievements)
					{
						screen.gameState.addRp(achievement.reward);
						screen.gameState.getHandler().post(new AchievementToast(this, achievement));
					}
				}
			}
			else
			{
				screen.gameState.showToast(GameView.getStringResource(R.string.TXT_NOT_ENOUGH_RP));
			}
		}
	}
}
