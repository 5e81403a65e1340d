/*
 * Defines the error codes a server can report, each pairing a number with the text shown to a
 * user. fromCode turns a received number back into a constant, and getMessage supplies the text
 * that ServerException passes up as its exception message.
 */
package com.game.api.error;

public enum ErrorCode {

    /**
     * NONE is also the fallback of fromCode, so an unknown number reads as a failed connection.
     */
    NONE(600, "Server connection failed."),
    UNDEFINED_TASK(601, "Task is undefined."),
    WRONG_DATA(602, "Post data is wrong."),
    MISSING_DATA(603, "An error has occurred, please try again later."),
    SERVER_BUSY(604, "Server is too busy, please try again later."),
    UID_INCORRECT(605, "Incorrect user ID."),
    NOT_FOUND(606, "Not found."),

    PASSWORD_INCORRECT(610, "Incorrect password."),

    NAME_INCORRECT(620, "Name is incorrect. Name can contain only letters and/or digits and/or underscore symbol."),
    NAME_LENGTH_MIN(621, "Name should be more than 3 symbols long."),
    NAME_LENGTH_MAX(622, "Name should be less than 15 symbols long"),
    NAME_EXISTS(623, "Name already exists."),
    DIRTY_NAME(624, "Name consists of swear words."),
    NAME_NOT_EXISTS(625, "This name does not exist.."),

    LEVEL_INCORRECT(630, "Level is incorrect."),
    DISTANCE_INCORRECT(631, "Distance is incorrect."),
    TIME_INCORRECT(632, "Time is incorrect."),
    BET_INCORRECT(633, "Bet is incorrect."),
    DAY_INCORRECT(634, "Day of month is incorrect."),
    VEHICLE_INCORRECT(635, "Vehicle is incorrect."),
    TOURNEY_INCORRECT(636, "This race is already closed."),
    TOURNEY_WAIT(637, "Retrying, please wait..."),
    TOURNEY_CLOSE(638, "This tournament is already closed."),

    EMAIL_INCORRECT(640, "Email is incorrect."),
    EMAIL_EXISTS(641, "Email already exists."),
    RECOVERY_PASSWORD_INCORRECT(642, "Incorrect recovery Password"),
    RECOVERY_PASSWORD_LENGTH_MIN(643, "Recovery password should be more than 3 symbols long."),
    RECOVERY_PASSWORD_LENGTH_MAX(644, "Recovery password should be less than 60 symbols long."),

    FB_ID_INCORRECT(645, "Facebook account is corrupted."),

    OS_INCORRECT(651, "OS code is incorrect."),
    COUNTRY_INCORRECT(652, "Country code is incorrect."),

    LIMIT(653, "LIMIT"),

    DISQUALIFY(920, "You are disqualified from race.");

    /**
     * Private and without a getter, so only fromCode reads it; every constant has a distinct
     * value.
     */
    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public final String getMessage() {
        return message;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code matches. For
     * example, 604 yields SERVER_BUSY, while 700 or a negative number matches nothing and yields
     * NONE, so the result is never null.
     */
    public static ErrorCode fromCode(int code) {
        for (ErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        return NONE;
    }
}
