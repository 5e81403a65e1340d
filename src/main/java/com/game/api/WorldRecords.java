/*
 * Reads and writes world records through ApiHttp.request with the world_records marker.
 * getWorldRecord decodes a BattleResponse for one level, distance, vehicle and period.
 * setWorldRecord uploads a payload plus its parameters and ignores the reply. getWorldRecordTable
 * returns the full table as text.
 */
package com.game.api;

import app.net.serialization.BaseException;
import app.net.serialization.Deserializer;
import com.game.api.error.ServerException;
import com.user.protocol.BattleResponse;

public final class WorldRecords {

    public static BattleResponse getWorldRecord(final int level, final int distance, final int vehicle, final int period) throws ServerException {
        final byte[] data = ApiHttp.request(null, ApiTask.TASK_WR_GET.getLabel(),
                "world_records",
                "level=" + level,
                "distance=" + distance,
                "vehicle=" + vehicle,
                "period=" + period
        );

        try {
            final BattleResponse battleResponse = new BattleResponse();
            new Deserializer().deserialize(battleResponse, data);
            return battleResponse;
        } catch (final BaseException e) {
            throw new ServerException();
        }
    }

    public static void setWorldRecord(final String password, final int level, final int distance, final int vehicle, final int time, final byte[] data) throws ServerException {
        // Level, distance, vehicle and time are appended in decimal form to the query string. The
        // body is the caller's payload, or empty when it is null.
        ApiHttp.request(data, ApiTask.TASK_WR_SET.getLabel(),
                "world_records",
                "password=" + password,
                "level=" + level,
                "distance=" + distance,
                "vehicle=" + vehicle,
                "time=" + time
        );
    }

    public static String getWorldRecordTable(final int period) throws ServerException {
        // Uses the full-table task label and decodes the body with the platform default charset.
        final byte[] data = ApiHttp.request(null, ApiTask.TASK_WR_GET_FULL_TABLE.getLabel(),
                "world_records",
                "period=" + period
        );
        return new String(data);
    }
}
