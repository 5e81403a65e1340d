/*
 * Reads one car record from a little-endian binary stream: three int header fields, then a CarSpec
 * built from a level byte, a counted list of integer point pairs, a float rating, an int bonus and
 * a counted float array. The two private helpers turn each little-endian int or float into the
 * value DataInputStream would give for big-endian data.
 */
package com.telrilin.engine.achievements;

import android.graphics.Point;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class CarRecord {
    public int headerId = 0;
    public int headerFlags = 0;
    public int headerSize;
    public CarSpec spec;

    private static int readLittleEndianInt(DataInputStream dis) throws IOException {
        // Assembles the four bytes lowest first, so bytes 01 00 00 00 give 1 and 00 01 00 00 give
        // 256.
        return (dis.readByte() & 255) + ((dis.readByte() & 255) << 8) + ((dis.readByte() & 255) << 16) + (((dis.readByte() & 255)) << 24);
    }

    private static float readLittleEndianFloat(DataInputStream dis) throws IOException {
        byte[] buf = new byte[4];
        byte[] buf2 = new byte[4];
        // The bytes are reversed because readFloat expects big-endian order.
        dis.read(buf);
        for (int i = 0; i < 4; i++) {
            buf2[i] = buf[3 - i];
        }
        return new DataInputStream(new ByteArrayInputStream(buf2)).readFloat();
    }

    public final void load(DataInputStream dis) throws IOException {
        this.headerId = readLittleEndianInt(dis);
        this.headerFlags = readLittleEndianInt(dis);
        this.headerSize = readLittleEndianInt(dis);
        this.spec = new CarSpec();
        this.spec.level = dis.readByte();
        int count = readLittleEndianInt(dis);
        for (int i = 0; i < count; i++) {
            this.spec.points.add(new Point(readLittleEndianInt(dis), readLittleEndianInt(dis)));
        }
        this.spec.rating = readLittleEndianFloat(dis);
        this.spec.bonus = readLittleEndianInt(dis);
        int gears = readLittleEndianInt(dis);
        // With a count of zero or less, values stays null as set by the fresh CarSpec.
        if (gears > 0) {
            this.spec.values = new float[gears];
            for (int i2 = 0; i2 < gears; i2++) {
                this.spec.values[i2] = readLittleEndianFloat(dis);
            }
        }
    }
}
