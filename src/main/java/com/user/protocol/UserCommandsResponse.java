/*
 * Carries three optional values, an add_money amount, an add_ap amount and an update_user flag,
 * and moves them to and from a Thrift protocol. read fills each field from its id-tagged wire
 * field and marks it in __isset_vector. write, equals and toString look only at those flags, so a
 * field never read counts as absent. Separate flags are needed because int and boolean fields have
 * no null to mark absence.
 */
package com.user.protocol;

import org.apache.thrift.TException;
import org.apache.thrift.TSerializable;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class UserCommandsResponse implements TSerializable {
    private static final TStruct STRUCT_DESC = new TStruct("UserCommandsResponse");
    /**
     * Ids 1 to 3 and their types match the cases read accepts; write emits these descriptors as
     * field headers.
     */
    private static final TField ADD_MONEY_FIELD_DESC = new TField("add_money", TType.I32, (short)1);
    private static final TField ADD_AP_FIELD_DESC = new TField("add_ap", TType.I32, (short)2);
    private static final TField UPDATE_USER_FIELD_DESC = new TField("update_user", TType.BOOL, (short)3);

    /**
     * Presence flags: index 0 is add_money, 1 is add_ap, 2 is update_user. They start false and
     * nothing here clears one, so reading a second message into the same instance keeps the values
     * of fields it lacks.
     */
    private boolean[] __isset_vector = new boolean[3];
    private int add_money;
    private int add_ap;
    private boolean update_user;

    /**
     * Returns 0 when the field is unset; hasAddMoney tells absent from zero.
     */
    public final int getAddMoney() {
        return add_money;
    }

    public final boolean hasAddMoney() {
        return __isset_vector[0];
    }

    /**
     * As with add_money, this is 0 when unset, so check hasAddAp.
     */
    public final int getAddAp() {
        return add_ap;
    }

    public final boolean hasAddAp() {
        return __isset_vector[1];
    }

    public final boolean hasUpdateUser() {
        return __isset_vector[2];
    }

    /** True when the server asks for a new player name. */
    public final boolean getNeedNewUsername() {
        // Also false when the flag was never received; hasUpdateUser separates the two cases.
        return update_user;
    }

    @Override
    public final boolean equals(Object that) {
        // A field counts only if it is set on either side; then both must have it, with equal
        // values. For example, money 5 set against money unset gives false, while two instances
        // with nothing set are equal whatever their stored values.
        if (that != null && that instanceof UserCommandsResponse) {
            UserCommandsResponse tThat = (UserCommandsResponse) that;
            if (tThat != null) {
                boolean this_present_add_money = this.__isset_vector[0];
                boolean that_present_add_money = tThat.__isset_vector[0];
                if (this_present_add_money || that_present_add_money) {
                    if (!(this_present_add_money && that_present_add_money))
                        return false;
                    if (this.add_money != tThat.add_money)
                        return false;
                }
                boolean this_present_add_ap = this.__isset_vector[1];
                boolean that_present_add_ap = tThat.__isset_vector[1];
                if (this_present_add_ap || that_present_add_ap) {
                    if (!(this_present_add_ap && that_present_add_ap))
                        return false;
                    if (this.add_ap != tThat.add_ap)
                        return false;
                }
                boolean this_present_update_user = this.__isset_vector[2];
                boolean that_present_update_user = tThat.__isset_vector[2];
                if (this_present_update_user || that_present_update_user) {
                    if (!(this_present_update_user && that_present_update_user))
                        return false;
                    if (this.update_user != tThat.update_user)
                        return false;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Every instance hashes to 0, which agrees with equals but puts all instances in one hash
        // bucket.
        return 0;
    }


    @Override
    public final void read(TProtocol iprot) throws TException {
        // Loops over fields until the stop marker; only fields present on the wire change state.
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // field type 0 marks the end of the struct
            if (field.type == TType.STOP) {
                break;
            }
            // A known id is read only if its wire type matches its field descriptor. Otherwise it
            // goes to TProtocolUtil.skip and its flag stays false.
            switch (field.id) {
            case 1:
                if (field.type == TType.I32) {
                    add_money = iprot.readI32();
                    __isset_vector[0] = true;
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 2:
                if (field.type == TType.I32) {
                    add_ap = iprot.readI32();
                    __isset_vector[1] = true;
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 3:
                if (field.type == TType.BOOL) {
                    update_user = iprot.readBool();
                    __isset_vector[2] = true;
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            // Unknown ids go to TProtocolUtil.skip with their type and set nothing.
            default:
                TProtocolUtil.skip(iprot, field.type);
                break;
            }
        }
    }

    @Override
    public final void write(TProtocol oprot) throws TException {
        // Only fields whose flag is set are written, in id order, followed by the stop marker.
        if (__isset_vector[0]) {
            oprot.writeFieldBegin(ADD_MONEY_FIELD_DESC);
            oprot.writeI32(add_money);
        }
        if (__isset_vector[1]) {
            oprot.writeFieldBegin(ADD_AP_FIELD_DESC);
            oprot.writeI32(add_ap);
        }
        if (__isset_vector[2]) {
            oprot.writeFieldBegin(UPDATE_USER_FIELD_DESC);
            oprot.writeBool(update_user);
        }
        oprot.writeFieldStop();
    }

    @Override
    public final String toString() {
        // Lists only set fields; first keeps a comma from leading the list. With add_ap 3 and
        // update_user true set, the result is UserCommandsResponse(add_ap:3, update_user:true).
        StringBuffer sb = new StringBuffer("UserCommandsResponse(");
        boolean first = true;
        if (__isset_vector[0]) {
            sb.append("add_money:");
            sb.append(add_money);
            first = false;
        }
        if (__isset_vector[1]) {
            if (!first)
                sb.append(", ");
            sb.append("add_ap:");
            sb.append(add_ap);
            first = false;
        }
        if (__isset_vector[2]) {
            if (!first)
                sb.append(", ");
            sb.append("update_user:");
            sb.append(update_user);
        }
        sb.append(")");
        return sb.toString();
    }
}
