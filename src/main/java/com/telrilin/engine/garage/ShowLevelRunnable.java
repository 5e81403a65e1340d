/*
 * Opens the legends screen for the pending level when one is set (pendingLevel >= 0), otherwise
 * for the selected level. That level's name is passed as trophyData.
 */
package com.telrilin.engine.garage;

final class ShowLevelRunnable implements Runnable
{
	final ProLeagueScreen	owner;

	ShowLevelRunnable(final ProLeagueScreen proLeagueScreen)
	{
		owner = proLeagueScreen;
	}

	@Override
	public final void run()
	{
		int levelId = owner.pendingLevel >= 0 ? owner.pendingLevel : owner.selectedLevel;
		String backgroundTextureName = GameView.getLevelName(levelId);
		LegendsScreen legends = new LegendsScreen();
		legends.trophyData = backgroundTextureName;
		legends.level = owner.pendingLevel >= 0 ? owner.pendingLevel : owner.selectedLevel;
		owner.engine.switchScreen(legends, false);
	}
}
