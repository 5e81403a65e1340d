/*
 * Resets a button shape when its shift-down animation ends; unlike the upshift listener, it
 * changes no session state.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.CompleteListener;
import com.telrilin.engine.Shape;

/**
 * End of the shift-down button animation: back to the idle frame.
 */
final class GearDownAnimListener implements CompleteListener {
	final RaceSession session;

	GearDownAnimListener(RaceSession session) {
		this.session = session;
	}

	@Override
	public final void onComplete(Shape shape) {
		// Frame 0 is set on every completion, so each press ends on the same frame.
		shape.setFrame(0);
	}
}
