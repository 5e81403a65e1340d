/*
 * Tests storing and fetching a race ghost between two users, and the not-found error when none
 * exists.
 */
package com.game.api;

import static org.junit.Assert.*;

import com.game.api.error.ErrorCode;
import com.game.api.error.ServerException;
import com.user.protocol.BattleResponse;
import org.junit.Test;

public class QuickBattlesTest extends OnlineBase {

    @Test
    public void storedGhostIsFetched() throws Exception {
        String alice = newUser().getPassword(), bob = newUser().getPassword();
        byte[] ghost = {7, 8, 9};
        // Alice stores a ghost for level 3 at distance 400, and Bob fetches for the same pair.
        QuickBattles.setBasicBattle(alice, 3, 400, 10500, ghost);
        BattleResponse battle = QuickBattles.getBasicBattle(bob, 3, 400);
        assertArrayEquals(ghost, battle.getRace());
    }

    @Test
    public void noGhostIsNotFound() throws Exception {
        try {
            // No ghost was stored for level 9 at distance 801, so the fetch must throw.
            QuickBattles.getBasicBattle(newUser().getPassword(), 9, 801);
            fail();
        } catch (ServerException e) {
            assertEquals(ErrorCode.NOT_FOUND, e.getErrorCode());
        }
    }
}
