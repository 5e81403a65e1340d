/*
 * A leaderboard row ordered by compareTo: by rank ascending, then retired before non-retired
 * within a rank, then sortKey ascending, with the local player's name first on an exact tie.
 */
package com.telrilin.engine.achievements;

import com.telrilin.engine.garage.GameView;

public final class RankedEntry implements Comparable {
    public String name;
    public boolean retired = false;
    public int laps;
    public int place;
    public int rank = 0;
    public int points;
    public int sortKey;

    /**
     * sortKey is the negated points, so higher points sort first: 120 points give -120, which
     * comes before -80 for 80 points.
     */
    public RankedEntry(String aName, int aPoints, int aLaps) {
        this.name = aName;
        this.points = aPoints;
        this.laps = aLaps;
        this.sortKey = -this.points;
    }

    /**
     * Here sortKey is the ranking argument, used as given.
     */
    public RankedEntry(String aName, int aPoints, int aRank, int aRanking, int aPlace) {
        this.name = aName;
        this.points = aPoints;
        this.laps = 0;
        this.rank = aRank;
        this.sortKey = aRanking;
        this.place = aPlace;
    }

    @Override
    public final int compareTo(Object obj) {
        int otherRank = ((RankedEntry) obj).rank;
        boolean otherRetired = ((RankedEntry) obj).retired;
        // Same rank and retired state, so sortKey decides.
        if (this.rank == otherRank && this.retired == otherRetired) {
            int otherSortKey = ((RankedEntry) obj).sortKey;
            if (otherSortKey == this.sortKey) {
                // on a tie the local player's entry goes first
                return this.name.equals(GameView.getUserNameStatic()) ? -1 : 1;
            }
            return new Integer(this.sortKey).compareTo(new Integer(otherSortKey));
        } else if (this.rank != otherRank) {
            return new Integer(this.rank).compareTo(new Integer(otherRank));
        } else {
            // Boolean false orders before true, so a retired entry (!retired false) sorts ahead of
            // a non-retired one.
            return new Boolean(!this.retired).compareTo(new Boolean(true ^ otherRetired));
        }
    }
}
