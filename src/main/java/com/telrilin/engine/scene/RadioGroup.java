/*
 * Holds toggle buttons whose back link routes their releases through select. selectAll and
 * unselectAll only toggle each button's enabled flag.
 */
package com.telrilin.engine.scene;

import java.util.ArrayList;

/**
 * Toggle buttons of which one is selected at a time. selectAll and unselectAll show and hide the
 * whole group.
 */
public class RadioGroup {
	private final ArrayList<ToggleButton> buttons = new ArrayList<ToggleButton>();

	public RadioGroup() {
	}

	public void addButtons(ToggleButton... list) {
		for (ToggleButton b : list) {
			buttons.add(b);
			// Without this back link, a button's release selects only itself.
			b.group = this;
		}
	}

	public void selectAll() {
		for (ToggleButton b : buttons)
			b.setEnabled(true);
	}

	public void unselectAll() {
		for (ToggleButton b : buttons)
			b.setEnabled(false);
	}

	/** Deselects the others (telling their listeners), then selects the given one and tells its. */
	void select(ToggleButton button) {
		for (ToggleButton b : buttons) {
			// sortChildren reports selection, so only the buttons that were on are switched off
			// and notified.
			if (b != button && b.sortChildren()) {
				b.setSelected(false);
				b.notifyListeners();
			}
		}
		// The tapped button is selected and notified even when it was already on.
		button.setSelected(true);
		button.notifyListeners();
	}
}
