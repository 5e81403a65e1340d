/*
 * Wraps the tournament endpoints as static calls. Each method formats its arguments into key=value
 * parameters and sends them through ApiHttp.request with the pro_ligue marker and a task label. It
 * then decodes the body with Deserializer, turns it into a String, or ignores it. Network, HTTP
 * status and decoding failures all reach the caller as ServerException, so no call returns a
 * partial result.
 */
package com.game.api;

import app.net.serialization.BaseException;
import app.net.serialization.Deserializer;
import com.game.api.error.ServerException;
import com.user.protocol.TourneyInfoResponse;

public final class ProLeague {

    public static TourneyInfoResponse registerTourney(final String password, final int level, final int distance, final int vehicle) throws ServerException {
        // pro_ligue is passed as a bare parameter with no value, so it appears in the query as
        // &pro_ligue.
        final byte[] data = ApiHttp.request(null, ApiTask.TASK_TOURNEY_REGISTER.getLabel(),
                "pro_ligue",
                "password=" + password,
                "level=" + level,
                "distance=" + distance,
                "vehicle=" + vehicle
        );

        try {
            final TourneyInfoResponse tourneyInfoResponse = new TourneyInfoResponse();
            new Deserializer().deserialize(tourneyInfoResponse, data);
            return tourneyInfoResponse;
        } catch (final BaseException e) {
            throw new ServerException();
        }
    }

    public static void cancelTourney(final String password, final int level, final int distance, final String tid) throws ServerException {
        // The response body is discarded; success means only that no ServerException was thrown.
        ApiHttp.request(null, ApiTask.TASK_TOURNEY_CANCEL.getLabel(),
                "pro_ligue",
                "password=" + password,
                "level=" + level,
                "distance=" + distance,
                "tid=" + tid
        );
    }

    public static String getTourneyStatus(final String tid, final int level, final int distance) throws ServerException {
        final byte[] data = ApiHttp.request(null, ApiTask.TASK_TOURNEY_STATUS.getLabel(),
                "pro_ligue",
                "tid=" + tid,
                "level=" + level,
                "distance=" + distance
        );
        // Decoded with the platform default charset, and the text is returned unparsed.
        return new String(data);
    }

    public static void setTourneyResult(final String password, final String tid, final int time, final byte[] data) throws ServerException {
        // The caller's byte array goes as the POST body, while password, tid and time travel in
        // the query string.
        ApiHttp.request(data, ApiTask.TASK_TOURNEY_SET.getLabel(),
                "pro_ligue",
                "password=" + password,
                "tid=" + tid,
                "time=" + time
        );
    }

    public static String getTourneyResults(final String tid) throws ServerException {
        final byte[] data = ApiHttp.request(null, ApiTask.TASK_TOURNEY_RESULTS.getLabel(),
                "pro_ligue",
                "tid=" + tid
        );
        return new String(data);
    }

    public static String getTourneyRating(final String password, final int level) throws ServerException {
        final byte[] data = ApiHttp.request(null, ApiTask.TASK_TOURNEY_RATING.getLabel(),
                "pro_ligue",
                "password=" + password,
                "level=" + level
        );
        return new String(data);
    }

    public static boolean isTourneyRegistered() throws ServerException {
        final byte[] data = ApiHttp.request(null, ApiTask.TASK_TOURNEY_REGISTER_STATUS.getLabel(),
                "pro_ligue"
        );
        // True only for a body of exactly 1; an empty body or any other text yields false.
        return new String(data).equals("1");
    }
}
