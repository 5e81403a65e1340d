// Stand-in adapter for the obfuscated Thrift runtime, handing on to libthrift (org.apache.thrift).
package a.a.a.a;

/** libthrift's TStruct; the binary protocol never uses it. */
public final class j {
    public final String a;

    public j(String name) {
        this.a = name;
    }
}
