package app.net.serialization;

import a.a.a.a.f;
import a.a.a.a_2;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TMemoryInputTransport;
import org.apache.thrift.transport.TTransportException;

/** Reads a struct written as Thrift binary back from a byte array. */
public class Deserializer {

    public void deserialize(a_2 target, byte[] data) throws BaseException {
        TMemoryInputTransport transport;
        try {
            transport = new TMemoryInputTransport(data);
        } catch (TTransportException e) {
            throw new BaseException(e);
        }
        target.a(new f(new TBinaryProtocol(transport)));
    }
}
