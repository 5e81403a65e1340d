/*
 * Completion listener that replays a four-frame sequence while its shape is visible.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.CompleteListener;
import com.telrilin.engine.Shape;

/**
 * Power button hint of the staging phase: replays while it is shown, that is until the button is
 * pressed or the race starts.
 */
final class ShowDamageEffect implements CompleteListener {
	final RaceSession session;

	ShowDamageEffect(RaceSession session) {
		this.session = session;
	}

	@Override
	public final void onComplete(Shape shape) {
		// Once the shape is hidden, no new pass starts and the chain stops.
		if (shape.isVisible()) {
			// Frames 0, 1, 2 and back to 1 at 80 each, without looping.
			shape.playAnimation(new int[]{0, 1, 2, 1}, 80, false);
		}
	}
}
