// Stand-in adapter for the obfuscated Thrift runtime, handing on to libthrift (org.apache.thrift).
package a.a.a;

import java.nio.ByteBuffer;
import org.apache.thrift.TBaseHelper;

/** libthrift's TBaseHelper (renamed by the decompiler: class a.a.a.b clashes with package a.a.a.b). */
public final class b_2 {
    private b_2() {
    }

    /** TBaseHelper.compareTo(byte[], byte[]). */
    public static int a(byte[] x, byte[] y) {
        return TBaseHelper.compareTo(x, y);
    }

    /** Appends bytes off..off+len as hex, like TBaseHelper.toString(ByteBuffer, StringBuilder). */
    public static void a(byte[] buf, int off, int len, StringBuffer out) {
        StringBuilder sb = new StringBuilder();
        TBaseHelper.toString(ByteBuffer.wrap(buf, off, len), sb);
        out.append(sb);
    }
}
