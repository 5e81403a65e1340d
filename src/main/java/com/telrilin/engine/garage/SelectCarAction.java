/*
 * Button action that stores and applies a car slot, then closes the dialog.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

/**
 * OK in the boss-defeated dialog: makes the prize car the current car (slot is negative when it
 * could not be added) and closes the dialog.
 */
final class SelectCarAction implements ContentBuilder {
	final RaceSession session;
	private final int slot;

	SelectCarAction(RaceSession session, int slot) {
		this.session = session;
		this.slot = slot;
	}

	@Override
	public final void build(Renderer renderer) {
		// A negative slot skips storing and selecting, but the dialog still closes.
		if (slot >= 0) {
			// The slot is written under SELECTED_CAR_IDX, so the choice persists, and is then
			// applied to the host.
			PreferenceStore.putInt(session.host.getContext(), "SELECTED_CAR_IDX", slot);
			session.host.selectCar(slot);
		}
		renderer.closeDialog();
	}
}
