/*
 * Mutable record whose public fields are read and written directly; it has no accessors.
 */
package com.telrilin.engine;

/**
 * Best results of one owned car. Times are in ms and 0 means no record yet; topSpeed is 0 until a
 * race has been run.
 */
public final class CarStats {
	public int firstRecordTime;
	public int secondRecordTime;
	public float topSpeed;
}
