/*
 * Start-race action for the friend race menu. If no level is selected it asks for one. Otherwise
 * it checks that the level is unlocked for the current is400Selected setting and that the player
 * has a car for it, then starts the race.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class LevelPlayClickListener implements ContentBuilder
{
	final RaceFriendMenu	owner;

	LevelPlayClickListener(final RaceFriendMenu raceFriendMenu)
	{
		owner = raceFriendMenu;
	}

	@Override
	public final void build(final Renderer engine)
	{
		if (owner.selectedLevel >= 0)
		{
			if (!RaceFriendMenu.checkLevelUnlocked(owner, owner.selectedLevel, owner.is400Selected))
			{
				RaceFriendMenu.showNotice(owner, GameView.getStringResource(R.string.TXT_LEVEL_LOCKED));
			}
			else if (owner.cars.size() == 0 && owner.selectedLevel != 10)
			{
				RaceFriendMenu.showNotice(owner, String.format(GameView.getStringResource(R.string.TXT_DONT_HAVE_LEVEL_CAR),
						owner.selectedLevel + 1));
			}
			else
			{
				RaceFriendMenu.startRace(owner);
			}
		}
		else
		{
			RaceFriendMenu.showNotice(owner, GameView.getStringResource(R.string.TXT_SELECT_LEVEL));
		}
	}
}
