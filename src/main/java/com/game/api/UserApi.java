/*
 * Exposes the user account endpoints: registration and restore, profile read and update, best
 * laps, backups and pending commands. Simple calls pass key=value query parameters to
 * ApiHttp.request with the users marker. getUserInfo and setUserAdditionalInfo instead serialize a
 * request object with Serializer and send it as the POST body. Structured replies are decoded with
 * Deserializer, byte replies are returned as-is, and every failure, serialization included,
 * reaches the caller as ServerException.
 */
package com.game.api;

import app.net.serialization.BaseException;
import app.net.serialization.Deserializer;
import app.net.serialization.Serializer;
import com.game.api.error.ServerException;
import com.user.protocol.GetUserRequest;
import com.user.protocol.OptionType;
import com.user.protocol.UserChangeRequest;
import com.user.protocol.UserCommandsResponse;
import com.user.protocol.UserResponse;

public final class UserApi {

    public static UserResponse registerUser(
            final String deviceUniqueId, final OptionType oper, final String countryCode, final String recoveryPassword) throws ServerException {
        // A null or empty recovery password is replaced with a fixed placeholder, so the
        // old_password parameter always has a value.
        String _recoveryPassword = recoveryPassword;
        if (_recoveryPassword == null || _recoveryPassword.equals("")) {
            _recoveryPassword = "xxx";
        }
        // oper.getValue() supplies the os value, so a null oper throws before any request is sent.
        final byte[] data = ApiHttp.request(null, ApiTask.TASK_REGISTER_USER.getLabel(),
                "users",
                "name=" + deviceUniqueId,
                "os=" + oper.getValue(),
                "country=" + countryCode,
                "old_password=" + _recoveryPassword
        );

        try {
            final UserResponse userResponse = new UserResponse();
            new Deserializer().deserialize(userResponse, data);
            return userResponse;
        } catch (final BaseException e) {
            throw new ServerException();
        }
    }

    public static UserResponse restoreUser(final String deviceUniqueId, final String recoveryPassword) throws ServerException {
        // The device id is sent under the email parameter name.
        final byte[] data = ApiHttp.request(null, ApiTask.TASK_RESTORE_USER.getLabel(),
                "users",
                "email=" + deviceUniqueId,
                "recovery_password=" + recoveryPassword
        );

        try {
            final UserResponse userResponse = new UserResponse();
            new Deserializer().deserialize(userResponse, data);
            return userResponse;
        } catch (final BaseException e) {
            throw new ServerException();
        } catch (final Throwable e) {
            throw new ServerException();
        }
    }

    public static UserResponse getUserInfo(final GetUserRequest request) throws ServerException {
        final byte[] bytes;
        try {
            // Serialization happens before any network call, so a request that cannot be encoded
            // never reaches the server.
            bytes = new Serializer().serialize(request);
        } catch (final BaseException ignored) {
            throw new ServerException();
        }

        final byte[] data = ApiHttp.request(bytes, ApiTask.TASK_GET_USER_INFO.getLabel(),
                "users"
        );

        try {
            final UserResponse userResponse = new UserResponse();
            new Deserializer().deserialize(userResponse, data);
            return userResponse;
        } catch (final Exception e) {
            throw new ServerException();
        }
    }

    public static void setUserAdditionalInfo(final UserChangeRequest request) throws ServerException {
        final byte[] bytes;
        try {
            bytes = new Serializer().serialize(request);
        } catch (final BaseException ignored) {
            throw new ServerException();
        }

        ApiHttp.request(bytes, ApiTask.TASK_SET_USER_ADDITIONAL_INFO.getLabel(),
                "users"
        );
    }

    public static byte[] getBestLaps(final String password) throws ServerException {
        // The password value goes out under the uid parameter, and the raw bytes are returned
        // without decoding.
        return ApiHttp.request(null, ApiTask.TASK_GET_USER_BEST_LAPS.getLabel(),
                "users",
                "uid=" + password
        );
    }

    public static void setBestLaps(final String password, final byte[] data) throws ServerException {
        ApiHttp.request(data, ApiTask.TASK_SET_USER_BEST_LAPS.getLabel(),
                "users",
                "password=" + password
        );
    }

    public static byte[] getBackup(final String password) throws ServerException {
        // Returns the backup bytes exactly as received; an empty body gives an empty array.
        return ApiHttp.request(null, ApiTask.TASK_GET_USER_BACKUP.getLabel(),
                "users",
                "password=" + password
        );
    }

    public static void setBackup(final String password, final byte[] data) throws ServerException {
        ApiHttp.request(data, ApiTask.TASK_SET_USER_BACKUP.getLabel(),
                "users",
                "password=" + password
        );
    }

    public static UserCommandsResponse getCommands(final String password) throws ServerException {
        final byte[] data = ApiHttp.request(null, ApiTask.TASK_GET_COMMANDS.getLabel(),
                "users",
                "password=" + password
        );
        // An empty body means there are no commands, so a fresh empty response is returned instead
        // of decoding zero bytes.
        if (data.length == 0) {
            return new UserCommandsResponse();
        }
        try {
            final UserCommandsResponse userCommandsResponse = new UserCommandsResponse();
            new Deserializer().deserialize(userCommandsResponse, data);
            return userCommandsResponse;
        } catch (final Exception e) {
            throw new ServerException();
        }
    }
}
