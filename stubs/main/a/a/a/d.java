// Stand-in adapter for the obfuscated Thrift runtime, handing on to libthrift (org.apache.thrift).
package a.a.a;

import app.net.serialization.BaseException;

/** libthrift's TException; a BaseException so the callers' catch (BaseException) covers it. */
public class d extends BaseException {
    public d(Throwable cause) {
        super(cause);
    }
}
