/*
 * Side-item action for StatsMenu: building it posts a ShowDialogTask through the engine's handler
 * instead of opening the dialog directly.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class DialogClickListener implements ContentBuilder 
{
	final StatsMenu menu;
	
	DialogClickListener(StatsMenu menu) 
	{
		this.menu = menu;
	}

	@Override
	public void build(Renderer renderer) 
	{
		menu.engine.getHandler().post(new ShowDialogTask(this));
	}
}
