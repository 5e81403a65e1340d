/*
 * Mutable holder of the player's counters, car choice and records. GameView.savePlayerData writes
 * every field except raceType to save152.dat in declaration order, and loadPlayerData reads them
 * back in that order. raceType is never saved: switchScene sets it before each race.
 */
package com.telrilin.engine;

/**
 * The player's profile and general stats, kept by the host (GameContext.getPlayer()). Record
 * times are in ms, NaN meaning none yet; distance is in thousandths of a mile (StatsMenu shows
 * distance / 1000 miles).
 */
public final class RaceConfig {
	/** Slot of the selected owned car, -1 when none. */
	public int selectedCarId = -1;
	public int launchCount;
	public int racesWon;
	public int racesTotal;
	public int wins;
	public int points;
	public float firstRecordTime = Float.NaN;
	public float secondRecordTime = Float.NaN;
	/** Perfect launches. */
	public int generalStat6;
	/** Perfect shifts. */
	public int generalStat7;
	/** Online races. */
	public int generalStat8;
	/** Cars bought. */
	public int generalStat10;
	public float distance;
	/** 1 during the tutorial race (the first car's first race), else 0. */
	public int raceType;
}
