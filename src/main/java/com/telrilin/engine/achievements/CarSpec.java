/*
 * Holds a car's level and type, a list of Point pairs mapping an index (x) to a value (y), a float
 * rating, an int bonus, a float array, and six tuning floats where NaN means unset. readSpec and
 * writeSpec move the rating, bonus and array to and from a big-endian stream in the same order.
 */
package com.telrilin.engine.achievements;

import android.graphics.Point;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class CarSpec {
    public int level;
    public int type;
    public ArrayList points = new ArrayList();
    public float rating = Float.NaN;
    public float[] values = null;
    public int bonus = 0;
    public float tuneA = Float.NaN;
    public float tuneB = Float.NaN;
    public float tuneC = Float.NaN;
    public float tuneD = Float.NaN;
    public float tuneE = Float.NaN;
    public float tuneF = Float.NaN;
    public int slot;

    public CarSpec() {
    }

    /**
     * Point x is the array index, so aSpecs {3, 5} become points (0, 3) and (1, 5).
     */
    public CarSpec(int aLevel, int[] aSpecs) {
        this.level = aLevel;
        for (int i = 0; i < aSpecs.length; i++) {
            points.add(new Point(i, aSpecs[i]));
        }
    }

    /**
     * Only six slots exist, so a point whose x lies outside 0 to 5 throws; indexes with no point
     * stay 0, and with duplicate x the later point wins.
     */
    public final int[] toIntArray() {
        int[] map = new int[6];
        Iterator i = points.iterator();
        while (i.hasNext()) {
            Point p = (Point) i.next();
            map[p.x] = p.y;
        }
        return map;
    }

    public final void readSpec(DataInputStream dis) throws IOException {
        rating = dis.readFloat();
        bonus = dis.readInt();
        // The count is one signed byte, the same width writeSpec writes.
        int length = dis.readByte();
        values = new float[length];
        for (int i = 0; i < length; i++) {
            values[i] = dis.readFloat();
        }
    }

    public final void writeSpec(DataOutputStream dos) throws IOException {
        // Writes nothing when rating is NaN or values is null; otherwise a float, an int, one
        // count byte and the floats, in the order readSpec reads them.
        if (!Float.isNaN(rating) && values != null) {
            dos.writeFloat(rating);
            dos.writeInt(bonus);
            dos.writeByte((byte) values.length);
            for (float v : values) {
                dos.writeFloat(v);
            }
        }
    }

    /**
     * NaN marks a tuning triple as unset; hasTuneD checks the second triple the same way.
     */
    public final boolean hasTuneA() {
        return !Float.isNaN(tuneA);
    }

    public final boolean hasTuneD() {
        return !Float.isNaN(tuneD);
    }
}
