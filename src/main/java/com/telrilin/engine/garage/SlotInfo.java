/*
 * Plain mutable record with no logic of its own.
 */
package com.telrilin.engine.garage;

/**
 * One bonus notice of the race: type 0 start, 1 shift, 2 win, 3 lose, 4 over-rev; value is the
 * quality, y the notice's current height, which updateBonusNotices lets rise.
 */
final class SlotInfo {
	/**
	 * Tied to one race session, and the other fields are set after construction.
	 */
	final RaceSession session;
	int type;
	String text;
	int value;
	int y;

	SlotInfo(RaceSession session) {
		this.session = session;
	}
}
