// Stand-in adapter for the obfuscated Thrift runtime, handing on to libthrift (org.apache.thrift).
package a.a.a.b;

/** libthrift's TTransportException: what a.a.a.a.f's write methods throw. */
public class c extends a.a.a.d {
    public c(Throwable cause) {
        super(cause);
    }
}
