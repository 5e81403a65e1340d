// Stand-in adapter for the obfuscated Thrift runtime, handing on to libthrift (org.apache.thrift).
package a.a.a;

import a.a.a.a.f;

/** libthrift's TBase, read/write only: a = read, b = write. */
public interface a_2 {
    void a(f in) throws d;

    void b(f out) throws d;
}
