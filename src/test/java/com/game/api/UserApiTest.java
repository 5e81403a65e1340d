/*
 * Tests user registration, lookup, name clashes, backup storage, restore by mail and pin, one-shot
 * commands, and the serializer's byte output.
 */
package com.game.api;

import static org.junit.Assert.*;

import app.net.serialization.Serializer;
import com.game.api.error.ErrorCode;
import com.game.api.error.ServerException;
import com.user.protocol.GetUserRequest;
import com.user.protocol.OptionType;
import com.user.protocol.UserChangeRequest;
import com.user.protocol.UserResponse;
import java.math.BigInteger;
import org.junit.Test;

public class UserApiTest extends OnlineBase {

    @Test
    public void registerUserGivesCredentialsTheServerKnows() throws Exception {
        UserResponse user = newUser();
        // Registration must return a non-empty uid and password.
        assertFalse(user.getUid().isEmpty());
        assertFalse(user.getPassword().isEmpty());
        // Looks the user up by password, which proves the server stored the credentials.
        UserResponse info = UserApi.getUserInfo(new GetUserRequest().setPassword(user.getPassword()));
        assertEquals(user.getUid(), info.getUid());
        assertEquals(user.getName(), info.getName());
    }

    @Test
    public void takenNameIsNameExists() throws Exception {
        UserResponse user = newUser();
        try {
            // Re-registering the generated name must fail.
            UserApi.registerUser(user.getName(), OptionType.OPTION_1, "US", null);
            fail();
        } catch (ServerException e) {
            assertEquals(ErrorCode.NAME_EXISTS, e.getErrorCode());
        }
    }

    @Test
    public void backupRoundTrip() throws Exception {
        String password = newUser().getPassword();
        // A new user's backup is empty rather than an error.
        assertEquals(0, UserApi.getBackup(password).length);
        // Includes 0 and 0xff so bytes at both ends of the range must round-trip unchanged.
        byte[] blob = {0, 1, 2, (byte) 0xff, 42};
        UserApi.setBackup(password, blob);
        assertArrayEquals(blob, UserApi.getBackup(password));
    }

    @Test
    public void restoreWithWrongPinIsRecoveryPasswordIncorrect() throws Exception {
        UserResponse user = newUser();
        String mail = user.getName() + "@example.com";
        // Mail and pin are set first, so restoreUser can match them.
        UserApi.setUserAdditionalInfo(new UserChangeRequest(user.getPassword()).setMail(mail).setPin("secret"));
        assertEquals(user.getUid(), UserApi.restoreUser(mail, "secret").getUid());
        try {
            UserApi.restoreUser(mail, "wrong");
            fail();
        } catch (ServerException e) {
            assertEquals(ErrorCode.RECOVERY_PASSWORD_INCORRECT, e.getErrorCode());
        }
    }

    @Test
    public void queuedCommandIsGivenOnce() throws Exception {
        String password = newUser().getPassword();
        server.queueCommand(password, 500, 3, true);
        // The first fetch delivers the queued 500, and the second finds none.
        assertEquals(500, UserApi.getCommands(password).getAddMoney());
        assertFalse(UserApi.getCommands(password).hasAddMoney());
    }

    @Test
    public void serializerWritesThriftBinary() throws Exception {
        byte[] bytes = new Serializer().serialize(new GetUserRequest().setUid("u1").setName("Bob"));
        // BigInteger drops leading zero bytes, and %040x pads back to 40 hex digits, which is 20
        // bytes.
        assertEquals("0b0002000000027531" + "0b000300000003426f62" + "00", String.format("%040x", new BigInteger(1, bytes)));
    }
}
