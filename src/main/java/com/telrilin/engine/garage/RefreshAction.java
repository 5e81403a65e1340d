/*
 * Refresh button handler: for a friend row it posts a RefreshTask, which leads to a refresh on
 * another thread; for the player row it only shows a toast.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class RefreshAction implements ContentBuilder {
	final FriendsMenu menu;

	RefreshAction(FriendsMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void build(final Renderer rend) {
		if (menu.selectedIndex > 0)
			menu.engine.getHandler().post(new RefreshTask(this));
		else
			menu.engine.showToast(GameView.getStringResource(R.string.TXT_DONT_NEED_UPDATE));
	}
}
