/*
 * Completion callback that sets frame 1 on the shape whose animation has just finished.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.CompleteListener;
import com.telrilin.engine.Shape;

/**
 * Nitro button flash: at its end the button shows the used frame.
 */
final class FlashEffect implements CompleteListener {
	final RaceSession session;

	FlashEffect(RaceSession session) {
		this.session = session;
	}

	@Override
	public final void onComplete(Shape shape) {
		shape.setFrame(1);
	}
}
