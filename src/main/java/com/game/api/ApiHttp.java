/*
 * Sends a byte payload as the body of an HTTP POST to a fixed API endpoint, with a task name and
 * URL-encoded parameters in the query string, and returns the response body as bytes. Calls run
 * one at a time because they share one URL buffer under a synchronized method. A non-200 status
 * becomes a ServerException carrying the mapped error code, and any other I/O failure becomes a
 * plain ServerException.
 */
package com.game.api;

import com.game.api.error.ErrorCode;
import com.game.api.error.ServerException;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class ApiHttp {

    /**
     * Reused by every call, which the synchronized request method keeps from interleaving.
     */
    private static final StringBuilder urlBuffer = new StringBuilder();

    static synchronized byte[] request(byte[] data, final String task, final String... params) throws ServerException {
        // A null payload is sent as an empty body with Content-Length 0.
        data = data == null ? new byte[0] : data;

        HttpURLConnection con = null;
        URL url;
        try {
            final int responseCode;
            try {
                // Clears the previous call's URL before building the new one.
                urlBuffer.setLength(0);
                urlBuffer.append("http://api.game.example/?task=")
                        .append(task);
                // parameters may carry the password, so only the task part is printed
                System.out.println("spec.toString(): " + urlBuffer.toString());

                for (final String param : params) {
                    // Only the text after the first '=' is encoded, so "pw=a b" gives eq 3, keeps
                    // "pw=" and encodes "a b" as "a+b"; with no '=', eq is 0 and the whole
                    // parameter is encoded.
                    final int eq = param.indexOf('=') + 1;
                    urlBuffer.append('&').append(param, 0, eq).append(URLEncoder.encode(param.substring(eq), "UTF-8"));
                }

                url = new URL(urlBuffer.toString());
                con = (HttpURLConnection) url.openConnection();
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/octet-stream");
                con.setRequestProperty("Content-Length", String.valueOf(data.length));
                con.setRequestMethod("POST");
                con.connect();

                final OutputStream outStream = con.getOutputStream();
                outStream.write(data);
                responseCode = con.getResponseCode();
                try {
                    outStream.close();
                } catch (final Exception ignored) {
                }
            } catch (final Exception e) {
                throw new ServerException();
            }

            // Checked outside the inner try, so the mapped error code is not swallowed by the
            // generic exception there.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new ServerException(ErrorCode.fromCode(responseCode));
            }

            try {
                final InputStream inputStream = con.getInputStream();
                int readBytes;
                int readBytesTotal = 0;
                // The buffer is sized from the declared response length, and the loop fills it
                // until it is full or the stream ends.
                data = new byte[con.getContentLength()];
                while ((readBytes = inputStream.read(data, readBytesTotal, data.length - readBytesTotal)) > 0) {
                    readBytesTotal += readBytes;
                    // Stops once the buffer is full, so read is never asked for zero bytes.
                    if (data.length - readBytesTotal <= 0) break;
                }
                try {
                    inputStream.close();
                } catch (final Exception ignored) {
                }
            } catch (final Exception e) {
                throw new ServerException();
            }

            return data;
        } finally {
            if (con != null) {
                try {
                    con.disconnect();
                } catch (final Exception ignored) {
                }
            }
        }
    }
}
