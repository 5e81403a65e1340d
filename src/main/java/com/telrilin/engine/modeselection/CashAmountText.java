/*
 * Cash amount text that runs animateShow(500) after each enable; disabling only delegates to the
 * parent's setEnabled.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.engine.scene.TextNode;

final class CashAmountText extends TextNode {

	final ModeSelectionScreen owner;

	CashAmountText(ModeSelectionScreen modeSelectionScreen, String txt) {
		super(txt);
		this.owner = modeSelectionScreen;
	}

	@Override
	public void setEnabled(boolean value) {
		super.setEnabled(value);

		if (value) {
			animateShow(500);
		}
	}
}
