/*
 * Start-race action for the pro league screen. If no level is selected it asks for one. Otherwise
 * it posts a locked or missing-car message, or it starts the race.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class LevelStartClickListener implements ContentBuilder
{
	final ProLeagueScreen	owner;

	LevelStartClickListener(final ProLeagueScreen proLeagueScreen)
	{
		owner = proLeagueScreen;
	}

	@Override
	public final void build(final Renderer engine)
	{
		if (owner.selectedLevel >= 0)
		{
			// The level counts as locked only when there are no rankings and no cars, the level is
			// not 10, and loadingText is non-empty.
			if (owner.rankings.size() == 0 && owner.cars.size() == 0 && owner.selectedLevel != 10 && owner.loadingText.length() > 0)
			{
				ProLeagueScreen.postMessage(owner, GameView.getStringResource(R.string.TXT_LEVEL_LOCKED));
			}
			else if (owner.cars.size() == 0 && owner.selectedLevel != 10)
			{
				ProLeagueScreen.postMessage(owner, String.format(GameView.getStringResource(R.string.TXT_DONT_HAVE_LEVEL_CAR),
						owner.selectedLevel + 1));
			}
			else
			{
				ProLeagueScreen.startRace(owner);
			}
		}
		else
		{
			ProLeagueScreen.postMessage(owner, GameView.getStringResource(R.string.TXT_SELECT_LEVEL));
		}
	}
}
