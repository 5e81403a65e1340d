/*
 * Computes race prizes from fixed tables and starts a race session with them. award builds the
 * session and switches to it, and prizeFor gives the same cash figure for labels. Rows of the
 * tables, 0..9, are chosen by the first argument, and columns, 0..4, by the difficulty.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.achievements.Distances;
import com.telrilin.engine.garage.RaceSession;

public final class RaceRewards {
    public static final float[] prizeScale = new float[]{0.8f, 1.4f, 2.0f, 4.0f, 3.0f};
    public static final float[] bonusPoints = new float[]{0.0f, 0.0f, 0.0f, 5.0f, 1.0f};
    /**
     * A zero entry means the prize uses a time rating instead of a rescaled amount. Row 0 and
     * columns 3 and 4 are all zero.
     */
    private static final int[][] prizeTable = new int[][]{{0, 0, 0, 0, 0}, {25000, 35000, 45000, 0, 0}, {50000, 80000, 100000, 0, 0}, {100000, 140000, 200000, 0, 0}, {200000, 270000, 360000, 0, 0}, {340000, 500000, 700000, 0, 0}, {650000, 800000, 1300000, 0, 0}, {1200000, 1700000, 2500000, 0, 0}, {2500000, 3200000, 4200000, 0, 0}, {4000000, 5500000, 8400000, 0, 0}};
    private final float[] timesA = new float[]{16.0f, 15.5f, 14.0f, 13.0f, 13.0f};
    private final float[] timesB = new float[]{23.0f, 22.5f, 21.5f, 14.0f, 13.0f};
    /**
     * The rows are picked by award's distance index: 0 selects timesA and 1 selects timesB.
     */
    private final float[][] times = new float[][]{this.timesA, this.timesB};
    private final GameContext engine;

    public RaceRewards(GameContext gameContext) {
        this.engine = gameContext;
    }

    public final void award(int n, int n2, int n3) {
        // This index must be 0 or 1, so n2 must be at least one and under three distance units, or
        // the times lookup throws. That lookup only happens when the table entry is zero.
        int n4 = n2 / Distances.DISTANCE_UNIT - 1;
        RaceSession raceSession = new RaceSession();
        raceSession.prizeBonus = (int)(prizeScale[n3] * 300.0f * (float)(n + 1));
        // Only columns 3 and 4 give respect points. Column 3 in row 1 gives 5 * 2 = 10.
        raceSession.respectPoints = (int)(bonusPoints[n3] * (float)(n + 1));
        if (!(prizeTable[n][n3] == 0 ? false : true)) {
            // With a zero entry, for example n = 0, n3 = 0 and index 0, the session keeps
            // prizeBonus 0.8 * 300 * 1 = 240 and rating 16.0.
            raceSession.rating = this.times[n4][n3];
        } else {
            // This is rescaled against column 2 of the same row. For n = 1, n3 = 0: 2.0 * 300 * 2
            // * 25000 / 45000 = 666, and startMode becomes 25000.
            raceSession.prizeBonus = (int)(prizeScale[2] * 300.0f * (float)(n + 1) * (float)prizeTable[n][n3] / (float)prizeTable[n][2]);
            raceSession.startMode = prizeTable[n][n3];
        }
        raceSession.setRaceMode(n2);
        raceSession.finishPlace = n3;
        this.engine.switchScreen(raceSession, false);
        MainMenu.requestAdRefresh(false);
    }

    /**
     * The prize award pays, for the label. For example, n = 2, n2 = 1 gives 2.0 * 300 * 3 * 80000 /
     * 100000 = 1440; a zero table entry gives the base prize, 1.4 * 300 * 3 = 1260 for n2 = 1.
     */
    public static int prizeFor(int n, int n2) {
        if (prizeTable[n][n2] != 0) {
            return (int)(prizeScale[2] * 300.0f * (float)(n + 1) * (float)prizeTable[n][n2] / (float)prizeTable[n][2]);
        }
        return (int)(prizeScale[n2] * 300.0f * (float)(n + 1));
    }
}
