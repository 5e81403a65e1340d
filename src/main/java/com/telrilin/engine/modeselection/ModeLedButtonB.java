/*
 * Toggle LED used for the half-mile track option; every setEnabled call, enabling or disabling,
 * runs the parent's handling and then animate(500).
 */
package com.telrilin.engine.modeselection;

import com.telrilin.engine.scene.SpriteNode;
import com.telrilin.engine.scene.ToggleButton;

final class ModeLedButtonB extends ToggleButton {

	final ModeSelectionScreen owner;

	ModeLedButtonB(ModeSelectionScreen modeSelectionScreen, SpriteNode offImg, SpriteNode onImg) {
		super(offImg, onImg);
		this.owner = modeSelectionScreen;
	}

	@Override
	public void setEnabled(boolean value) {
		super.setEnabled(value);
		animate(500);
	}
}
