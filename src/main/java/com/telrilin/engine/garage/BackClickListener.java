/*
 * Dialog button action that closes the dialog currently open on the given renderer when built, and
 * does nothing else.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class BackClickListener implements ContentBuilder
{
	final ProLeagueScreen	owner;

	BackClickListener(final ProLeagueScreen proLeagueScreen)
	{
		owner = proLeagueScreen;
	}

	@Override
	public final void build(final Renderer engine)
	{
		engine.closeDialog();
	}
}
