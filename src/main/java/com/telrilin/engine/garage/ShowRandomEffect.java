/*
 * Completion listener that hides the shape whose animation finished.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.CompleteListener;
import com.telrilin.engine.Shape;

/**
 * Shift-arrow hint: hidden when its animation ends.
 */
final class ShowRandomEffect implements CompleteListener {
	final RaceSession session;

	ShowRandomEffect(RaceSession session) {
		this.session = session;
	}

	@Override
	public final void onComplete(Shape shape) {
		// Hiding the shape keeps it from drawing until something shows it again.
		shape.setVisible(false);
	}
}
