package com.telrilin.engine.achievements;

/**
 * Result of getStageState.
 */
public enum StageState {
    DONE,
    UNLOCKED,
    LOCKED
}
