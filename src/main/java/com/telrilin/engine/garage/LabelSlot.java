/*
 * Pairs a race session and a text label with the payout count at which that label row becomes
 * visible.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.TextLabel;

/**
 * One row of the Winnings tab; it shows once the payout counter has reached threshold.
 */
final class LabelSlot {
	final RaceSession session;
	final TextLabel label;
	final int threshold;

	LabelSlot(RaceSession session, TextLabel label, int threshold) {
		this.session = session;
		this.label = label;
		this.threshold = threshold;
	}
}
