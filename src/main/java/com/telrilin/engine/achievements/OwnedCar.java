/*
 * A player-owned car that extends CarSpec with a display name, an in-use flag, a base price,
 * per-index base upgrade levels and a stats object. It can be built from a catalog Car,
 * deep-copied, written to and read from a big-endian stream, and priced by computeCost, which
 * compareTo uses to order cars from cheapest to dearest.
 */
package com.telrilin.engine.achievements;

import android.graphics.Point;

import com.telrilin.engine.CarStats;
import com.telrilin.engine.GameContext;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;

public final class OwnedCar extends CarSpec implements Comparable {
    public String carName = "My Car";
    public boolean inUse;
    private int baseCost = 0;
    /**
     * Per-index upgrade levels already covered by baseCost; computeCost charges only for levels
     * above these.
     */
    private int[] wearLevels = new int[6];
    private CarStats stats = new CarStats();

    public OwnedCar() {
    }

    /**
     * slot comes from the caller, and CareerProgress passes the stage. points, values and
     * wearLevels hold the references the Car getters return.
     */
    public OwnedCar(Car car, int slot) {
        this.level = car.getCarId();
        this.baseCost = car.getTotalPrice();
        this.slot = slot;
        this.points = car.getUpgradePoints();
        this.rating = car.getGearRatio();
        this.values = car.getGearRatios();
        this.points = car.getUpgradePoints();
        this.wearLevels = car.getBaseUpgrades();
        this.bonus = car.getNitroDuration();
        this.tuneA = car.getBodyScaleX();
        this.tuneB = car.getBodyScaleZ();
        this.tuneC = car.getBodyScaleY();
        this.tuneD = car.getDiskScaleX();
        this.tuneE = car.getDiskScaleZ();
        this.tuneF = car.getDiskScaleY();
        this.carName = car.getShortCarName();
        this.inUse = false;
    }

    /**
     * points, values and wearLevels are copied element by element, so edits to the copy leave this
     * car alone, but both cars share the same stats object.
     */
    public final OwnedCar copy() {
        OwnedCar car = new OwnedCar();
        car.slot = this.slot;
        car.inUse = this.inUse;
        car.level = this.level;
        car.type = this.type;
        Iterator i = this.points.iterator();
        while (i.hasNext()) {
            Point p = (Point) i.next();
            car.points.add(new Point(p.x, p.y));
        }
        car.tuneA = this.tuneA;
        car.tuneB = this.tuneB;
        car.tuneC = this.tuneC;
        car.tuneD = this.tuneD;
        car.tuneE = this.tuneE;
        car.tuneF = this.tuneF;
        car.rating = this.rating;
        car.bonus = this.bonus;
        if (this.values != null) {
            car.values = new float[this.values.length];
            for (int i2 = 0; i2 < this.values.length; i2++) {
                car.values[i2] = this.values[i2];
            }
        }
        car.carName = this.carName;
        car.baseCost = this.baseCost;
        if (this.wearLevels != null) {
            car.wearLevels = new int[this.wearLevels.length];
            for (int i3 = 0; i3 < this.wearLevels.length; i3++) {
                car.wearLevels[i3] = this.wearLevels[i3];
            }
        }
        car.stats = this.stats;
        return car;
    }


    /**
     * Layout: slot and level as single bytes, the name length as a short and then one byte per
     * char (writeBytes keeps the low 8 bits), the point count byte and an x/y byte pair per point,
     * inUse, the CarSpec block, then each tuning triple only if its first value is not NaN.
     */
    public final void writeCar(DataOutputStream dis) throws IOException {
        dis.write((byte) this.slot);
        dis.write((byte) this.level);
        dis.writeShort(this.carName.length());
        dis.writeBytes(this.carName);
        dis.write((byte) this.points.size());
        Iterator i = this.points.iterator();
        while (i.hasNext()) {
            Point p = (Point) i.next();
            dis.write((byte) p.x);
            dis.write((byte) p.y);
        }
        dis.writeBoolean(this.inUse);
        writeSpec(dis);
        if (!Float.isNaN(this.tuneA)) {
            dis.writeFloat(this.tuneA);
            dis.writeFloat(this.tuneB);
            dis.writeFloat(this.tuneC);
        }
        if (!Float.isNaN(this.tuneD)) {
            dis.writeFloat(this.tuneD);
            dis.writeFloat(this.tuneE);
            dis.writeFloat(this.tuneF);
        }
    }

    /**
     * Reads fields back in the order writeCar writes them, with each byte read as signed.
     */
    public final void readCar(DataInputStream dis) throws IOException {
        this.slot = dis.readByte();
        this.level = dis.readByte();
        int nameLen = dis.readShort();
        byte[] chars = new byte[nameLen];
        dis.read(chars, 0, nameLen);
        // new String(bytes) decodes with the platform default charset.
        this.carName = new String(chars);
        this.points.clear();
        int count = dis.readByte();
        for (int i = 0; i < count; i++) {
            this.points.add(new Point(dis.readByte(), dis.readByte()));
        }
        this.inUse = dis.readBoolean();
        readSpec(dis);
        readTuneABC(dis);
        readTuneDEF(dis);
    }

    public final void readTuneABC(DataInputStream dis) throws IOException {
        this.tuneA = dis.readFloat();
        this.tuneB = dis.readFloat();
        this.tuneC = dis.readFloat();
    }

    public final void readTuneDEF(DataInputStream dis) throws IOException {
        this.tuneD = dis.readFloat();
        this.tuneE = dis.readFloat();
        this.tuneF = dis.readFloat();
    }

    /**
     * Fills baseCost and wearLevels from the catalog only while baseCost is 0, as for a car made
     * by the no-argument constructor and readCar.
     */
    public final Car initFromCatalog(GameContext gameContext) {
        Car car = gameContext.getCatalogCar(this.level);
        if (this.baseCost == 0) {
            this.baseCost = car.getTotalPrice();
            this.wearLevels = car.getBaseUpgrades();
        }
        return car;
    }

    /**
     * For point list position i, adds UpgradeTable.scaledRate(baseCost, i, j) for each level j
     * above wearLevels[i] up to the point's y, then adds baseCost. For example, with wearLevels[0]
     * = 1 and y = 3, levels 2 and 3 are charged. wearLevels needs at least points.size() entries.
     */
    public final int computeCost() {
        int ret = 0;
        for (int i = 0; i < this.points.size(); i++) {
            for (int j = 0; j <= ((Point) this.points.get(i)).y; j++) {
                if (this.wearLevels[i] < j) {
                    ret = (int) (ret + UpgradeTable.scaledRate(this.baseCost, i, j));
                }
            }
        }
        return ret + this.baseCost;
    }

    /**
     * Sorts ascending by total cost; the argument must be an OwnedCar.
     */
    @Override
    public final int compareTo(Object another) {
        return new Integer(computeCost()).compareTo(new Integer(((OwnedCar) another).computeCost()));
    }

    public final CarStats getStats() {
        return this.stats;
    }

    public final void setStats(CarStats st) {
        this.stats = st;
    }
}
