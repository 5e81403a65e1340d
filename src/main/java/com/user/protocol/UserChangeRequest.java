/*
 * Carries an account change request over Thrift: a password plus optional name, mail, pin and
 * fb_id strings. The password comes from the constructor, name, mail and pin from chained setters,
 * and fbId only from read. A field counts as present when non-null; write sends only present
 * fields in id order, equals compares them by presence and then value, and toString always prints
 * the password but other fields only when present.
 */
package com.user.protocol;

import org.apache.thrift.TException;
import org.apache.thrift.TSerializable;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public final class UserChangeRequest
        implements TSerializable {
    private static final TStruct DESCRIPTOR = new TStruct("UserChangeRequest");

    /**
     * Ids 1 to 5 are all strings, and read accepts a value only when its type byte matches the one
     * here.
     */
    private static final TField PASSWORD_FIELD = new TField("password", TType.STRING, (short) 1);
    private static final TField NAME_FIELD = new TField("name", TType.STRING, (short) 2);
    private static final TField MAIL_FIELD = new TField("mail", TType.STRING, (short) 3);
    private static final TField PIN_FIELD = new TField("pin", TType.STRING, (short) 4);
    private static final TField FB_ID_FIELD = new TField("fb_id", TType.STRING, (short) 5);

    /**
     * Declared in a different order from the ids; write and toString follow id order, not this
     * one.
     */
    private String name;
    private String mail;
    private String pin;
    private String fbId;
    private String password;

    /**
     * Leaves every field null until a setter or read fills it.
     */
    public UserChangeRequest() {
    }

    /**
     * this() runs first, then the password is stored; null is allowed and leaves the password
     * absent.
     */
    public UserChangeRequest(String password) {
        this();
        this.password = password;
    }

    private boolean hasPassword() {
        return this.password != null;
    }


    /**
     * Returns this for chaining, e.g. new UserChangeRequest("pw").setName("bob").setPin("1234");
     * null clears the field so write leaves it out.
     */
    public final UserChangeRequest setName(String name) {
        this.name = name;
        return this;
    }

    private boolean hasName() {
        return this.name != null;
    }


    public final UserChangeRequest setMail(String mail) {
        this.mail = mail;
        return this;
    }

    private boolean hasMail() {
        return this.mail != null;
    }


    public final UserChangeRequest setPin(String pin) {
        this.pin = pin;
        return this;
    }

    private boolean hasPin() {
        return this.pin != null;
    }

    /**
     * fbId has no setter; within this class only read assigns it.
     */
    private boolean hasFbId() {
        return this.fbId != null;
    }

    @Override
    public final boolean equals(Object other) {
        // instanceof already rejects null, and the cast hands over to the typed overload.
        return (other != null) && (other instanceof UserChangeRequest) && equals((UserChangeRequest) other);
    }

    /**
     * Each field passes when absent on both sides, fails when present on one side only, and
     * otherwise compares with String.equals. Requests built with password "pw" and name "bob"
     * match each other, but not one that also sets mail.
     */
    private boolean equals(UserChangeRequest other) {
        if (other == null) {
            return false;
        }

        boolean passwordEquals = hasPassword();
        boolean passwordEqualsOther = other.hasPassword();
        // Entered when either side has a password; inside, both must have one.
        if ((passwordEquals) || (passwordEqualsOther)) {

            if ((!passwordEquals) || (!passwordEqualsOther)) {
                return false;
            }

            if (!this.password.equals(other.password)) {
                return false;
            }
        }

        boolean nameEquals = hasName();
        boolean nameEqualsOther = other.hasName();
        if ((nameEquals) || (nameEqualsOther)) {

            if ((!nameEquals) || (!nameEqualsOther)) {
                return false;
            }

            if (!this.name.equals(other.name)) {
                return false;
            }
        }

        boolean mailEquals = hasMail();
        boolean mailEqualsOther = other.hasMail();
        if ((mailEquals) || (mailEqualsOther)) {

            if ((!mailEquals) || (!mailEqualsOther)) {
                return false;
            }

            if (!this.mail.equals(other.mail)) {
                return false;
            }
        }

        boolean pinEquals = hasPin();
        boolean pinEqualsOther = other.hasPin();
        // pin is compared as text with String.equals, so "0123" and "123" differ.
        if ((pinEquals) || (pinEqualsOther)) {

            if ((!pinEquals) || (!pinEqualsOther)) {
                return false;
            }

            if (!this.pin.equals(other.pin)) {
                return false;
            }
        }

        boolean fbIdEquals = hasFbId();
        boolean fbIdEqualsOther = other.hasFbId();
        if ((fbIdEquals) || (fbIdEqualsOther)) {

            if ((!fbIdEquals) || (!fbIdEqualsOther)) {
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
        // Always 0, which keeps equal requests on one hash as equals requires.
        return 0;
    }


    @Override
    public final void read(TProtocol iprot) throws TException {
        // Reads fields until STOP; a repeated id overwrites the earlier value, and fields absent
        // from the stream keep what they held, such as a password passed to the constructor.
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // The loop ends only when a field with type equal to 0 comes back.
            if (field.type == TType.STOP) {
                return;
            }
            // A value is stored only when field.type matches the type byte declared for that id.
            // Anything else, including ids other than 1 to 5, goes to TProtocolUtil.skip.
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
                        this.name = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    continue;
                }
                case 3: {
                    if (field.type == TType.STRING) {
                        this.mail = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    continue;
                }
                case 4: {
                    if (field.type == TType.STRING) {
                        this.pin = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    continue;
                }
                case 5: {
                    if (field.type == TType.STRING) {
                        this.fbId = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    continue;
                }
                // Unknown ids are consumed and dropped so the next readFieldBegin lands on a field
                // header.
                default: {
                    TProtocolUtil.skip(iprot, field.type);
                }
            }
        }
    }

    @Override
    public final void write(TProtocol oprot) throws TException {

        // Fields go out in id order, each only when non-null, ending with writeFieldStop; an
        // object from the no-argument constructor sends just STOP.
        if (this.password != null) {
            oprot.writeFieldBegin(PASSWORD_FIELD);
            oprot.writeString(this.password);
        }


        if ((this.name != null) && (hasName())) {
            oprot.writeFieldBegin(NAME_FIELD);
            oprot.writeString(this.name);
        }


        if ((this.mail != null) && (hasMail())) {
            oprot.writeFieldBegin(MAIL_FIELD);
            oprot.writeString(this.mail);
        }


        if ((this.pin != null) && (hasPin())) {
            oprot.writeFieldBegin(PIN_FIELD);
            oprot.writeString(this.pin);
        }


        if ((this.fbId != null) && (hasFbId())) {
            oprot.writeFieldBegin(FB_ID_FIELD);
            oprot.writeString(this.fbId);
        }


        oprot.writeFieldStop();
    }

    @Override
    public final String toString() {
        // password is always printed, as "null" when absent; new
        // UserChangeRequest("p").setMail("m") prints "UserChangeRequest(password:p, mail:m)" and a
        // new empty object prints "UserChangeRequest(password:null)".
        StringBuffer stringBuffer = new StringBuffer("UserChangeRequest(");

        boolean first = true;

        stringBuffer.append("password:");
        if (this.password == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(this.password);
        }

        // first is false from here on, so each later field that is present gets a ", " before it.
        first = false;
        if (hasName()) {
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

        if (hasMail()) {
            if (!first) {
                stringBuffer.append(", ");
            }
            stringBuffer.append("mail:");
            if (this.mail == null) {
                stringBuffer.append("null");
            } else {
                stringBuffer.append(this.mail);
            }

            first = false;
        }

        if (hasPin()) {
            if (!first) {
                stringBuffer.append(", ");
            }
            stringBuffer.append("pin:");
            if (this.pin == null) {
                stringBuffer.append("null");
            } else {
                stringBuffer.append(this.pin);
            }

            first = false;
        }

        // As the last field, fb_id does not need to clear first.
        if (hasFbId()) {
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
