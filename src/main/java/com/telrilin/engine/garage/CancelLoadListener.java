package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

/**
 * Cancel leaves the setup unchanged and only calls closeDialog.
 */
final class CancelLoadListener implements ContentBuilder {
	final LoadSettingsListener owner;

	CancelLoadListener(LoadSettingsListener owner) {
		this.owner = owner;
	}

	@Override
	public void build(Renderer renderer) {
		renderer.closeDialog();
	}
}
