/*
 * Shows the stored message as a toast on the friend race menu's engine when run, with null and 0
 * as the other arguments.
 */
package com.telrilin.engine.garage;

final class ShowNoticeRunnable implements Runnable
{
	private final String	message;
	final RaceFriendMenu	owner;

	ShowNoticeRunnable(final RaceFriendMenu raceFriendMenu, final String string)
	{
		owner = raceFriendMenu;
		message = string;
	}

	@Override
	public final void run()
	{
		owner.engine.showToast(message, null, 0);
	}
}
