package app.net.serialization;

import a.a.a.a.f;
import a.a.a.a_2;
import java.io.ByteArrayOutputStream;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TIOStreamTransport;
import org.apache.thrift.transport.TTransportException;

/** Writes a struct as Thrift binary into a byte array. */
public class Serializer {

    public byte[] serialize(a_2 struct) throws BaseException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TIOStreamTransport transport;
        try {
            transport = new TIOStreamTransport(out);
        } catch (TTransportException e) {
            throw new BaseException(e);
        }
        struct.b(new f(new TBinaryProtocol(transport)));
        return out.toByteArray();
    }
}
