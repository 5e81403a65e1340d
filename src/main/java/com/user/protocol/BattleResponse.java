/*
 * Holds a battle reply exchanged over Thrift: a battle type, raw race bytes, a name and a numeric
 * uid. read fills the fields from a TProtocol, and write sends back only those that are present.
 * An object field counts as present when non-null, while uid counts only once its flag is set.
 * equals and toString use the same presence rules.
 */
package com.user.protocol;

import java.nio.ByteBuffer;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TSerializable;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class BattleResponse implements TSerializable {

    private static final TStruct DESCRIPTOR = new TStruct("BattleResponse");

    /**
     * Ids 1 to 4 and their type bytes must stay in step with the cases in read, which drop a value
     * whose type differs from the one declared here.
     */
    private static final TField BATTLE_TYPE_FIELD = new TField("battleType", TType.I32, (short) 1);
    private static final TField RACE_FIELD = new TField("race", TType.STRING, (short) 2);
    private static final TField NAME_FIELD = new TField("name", TType.STRING, (short) 3);
    private static final TField UID_FIELD = new TField("uid", TType.I64, (short) 4);

    private BattleType battleType;
    private byte[] race;
    private String name;
    private long uid;
    /**
     * A long cannot be null, so this flag records whether uid was read. equals, write and toString
     * all check it instead of the value.
     */
    private boolean[] uidSet = new boolean[1];

    private boolean hasBattleType() {
        return battleType != null;
    }

    /**
     * Returns the stored array itself, so a caller that changes its bytes also changes what equals
     * compares and what write sends.
     */
    public final byte[] getRace() {
        return race;
    }

    private boolean hasRace() {
        return race != null;
    }

    private boolean hasName() {
        return name != null;
    }

    @Override
    public final boolean equals(Object other) {
        // instanceof is already false for null, and the cast hands over to the typed overload
        // below.
        return other != null && other instanceof BattleResponse && this.equals((BattleResponse) other);
    }

    /**
     * Each field follows one rule: absent on both sides passes, present on only one side fails,
     * and present on both compares values. So two empty objects are equal, while one with name "a"
     * and one with no name are not.
     */
    private boolean equals(BattleResponse other) {
        if (other == null) {
            return false;
        }

        boolean battleTypeEquals = this.hasBattleType();
        boolean battleTypeEqualsOther = other.hasBattleType();
        // The double negative reads as: at least one side has a battle type.
        if (!(!battleTypeEquals && !battleTypeEqualsOther)) {

            if (!(battleTypeEquals && battleTypeEqualsOther)) {
                return false;
            }

            if (!this.battleType.equals(other.battleType)) {
                return false;
            }
        }

        // The byte arrays are compared by content, so two distinct arrays holding the same bytes
        // count as equal.
        boolean raceEquals = this.hasRace();
        boolean raceEqualsOther = other.hasRace();
        if (!(!raceEquals && !raceEqualsOther)) {

            if (!(raceEquals && raceEqualsOther)) {
                return false;
            }

            // Any non-zero result from TBaseHelper.compareTo counts as a mismatch.
            if (TBaseHelper.compareTo(this.race, other.race) != 0) {
                return false;
            }
        }

        boolean nameEquals = this.hasName();
        boolean nameEqualsOther = other.hasName();
        if (!(!nameEquals && !nameEqualsOther)) {

            if (!(nameEquals && nameEqualsOther)) {
                return false;
            }

            if (!this.name.equals(other.name)) {
                return false;
            }
        }

        boolean uidEquals = this.uidSet[0];
        boolean uidEqualsOther = other.uidSet[0];
        if (!(!uidEquals && !uidEqualsOther)) {

            if (!(uidEquals && uidEqualsOther)) {
                return false;
            }

            // Presence is checked first, so a uid never read and left at 0 differs from one read
            // as 0.
            if (this.uid != other.uid) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Every instance returns 0, which keeps the contract that equal objects share a hash.
        return 0;
    }

    @Override
    public final void read(TProtocol iprot) throws TException {
        // Reads fields one at a time until STOP; each value overwrites the field, so a repeated id
        // keeps the last one.
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // The loop ends only when a field with type equal to 0 comes back.
            if (field.type == TType.STOP) {
                return;
            }
            // Each case stores a value only when field.type matches the type byte declared in the
            // matching field constant. A different byte, or an id other than 1 to 4, goes to
            // TProtocolUtil.skip instead.
            switch (field.id) {
                case 1: {
                    if (field.type == TType.I32) {
                        // fromValue gives null for anything but 1 and 2, which leaves battleType
                        // unset, so write leaves it out.
                        this.battleType = BattleType.fromValue(iprot.readI32());
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    continue;
                }
                case 2: {
                    if (field.type == TType.STRING) {
                        // readBinary yields a ByteBuffer, which is turned into a plain byte array
                        // for race.
                        this.race = TBaseHelper.byteBufferToByteArray(iprot.readBinary());
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    continue;
                }
                case 3: {
                    if (field.type == TType.STRING) {
                        this.name = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    continue;
                }
                case 4: {
                    if (field.type == TType.I64) {
                        this.uid = iprot.readI64();
                        // The flag, not the value, marks uid as present, so a uid of 0 from the
                        // wire is still written back and compared.
                        this.uidSet[0] = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    continue;
                }
                default: {
                    // Unknown ids are consumed and dropped, so the stream stays aligned on the
                    // next field header.
                    TProtocolUtil.skip(iprot, field.type);
                }
            }
        }
    }

    @Override
    public final void write(TProtocol oprot) throws TException {

        // Fields go out in id order and only when present; writeFieldStop then marks the end for
        // the reader's STOP check.
        if (this.battleType != null) {
            oprot.writeFieldBegin(BATTLE_TYPE_FIELD);
            oprot.writeI32(this.battleType.getValue());
        }

        if (this.race != null) {
            oprot.writeFieldBegin(RACE_FIELD);
            // ByteBuffer.wrap shares race rather than copying it, so the whole array goes out as
            // it stands.
            oprot.writeBinary(ByteBuffer.wrap(this.race));
        }

        if ((this.name != null) && this.hasName()) {
            oprot.writeFieldBegin(NAME_FIELD);
            oprot.writeString(this.name);
        }

        if (this.uidSet[0]) {
            oprot.writeFieldBegin(UID_FIELD);
            oprot.writeI64(this.uid);
        }

        oprot.writeFieldStop();
    }

    @Override
    public final String toString() {
        // battleType and race are always shown, with "null" when absent, while name and uid appear
        // only when present; an empty object prints "BattleResponse(battleType:null, race:null)".
        StringBuilder stringBuffer = new StringBuilder("BattleResponse(");

        stringBuffer.append("battleType:");
        if (this.battleType == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(this.battleType);
        }

        stringBuffer.append(", ");
        stringBuffer.append("race:");
        if (this.race == null) {
            stringBuffer.append("null");
        } else {
            // Formats the bytes through TBaseHelper instead of the array's identity string.
            TBaseHelper.toString(ByteBuffer.wrap(this.race, 0, this.race.length), stringBuffer);
        }

        if (this.hasName()) {
            stringBuffer.append(", ");
            stringBuffer.append("name:");
            if (this.name == null) {
                stringBuffer.append("null");
            } else {
                stringBuffer.append(this.name);
            }
        }

        if (this.uidSet[0]) {
            stringBuffer.append(", ");
            stringBuffer.append("uid:");
            stringBuffer.append(this.uid);
        }

        stringBuffer.append(")");
        return stringBuffer.toString();
    }
}
