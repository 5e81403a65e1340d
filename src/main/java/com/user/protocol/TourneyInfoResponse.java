package com.user.protocol;

import a.a.a.a.c;
import a.a.a.a.f;
import a.a.a.a.h;
import a.a.a.a.j;
import a.a.a.a_2;
import a.a.a.d;

/**
 * id and vehicle are optional strings. level, distance and startTime are ints that b always
 * writes.
 */
public final class TourneyInfoResponse implements a_2 {

    private static final j DESCRIPTOR = new j("TourneyInfoResponse");

    private static final c ID_FIELD = new c("id", (byte) 11, (short) 1);
    private static final c LEVEL_FIELD = new c("level", (byte) 8, (short) 2);
    private static final c DISTANCE_FIELD = new c("distance", (byte) 8, (short) 3);
    private static final c START_TIME_FIELD = new c("startTime", (byte) 8, (short) 4);
    private static final c VEHICLE_FIELD = new c("vehicle", (byte) 11, (short) 5);

    private String id;
    private int level;
    private int distance;
    private int startTime;
    private String vehicle;

    /**
     * Index 0 is level, 1 is distance and 2 is startTime. Each flag is set when that field is
     * read.
     */
    private boolean[] isSet = new boolean[3];

    public final String getId() {
        return id;
    }

    private boolean hasId() {
        return id != null;
    }

    public final int getLevel() {
        return level;
    }

    public final int getDistance() {
        return distance;
    }

    public final String getVehicle() {
        return vehicle;
    }

    private boolean hasVehicle() {
        return vehicle != null;
    }

    @Override
    public final boolean equals(Object other) {
        return other != null && other instanceof TourneyInfoResponse && this.equals((TourneyInfoResponse) other);
    }

    private boolean equals(TourneyInfoResponse other) {
        if (other == null) {
            return false;
        }

        // For id and vehicle, presence on one side only is a mismatch, and absence on both sides
        // is a match.
        boolean idEquals = this.hasId();
        boolean idEqualsOther = other.hasId();
        if (!(!idEquals && !idEqualsOther)) {

            if (!(idEquals && idEqualsOther)) {
                return false;
            }

            if (!this.id.equals(other.id)) {
                return false;
            }
        }

        // The ints are compared directly, so a field never read (still 0) equals one read as 0.
        if (this.level != other.level) {
            return false;
        }

        if (this.distance != other.distance) {
            return false;
        }

        if (this.startTime != other.startTime) {
            return false;
        }

        boolean vehicleEquals = this.hasVehicle();
        boolean vehicleEqualsOther = other.hasVehicle();
        if (!(!vehicleEquals && !vehicleEqualsOther)) {

            if (!(vehicleEquals && vehicleEqualsOther)) {
                return false;
            }

            if (!this.vehicle.equals(other.vehicle)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Every instance hashes to 0, so equal instances always share a hash code.
        return 0;
    }

    @Override
    public final void a(f iproFACT) throws d {
        iproFACT.b();
        while (true) {
            c field = iproFACT.c();
            if (field.b == 0) {
                return;
            }
            // A value is stored only when field.b matches the type byte declared for that id.
            // Anything else, including ids other than 1 to 5, goes to h.a.
            switch (field.c) {
                case 1: {
                    if (field.b == 11) {
                        this.id = iproFACT.m();
                    } else {
                        h.a(iproFACT, field.b);
                    }
                    continue;
                }
                case 2: {
                    if (field.b == 8) {
                        this.level = iproFACT.j();
                        this.isSet[0] = true;
                    } else {
                        h.a(iproFACT, field.b);
                    }
                    continue;
                }
                case 3: {
                    if (field.b == 8) {
                        this.distance = iproFACT.j();
                        this.isSet[1] = true;
                    } else {
                        h.a(iproFACT, field.b);
                    }
                    continue;
                }
                case 4: {
                    if (field.b == 8) {
                        this.startTime = iproFACT.j();
                        this.isSet[2] = true;
                    } else {
                        h.a(iproFACT, field.b);
                    }
                    continue;
                }
                case 5: {
                    if (field.b == 11) {
                        this.vehicle = iproFACT.m();
                    } else {
                        h.a(iproFACT, field.b);
                    }
                    continue;
                }
                default: {
                    h.a(iproFACT, field.b);
                }
            }
        }
    }

    @Override
    public final void b(f oproFACT) throws d {
        j struct = DESCRIPTOR;

        if (this.id != null) {
            oproFACT.a(ID_FIELD);
            oproFACT.a(this.id);
        }

        // The ints are written even if never read, so an unread level goes out as 0.
        oproFACT.a(LEVEL_FIELD);
        oproFACT.a(this.level);

        oproFACT.a(DISTANCE_FIELD);
        oproFACT.a(this.distance);

        oproFACT.a(START_TIME_FIELD);
        oproFACT.a(this.startTime);

        if (this.vehicle != null) {
            oproFACT.a(VEHICLE_FIELD);
            oproFACT.a(this.vehicle);
        }

        oproFACT.a();
    }

    @Override
    public final String toString() {
        StringBuffer stringBuffer = new StringBuffer("TourneyInfoResponse(");

        // Every field is printed, with null or 0 included.
        stringBuffer.append("id:");
        if (this.id == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(this.id);
        }

        stringBuffer.append(", ");
        stringBuffer.append("level:");
        stringBuffer.append(this.level);

        stringBuffer.append(", ");
        stringBuffer.append("distance:");
        stringBuffer.append(this.distance);

        stringBuffer.append(", ");
        stringBuffer.append("startTime:");
        stringBuffer.append(this.startTime);

        stringBuffer.append(", ");
        stringBuffer.append("vehicle:");
        if (this.vehicle == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(this.vehicle);
        }

        stringBuffer.append(")");
        return stringBuffer.toString();
    }

}
