/*
 * Button action for the cannot-sell notice that only closes the renderer's current dialog.
 */
package com.telrilin.DrrragRacing.menus.dialogs;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class SellCancelListener implements ContentBuilder {
	@Override
	public final void build(Renderer renderer) {
		renderer.closeDialog();
	}
}
