package com.user.protocol;

import a.a.a.a.c;
import a.a.a.a.f;
import a.a.a.a.h;
import a.a.a.a.j;
import a.a.a.a_2;
import a.a.a.b_2;
import a.a.a.d;

/**
 * Message with four optional fields. The object fields count as set when non-null, and uid counts
 * as set through uidSet.
 */
public final class BattleResponse implements a_2 {

    private static final j DESCRIPTOR = new j("BattleResponse");

    private static final c BATTLE_TYPE_FIELD = new c("battleType", (byte) 8, (short) 1);
    private static final c RACE_FIELD = new c("race", (byte) 11, (short) 2);
    private static final c NAME_FIELD = new c("name", (byte) 11, (short) 3);
    private static final c UID_FIELD = new c("uid", (byte) 10, (short) 4);

    private BattleType battleType;
    private byte[] race;
    private String name;
    private long uid;
    /**
     * A long cannot be null, so this flag records whether uid was read. equals, b and toString all
     * check it instead of the value.
     */
    private boolean[] uidSet = new boolean[1];

    private boolean hasBattleType() {
        return battleType != null;
    }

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
        return other != null && other instanceof BattleResponse && this.equals((BattleResponse) other);
    }

    private boolean equals(BattleResponse other) {
        if (other == null) {
            return false;
        }

        // A field matches when both sides lack it, or when both have it with equal values.
        // Presence on one side only is a mismatch.
        boolean battleTypeEquals = this.hasBattleType();
        boolean battleTypeEqualsOther = other.hasBattleType();
        if (!(!battleTypeEquals && !battleTypeEqualsOther)) {

            if (!(battleTypeEquals && battleTypeEqualsOther)) {
                return false;
            }

            if (!this.battleType.equals(other.battleType)) {
                return false;
            }
        }

        boolean raceEquals = this.hasRace();
        boolean raceEqualsOther = other.hasRace();
        if (!(!raceEquals && !raceEqualsOther)) {

            if (!(raceEquals && raceEqualsOther)) {
                return false;
            }

            // Any non-zero result from b_2.a counts as a mismatch.
            if (b_2.a(this.race, other.race) != 0) {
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

            if (this.uid != other.uid) {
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
            // The loop ends only when a field with b equal to 0 comes back.
            if (field.b == 0) {
                return;
            }
            // Each case stores a value only when field.b matches the type byte declared in the
            // matching field constant. A different byte, or an id other than 1 to 4, goes to h.a
            // instead.
            switch (field.c) {
                case 1: {
                    if (field.b == 8) {
                        // fromValue gives null for anything but 1 and 2, which leaves battleType
                        // unset, so b will not write it back.
                        this.battleType = BattleType.fromValue(iproFACT.j());
                    } else {
                        h.a(iproFACT, field.b);
                    }
                    continue;
                }
                case 2: {
                    if (field.b == 11) {
                        this.race = iproFACT.n();
                    } else {
                        h.a(iproFACT, field.b);
                    }
                    continue;
                }
                case 3: {
                    if (field.b == 11) {
                        this.name = iproFACT.m();
                    } else {
                        h.a(iproFACT, field.b);
                    }
                    continue;
                }
                case 4: {
                    if (field.b == 10) {
                        this.uid = iproFACT.k();
                        // A uid read as 0 still counts as present.
                        this.uidSet[0] = true;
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
        // Only present fields are written, in field-id order 1 to 4.
        j struct = DESCRIPTOR;

        if (this.battleType != null) {
            oproFACT.a(BATTLE_TYPE_FIELD);
            oproFACT.a(this.battleType.getValue());
        }

        if (this.race != null) {
            oproFACT.a(RACE_FIELD);
            oproFACT.a(this.race);
        }

        if ((this.name != null) && this.hasName()) {
            oproFACT.a(NAME_FIELD);
            oproFACT.a(this.name);
        }

        if (this.uidSet[0]) {
            oproFACT.a(UID_FIELD);
            oproFACT.a(this.uid);
        }

        oproFACT.a();
    }

    @Override
    public final String toString() {
        StringBuffer stringBuffer = new StringBuffer("BattleResponse(");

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
            b_2.a(this.race, 0, this.race.length, stringBuffer);
        }

        // battleType and race are always printed, null included, while name and uid appear only
        // when set.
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
