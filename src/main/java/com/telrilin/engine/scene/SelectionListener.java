/*
 * Callback with one method that receives the node whose state changed.
 */
package com.telrilin.engine.scene;

/**
 * Told when a ToggleButton's selection changes or the button is tapped.
 */
public interface SelectionListener {
	void onSelectionChanged(SceneNode source);
}
