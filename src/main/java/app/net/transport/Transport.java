/*
 * Declares the byte-level read and write that concrete transports supply, plus readFully, which
 * builds on read to fill an exact byte count.
 */
package app.net.transport;

public abstract class Transport {

    public abstract int read(byte bytes[], int pos, int len) throws TransportException;

    public abstract void write(byte bytes[], int pos, int len) throws TransportException;

    public final int readFully(byte bytes[], int pos, int len) throws TransportException {
        int totalNumberOfReadBytes = 0;
        // Each pass asks only for the bytes still missing, at the offset after those already read.
        // For len 10, reads of 4 then 6 fill pos to pos+9 and return 10. A len of 0 returns 0
        // without reading.
        while (totalNumberOfReadBytes < len) {
            final int numberOfReadBytes = read(bytes, pos + totalNumberOfReadBytes, len - totalNumberOfReadBytes);
            // A result of 0 or -1 would never advance the total, so it is treated as the peer
            // closing rather than retried forever.
            if (numberOfReadBytes <= 0) {
                throw new TransportException("Cannot read. Remote side has closed. "
                        + "Tried to read " + len + " bytes, but only got "
                        + totalNumberOfReadBytes + " bytes.");
            }
            totalNumberOfReadBytes += numberOfReadBytes;
        }
        return totalNumberOfReadBytes;
    }
}
