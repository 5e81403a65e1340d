/*
 * Container of an off sprite, an on sprite and an optional label. The on sprite's enabled flag
 * mirrors selected. A release inside the off sprite's box either goes through the group's select
 * or selects the button directly, and then listeners are told.
 */
package com.telrilin.engine.scene;

import java.util.ArrayList;

/**
 * A two-state button: the off image always, the on image over it while selected, and an optional
 * label. A release on it selects it (its RadioGroup deselects the others) and tells the listeners.
 */
public class ToggleButton extends NodeContainer {
	private final SpriteNode off;
	private final SpriteNode on;
	private final ArrayList<SelectionListener> listeners = new ArrayList<SelectionListener>();
	private boolean selected;
	RadioGroup group;

	public ToggleButton(SpriteNode off, SpriteNode on) {
		this.off = off;
		this.on = on;
		addChild(off);
		addChild(on);
		// The on sprite starts disabled, so a new button reads as unselected.
		on.setEnabled(false);
	}

	public void setLabel(TextNode label) {
		addChild(label);
	}

	public void addListener(SelectionListener listener) {
		listeners.add(listener);
	}

	/** Sets the state without telling the listeners. */
	public void setSelected(boolean selected) {
		this.selected = selected;
		on.setEnabled(selected);
	}

	/** Whether the button is selected. */
	public boolean sortChildren() {
		return selected;
	}

	@Override
	public boolean onRelease(float absX, float absY) {
		// The hit test uses the off image's box, since that image stays enabled.
		if (!isShown() || !isVisible() || !off.contains(absX, absY))
			return false;
		// In a group, the others are switched off first, and each changed button's listeners hear
		// about it.
		if (group != null) {
			group.select(this);
		} else {
			setSelected(true);
			notifyListeners();
		}
		return true;
	}

	void notifyListeners() {
		// Iterates a copy, so a listener may add listeners while being notified.
		for (SelectionListener l : listeners.toArray(new SelectionListener[listeners.size()]))
			l.onSelectionChanged(this);
	}
}
