package com.telrilin.engine.achievements;

public final class Distances {
    /**
     * Mile fractions in metres, rounded: 402, 805 and 1609.
     */
    public static final int QUARTER_MILE = Math.round(402.3368f);
    public static final int HALF_MILE = Math.round(804.6736f);
    public static final int MILE = Math.round(1609.3472f);
    /**
     * Distance step of the reward and opponent tables: 402 / 400 = 1, 805 / 400 = 2.
     */
    public static final int DISTANCE_UNIT = 400;
}
