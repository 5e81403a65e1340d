/*
 * Runnable posted by DialogClickListener; running it casts the menu engine's context to MainMenu
 * and shows dialog 100.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.menus.MainMenu;

final class ShowDialogTask implements Runnable
{
	final DialogClickListener listener;

	ShowDialogTask(DialogClickListener listener) 
	{
		this.listener = listener;		
	}

	@Override
	public void run() 
	{
		((MainMenu)listener.menu.engine.getContext()).showDialog(100);
	}
}
