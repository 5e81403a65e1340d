/*
 * Listener for the one-mile LED: when sortChildren() on the toggled button returns true, it stores
 * Distances.MILE in the static trackMode, which the next load reads to preselect this LED.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.engine.achievements.Distances;
import com.telrilin.engine.scene.SceneNode;
import com.telrilin.engine.scene.SelectionListener;
import com.telrilin.engine.scene.ToggleButton;

final class TrackModeListenerC implements SelectionListener {

	final ModeSelectionScreen owner;

	TrackModeListenerC(ModeSelectionScreen modeSelectionScreen) {
		owner = modeSelectionScreen;
	}

	@Override
	public void onSelectionChanged(SceneNode node) {
		if (((ToggleButton) node).sortChildren()) {
			ModeSelectionScreen.trackMode = Distances.MILE;
		}
	}
}
