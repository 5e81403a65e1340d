// Stand-in adapter for the obfuscated Thrift runtime, handing on to libthrift (org.apache.thrift).
package a.a.a.a;

/** libthrift's TField: a = name, b = type (0 = STOP), c = id. */
public final class c {
    public final String a;
    public final byte b;
    public final short c;

    public c(String name, byte type, short id) {
        this.a = name;
        this.b = type;
        this.c = id;
    }
}
