// Stand-in for the cross-promotion service of the more-games feed (http://promo.game.example/): a loopback HTTP server that serves the files of its data folder (feed/: the feed moregames.txt and its images), reached through a JVM proxy selector that sends that host here.
package com.game.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Usage: {@code FeedServer f = FeedServer.start().useAsProxy();} ... {@code f.stop();}. A stopped
 * server's host stays routed to its closed port, so the game finds no feed, as offline.
 */
public final class FeedServer {
    private static final String HOST = "promo.game.example";
    private static final Path FILES = Path.of("stubs/test/com/game/server/feed");

    private final HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);

    private FeedServer() throws IOException {
        http.createContext("/", FeedServer::handle);
        http.start();
    }

    public static FeedServer start() throws IOException {
        return new FeedServer();
    }

    /** Sends the program's calls to the feed's host here; other hosts go as before (the game server's http.proxyHost). */
    public FeedServer useAsProxy() {
        ProxySelector previous = ProxySelector.getDefault();
        Proxy here = new Proxy(Proxy.Type.HTTP, http.getAddress());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return HOST.equals(uri.getHost()) ? List.of(here) : previous.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                previous.connectFailed(uri, address, e);
            }
        });
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    private static void handle(HttpExchange ex) throws IOException {
        // Via the proxy the request target is the full URL: http://promo.game.example/moregames.txt
        Path file = FILES.resolve(ex.getRequestURI().getPath().substring(1));
        byte[] reply = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        ex.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (reply != null) out.write(reply);
        }
    }
}
