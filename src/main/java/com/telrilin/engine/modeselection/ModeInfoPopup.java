/*
 * Three-line text block for the mode selection screen: title, subtitle and footer nodes stacked at
 * y offsets 0, 25 and 50 inside the container.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.engine.scene.NodeContainer;
import com.telrilin.engine.scene.TextNode;

final class ModeInfoPopup extends NodeContainer {

	final ModeSelectionScreen screen;
	private final TextNode titleText = new TextNode("");
	private final TextNode subtitleText = new TextNode("");
	private final TextNode footerText;
	
	public ModeInfoPopup(ModeSelectionScreen modeSelectionScreen) {
		super();
		this.screen = modeSelectionScreen;
		
		subtitleText.setPos(0, 25);
		footerText = new TextNode("");
		footerText.setPos(0, 50);
		
		addNodes(titleText, subtitleText, footerText);
	}

	public void setMultilineText(String replace) {
		// split drops trailing empty strings and lines past the third are ignored. A string of A,
		// newline, B sets title A, subtitle B and an empty footer.
		String[] sarr = replace.split("\n");
		titleText.setText(sarr.length > 0 ? sarr[0] : "");
		subtitleText.setText(sarr.length > 1 ? sarr[1] : "");
		footerText.setText(sarr.length > 2 ? sarr[2] : "");
		
		titleText.animateShow(500);
		subtitleText.animateShow(500);
		footerText.animateShow(500);
	}
}
