/*
 * Fetches the level data for one index and stores the result, even null, in the owner's levelData
 * slot. It rebuilds the owner's rankings from that data only when some came back.
 */
package com.telrilin.engine.garage;

final class LevelLoadRunnable implements Runnable
{
	private final int		index;
	final ProLeagueScreen	owner;

	LevelLoadRunnable(final ProLeagueScreen proLeagueScreen, final int i)
	{
		owner = proLeagueScreen;
		index = i;
	}

	@Override
	public final void run()
	{
		String part = GameView.getLevelData(index);
		owner.levelData[index] = part;
		if (part != null)
		{
			owner.rankings = ProLeagueScreen.parseRankingFor(owner, part, 1, index);
		}
	}
}
