/*
 * Carries a user record of uid, password, name, an OptionType os and country, and moves it to and
 * from a Thrift protocol. Presence here is null versus non-null rather than a flag array: the
 * private has methods, equals and write each treat a null field as absent. The constructor makes
 * uid and password non-null, so a new instance writes those two fields. name, os and country stay
 * out until read fills them. read and write use the same field ids, 1 to 5.
 */
package com.user.protocol;

import org.apache.thrift.TException;
import org.apache.thrift.TSerializable;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class UserResponse implements TSerializable {
    private static final TStruct STRUCT_DESC = new TStruct("UserResponse");

    /**
     * Each descriptor supplies the id and type written ahead of its value; read checks for the
     * same pairs.
     */
    private static final TField UID_FIELD_DESC = new TField("uid", TType.STRING, (short)1);
    private static final TField PASSWORD_FIELD_DESC = new TField("password", TType.STRING, (short)2);
    private static final TField NAME_FIELD_DESC = new TField("name", TType.STRING, (short)3);
    private static final TField OS_FIELD_DESC = new TField("os", TType.I32, (short)4);
    private static final TField COUNTRY_FIELD_DESC = new TField("country", TType.STRING, (short)5);

    private String uid;
    private String password;
    private String name;
    /**
     * Kept as an OptionType; the wire carries its i32 value.
     */
    private OptionType os;
    private String country;

    public final String getUid() {
        return uid;
    }

    /**
     * These private checks treat null as absent and serve equals; write repeats the same null
     * tests inline.
     */
    private boolean hasUid() {
        return uid != null;
    }

    public final String getPassword() {
        return password;
    }

    private boolean hasPassword() {
        return password != null;
    }

    public final String getName() {
        return name;
    }

    private boolean hasName() {
        return name != null;
    }

    private boolean hasOs() {
        return os != null;
    }

    private boolean hasCountry() {
        return country != null;
    }


    /**
     * uid and password start non-null, so they count as present for equals and write; name, os and
     * country start null.
     */
    public UserResponse() {
        this.uid = "";
        this.password = "";
    }

    @Override
    public final boolean equals(Object that) {
        if (that != null && that instanceof UserResponse) {
            // A field that is null on both sides is skipped, and null on one side gives false;
            // otherwise the values are compared with equals. Two new instances are therefore
            // equal, but one with a name read in differs from a fresh one.
            UserResponse tThat = (UserResponse) that;
            if (tThat != null) {
                boolean this_present_uid = this.hasUid();
                boolean that_present_uid = tThat.hasUid();
                if (this_present_uid || that_present_uid) {
                    if (!(this_present_uid && that_present_uid))
                        return false;
                    if (!this.uid.equals(tThat.uid))
                        return false;
                }
                boolean this_present_password = this.hasPassword();
                boolean that_present_password = tThat.hasPassword();
                if (this_present_password || that_present_password) {
                    if (!(this_present_password && that_present_password))
                        return false;
                    if (!this.password.equals(tThat.password))
                        return false;
                }
                boolean this_present_name = this.hasName();
                boolean that_present_name = tThat.hasName();
                if (this_present_name || that_present_name) {
                    if (!(this_present_name && that_present_name))
                        return false;
                    if (!this.name.equals(tThat.name))
                        return false;
                }
                boolean this_present_os = this.hasOs();
                boolean that_present_os = tThat.hasOs();
                if (this_present_os || that_present_os) {
                    if (!(this_present_os && that_present_os))
                        return false;
                    if (!this.os.equals(tThat.os))
                        return false;
                }
                boolean this_present_country = this.hasCountry();
                boolean that_present_country = tThat.hasCountry();
                if (this_present_country || that_present_country) {
                    if (!(this_present_country && that_present_country))
                        return false;
                    if (!this.country.equals(tThat.country))
                        return false;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // A constant 0 stays consistent with equals, but every instance lands in one hash bucket.
        return 0;
    }


    @Override
    public final void read(TProtocol iprot) throws TException {
        // Nothing is reset before reading, so fields absent from the message keep their previous
        // values.
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // field type 0 marks the end of the struct
            if (field.type == TType.STOP) {
                break;
            }
            // A wrong wire type or an unknown id goes to TProtocolUtil.skip and leaves the field
            // unchanged. uid and password then keep their constructor values.
            switch (field.id) {
            case 1:
                if (field.type == TType.STRING) {
                    uid = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 2:
                if (field.type == TType.STRING) {
                    password = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 3:
                if (field.type == TType.STRING) {
                    name = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 4:
                if (field.type == TType.I32) {
                    // The i32 goes through OptionType.fromValue; if that yields null, os stays
                    // absent for equals and write.
                    os = OptionType.fromValue(iprot.readI32());
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 5:
                if (field.type == TType.STRING) {
                    country = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            default:
                TProtocolUtil.skip(iprot, field.type);
                break;
            }
        }
    }

    @Override
    public final void write(TProtocol oprot) throws TException {
        // Writes each non-null field in id order, then the stop marker; a null field is omitted.
        if (uid != null) {
            oprot.writeFieldBegin(UID_FIELD_DESC);
            oprot.writeString(uid);
        }
        if (password != null) {
            oprot.writeFieldBegin(PASSWORD_FIELD_DESC);
            oprot.writeString(password);
        }
        if (name != null) {
            oprot.writeFieldBegin(NAME_FIELD_DESC);
            oprot.writeString(name);
        }
        if (os != null) {
            oprot.writeFieldBegin(OS_FIELD_DESC);
            // The enum goes out as its getValue number.
            oprot.writeI32(os.getValue());
        }
        if (country != null) {
            oprot.writeFieldBegin(COUNTRY_FIELD_DESC);
            oprot.writeString(country);
        }
        oprot.writeFieldStop();
    }

    @Override
    public final String toString() {
        // Unlike write, this prints all five fields, shows a null field as the text null, and
        // includes the password as stored. A fresh instance ends with name:null, os:null,
        // country:null.
        StringBuffer sb = new StringBuffer("UserResponse(");

        sb.append("uid:");
        if (this.uid == null) {
            sb.append("null");
        } else {
            sb.append(this.uid);
        }
        sb.append(", ");
        sb.append("password:");
        if (this.password == null) {
            sb.append("null");
        } else {
            sb.append(this.password);
        }
        sb.append(", ");
        sb.append("name:");
        if (this.name == null) {
            sb.append("null");
        } else {
            sb.append(this.name);
        }
        sb.append(", ");
        sb.append("os:");
        if (this.os == null) {
            sb.append("null");
        } else {
            sb.append(this.os);
        }
        sb.append(", ");
        sb.append("country:");
        if (this.country == null) {
            sb.append("null");
        } else {
            sb.append(this.country);
        }

        sb.append(")");
        return sb.toString();
    }
}
