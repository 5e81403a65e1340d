/*
 * Remove button handler. The player row cannot be removed, so for it a toast is posted through
 * ShowMessageTask. For a friend it opens a Dialog2 whose question is formatted with that friend's
 * name and which has a single Yes button; confirming runs RemoveConfirmAction, which removes
 * friend selectedIndex - 1.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;
import com.telrilin.engine.hud.Dialog2;
import com.telrilin.engine.hud.MenuButton;

final class RemoveAction implements ContentBuilder {
	final FriendsMenu menu;

	RemoveAction(FriendsMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void build(final Renderer rend) {
		if (menu.selectedIndex == 0)
			menu.engine.getHandler().post(new ShowMessageTask(menu, GameView.getStringResource(R.string.TXT_CANT_REMOVE_YOURSELF)));
		else {
			Dialog2 dialog = new Dialog2(rend, menu.engine, GameView.getStringResource(R.string.TXT_REMOVE_FRIEND), String.format(
					GameView.getStringResource(R.string.TXT_REMOVE_FRIEND_QUESTION), menu.friendNames[menu.selectedIndex]));
			dialog.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_YES), rend, menu.engine, new RemoveConfirmAction(this), true));
			rend.setDialog(dialog);
		}
	}
}
