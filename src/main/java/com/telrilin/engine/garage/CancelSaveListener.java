/*
 * Dismiss action for the confirmation dialog that SaveSettingsListener builds; build touches only
 * the renderer, never the owner it keeps.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

/**
 * Cancel leaves presets unchanged and only calls closeDialog.
 */
final class CancelSaveListener implements ContentBuilder {
	final SaveSettingsListener owner;

	CancelSaveListener(SaveSettingsListener owner) {
		this.owner = owner;
	}

	@Override
	public void build(Renderer renderer) {
		renderer.closeDialog();
	}
}
