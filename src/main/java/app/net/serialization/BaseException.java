/*
 * Checked exception that Serializer and Deserializer throw, holding either a message or the Thrift
 * error as its cause.
 */
package app.net.serialization;

/** Checked base of the network layer's errors (the TException role). */
public class BaseException extends Exception {

    public BaseException() {
    }

    public BaseException(String message) {
        super(message);
    }

    public BaseException(Throwable cause) {
        super(cause);
    }
}
