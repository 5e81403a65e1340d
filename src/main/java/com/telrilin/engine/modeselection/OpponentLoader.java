/*
 * Starts opponent loads on a background thread and provides the static prize, reward and
 * bet-multiplier tables that OpponentLoadTask reads. Its loading flag lets only one load run at a
 * time.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.engine.GameContext;

public final class OpponentLoader {
    static final float[] betMultipliers = new float[]{1.0f, 3.0f, 5.0f};
    private static final float[] lapScores = new float[]{3.0f, 3.0f, 3.0f, 3.0f, 3.0f};
    private static final float[] rewardsA = new float[]{1.0f, 2.0f, 3.0f, 4.0f, 6.0f, 8.0f, 10.0f, 12.0f, 15.0f, 18.0f, 21.0f, 25.0f};
    private static final float[] rewardsB = new float[]{2.0f, 3.0f, 4.0f, 5.0f, 6.0f, 8.0f, 9.0f, 10.0f, 11.0f, 12.0f, 13.0f, 15.0f};
    /**
     * Set here before the thread starts and cleared by OpponentLoadTask once the fetch returns.
     * While it is set, later calls to load do nothing.
     */
    boolean loading = false;
    final GameContext engine;

    public OpponentLoader(GameContext gameContext) {
        this.engine = gameContext;
    }

    /**
     * The arguments are reordered for the task: n becomes its mode, n2 its slot and n3 its
     * difficulty.
     */
    public final void load(int n, int n2, int n3) {
        if (!this.loading) {
            this.loading = true;
            new Thread(new OpponentLoadTask(this, n3, n, n2)).start();
        }
    }

    /**
     * Only modes 0 and 1 pay a prize, 3 * 300 * (n2 + 1); any other mode gives 0.
     */
    public static float prizeFor(int n, int n2) {
        switch (n) {
            case 0: 
            case 1: {
                return lapScores[n] * 300.0f * (float)(n2 + 1);
            }
        }
        return 0.0f;
    }

    /**
     * Mode 0 reads rewardsA and mode 1 reads rewardsB, so n2 must be 0..11 or the lookup throws.
     * Mode 2 and unknown modes give 0.
     */
    public static float rewardFor(int n, int n2) {
        switch (n) {
            case 1: {
                return rewardsB[n2];
            }
            case 2: {
                return 0.0f;
            }
            case 0: {
                return rewardsA[n2];
            }
        }
        return 0.0f;
    }

    public static float[] getBetMultipliers() {
        return betMultipliers;
    }
}
