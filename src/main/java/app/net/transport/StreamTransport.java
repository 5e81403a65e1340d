/*
 * Adapts a plain InputStream or OutputStream to the Transport read/write contract, so
 * Transport.readFully can work over it. Each instance holds one direction only. The stream not
 * given to the constructor stays null, and its method throws TransportException instead of failing
 * on a null dereference. IOException from the stream is wrapped so callers handle a single
 * exception type.
 */
package app.net.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamTransport extends Transport {
    protected InputStream input = null;
    protected OutputStream output = null;

    /**
     * Leaves both streams null, so read and write both throw until code in this package assigns
     * the fields.
     */
    protected StreamTransport() {
    }

    public StreamTransport(InputStream input) {
        this.input = input;
    }

    public StreamTransport(OutputStream output) {
        this.output = output;
    }

    @Override
    public final int read(byte bytes[], int pos, int len) throws TransportException {
        if (input == null) {
            throw new TransportException(1, "Cannot read from null inputStream");
        }

        try {
            // Returns whatever the stream returns, including -1 at end of stream, which readFully
            // treats as the remote side closing.
            return input.read(bytes, pos, len);
        } catch (IOException ioe) {
            throw new TransportException(0, ioe);
        }
    }

    @Override
    public final void write(byte bytes[], int pos, int len) throws TransportException {
        if (output == null) {
            throw new TransportException(1, "Cannot write to null outputStream");
        }

        try {
            output.write(bytes, pos, len);
        } catch (IOException ioe) {
            throw new TransportException(0, ioe);
        }
    }
}
