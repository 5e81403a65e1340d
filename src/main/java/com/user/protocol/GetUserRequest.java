/*
 * Carries a user lookup request over Thrift as four optional strings: password, uid, name and
 * fb_id. Callers fill the first three through chained setters, while fbId is filled only by read.
 * A field counts as present when non-null; write sends only present fields, equals compares them
 * by presence and then value, and toString lists only the present ones.
 */
package com.user.protocol;

import org.apache.thrift.TException;
import org.apache.thrift.TSerializable;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class GetUserRequest implements TSerializable {
    private static final TStruct DESCRIPTOR = new TStruct("GetUserRequest");

    /**
     * Ids 1 to 4 are all strings, uid included, and read accepts a value only when its type byte
     * matches the one here.
     */
    private static final TField PASSWORD_FIELD = new TField("password", TType.STRING, (short) 1);
    private static final TField UID_FIELD = new TField("uid", TType.STRING, (short) 2);
    private static final TField NAME_FIELD = new TField("name", TType.STRING, (short) 3);
    private static final TField FB_ID_FIELD = new TField("fb_id", TType.STRING, (short) 4);

    private String password;
    private String uid;
    private String name;
    /**
     * No setter exists for fbId; within this class only read assigns it.
     */
    private String fbId;

    /**
     * Returns this for chaining, e.g. new GetUserRequest().setUid("42").setPassword("pw"); passing
     * null clears the field, so write leaves it out.
     */
    public final GetUserRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    private boolean hasPassword() {
        return this.password != null;
    }

    public final GetUserRequest setUid(String uid) {
        this.uid = uid;
        return this;
    }

    private boolean hasUid() {
        return this.uid != null;
    }

    public final GetUserRequest setName(String name) {
        this.name = name;
        return this;
    }

    private boolean hasName() {
        return this.name != null;
    }

    private boolean hasFbId() {
        return this.fbId != null;
    }

    @Override
    public final boolean equals(Object other) {
        // instanceof already rejects null, and the cast hands over to the typed overload.
        return other != null && other instanceof GetUserRequest && this.equals((GetUserRequest) other);
    }

    /**
     * For each field: absent on both sides passes, present on one side only fails, and present on
     * both compares with String.equals. A request with uid "7" equals another with uid "7" and
     * nothing else set, but not one that also has a name.
     */
    private boolean equals(GetUserRequest other) {
        if (other == null) {
            return false;
        }

        boolean passwordEquals = this.hasPassword();
        boolean passwordEqualsOther = other.hasPassword();
        // Reads as: at least one side has a password.
        if (!(!passwordEquals && !passwordEqualsOther)) {

            if (!(passwordEquals && passwordEqualsOther)) {
                return false;
            }

            if (!this.password.equals(other.password)) {
                return false;
            }
        }

        boolean uidEquals = this.hasUid();
        boolean uidEqualsOther = other.hasUid();
        if (!(!uidEquals && !uidEqualsOther)) {

            if (!(uidEquals && uidEqualsOther)) {
                return false;
            }

            if (!this.uid.equals(other.uid)) {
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

        boolean fbIdEquals = this.hasFbId();
        boolean fbIdEqualsOther = other.hasFbId();
        if (!(!fbIdEquals && !fbIdEqualsOther)) {

            if (!(fbIdEquals && fbIdEqualsOther)) {
                return false;
            }

            if (!this.fbId.equals(other.fbId)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Always 0, which keeps equal requests on the same hash as equals requires.
        return 0;
    }


    @Override
    public final void read(TProtocol iprot) throws TException {
        // Reads fields until STOP; a repeated id overwrites the earlier value, and fields absent
        // from the stream keep whatever they held before.
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // The loop ends only when a field with type equal to 0 comes back.
            if (field.type == TType.STOP) {
                return;
            }
            // A value is stored only when field.type matches the type byte declared for that id.
            // Anything else, including ids other than 1 to 4, goes to TProtocolUtil.skip.
            switch (field.id) {
                case 1: {
                    if (field.type == TType.STRING) {
                        this.password = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    continue;
                }
                case 2: {
                    if (field.type == TType.STRING) {
                        this.uid = iprot.readString();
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
                    if (field.type == TType.STRING) {
                        this.fbId = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    continue;
                }
                // Unknown ids are consumed and dropped so the next readFieldBegin starts at a
                // field header.
                default: {
                    TProtocolUtil.skip(iprot, field.type);
                }
            }
        }
    }

    @Override
    public final void write(TProtocol oprot) throws TException {

        // Fields go out in id order, each only when non-null, and writeFieldStop ends the struct
        // so the reader's loop stops.
        if ((this.password != null) && this.hasPassword()) {
            oprot.writeFieldBegin(PASSWORD_FIELD);
            oprot.writeString(this.password);
        }


        if ((this.uid != null) && this.hasUid()) {
            oprot.writeFieldBegin(UID_FIELD);
            oprot.writeString(this.uid);
        }


        if ((this.name != null) && this.hasName()) {
            oprot.writeFieldBegin(NAME_FIELD);
            oprot.writeString(this.name);
        }


        if ((this.fbId != null) && this.hasFbId()) {
            oprot.writeFieldBegin(FB_ID_FIELD);
            oprot.writeString(this.fbId);
        }

        oprot.writeFieldStop();
    }

    @Override
    public final String toString() {
        // The first flag puts ", " before every present field but the first. With only uid "7" and
        // name "a" set, password is skipped, uid is written bare, and name gets the separator:
        // "GetUserRequest(uid:7, name:a)". With nothing set the result is "GetUserRequest()".
        StringBuffer stringBuffer = new StringBuffer("GetUserRequest(");

        boolean first = true;

        // Present fields are printed with their full value, password included.
        if (this.hasPassword()) {
            stringBuffer.append("password:");
            if (this.password == null) {
                stringBuffer.append("null");
            } else {
                stringBuffer.append(this.password);
            }

            first = false;
        }

        if (this.hasUid()) {
            if (!first) {
                stringBuffer.append(", ");
            }
            stringBuffer.append("uid:");
            if (this.uid == null) {
                stringBuffer.append("null");
            } else {
                stringBuffer.append(this.uid);
            }

            first = false;
        }

        if (this.hasName()) {
            if (!first) {
                stringBuffer.append(", ");
            }
            stringBuffer.append("name:");
            if (this.name == null) {
                stringBuffer.append("null");
            } else {
                stringBuffer.append(this.name);
            }

            first = false;
        }

        // As the last field, fb_id does not need to clear first.
        if (this.hasFbId()) {
            if (!first) {
                stringBuffer.append(", ");
            }
            stringBuffer.append("fb_id:");
            if (this.fbId == null) {
                stringBuffer.append("null");
            } else {
                stringBuffer.append(this.fbId);
            }
        }

        stringBuffer.append(")");
        return stringBuffer.toString();
    }

}
