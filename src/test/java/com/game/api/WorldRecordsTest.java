/*
 * Checks through OnlineBase's live users that, for the same first three arguments, a world record
 * keeps the lowest time. After 12000 and then 11000, the slow user's 11500 beats only its own old
 * time, so the fast user's 11000 and its race bytes stay.
 */
package com.game.api;

import static org.junit.Assert.*;

import com.user.protocol.UserResponse;
import org.junit.Test;

public class WorldRecordsTest extends OnlineBase {

    @Test
    public void fasterRecordReplacesSlowerAndIsListed() throws Exception {
        UserResponse slow = newUser(), fast = newUser();
        WorldRecords.setWorldRecord(slow.getPassword(), 2, 800, 17, 12000, new byte[] {1});
        WorldRecords.setWorldRecord(fast.getPassword(), 2, 800, 17, 11000, new byte[] {2});
        WorldRecords.setWorldRecord(slow.getPassword(), 2, 800, 17, 11500, new byte[] {3});
        assertArrayEquals(new byte[] {2}, WorldRecords.getWorldRecord(2, 800, 17, 0).getRace());
        // The table line lists the holder's name, the time and an empty trailing field.
        assertTrue(WorldRecords.getWorldRecordTable(0).contains("2~800~17~" + fast.getName() + "~11000~~"));
    }
}
