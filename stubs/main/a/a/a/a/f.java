// Stand-in adapter for the obfuscated Thrift runtime, handing on to libthrift (org.apache.thrift).
package a.a.a.a;

import a.a.a.d;
import java.nio.ByteBuffer;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;

/**
 * libthrift's TProtocol, meant for TBinaryProtocol: the structs make no struct/field begin-end
 * calls besides readStructBegin, which only TBinaryProtocol tolerates. Reads throw d, writes
 * throw a.a.a.b.c (a d), as UserCommandsResponse.b declares.
 */
public final class f {
    final TProtocol p;

    public f(TProtocol p) {
        this.p = p;
    }

    /** readStructBegin. */
    public j b() throws d {
        try {
            return new j(p.readStructBegin().name);
        } catch (TException e) {
            throw new d(e);
        }
    }

    /** readFieldBegin. */
    public c c() throws d {
        try {
            TField field = p.readFieldBegin();
            return new c(field.name, field.type, field.id);
        } catch (TException e) {
            throw new d(e);
        }
    }

    /** readBool. */
    public boolean g() throws d {
        try {
            return p.readBool();
        } catch (TException e) {
            throw new d(e);
        }
    }

    /** readI32. */
    public int j() throws d {
        try {
            return p.readI32();
        } catch (TException e) {
            throw new d(e);
        }
    }

    /** readI64. */
    public long k() throws d {
        try {
            return p.readI64();
        } catch (TException e) {
            throw new d(e);
        }
    }

    /** readString. */
    public String m() throws d {
        try {
            return p.readString();
        } catch (TException e) {
            throw new d(e);
        }
    }

    /** readBinary, as a byte array. */
    public byte[] n() throws d {
        try {
            return TBaseHelper.byteBufferToByteArray(p.readBinary());
        } catch (TException e) {
            throw new d(e);
        }
    }

    /** writeFieldBegin. */
    public void a(c field) throws a.a.a.b.c {
        try {
            p.writeFieldBegin(new TField(field.a, field.b, field.c));
        } catch (TException e) {
            throw new a.a.a.b.c(e);
        }
    }

    /** writeI32. */
    public void a(int value) throws a.a.a.b.c {
        try {
            p.writeI32(value);
        } catch (TException e) {
            throw new a.a.a.b.c(e);
        }
    }

    /** writeI64. */
    public void a(long value) throws a.a.a.b.c {
        try {
            p.writeI64(value);
        } catch (TException e) {
            throw new a.a.a.b.c(e);
        }
    }

    /** writeString. */
    public void a(String value) throws a.a.a.b.c {
        try {
            p.writeString(value);
        } catch (TException e) {
            throw new a.a.a.b.c(e);
        }
    }

    /** writeBinary. */
    public void a(byte[] value) throws a.a.a.b.c {
        try {
            p.writeBinary(ByteBuffer.wrap(value));
        } catch (TException e) {
            throw new a.a.a.b.c(e);
        }
    }

    /** writeBool. */
    public void a(boolean value) throws a.a.a.b.c {
        try {
            p.writeBool(value);
        } catch (TException e) {
            throw new a.a.a.b.c(e);
        }
    }

    /** writeFieldStop. */
    public void a() throws a.a.a.b.c {
        try {
            p.writeFieldStop();
        } catch (TException e) {
            throw new a.a.a.b.c(e);
        }
    }
}
