/*
 * Test base that starts a GameServer once per test class, tears it down afterward, and gives each
 * test a freshly registered user.
 */
package com.game.api;

import com.game.server.GameServer;
import com.user.protocol.OptionType;
import com.user.protocol.UserResponse;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Starts the server stand-in for each test class and routes ApiHttp to it. */
abstract class OnlineBase {
    /**
     * Shared across classes in one run, so the names never repeat.
     */
    private static final AtomicInteger names = new AtomicInteger();
    static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // useAsProxy routes the client API's HTTP calls to this server.
        server = GameServer.start().useAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Registers a user under a name no other test uses. */
    static UserResponse newUser() throws Exception {
        return UserApi.registerUser("racer" + names.incrementAndGet(), OptionType.OPTION_1, "US", null);
    }
}
