/*
 * Checked exception that carries an ErrorCode and takes that code's text as its message; the
 * no-argument form uses NONE.
 */
package com.game.api.error;

public final class ServerException extends Exception {

    private final ErrorCode errorCode;

    public ServerException() {
        super(ErrorCode.NONE.getMessage());
        this.errorCode = ErrorCode.NONE;
    }

    public ServerException(ErrorCode errorCode) {
        super(errorCode.getMessage());
        this.errorCode = errorCode;
    }

    public final ErrorCode getErrorCode() {
        return errorCode;
    }
}
