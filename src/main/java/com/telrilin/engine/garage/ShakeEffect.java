/*
 * Completion listener that replays a short frame range on the shape that finished.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.CompleteListener;
import com.telrilin.engine.Shape;

/**
 * Over-rev blink of the shift indicator: each pass ends by starting the next, until a good or
 * perfect reading takes the listener away.
 */
final class ShakeEffect implements CompleteListener {
	final RaceSession session;

	ShakeEffect(RaceSession session) {
		this.session = session;
	}

	@Override
	public final void onComplete(Shape shape) {
		// Frames 3 to 4 at 50 per frame, without looping.
		shape.playFrameRange(3, 4, 50, false);
	}
}
