/*
 * Names the groups of player data that collectStats in FlurryStats can add to an event's parameter
 * map.
 */
package com.telrilin.analytics;

enum StatKey {
    CAR_COUNT,
    PLAYER_RESPECT_POINTS_RANGE,
    PLAYER_CASH_RANGE,
    MAX_CAR_LEVEL,
    CAREER_LEVEL,
    CAREER_LEVEL_UNLOCKED,
    DAYS_PLAYED,
    MAXCAR_CAREERMAXLEVEL,
    PLAYER_RACING_STATS,
    PLAYER_TYPE,
    PLAYER_RACING_STATS_LVL,
    PLAYER_RACING_STATS_LVL_10;
}
