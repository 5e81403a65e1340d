/*
 * Carries a tourney description over Thrift and exposes id, level, distance and vehicle through
 * getters. read fills fields by id, write sends them back, equals compares them, and toString
 * prints every field. The ints have no presence test in any of these, so a value never received
 * and an explicit 0 look the same to equals, write and toString.
 */
package com.user.protocol;

import org.apache.thrift.TException;
import org.apache.thrift.TSerializable;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * id and vehicle are optional strings. level, distance and startTime are ints that write
 * always includes.
 */
public final class TourneyInfoResponse implements TSerializable {

    private static final TStruct DESCRIPTOR = new TStruct("TourneyInfoResponse");

    /**
     * Ids 1 to 5 and their type bytes must stay in step with the cases in read, which skip any
     * value whose type byte differs.
     */
    private static final TField ID_FIELD = new TField("id", TType.STRING, (short) 1);
    private static final TField LEVEL_FIELD = new TField("level", TType.I32, (short) 2);
    private static final TField DISTANCE_FIELD = new TField("distance", TType.I32, (short) 3);
    private static final TField START_TIME_FIELD = new TField("startTime", TType.I32, (short) 4);
    private static final TField VEHICLE_FIELD = new TField("vehicle", TType.STRING, (short) 5);

    private String id;
    /**
     * Stays 0 when read never sees id 2, and write then sends that 0.
     */
    private int level;
    private int distance;
    private int startTime;
    private String vehicle;

    /**
     * Indexes 0, 1 and 2 record that level, distance and startTime came from read; equals, write
     * and toString go by the values instead.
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
        // instanceof already rejects null, and the cast hands over to the typed overload.
        return other != null && other instanceof TourneyInfoResponse && this.equals((TourneyInfoResponse) other);
    }

    /**
     * The strings follow the presence rule: absent on both sides passes, present on one side
     * fails, and present on both compares text. The ints are compared directly.
     */
    private boolean equals(TourneyInfoResponse other) {
        if (other == null) {
            return false;
        }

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

        // A response read without level and one read with level 0 both hold 0 and pass this check.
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
        // Always 0, which keeps equal responses on one hash as equals requires.
        return 0;
    }

    @Override
    public final void read(TProtocol iprot) throws TException {
        // Reads fields until STOP; a repeated id overwrites the earlier value and a missing one
        // keeps its current value.
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                return;
            }
            // A value is stored only when field.type matches the type byte declared for that id.
            // Anything else, including ids other than 1 to 5, goes to TProtocolUtil.skip.
            switch (field.id) {
                case 1: {
                    if (field.type == TType.STRING) {
                        this.id = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    continue;
                }
                case 2: {
                    if (field.type == TType.I32) {
                        this.level = iprot.readI32();
                        // Marks level in isSet[0]; distance and startTime use indexes 1 and 2
                        // below.
                        this.isSet[0] = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    continue;
                }
                case 3: {
                    if (field.type == TType.I32) {
                        this.distance = iprot.readI32();
                        this.isSet[1] = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    continue;
                }
                case 4: {
                    if (field.type == TType.I32) {
                        this.startTime = iprot.readI32();
                        this.isSet[2] = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    continue;
                }
                case 5: {
                    if (field.type == TType.STRING) {
                        this.vehicle = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    continue;
                }
                // Unknown ids are consumed and dropped so the stream stays on a field header.
                default: {
                    TProtocolUtil.skip(iprot, field.type);
                }
            }
        }
    }

    /**
     * Writes fields in id order; id and vehicle go out only when non-null, while the three ints
     * always do. A new object therefore writes level, distance and startTime as 0 and then STOP.
     */
    @Override
    public final void write(TProtocol oprot) throws TException {

        if (this.id != null) {
            oprot.writeFieldBegin(ID_FIELD);
            oprot.writeString(this.id);
        }

        oprot.writeFieldBegin(LEVEL_FIELD);
        oprot.writeI32(this.level);

        oprot.writeFieldBegin(DISTANCE_FIELD);
        oprot.writeI32(this.distance);

        oprot.writeFieldBegin(START_TIME_FIELD);
        oprot.writeI32(this.startTime);

        if (this.vehicle != null) {
            oprot.writeFieldBegin(VEHICLE_FIELD);
            oprot.writeString(this.vehicle);
        }

        oprot.writeFieldStop();
    }

    @Override
    public final String toString() {
        // Prints all five fields in id order, with "null" for an absent string; a new object gives
        // "TourneyInfoResponse(id:null, level:0, distance:0, startTime:0, vehicle:null)".
        StringBuffer stringBuffer = new StringBuffer("TourneyInfoResponse(");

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
