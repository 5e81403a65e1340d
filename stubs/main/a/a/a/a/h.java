// Stand-in adapter for the obfuscated Thrift runtime, handing on to libthrift (org.apache.thrift).
package a.a.a.a;

import a.a.a.d;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocolUtil;

/** libthrift's TProtocolUtil. */
public final class h {
    private h() {
    }

    /** TProtocolUtil.skip: skips one value of the given type. */
    public static void a(f in, byte type) throws d {
        try {
            TProtocolUtil.skip(in.p, type);
        } catch (TException e) {
            throw new d(e);
        }
    }
}
