/*
 * Exception type for transport failures, carrying an errorCode field alongside the message or
 * cause handed to BaseException.
 */
package app.net.transport;

import app.net.serialization.BaseException;

public final class TransportException extends BaseException {
    /**
     * Stays 0 for the no-argument and message-only constructors.
     */
    protected int errorCode = 0;

    public TransportException() {
    }

    public TransportException(int errorCode, String message) {
        super(message);
        this.errorCode = 1;
    }

    public TransportException(int errorCode, Throwable t) {
        super(t);
        this.errorCode = 0;
    }

    public TransportException(String message) {
        super(message);
    }
}
