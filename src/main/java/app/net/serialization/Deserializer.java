/*
 * Fills an existing Thrift struct from bytes in Thrift's binary protocol, the reverse of
 * Serializer. Any TException is rethrown as BaseException with the original as cause.
 */
package app.net.serialization;

import org.apache.thrift.TException;
import org.apache.thrift.TSerializable;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TMemoryInputTransport;

/** Reads a struct written as Thrift binary back from a byte array. */
public class Deserializer {

    /**
     * The struct is filled in place, not returned, so the caller creates an empty instance of the
     * right type first.
     */
    public void deserialize(TSerializable target, byte[] data) throws BaseException {
        try {
            target.read(new TBinaryProtocol(new TMemoryInputTransport(data)));
        } catch (TException e) {
            throw new BaseException(e);
        }
    }
}
