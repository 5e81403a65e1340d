/*
 * Shows the stored message as a toast on the pro league screen's engine when run, passing null and
 * 0 as the other arguments.
 */
package com.telrilin.engine.garage;

final class ShowMessageRunnable implements Runnable
{
	private final String	message;
	final ProLeagueScreen	owner;

	ShowMessageRunnable(final ProLeagueScreen proLeagueScreen, final String string)
	{
		owner = proLeagueScreen;
		message = string;
	}

	@Override
	public final void run()
	{
		owner.engine.showToast(message, null, 0);
	}
}
