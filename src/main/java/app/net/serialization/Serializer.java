/*
 * Turns a Thrift struct into bytes by writing it in binary protocol to an in-memory stream.
 * Deserializer reads such bytes back into a struct of the same type.
 */
package app.net.serialization;

import java.io.ByteArrayOutputStream;
import org.apache.thrift.TException;
import org.apache.thrift.TSerializable;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TIOStreamTransport;

/** Writes a struct as Thrift binary into a byte array. */
public class Serializer {

    public byte[] serialize(TSerializable struct) throws BaseException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            struct.write(new TBinaryProtocol(new TIOStreamTransport(out)));
        } catch (TException e) {
            throw new BaseException(e);
        }
        // Reached only when write finished without a TException, so a partly written buffer is
        // never returned.
        return out.toByteArray();
    }
}
