/*
 * Tests the pro league calls against the test server: joining and starting a tourney, ranking the
 * uploaded results, and rejecting an unknown password.
 */
package com.game.api;

import static org.junit.Assert.*;

import com.user.protocol.TourneyInfoResponse;
import org.junit.Test;

public class ProLeagueTest extends OnlineBase {

    @Test
    public void tourneyWaitsStartsAndRanksResults() throws Exception {
        // Two users are registered here so the tourney can fill.
        String ann = newUser().getPassword(), ben = newUser().getPassword();
        TourneyInfoResponse first = ProLeague.registerTourney(ann, 5, 400, 12);
        assertFalse(ProLeague.getTourneyStatus(first.getId(), 5, 400).equals("1")); // waiting: a racer list
        TourneyInfoResponse second = ProLeague.registerTourney(ben, 5, 400, 14);
        // The same level and distance put the second racer into the first's tourney.
        assertEquals(first.getId(), second.getId());
        assertEquals("1", ProLeague.getTourneyStatus(first.getId(), 5, 400));

        // Ann's time of 9000 is slower than Ben's 8000.
        ProLeague.setTourneyResult(ann, first.getId(), 9000, new byte[] {1});
        ProLeague.setTourneyResult(ben, first.getId(), 8000, new byte[] {2});
        // Ann's entry, the slower one, ends the results text.
        assertTrue(ProLeague.getTourneyResults(first.getId()).endsWith("~12~9000~1~~")); // car, time, rating
        assertTrue(ProLeague.getTourneyRating(ben, 5).endsWith("~~~1~2"));
    }

    @Test
    public void unknownPasswordGetsPasswordError() throws Exception {
        // The error comes back in the id field rather than being thrown.
        assertEquals("password error", ProLeague.registerTourney("nobody", 1, 400, 3).getId());
    }
}
