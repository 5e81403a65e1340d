/*
 * Runs when the shift-up animation ends; it resets the button shape and reopens scoring through
 * the shared session object.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.CompleteListener;
import com.telrilin.engine.Shape;

/**
 * End of the shift-up button animation: back to the idle frame, and shifts are scored again. A
 * downshift clears canShift, so only the upshift right after it goes unscored.
 */
final class GearUpAnimListener implements CompleteListener {
	final RaceSession session;

	GearUpAnimListener(RaceSession session) {
		this.session = session;
	}

	@Override
	public final void onComplete(Shape shape) {
		shape.setFrame(0);
		// Writes to the session given at construction, so that must be the session the shift logic
		// reads.
		session.canShift = true;
	}
}
