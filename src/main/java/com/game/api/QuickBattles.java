/*
 * Fetches and submits quick-battle data through ApiHttp.request, tagged with the quick_battles
 * parameter. getBasicBattle decodes the reply into a BattleResponse. setBasicBattle uploads a
 * caller-supplied payload with level, distance and time in the query string and ignores the reply.
 */
package com.game.api;

import app.net.serialization.BaseException;
import app.net.serialization.Deserializer;
import com.game.api.error.ServerException;
import com.user.protocol.BattleResponse;

public final class QuickBattles {

    public static BattleResponse getBasicBattle(final String password, final int level, final int distance) throws ServerException {
        final byte[] data = ApiHttp.request(null, ApiTask.TASK_QB_GET_BASIC.getLabel(),
                "quick_battles",
                "password=" + password,
                "level=" + level,
                "distance=" + distance
        );

        try {
            final BattleResponse battleResponse = new BattleResponse();
            new Deserializer().deserialize(battleResponse, data);
            return battleResponse;
        } catch (final BaseException e) {
            throw new ServerException();
        }
    }

    public static void setBasicBattle(final String password, final int level, final int distance, final int time, final byte[] data) throws ServerException {
        ApiHttp.request(data, ApiTask.TASK_QB_SET_BASIC.getLabel(),
                "quick_battles",
                "password=" + password,
                "level=" + level,
                "distance=" + distance,
                "time=" + time
        );
    }
}
