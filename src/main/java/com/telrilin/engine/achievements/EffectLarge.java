/*
 * Calls playFrameRange(0, 7, 50, false) on each shape it is notified about, and holds the Car
 * passed in.
 */
package com.telrilin.engine.achievements;

import com.telrilin.engine.CompleteListener;
import com.telrilin.engine.Shape;

final class EffectLarge implements CompleteListener {
	EffectLarge(Car group) {
		this.group = group;
	}

	@Override
	public final void onComplete(Shape shape) {
		shape.playFrameRange(0, 7, 50, false);
	}

	final Car group;
}
